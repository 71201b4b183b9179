package com.telsario.reader.android.net.api;

import android.app.Dialog;

import com.telsario.reader.android.model.CoinsResult;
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
 * 用户金币余额
 *
 * Each getInstance call gives a new instance, so overlapping requests keep their own dialog and
 * listener.
 */
public class CoinsApi extends BaseHttpTask {
	private static CoinsApi instance = null;
	private CoinsResultListener listener = null;
	private Dialog dialog = null;
	private CoinsResult result = new CoinsResult();
	private String code = "";
	private String logined = "";

	public static CoinsApi getInstance() {
		instance = new CoinsApi();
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
				if ("code".equals(parser.getName())) {
					code = parser.nextText();
				} else if ("coins".equals(parser.getName())) {
					result.coins = parser.nextText();
				} else if ("message".equals(parser.getName())) {
					result.message = parser.nextText();
				} else if ("logined".equals(parser.getName())) {
					logined = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
	}

	/**
	 * Shows the dialog until the answer comes.
	 * 
	 * @param logName
	 *            账号
	 * @param listener
	 *            回调
	 */
	public void getCoins(String logName, CoinsResultListener listener, Dialog dialog) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("LN", logName);
		appendParams(parameters, logName);
		this.listener = listener;
		this.dialog = dialog;
		dialog.show();
		request("http://api.example/user/coins.aspx", parameters, HttpMethod.GET,
				AppUtil.isNetworkAvailable(dialog.getContext()));
	}

	/**
	 * Success is code "0"; the server knew the user when logined is "1". With no answer, or one
	 * that cannot be read, it reports a failure with a network message.
	 */
	@Override
	public void onResponse(String content, boolean error) {
		dialog.dismiss();
		boolean read = false;
		if (content != null && !"".equals(content) && !error) {
			try {
				parseXml(content);
				read = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!read) {
			result.message = "网络连接失败";
		}
		listener.onResult(read && "0".equals(code), result, read && "1".equals(logined));
	}

}
