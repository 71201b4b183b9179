/*
 * Requests a page of comments with an HTTP GET and parses the XML reply into a CommentListData.
 * Its comments array is sized from the count attribute on the list tag. The shared instance from
 * getInstance holds the latest result and callback. Each load method resets result to null, stores
 * the callback and sends the request; onResponse then parses a fresh reply and reports result.
 * Cached or empty replies report null. A parse failure reports whatever was filled in before it,
 * which is null if no list tag was reached.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.CommentListData;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CommentListTask extends BaseHttpTask {

	private CommentListData result = null;
	private CommentListCallback callback = null;
	/**
	 * Created on the first getInstance call, without locking, and shared by every caller.
	 */
	private static CommentListTask instance = null;
	
	public static CommentListTask getInstance() {
		if (instance == null) {
			instance = new CommentListTask();
		}
		return instance;
	}
	
	private void parseComments(String xml) throws IOException, XmlPullParserException {
		ByteArrayInputStream inStream = new ByteArrayInputStream(xml.getBytes());

		XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
		// 为Pull解析器设置要解析的xml数据
		xmlParser.setInput(inStream, "utf-8");
		int event = xmlParser.getEventType(); // 触发第一个事件
		// Index of the comment being filled. It starts at -1 so that the first item tag moves it
		// to slot 0.
		int i = -1;
		
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (xmlParser.getName().equals("root")) {
					}else if (xmlParser.getName().equals("list")) {
						
						if (result == null) {
							result = new CommentListData();
						}

						// The first attribute of the list tag is the comment count; a non-numeric
						// value throws and aborts the parse.
						result.count = Integer.parseInt(xmlParser.getAttributeValue(0));
						// every item takes up characters of the document, so it cannot hold more items than its length
						result.initComments(Math.max(0, Math.min(result.count, xml.length())));
						
						// The other two attributes are read only when the count is non-zero, so an
						// empty list tag needs just the first.
						if (result.count != 0) {
							result.secondAttribute = Integer.parseInt(xmlParser.getAttributeValue(1));
							result.thirdAttribute = Integer.parseInt(xmlParser.getAttributeValue(2));
						}						
					} else if (xmlParser.getName().equals("item")) {
						// Every item tag advances the slot, even past the array's end. The guard
						// that follows then drops the fields of surplus items: with a count of 2
						// and three items, i reaches 2 and the third item's fields are ignored.
						i++;						
					} else if (result == null || result.comments == null || i < 0 || i >= result.comments.length) {
						// tag outside of the announced list of comments
					} else if (xmlParser.getName().equals("id")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the loop's next() moves on to the following element.
						result.comments[i].id = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].id:" + result.comments[i].id);
					}else if (xmlParser.getName().equals("logname")) {
						result.comments[i].logName = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].logname:" + result.comments[i].logName);
					}else if (xmlParser.getName().equals("nickname")) {
						result.comments[i].nickName = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].nickname:" + result.comments[i].nickName);
					}else if (xmlParser.getName().equals("message")) {
						result.comments[i].message = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].message:" + result.comments[i].message);
					}else if (xmlParser.getName().equals("score")) {
						result.comments[i].score = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].score:" + result.comments[i].score);
					} else if (xmlParser.getName().equals("from")) {
						result.comments[i].from = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].from:" + result.comments[i].from);
					} else if (xmlParser.getName().equals("addtime")) {
						result.comments[i].addTime = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].addtime:" + result.comments[i].addTime);
					} else if (xmlParser.getName().equals("productid")) {
						result.comments[i].productId = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].addtime:" + result.comments[i].addTime);
					} else if (xmlParser.getName().equals("icon")) {
						result.comments[i].icon = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].addtime:" + result.comments[i].addTime);
					} else if (xmlParser.getName().equals("producttitle")) {
						result.comments[i].productTitle = xmlParser.nextText();
						Log.e("myError","tCommentListData.commentLists["+ i+"].addtime:" + result.comments[i].addTime);
					} 

					break;
			}
			
			event = xmlParser.next(); // 获取下一个事件的类型
		}
		if (inStream != null) {
			inStream.close();
		}
	}
	
	public void loadComments(String ln,int page, int pageSize, CommentListCallback taListener, boolean isCache) {
		Map hm = new HashMap();
		
		// The query depends on the app's login mode. With login names it pages through class 3
		// comments for the given name; otherwise it sends only the current user's id, with
		// isSingle set to 1.
		if (ReaderApplication.useLoginName()) {
			hm.put("ln", ln);
			hm.put("page", "" + page);
			hm.put("pagesize", "" + pageSize);
			hm.put("classid", "3");
			hm.put("isSingle", "0");
		} else {
			hm.put("uid", ReaderApplication.getCurrentUser().getUserId());
			hm.put("isSingle", "1");
		}
		
		
		this.callback = taListener;
		// With result reset, the list tag builds a new CommentListData, and a reply that has no
		// list tag reports null.
		result = null;
		this.request("http://api.reader.example/CommentList.aspx", hm, HttpMethod.GET, isCache);
	}
	
	/**
	 * Sends the same request to the same endpoint as loadComments, but keyed by the novel id, with
	 * page and page size passed through as given.
	 */
	public void loadCommentsById(String novelID,String page, String pagesize, CommentListCallback taListener, boolean isCache) {
		Map hm = new HashMap();		
		hm.put("id", novelID);
		hm.put("classid", "3");
		hm.put("page", page);
		hm.put("pagesize", pagesize);
	
		this.callback = taListener;
		result = null;
		this.request("http://api.reader.example/CommentList.aspx", hm, HttpMethod.GET, isCache);
	}
	
	@Override
	public void onResponse(String response, boolean isCache) {
		// Cached and empty replies bypass parsing and report null instead of any earlier result.
		if (response == null || "".equals(response) || isCache) {
			callback.onResult(null,isCache);
			return;
		}
		
		try {
			parseComments(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(result, isCache);		
	}
}
