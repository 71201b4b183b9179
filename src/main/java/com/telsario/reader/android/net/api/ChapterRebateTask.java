/*
 * Fetches the chapter rebate list with an HTTP GET and turns the XML reply into ChapterRebateItem
 * objects, collected in one list that is reused across calls. load clears the list, stores the
 * callback and sends the request. onResponse parses a fresh, non-empty reply and hands that same
 * list to the callback. A cached or empty reply is reported without parsing, so right after load
 * the callback gets the cleared list. Parse failures are printed and swallowed, and any items read
 * before the failure stay in the list.
 */
package com.telsario.reader.android.net.api;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.telsario.reader.android.model.ChapterRebateItem;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

public class ChapterRebateTask extends BaseHttpTask {

	private ChapterRebateCallback listener = null;
	/**
	 * The callback receives this instance itself, not a copy; load clears it before each request.
	 */
	private List rebates = new ArrayList();

	/**
	 * An item start tag opens a new ChapterRebateItem, child tags fill its fields, and the item
	 * end tag appends it to rebates. For example,
	 * <item><minnum>1</minnum><maxnum>10</maxnum><rebate>0.9</rebate></item> adds one entry with
	 * minNum 1, maxNum 10 and rebate 0.9f.
	 */
	private void parseRebates(String xml) throws IOException, XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		int event = xmlParser.getEventType(); // 触发第一个事件
		ChapterRebateItem item = null;		
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// root and list tags carry no data
					if (xmlParser.getName().equals("root")) {
					}else if (xmlParser.getName().equals("list")) {						
					} else if (xmlParser.getName().equals("item")) {						
						item = new ChapterRebateItem();						
					} else if (xmlParser.getName().equals("id")) {						
						item.id = xmlParser.nextText();												
					} else if (xmlParser.getName().equals("name")) {
						item.name = xmlParser.nextText();						
					}else if (xmlParser.getName().equals("minnum")) {						
						// A non-numeric minnum, maxnum or rebate throws NumberFormatException,
						// which ends the parse; onResponse catches it and still reports the items
						// added so far.
						item.minNum = Integer.parseInt(xmlParser.nextText());						
					}else if (xmlParser.getName().equals("maxnum")) {						
						item.maxNum = Integer.parseInt(xmlParser.nextText());						
					}else if (xmlParser.getName().equals("rebate")) {						
						item.rebate = Float.parseFloat(xmlParser.nextText());						
					} 					
					break;
				case XmlPullParser.END_TAG:
					if (xmlParser.getName().equals("item")) {
						rebates.add(item);
						item = null;
					}
					break;
			}
			
			event = xmlParser.next(); // 获取下一个事件的类型
		}
		if (inStream != null) {
			inStream.close();
		}
	}
	
	public void load(ChapterRebateCallback taListener, boolean isCache) {
		HashMap hm = new HashMap();
		
		this.listener = taListener;
		rebates.clear();
		this.request("http://api.reader.example/ChapterRebateList.aspx", hm, HttpMethod.GET, isCache);
	}
	
	@Override
	public void onResponse(String response,boolean isCache) {		
		// Cached and empty replies skip parsing; the list is reported as it stands.
		if (response == null || "".equals(response) || isCache) {
			listener.onResult(rebates,isCache);
			return;
		}
				
		try {
			parseRebates(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listener.onResult(rebates,isCache);		
	}
}
