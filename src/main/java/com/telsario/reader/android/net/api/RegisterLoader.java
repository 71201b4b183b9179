/*
 * Registers a new account by POSTing the log name, password, QQ, sex and an optional picture. It
 * then parses the returned userinfo XML into a UserInfo for a RegisterCallback. register keeps the
 * password in a field, and parseXml copies it into the UserInfo it builds. The shared instance
 * holds one callback and one password at a time, so a second register call before the first reply
 * arrives replaces both. On failure, the callback gets null and a fixed failure message.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.UserInfo;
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
 * 注册用户
 * 
 *
 */
public class RegisterLoader extends BaseHttpTask {
	private static RegisterLoader instance = null;
	private RegisterCallback callback = null;
	/**
	 * Set by register and copied into the UserInfo parsed from the next reply.
	 */
	private String password;
	
	public static RegisterLoader getInstance() {
		if (instance == null) {
			instance = new RegisterLoader();
		}
		return instance;
	}
	
	/**
	 * Fields are set only after a userinfo start tag creates info, while message is read wherever
	 * it appears. Without a userinfo tag, info stays null and the callback still gets error false,
	 * so callers check info as well as the message.
	 */
	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		String message = null;
		UserInfo info = null;
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
			    if ("userinfo".equals(parser.getName())) {
			    	info = new UserInfo();
			    	// The submitted password is attached here because this parser reads no
			    	// password from the reply.
			    	info.setPassword(password);
			    } else if ("pic".equals(parser.getName())) {
			    	info.setIcon(parser.nextText());
			    } else if ("ID".equals(parser.getName())) {
			    	info.setId(parser.nextText());
			    } else if ("logname".equals(parser.getName())) {
			    	info.setLogName(parser.nextText());
			    } else if ("nickname".equals(parser.getName())) {
			    	info.setNickName(parser.nextText());
			    } else if ("Sex".equals(parser.getName())) {
			    	info.setSex(parser.nextText());
			    } else if ("birthday".equals(parser.getName())) {
			    	info.setBirthday(parser.nextText());
			    } else if ("brief".equals(parser.getName())) {
			    	info.setBrief(parser.nextText());
			    } else if ("QQ".equals(parser.getName())) {
			    	info.setQq(parser.nextText());
	    		} else if ("Phone".equals(parser.getName())) {
			    	info.setPhone(parser.nextText());
			    } else if ("City".equals(parser.getName())) {
			    	info.setCity(parser.nextText());
			    } else if ("authors".equals(parser.getName())) {
			    	info.setAuthors(parser.nextText());
			    } else if ("Money".equals(parser.getName())) {
			    	info.setBalance(parser.nextText());
			    } else if ("regtime".equals(parser.getName())) {
			    	info.setRegTime(parser.nextText());
			    } else if ("lastlogintime".equals(parser.getName())) {
			    	info.setLastLoginTime(parser.nextText());
			    } else if ("message".equals(parser.getName())) {
			    	message = parser.nextText();
			    }
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
		// error is false whenever parsing finishes; a null info or message is left for the
		// callback to judge.
		callback.onRegistered(info, message, false);
	}
	
	public void register(String logName, String password, String qq, String sex, String pic, RegisterCallback callback, boolean important) {
		Map<String, String> parameters =  new HashMap<String, String>();
		this.callback = callback;
		
		parameters.put("LN", logName);
		parameters.put("PW", password);
		parameters.put("QQ", qq);
		parameters.put("SEX", sex);
		// pic must not be null, since equals is called on it. An empty string leaves PIC out of
		// the request.
		if (!pic.equals("")) {
			parameters.put("PIC", pic);
		}
		// Stored before the request is sent, so it is in place when the reply is parsed.
		this.password = password;
		request("https://books.example/userregister.aspx", parameters, HttpMethod.POST, important);
	}
	
	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			callback.onRegistered(null, "注册失败", error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure gets the same null user and failure text as a transport failure,
				// with the error flag as received.
				callback.onRegistered(null, "注册失败", error);
			}
		}
	}

}
