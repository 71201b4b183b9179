/*
 * Requests a page of novels filtered by the given query values and parses the XML reply into
 * GuessBook entries on a NovelListResult. The singleton keeps one result object across calls: load
 * empties its novels list before the request. onResponse parses a fresh reply into that object and
 * reports it, or reports it unchanged for a cached or empty reply. Only XML and IO errors are
 * caught. Other exceptions from parsing, such as a non-numeric count, leave onResponse without
 * calling the callback.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.telsario.reader.android.model.GuessBook;
import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

public class NovelListTask  extends BaseHttpTask {
	@SuppressWarnings("unused")
	private static final String TAG = NovelListTask.class.getSimpleName();
	/**
	 * Created once and never replaced by load. Count and the list attributes therefore keep their
	 * earlier values unless a new list tag overwrites them.
	 */
	private NovelListResult result = new NovelListResult();
	private NovelListCallback callback = null;
	/**
	 * Created on the first getInstance call, without locking, and shared by every caller.
	 */
	private static NovelListTask instance = null;
	
	public static NovelListTask getInstance() {
		if (instance == null) {
			instance = new NovelListTask();
		}
		return instance;
	}

	private void parseNovels(String xml) throws IOException, XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());
		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		int event = xmlParser.getEventType(); // 触发第一个事件
		GuessBook item = null;
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("root".equals(xmlParser.getName())) {
						
					} else if ("list".equals(xmlParser.getName())) {
						if (result == null) {
							result = new NovelListResult();
						}
						
						// The count sits in the second attribute of the list tag. The first, third
						// and fourth attributes are read only when the count is non-zero.
						result.count = Integer.parseInt(xmlParser.getAttributeValue(1));
						
						if (result.count != 0) {
							result.thirdAttribute = Integer.parseInt(xmlParser.getAttributeValue(2));
							result.fourthAttribute = Integer.parseInt(xmlParser.getAttributeValue(3));
							result.firstAttribute = xmlParser.getAttributeValue(0);							
						}
					}
					
					// This chain runs for every start tag, including root and list, which match
					// none of its names and fall through unchanged.
					if ("item".equals(xmlParser.getName())) {
						item = new GuessBook();
					} else if ("id".equals(xmlParser.getName())) {
						item.bookId = xmlParser.nextText();
						Log.v("BD", "item.bookID = " + item.bookId);
					} else if ("name".equals(xmlParser.getName())) {
						item.title = xmlParser.nextText();
						Log.v("BD", "item.title = " + item.title);
					} else if ("cover".equals(xmlParser.getName())) {
						item.cover = xmlParser.nextText();
						Log.v("BD", "item.cover = " + item.cover);
					} else if ("classname".equals(xmlParser.getName())) {
						// The classname text is only logged; nextText still consumes it, but
						// nothing is stored on the item.
						Log.v("BD", "item.classname = " + xmlParser.nextText());
					} else if ("author".equals(xmlParser.getName())) {
						item.author = xmlParser.nextText();
						Log.v("BD", "item.author = " + item.author);
					} else if ("updatestatus".equals(xmlParser.getName())) {
						item.status = xmlParser.nextText();
						Log.v("BD", "item.status = " + item.status);
					} else if ("brief".equals(xmlParser.getName())) {
						item.info = xmlParser.nextText();
						Log.v("BD", "item.info = " + item.info);
					} else if ("hits".equals(xmlParser.getName())) {
						item.hits = xmlParser.nextText();
						Log.v("BD", "item.hits = " + item.hits);
					} else if ("favcount".equals(xmlParser.getName())) {
						item.like = xmlParser.nextText();
						Log.v("BD", "item.like = " + item.like);
					} else if ("commentcount".equals(xmlParser.getName())) {
						item.comments = xmlParser.nextText();
						Log.v("BD", "item.comments = " + item.comments);
					}  else if ("fid".equals(xmlParser.getName())) {
						item.fid = xmlParser.nextText();
						Log.v("BD", "item.fid = " + item.fid);
					} else if ("fcname".equals(xmlParser.getName())) {
						item.fcname = xmlParser.nextText();
						Log.v("BD", "item.fcname = " + item.fcname);
					}
					break;
					 
				case XmlPullParser.END_TAG:
					if ("item".equals(xmlParser.getName())) {
						// Each finished item is appended to the shared novels list, so entries
						// accumulate until the next load clears it.
						result.novels.add(item);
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
	
	public void load(String mnet, String classid, String page, String pagesize, String order, String updatestatus, String feetype, String topicclassid, NovelListCallback taListener, boolean isCache) {
		HashMap hm = new HashMap();
		
		// Keys are sent with the exact spelling used here, including the capitalised Order, MNET
		// and Topicclassid.
		hm.put("classid", classid);
		hm.put("page", page);
		hm.put("pagesize", pagesize);
		hm.put("Order", order);
		hm.put("updatestatus", updatestatus);
		hm.put("feetype", feetype);
		hm.put("MNET", mnet);
		hm.put("Topicclassid", topicclassid);		
		
		this.callback = taListener;
		// Only the novel list is emptied here; the other fields of result carry over.
		result.novels.clear();
		this.request("http://api.reader.example/novellist.aspx", hm, HttpMethod.GET, isCache);
	}

	@Override
	public void onResponse(String response, boolean isCache) {
		if (response == null || "".equals(response) || isCache) {
			callback.onResult(result, isCache);
			return;
		}
		
		// The callback below runs after an XML or IO error too, reporting the novels parsed before
		// it.
		try {
			parseNovels(response);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		callback.onResult(result, isCache);		
	}

}
