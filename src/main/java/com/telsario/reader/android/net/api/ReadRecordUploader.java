/*
 * Uploads one reading position for the current user as an XML fragment in a POST body and reports
 * the server's code and message to a ReadRecordCallback. uploadReadRecord builds the fragment from
 * escaped values and stores the callback. onResponse either reports failure with empty strings or
 * lets parseXml read code and message and call the callback itself. One lazily created instance is
 * shared, so its callback and message fields belong to the most recent upload.
 */
package com.telsario.reader.android.net.api;

import android.text.TextUtils;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 上传阅读纪录 将结果返回 ui视图
 * 
 *
 */
public class ReadRecordUploader extends BaseHttpTask {
	private static ReadRecordUploader instance = null;
	private ReadRecordCallback callback = null;
	/**
	 * Kept across uploads, so a reply without a message tag reports the text from an earlier reply
	 * again.
	 */
	private String message = "";
	
	public static ReadRecordUploader getInstance() {
		if (instance == null) {
			instance = new ReadRecordUploader();
		}
		return instance;
	}
	
	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		String ret = "";
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("code".equals(parser.getName())) {
					ret = parser.nextText();
				} else if ("message".equals(parser.getName())) {
					// Depends on code coming before message. With code "1", a fixed success text
					// replaces the server's text. Otherwise, or if message comes first while ret
					// is still empty, the server's text is used.
					if (ret.equals("1")) {
						message = "上传到云端成功";
					} else {
						message = parser.nextText();
					}
				}
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
		// Always reported with error false, so the caller decides success from ret, where "1" is
		// the case treated as success above.
		callback.onUploaded(ret, message, false);
	}

	// 转义 XML 特殊字符
	private static String escapeXml(String value) {
		// String.valueOf turns null into the text "null", so a null argument is uploaded as that
		// word instead of throwing. htmlEncode escapes characters such as <, > and &, so "a<b"
		// goes out as "a&lt;b" and cannot break the fragment's tags.
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	public void uploadReadRecord(String id, String code, String location, String recentReadTime, ReadRecordCallback callback, boolean important) {
		Map<String, String> parameters = new HashMap<String, String>();
		this.callback = callback;
		// Builds a single-item fragment: <userreadrecordtable><item> holding novelid, logname,
		// chaptercode, location and recentreadtime, each value escaped, then the closing tags.
		parameters.put("xmlData", new StringBuffer("<userreadrecordtable><item>")
				.append("<novelid>" + escapeXml(id) + "</novelid>")
				.append("<logname>" + escapeXml(ReaderApplication.getCurrentUser().getLogName()) + "</logname>")
				.append("<chaptercode>" + escapeXml(code) + "</chaptercode>")
				.append("<location>" + escapeXml(location) + "</location>")
				.append("<recentreadtime>" + escapeXml(recentReadTime) + "</recentreadtime>")
				.append("</item></userreadrecordtable>")
				.toString());
		// The log name is sent both inside the fragment and as its own LN parameter.
		parameters.put("LN", ReaderApplication.getCurrentUser().getLogName());
		request("http://books.example//Record/Add.aspx", parameters, HttpMethod.POST, important);
	}
	
	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			callback.onUploaded("", "", error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				e.printStackTrace();
				// Parse failures are reported like transport failures, with an empty code and
				// message and the error flag as received.
				callback.onUploaded("", "", error);
			}
		}
	}

}
