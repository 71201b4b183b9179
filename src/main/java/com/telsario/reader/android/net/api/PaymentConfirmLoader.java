/*
 * Confirms a payment by sending the order id, the code the user received and a signed timestamp to
 * the payment service. It then reports the reply's RetCode and RetMsg to a PaymentConfirmCallback.
 * confirmPayment stores the callback and sends the request. onResponse either calls the callback
 * at once on failure or lets parseXml read the reply and call the callback itself.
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

public class PaymentConfirmLoader extends BaseHttpTask {
	private PaymentConfirmCallback callback = null;
	/**
	 * Passed to the callback when no RetMsg has been read yet. A parsed RetMsg replaces it, also
	 * for later calls on this instance.
	 */
	private String message = "验证失败";
	
	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		String ret = "";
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
				}
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
		// error is false here even when no RetCode was found and ret stays empty, so the caller
		// judges success from ret.
		callback.onConfirmed(ret, message, false);
	}

	public void confirmPayment(String appId, String code, String orderId, PaymentConfirmCallback callback, boolean important) {
		Map<String, String> parameters =  new HashMap<String, String>();
		String time = AppUtil.getTimeStamp();
		this.callback = callback;
		
		parameters.put("OrderId", orderId);
		parameters.put("Paymentcodesms", code);
		parameters.put("Time", time);
		// The sign covers orderId, code, time and appId joined by '#', for example
		// "A1#123#<time>#APP". appId goes into the digest only and is not sent itself. The digest
		// is lowercased before sending.
		parameters.put("Sign", AppUtil.digest((orderId + "#" + code + "#" + time + "#" + appId).getBytes()).toLowerCase());
		request("http://pay.example/ConfirmPayment.aspx", parameters, HttpMethod.GET, important);
	}
	
	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			callback.onConfirmed("", message, error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				// error still holds false here, because true values take the first branch. The
				// empty code is what marks the parse failure.
				callback.onConfirmed("", message, error);
			}
		}		
	}

}
