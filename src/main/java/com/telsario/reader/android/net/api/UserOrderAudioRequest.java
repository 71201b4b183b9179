/*
 * Places an audio order for a content id and chapter id, optionally with a login name, and reads
 * message and code from the XML reply into an OrderResult. requestAudio stores the callback and
 * issues the GET. onResponse parses the body and then passes the audioData field to that callback.
 * audioData is created at the first root element and kept on the instance, so a later reply
 * overwrites only the fields it contains.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import com.telsario.reader.android.model.OrderResult;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserOrderAudioRequest extends BaseHttpTask {

	private static UserOrderAudioRequest instance = null;

	private OrderResult audioData = null;
	private UserOrderAudioCallback callback = null;

	private void parseResponse(String content) throws IOException,
			XmlPullParserException {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				content.getBytes());

		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser pullParser = xmlPullParserFactory.newPullParser();
		pullParser.setInput(inputStream, "utf-8");
		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (pullParser.getName().equals("root")) {
					if (audioData == null) {
						audioData = new OrderResult();
					}
				} else if (pullParser.getName().equals("message")) {
					// message and code are written into the object made at root, so both rely on
					// root appearing earlier in the reply.
					audioData.message = pullParser.nextText();
					Log.e("myError", "tUserOrderAudioData.message:"
							+ audioData.message);
				} else if (pullParser.getName().equals("code")) {
					audioData.code = pullParser.nextText();
					Log.e("myError", "tUserOrderAudioData.code:"
							+ audioData.code);
				}
				break;
			}
			eventType = pullParser.next();
		}

		if (inputStream != null) {
			inputStream.close();
		}

	}

	public void requestAudio(String ln, String nid, String cpid,
			UserOrderAudioCallback callback, boolean isCache) {

		Map<String, String> params = new HashMap<String, String>();
		// An empty login name leaves out the ln parameter; ln must not be null here.
		if (!ln.equals("")) {
			params.put("ln", ln);
		}
		params.put("nid", nid);
		params.put("cpid", cpid);

		this.callback = callback;

		String url = "http://api.example/UserOrderAudio.aspx";

		request(url, params, HttpMethod.GET, isCache);

	}

	@Override
	public void onResponse(String content, boolean isCache) {
		// Null, empty or cached replies skip parsing and report null.
		if (content == null || "".equals(content) || isCache) {
			callback.onResult(null, isCache);
			return;
		}

		try {
			parseResponse(content);
		} catch (Exception e) {
			// Even after a parse error the callback gets audioData, which may be null, partly
			// filled, or left from an earlier reply.
			e.printStackTrace();
		}
		callback.onResult(audioData, isCache);
	}
}
