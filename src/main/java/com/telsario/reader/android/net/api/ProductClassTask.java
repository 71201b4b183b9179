/*
 * Fetches the product category list and parses each XML item into a CategoryItem with id, name,
 * type, cover and product count. load clears the singleton's classes list and sends the request.
 * parseClasses fills the list from a fresh reply, and onResponse hands it to the callback. A
 * cached or empty reply reports the list without parsing. Parse errors are printed, and the items
 * read before the error are still reported.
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

import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

public class ProductClassTask extends BaseHttpTask{
	
	private ProductClassCallback callback = null;
	/**
	 * The callback receives this list instance itself, reused across requests.
	 */
	private List classes = new ArrayList();
	private static ProductClassTask instance = null;
	
	/**
	 * Created on the first getInstance call, without locking, and shared by every caller.
	 */
	public static ProductClassTask getInstance() {
		if (instance == null) {
			instance = new ProductClassTask();
		}
		return instance;
	}
	
	private void parseClasses(String xml) throws IOException, XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		// Prints the full reply to standard output before parsing begins.
		System.out.println("DAIxmlParser ===" + xml);
		int event = xmlParser.getEventType(); // 触发第一个事件
		
		CategoryItem item = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// Tags outside an item, such as root or list, match none of these names and
					// are skipped.
					if ("item".equals(xmlParser.getName())) {
						item = new CategoryItem();						
					} else if ("id".equals(xmlParser.getName())) {
						item.id = xmlParser.nextText();
					} else if ("classname".equals(xmlParser.getName())) {
						item.name = xmlParser.nextText();
					} else if ("classtype".equals(xmlParser.getName())) {
						item.type = xmlParser.nextText();
					} else if ("cover".equals(xmlParser.getName())) {
						item.cover = xmlParser.nextText();
					} else if ("productcount".equals(xmlParser.getName())) {
						item.productCount = xmlParser.nextText();
					} 
					break;
				case XmlPullParser.END_TAG:
					if ("item".equals(xmlParser.getName())) {
						// The end tag commits the item built since its start tag and clears the
						// reference for the next one.
						classes.add(item);
						item = null;
					}			
					break;
			}
			
			event = xmlParser.next(); // 获取下一个事件的类型
		}
	}
	
	public void load(ProductClassCallback taListener, boolean isCache) {
		HashMap hm = new HashMap();
		// Clearing before the request keeps categories from an earlier reply out of the next
		// report.
		classes.clear();
		this.callback = taListener;
		this.request("http://api.reader.example/productclasslist.aspx", hm, HttpMethod.GET, isCache);
	}
	
	@Override
	public void onResponse(String response, boolean isCache) {
		if (response == null || "".equals(response) || isCache) {
			callback.onResult(classes, isCache);
			return;
		}
		
		try {
			System.out.println("taskexecute ===");
			parseClasses(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(classes, isCache);	
	}
}
