/*
 * Logs a user in by POSTing OpenId, Token and Platform to the auth endpoint, then turns the XML
 * reply into a UserInfo plus a return code and message. login stores the callback in a field and
 * starts the request. BaseHttpTask later calls onResponse, which either reports the fixed failure
 * message at once or hands the text to parseLogin. Both paths end by calling the callback most
 * recently stored by login.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginRequest extends BaseHttpTask {

	private static LoginRequest instance = null;

	/**
	 * Set by login and read by both onResponse and parseLogin; each new login call replaces it.
	 */
	private LoginCallback callback = null;

	/**
	 * Walks the pull-parser events once and acts only on START_TAG. ret_message is read from the
	 * server only when ret_code was not "1", so it relies on ret_code coming first. The field tags
	 * fill the UserInfo created at userinfo, and item stays null when no userinfo tag appears.
	 */
	private void parseLogin(String content) throws IOException,
			XmlPullParserException {

		UserInfo item = null;

		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				content.getBytes());

		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser pullParser = xmlPullParserFactory.newPullParser();
		pullParser.setInput(inputStream, "utf-8");
		int eventType = pullParser.getEventType();

		// Starts empty rather than null so the equals check at ret_message works even before any
		// ret_code tag.
		String code = "";
		String message = null;

		Log.e("DEV", "DEV ====response"+content);
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("ret_code".equals(pullParser.getName())) {
					code = pullParser.nextText();
				} else if ("ret_message".equals(pullParser.getName())) {
					if (code.equals("1")) {
						message = "登录成功";
					} else {
						message = pullParser.nextText();
					}
				} else if ("userinfo".equals(pullParser.getName())) {
					item = new UserInfo();
					item.setPassword("");
				} else if (pullParser.getName().equals("id")) {
					item.setId(pullParser.nextText());
				} else if (pullParser.getName().equals("logname")) {
					item.setLogName(pullParser.nextText());
				} else if (pullParser.getName().equals("icon")) {
					item.setIcon(pullParser.nextText());
				} else if (pullParser.getName().equals("nickname")) {
					item.setNickName(pullParser.nextText());
				} else if (pullParser.getName().equals("phone")) {
					item.setPhone(pullParser.nextText());
				} else if (pullParser.getName().equals("lastlogintime")) {
					item.setLastLoginTime(pullParser.nextText());
				} else if (pullParser.getName().equals("money")) {
					item.setBalance(pullParser.nextText());
				}
				break;
			}
			eventType = pullParser.next();
		}

		if(inputStream != null) {
			inputStream.close();
		}
		
		// Reports the parsed values with stale false; a null item means the reply had no userinfo
		// element.
		callback.onResult(item, code, message, false);

	}

	public void login(String logname, String password, String platform, LoginCallback callback,
			boolean isCache) {

		Map<String, String> params = new HashMap<String, String>();

		String url = "https://api.example//Auth/Login.aspx";
		this.callback = callback;

		params.put("OpenId", logname);
		params.put("Token", password);
		params.put("Platform", platform);
		request(url, params, HttpMethod.POST, isCache);

	}

	@Override
	public void onResponse(String content, boolean isCache) {

		// Cached replies are never parsed: they, like null or empty bodies, report no user, an
		// empty code and the fixed failure message.
		if (content == null || "".equals(content) || isCache) {
			callback.onResult(null, "", "登录失败", isCache);
			return;
		}

		try {
			parseLogin(content);
		} catch (Exception e) {
			callback.onResult(null, "", "登录失败", isCache);
		}

	}
}
