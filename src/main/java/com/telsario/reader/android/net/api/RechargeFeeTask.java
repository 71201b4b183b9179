/*
 * Requests recharge price options for a payment type and parses the XML reply into a
 * RechargeFeeList of RechargeFeeItem objects. load stores the callback and sends the request.
 * onResponse parses a fresh reply and reports result, or reports null for a cached or empty reply.
 * The result field is created at the first root tag it meets and kept afterwards, so list
 * attributes are overwritten and new items are appended to the same items list on later replies.
 */
package com.telsario.reader.android.net.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.telsario.reader.android.model.RechargeFeeItem;
import com.telsario.reader.android.model.RechargeFeeList;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

public class RechargeFeeTask extends BaseHttpTask {

	/**
	 * Stays null until a root tag is parsed, and load never resets it.
	 */
	private RechargeFeeList result = null;

	private static RechargeFeeTask instance = null;
	private RechargeFeeCallback callback = null;

	private void parseRechargeFees(String xml) throws IOException, XmlPullParserException {
		// Position of the current item in result.items; the first item tag raises it from -1 to 0.
		int item = -1;
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		int event = xmlParser.getEventType(); // 触发第一个事件
		RechargeFeeItem tItem = null;
				
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("root")) {
						if (result == null) {
							result = new RechargeFeeList();
						}						
					}else if (xmlParser.getName().equals("list")) {
						// The list tag must carry at least three attributes; a missing index makes
						// getAttributeValue throw, which onResponse catches.
						result.firstAttribute = xmlParser.getAttributeValue(0);
						result.secondAttribute = xmlParser.getAttributeValue(1);
						result.thirdAttribute = xmlParser.getAttributeValue(2);
					} else if (xmlParser.getName().equals("item")) {
						item++;
						// The item is bound to result and added to the list at once, so fields set
						// by later tags land on the listed object.
						tItem = new RechargeFeeItem(Objects.requireNonNull(result));
						result.items.add(tItem);
					} else if (xmlParser.getName().equals("id")) {
						// Each field tag looks up the current item again by index from
						// result.items before writing its text.
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.id = xmlParser.nextText();												
					} else if (xmlParser.getName().equals("price")) {						
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.price = xmlParser.nextText();						
					}else if (xmlParser.getName().equals("money")) {
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.money = xmlParser.nextText();						
					}else if (xmlParser.getName().equals("retmoney")) {						
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.retMoney = xmlParser.nextText();						
					} else if (xmlParser.getName().equals("brief")) {						
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.brief = xmlParser.nextText();						
					} else if (xmlParser.getName().equals("goodsid")) {						
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.goodsId = xmlParser.nextText();						
					}else if (xmlParser.getName().equals("retprice")) {						
						tItem = (RechargeFeeItem) result.items.get(item);
						tItem.retPrice = xmlParser.nextText();						
					} 					
					break;
				case XmlPullParser.END_TAG:
					break;
			}			
			event = xmlParser.next(); // 获取下一个事件的类型
		}
		if (inStream != null) {
			inStream.close();
		}
	}
	
	/**
	 * Only the pay type is sent, and result is not cleared here.
	 */
	public void load(String payType, RechargeFeeCallback taListener, boolean isCache) {
		Map hm = new HashMap();
		hm.put("paytype", payType);
		
		this.callback = taListener;
		this.request("http://api.reader.example/Data/RechargeFeeList.aspx?", hm, HttpMethod.GET, isCache);
	}
	
	@Override
	public void onResponse(String response, boolean isCache) {
		if (response == null || "".equals(response) || isCache) {
			// Cached and empty replies report null even when an earlier result is held.
			callback.onResult(null, isCache);
			return;
		}
				
		try {
			parseRechargeFees(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(result, isCache);		
	}
}
