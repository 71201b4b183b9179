/*
 * Places an order for a whole product by content id, optionally with a login name, and reads
 * message and code from the XML reply into a UserOrderProductData. getInstance lazily creates one
 * shared instance, and requestProduct stores the callback that onResponse later calls.
 * parseResponse clears productData first and builds a new one at the root element. onResponse then
 * passes that field to the callback, even when parsing failed partway.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import com.telsario.reader.android.model.UserOrderProductData;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserOrderProductRequest extends BaseHttpTask {
	
	private static UserOrderProductRequest instance = null;

	private UserOrderProductData productData = null;
	private UserOrderProductCallback callback = null;
	
	public static UserOrderProductRequest getInstance() {
		if(instance == null) {
			instance = new UserOrderProductRequest();
		}
		return instance;
	}

	private void parseResponse(String content) throws IOException,
			XmlPullParserException {
		// Cleared so a reply without a root element reports null instead of the previous result.
		productData = null;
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
					if (productData == null) {
						productData = new UserOrderProductData();
					}
				} else if (pullParser.getName().equals("message")) {
					// Fills the object made at root; message and code must follow root in the
					// reply.
					productData.message = pullParser.nextText();
					Log.e("myError","tUserOrderProductData.message:" + productData.message);
				} else if (pullParser.getName().equals("code")) {
					productData.code = pullParser.nextText();
					Log.e("myError","tUserOrderProductData.code:" + productData.code);
				}
				break;
			}
			eventType = pullParser.next();
		}

		if(inputStream != null) {
			inputStream.close();
		}
		
	}
	
	public void requestProduct(String ln, String nid,UserOrderProductCallback callback,boolean isCache) {
		
		Map<String, String> params = new HashMap<String, String>();
		// An empty login name leaves out ln; ln must not be null.
		if (!ln.equals("")) {
			params.put("ln", ln);
		}
		params.put("nid", nid);

		this.callback = callback;
		
		String url = "http://api.example/UserOrderProduct.aspx";
		
		request(url, params, HttpMethod.GET, isCache);
		
	}


	@Override
	public void onResponse(String content, boolean isCache) {
		
		// Null, empty or cached replies report null without parsing.
		if(content == null || "".equals(content) || isCache) {
			callback.onResult(null, isCache);
			return;
		}
		
		try {
			parseResponse(content);
		} catch (Exception e) {
			// The callback below still runs with productData as left by the error: null if root
			// was not reached yet, otherwise partly filled.
			e.printStackTrace();
		}
		callback.onResult(productData, isCache);
	}

}
