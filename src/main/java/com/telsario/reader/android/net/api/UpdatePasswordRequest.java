/*
 * Changes a password by POSTing the login name and the old and new passwords, then reads the
 * message and code elements of the XML reply. The results live in fields. parseResponse resets
 * them before each parse, and onResponse reads them afterwards for the callback. getInstance hands
 * out one shared instance, so only the callback from the latest updatePassword call receives the
 * result.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdatePasswordRequest extends BaseHttpTask {

	private static UpdatePasswordRequest instance = null;

	private UpdatePasswordCallback callback = null;
	private String message = "";
	private String code = "-1";

	public static UpdatePasswordRequest getInstance() {
		if (instance == null) {
			instance = new UpdatePasswordRequest();
		}
		return instance;
	}

	private void parseResponse(String content) throws IOException,
			XmlPullParserException {
		// Reset first so a reply missing either element reports the defaults instead of values
		// from an earlier response.
		message = "";
		code = "-1";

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
				if ("message".equals(pullParser.getName())) {
					message = pullParser.nextText();
				} else if ("code".equals(pullParser.getName())) {
					code = pullParser.nextText();
				}
				break;
			}
			eventType = pullParser.next();
		}


		if(inputStream != null) {
			inputStream.close();
		}
		
	}

	public void updatePassword(UpdatePasswordCallback callback, String logname,
			String oldPass, String newPass, boolean isCache) {

		String url = "https://api.example/updatepassword.aspx?";

		Map<String, String> params = new HashMap<String, String>();
		params.put("ln", logname);
		params.put("oldpw", oldPass);
		params.put("pw", newPass);

		this.callback = callback;
		request(url, params, HttpMethod.POST, isCache);

	}

	@Override
	public void onResponse(String content, boolean isCache) {
		// Null bodies and cached replies return without calling the callback; an empty body still
		// goes on to parsing and gets reported.
		if (content == null || isCache) {
			return;
		}

		try {
			
			parseResponse(content);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		callback.onResult(message, code, isCache);
	}

}
