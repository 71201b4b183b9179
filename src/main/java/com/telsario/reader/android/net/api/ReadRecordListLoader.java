/*
 * Fetches one page of a user's reading records with a GET request and parses each item of the XML
 * reply into a ReadRecord. A lazily created shared instance holds the result list and the current
 * callback. loadReadRecords clears the list and swaps in the new callback before sending, and
 * onResponse later parses into that same list and passes it on. Transport failures and empty
 * bodies give the callback null; parse errors give it the records read so far, with error true.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.ReadRecord;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 阅读纪录列表
 *
 */
public class ReadRecordListLoader extends BaseHttpTask {
	/**
	 * Created on the first getInstance call and reused afterwards, so all callers share one
	 * callback slot and one result list.
	 */
	private static ReadRecordListLoader instance = null;
	private ReadRecordListCallback callback = null;
	/**
	 * The same list object goes to every callback and is cleared on the next load, so a caller
	 * that keeps it will see its contents change.
	 */
	private List<ReadRecord> result = new ArrayList<ReadRecord>();
	
	public static ReadRecordListLoader getInstance() {
		if (instance == null) {
			instance = new ReadRecordListLoader();
		}
		return instance;
	}
	
	/**
	 * Ignores root and list tags and reads no paging data. Start tags other than item and the
	 * known field names pass untouched. Field tags must follow an item start tag, since record is
	 * null before the first item and after each item ends.
	 */
	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		ReadRecord record = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("item")) {
					record = new ReadRecord();
				} else if (parser.getName().equals("id")) {
					record.setId(parser.nextText());
				} else if (parser.getName().equals("novelid")) {
					record.setNovelId(parser.nextText());
				} else if (parser.getName().equals("novelname")) {
					record.setNovelName(parser.nextText());
				} else if (parser.getName().equals("cover")) {
					record.setCover(parser.nextText());
				} else if (parser.getName().equals("classid")) {
					record.setClassId(parser.nextText());
				} else if (parser.getName().equals("classname")) {
					record.setClassName(parser.nextText());
				} else if (parser.getName().equals("author")) {
					record.setAuthor(parser.nextText());
				} else if (parser.getName().equals("tags")) {
					record.setTags(parser.nextText());
				} else if (parser.getName().equals("brief")) {
					record.setBrief(parser.nextText());
				} else if (parser.getName().equals("updatestatus")) {
					record.setUpdateStatus(parser.nextText());
				} else if (parser.getName().equals("novelstatus")) {
					record.setNovelStatus(parser.nextText());
				} else if (parser.getName().equals("readprogress")) {
					record.setReadProgress(parser.nextText());
				} else if (parser.getName().equals("recentreadtime")) {
					record.setRecentReadTime(parser.nextText());
				} else if (parser.getName().equals("userid")) {
					record.setUserId(parser.nextText());
				} else if (parser.getName().equals("logname")) {
					record.setLogName(parser.nextText());
				} else if (parser.getName().equals("addtime")) {
					record.setAddTime(parser.nextText());
				} else if (parser.getName().equals("chaptercode")) {
					record.setChapterCode(parser.nextText());
				} else if (parser.getName().equals("location")) {
					record.setLocation(parser.nextText());
				} else if (parser.getName().equals("totalchaptercount")) {
					record.setTotalChapterCount(parser.nextText());
				} else if (parser.getName().equals("fnovelid")) {
					record.setFnovelId(parser.nextText());
				} else if (parser.getName().equals("fcname")) {
					record.setFcName(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				if ("item".equals(parser.getName())) {
					// A record joins the list only when its item end tag is reached, after all its
					// fields are set.
					result.add(record);
					record = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
	}

	/**
	 * 加载阅读纪录列表
	 * @param name 账号
	 * @param time 纪录时间
	 * @param page 当前页吗
	 * @param pageSize 每页条数
	 * @param callback 回调
	 */
	public void loadReadRecords(String name, String time, int page, int pageSize, ReadRecordListCallback callback, boolean important) {
		// Cleared before the request, so records from an earlier page are not mixed into this one.
		result.clear();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("LN", name);
		parameters.put("RecordTime", time);
		// Gives the same text as String.valueOf(page): page 2 becomes "2".
		parameters.put("page", new StringBuilder(String.valueOf(page)).toString());
		parameters.put("pagesize", new StringBuilder(String.valueOf(pageSize)).toString());
		this.callback = callback;
		request("http://books.example//Record/List.aspx", parameters, HttpMethod.GET, important);
	}
	
	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			// null here, rather than an empty list, tells the caller that no body was received.
			callback.onLoaded(null, error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				e.printStackTrace();
				// The records parsed before the failure are still delivered, with error now true.
				error = true;
			}
			callback.onLoaded(result, error);
		}		
	}

}
