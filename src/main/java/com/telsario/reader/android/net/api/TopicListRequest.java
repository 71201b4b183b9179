/*
 * Fetches one page of up to 100 topics for a class id and parses each item element of the XML
 * reply into a Topic. requestTopics stores the callback and clears the topicItems field before
 * issuing the GET. onResponse then parses the reply and hands back that same list object with a
 * has-next flag. The list is reused across requests, so a list a caller kept is emptied by the
 * next requestTopics on the same instance.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.Topic;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TopicListRequest extends BaseHttpTask {

	private static TopicListRequest instance = null;

	private TopicListCallback callback = null;
	private List topicItems = new ArrayList();

	/**
	 * Builds a new instance on every call and overwrites the static field, so each caller gets its
	 * own callback and list.
	 */
	public static TopicListRequest getInstance() {
		instance = new TopicListRequest();
		return instance;
	}

	private void parseTopics(String content) throws IOException,
			XmlPullParserException {

		// Removes only this exact declaration text before parsing; a declaration written any other
		// way stays in the input.
		content = content.replace("<?xml version=\"1.0\" encoding=\"utf-8\" ?>", "");

		Topic currentItem = null;

		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				content.getBytes());

		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser pullParser = xmlPullParserFactory.newPullParser();
		pullParser.setInput(inputStream, "utf-8");
		int eventType = pullParser.getEventType();
		// Stays true unless a list element is seen.
		boolean hasNext = true;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("item".equals(pullParser.getName())) {
					currentItem = new Topic();
				} else if (currentItem != null) {
					if ("id".equals(pullParser.getName())) {
						currentItem.id = pullParser.nextText();
					} else if ("title".equals(pullParser.getName())) {
						currentItem.title = pullParser.nextText();
					} else if ("rebate".equals(pullParser.getName())) {
						currentItem.rebate = pullParser.nextText();
					} else if ("cover".equals(pullParser.getName())) {
						currentItem.cover = pullParser.nextText();
					} else if ("starttime".equals(pullParser.getName())) {
						currentItem.startTime = pullParser.nextText();
					} else if ("endtime".equals(pullParser.getName())) {
						currentItem.endTime = pullParser.nextText();
					} else if ("description".equals(pullParser.getName())) {
						currentItem.description = pullParser.nextText();
					}
				}

				// Reads the list attributes by position: index 2 as page and index 1 as pageSize.
				// hasNext is true only when the first exceeds the second: 3 and 2 gives true, 2
				// and 2 gives false. A non-numeric value throws and goes to the catch in
				// onResponse.
				if ("list".equals(pullParser.getName())) {
					int page = Integer.parseInt(pullParser.getAttributeValue(2));
					int pageSize = Integer.parseInt(pullParser.getAttributeValue(1));
					if (page - pageSize > 0) {
						hasNext = true;
					} else {
						hasNext = false;
					}
				}
				break;
			case XmlPullParser.END_TAG:
				// An item is added only at its end tag, once all its fields are read.
				if ("item".equals(pullParser.getName())) {
					topicItems.add(currentItem);
					currentItem = null;
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}

		if(inputStream != null) {
			inputStream.close();
		}
		
		callback.onResult(topicItems, hasNext, false);
		
	}
	
	public void requestTopics(String typeid, TopicListCallback callback,boolean isCache) {
		String url = "http://api.example/Topic/List.aspx?";
		this.callback = callback;

		topicItems.clear();

		Map<String, String> params = new HashMap<String, String>();
		params.put("TClass", typeid);
		params.put("page", "1");
		params.put("pagesize", "100");
		request(url, params, HttpMethod.GET,isCache);
	}

	@Override
	public void onResponse(String content, boolean isCache) {
		// Null, empty or cached replies return the list that requestTopics just cleared, with
		// hasNext true.
		if (content == null || "".equals(content) || isCache) {

			callback.onResult(topicItems, true, isCache);
			return;
		}

		try {
			parseTopics(content);
		} catch (Exception e) {
			// Items added before the error are still returned, with hasNext true.
			e.printStackTrace();
			callback.onResult(topicItems, true, isCache);
		}
	}

}
