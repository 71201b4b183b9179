/*
 * Downloads the novel category list and splits the XML reply into two lists. Items inside the
 * first list element become classes, and items after it become types. load clears both lists,
 * stores the listener and sends the request. onResponse parses a fresh reply and passes both lists
 * to the listener; for a cached or empty reply it passes them without parsing. A parse error is
 * printed, and the items gathered before it are still reported.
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

public class NovelClassTask extends BaseHttpTask {
	
	private CategoryListener callback = null;
	/**
	 * Both lists are reused, and the listener receives these same instances.
	 */
	private List classes = new ArrayList();
	private List types = new ArrayList();
	
	/**
	 * Created on the first getInstance call, without locking, and shared by every caller.
	 */
	private static NovelClassTask instance = null;
	
	public static NovelClassTask getInstance() {
		if (instance == null) {
			instance = new NovelClassTask();
		}
		return instance;
	}
	
	private void parseClassLists(String xml) throws IOException, XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		
		int event = xmlParser.getEventType(); // 触发第一个事件
		
		CategoryItem item = null;
		CategoryItem typeItem = null;
		// 是否是第一组数据
		boolean flag = true;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// While flag is true, items carry id, classname and classtype and fill item.
					// After the first list closes, items carry name and type and fill typeItem, so
					// the same item tag feeds a different list.
					if (flag) {
						if ("item".equals(xmlParser.getName())) {
							item = new CategoryItem();						
						} else if ("id".equals(xmlParser.getName())) {
							item.id = xmlParser.nextText();
						} else if ("classname".equals(xmlParser.getName())) {
							item.name = xmlParser.nextText();
						} else if ("classtype".equals(xmlParser.getName())) {
							item.type = xmlParser.nextText();
						} 
					} else {
						if ("item".equals(xmlParser.getName())) {
							typeItem = new CategoryItem();						
						} else if ("name".equals(xmlParser.getName())) {
							typeItem.name = xmlParser.nextText();
						} else if ("type".equals(xmlParser.getName())) {
							typeItem.type = xmlParser.nextText();
						}
					}
					
					break;
				case XmlPullParser.END_TAG:
					if (flag) {
						if ("item".equals(xmlParser.getName())) {
							classes.add(item);
							item = null;
						} else if ("list".equals(xmlParser.getName())) {
							// Only the first list end flips the flag; later list end tags change
							// nothing. A reply shaped <list>A</list><list>B C</list> therefore
							// gives classes [A] and types [B, C].
							flag = false;
						} 
					} else {
						if ("item".equals(xmlParser.getName())) {
							types.add(typeItem);
							typeItem = null;
						}
					}					
					break;
			}
			
			event = xmlParser.next(); // 获取下一个事件的类型
		}
	}
	
	public void load(CategoryListener taListener, boolean isCache) {
		HashMap hm = new HashMap();
		this.callback = taListener;
		// Clearing both lists before the request keeps entries from an earlier reply out of the
		// next report.
		types.clear();
		classes.clear();
		this.request("http://api.reader.example/novelclasslist.aspx", hm, HttpMethod.GET, isCache);
	}
	
	@Override
	public void onResponse(String response, boolean isCache) {
		if (response == null || "".equals(response) || isCache) {
			callback.onResult(types, classes, isCache);
			return;
		}
		
		try {
			System.out.println("taskexecute ===");
			parseClassLists(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(types, classes, isCache);	
	}

}
