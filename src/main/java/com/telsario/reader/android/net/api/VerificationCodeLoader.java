/*
 * Asks the payment service to send a verification code for a mobile number and fee item, signing
 * the request. It reports the reply's RetCode, RetMsg and OrderId to a VerificationCodeCallback.
 * requestVerificationCode stores the callback and sends the GET request. onResponse reports
 * failures at once with an empty code and order id, or lets parseXml read the reply and call the
 * callback itself.
 */
package com.telsario.reader.android.net.api;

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

public class VerificationCodeLoader extends BaseHttpTask {
	private VerificationCodeCallback callback = null;
	/**
	 * Holds the last RetMsg read. Failure paths pass it on unchanged, and it is empty until a
	 * reply with RetMsg has been parsed.
	 */
	private String message = "";
	
	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		String ret = "";
		String order = "";
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("RetCode".equals(parser.getName())) {
					ret = parser.nextText();
				} else if ("RetMsg".equals(parser.getName())) {
					message = parser.nextText();
				} else if ("OrderId".equals(parser.getName())) {
					// The order id in the reply, which the callback receives separately from the
					// MyOrderId that was sent.
					order = parser.nextText();
				}
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
		// Reported with error false whatever was found, so an empty ret is how a reply without
		// RetCode shows up.
		callback.onResult(ret, message, order, false);
	}

	public void requestVerificationCode(String appId, String mobile, String feeId, String channelId, String orderId, VerificationCodeCallback callback, boolean important) {
		Map<String, String> parameters =  new HashMap<String, String>();
		String time = AppUtil.getTimeStamp();
		this.callback = callback;
		
		parameters.put("Mobile", mobile);
		parameters.put("FeeId", feeId);
		parameters.put("ChannelId", channelId);
		parameters.put("MyOrderId", orderId);
		parameters.put("Time", time);
		// The sign covers mobile, feeId, channelId, orderId, time and appId, joined by '#' in that
		// order. Changing the order or the separator changes the digest. appId is not sent itself.
		parameters.put("Sign", AppUtil.digest((mobile + "#" + feeId + "#" + channelId + "#" + orderId + "#" + time + "#" + appId).getBytes()).toLowerCase());
		request("http://pay.example/VerificationCode.aspx", parameters, HttpMethod.GET, important);
	}
	
	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			callback.onResult("", message, "", error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				// error is false here, since true values take the first branch. The empty code and
				// order id mark the parse failure.
				callback.onResult("", message, "", error);
			}
		}
	}

}
