/*
 * Queries the user's purchase records by login name and reports the parsed code and message. query
 * stores the listener, signs the login-name parameter and starts a GET through BaseHttpTask.
 * onResponse runs on the main thread, parses the XML into this instance's OrderResult, then calls
 * the listener. Since getInstance builds a fresh object each time, each query owns its own
 * listener and result.
 */
package com.telsario.reader.android.net.api;

import android.content.Context;

import com.telsario.reader.android.model.OrderResult;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;
import com.telsario.reader.android.util.AppUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 用户购买记录
 *
 * Each getInstance call gives a new instance, so overlapping queries keep their own listener.
 */
public class OrderApi extends BaseHttpTask {
	private static OrderApi instance = null;
	private OrderResultListener listener = null;
	private OrderResult result = new OrderResult();

	public static OrderApi getInstance() {
		// The static field only remembers the latest instance; callers work with the returned one.
		instance = new OrderApi();
		return instance;
	}

	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only code and message tags are read, wherever they sit. A repeated tag
				// overwrites the earlier value, and all other tags are skipped.
				if ("code".equals(parser.getName())) {
					result.code = parser.nextText();
				} else if ("message".equals(parser.getName())) {
					result.message = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
	}

	/**
	 * @param logName
	 *            账号
	 * @param listener
	 *            回调
	 */
	public void query(String logName, OrderResultListener listener, Context context) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("LN", logName);
		// Adds Time and Sign, with the login name as the signing key.
		appendParams(parameters, logName);
		// Set before the request starts, so the listener is in place when onResponse runs.
		this.listener = listener;
		request("http://api.example/userorder/query.aspx", parameters, HttpMethod.GET,
				AppUtil.isNetworkAvailable(context));
	}

	/**
	 * Success is code "0". With no answer, or one that cannot be read, it reports code "-1" with a
	 * network message.
	 */
	@Override
	public void onResponse(String content, boolean error) {
		boolean read = false;
		// An empty body counts as a failure, the same as no body.
		if (content != null && !"".equals(content) && !error) {
			try {
				parseXml(content);
				read = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!read) {
			// Overwrites any code that a failed parse left behind. For example, a body that breaks
			// after <code>0</code> still reports "-1" and no success.
			result.code = "-1";
			result.message = "网络连接失败";
		}
		// Success needs both a readable answer and code "0". The result object is passed either
		// way.
		listener.onResult(result, read && "0".equals(result.code));
	}

}
