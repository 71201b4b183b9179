/*
 * Buys either a whole product or one chapter for the current user and reports the numeric code
 * from the XML reply. requestOrder chooses the endpoint by whether CPID is null. It signs the
 * content id, a fixed constant and the login name with two rounds of AppUtil.hash, then sends LN,
 * NID and sign as GET parameters. onResponse turns the body into an int with parseCode and passes
 * it to the callback stored by the latest requestOrder on the shared instance, with -1 meaning no
 * usable answer.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UserOrderRequest extends BaseHttpTask {

	private UserOrderCallback callback;
	private static UserOrderRequest instance = null;

	public static UserOrderRequest getInstance() {
		if (instance == null) {
			instance = new UserOrderRequest();
		}
		return instance;
	}

	/**
	 * @param CPID
	 *            可为空
	 */
	public void requestOrder(String NID, String CPID,
			UserOrderCallback callback, boolean isCache) {

		this.callback = callback;

		UserInfo tUserInfo = ReaderApplication.getCurrentUser();

		// Stays empty when the current user has no login name, and that empty value is then both
		// signed and sent.
		String ln = "";
		if (!StringUtils.isEmpty(tUserInfo.getLogName())) {
			ln = tUserInfo.getLogName();
		}

		String signVerify = "";

		// sign = hash(ln + hash(NID + salt))
		if (CPID == null) {
			signVerify = "SIGN_SALT_PRODUCT_PLACEHOLDER";
		} else {
			signVerify = "SIGN_SALT_CHAPTER_PLACEHOLDER" + CPID;
		}

		// Worked order: with NID n and CPID c, inner = hash(n + chapterConstant + c) and sign =
		// hash(ln + inner). The product case drops c and uses the product constant instead.
		signVerify = NID + signVerify;
		signVerify = AppUtil.hash(signVerify.getBytes());

		signVerify = ln + signVerify;

		signVerify = AppUtil.hash(signVerify.getBytes());

		Map<String, String> params = new HashMap<String, String>();
		String url;

		params.put("LN", ln);
		params.put("NID", NID);
		params.put("sign", signVerify);

		// Chapter orders add CPID and AutoBuy=1 and use the chapter endpoint; product orders send
		// only LN, NID and sign.
		if (CPID == null) {
			url = "http://api.example/userorder/userproduct.aspx?";
		} else {
			params.put("CPID", CPID);
			params.put("AutoBuy", "1");
			url = "http://api.example/userorder/userchapter.aspx?";
		}

		request(url, params, HttpMethod.GET, isCache);

	}

	@Override
	public void onResponse(String content, boolean isCache) {
		
		// Null, empty or cached replies report -1 without parsing.
		if (content == null || "".equals(content) || isCache) {
			callback.onResult(-1, isCache);
			return;
		}
		
		int code = -1;
		try {
			// Malformed XML or a non-numeric code leaves code at -1.
			code = parseCode(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(code, isCache);

	}

	/**
	 * 返回xml 执行购买操作 得到用户返回的结果
	 */

	private int parseCode(String content) throws IOException,
			XmlPullParserException {

		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				content.getBytes());

		XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
				.newInstance();
		XmlPullParser pullParser = xmlPullParserFactory.newPullParser();
		pullParser.setInput(inputStream, "utf-8");
		int eventType = pullParser.getEventType();

		int code = -1;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (pullParser.getName().equals("code")) {
					// When several code elements appear, the last one read is the one returned.
					code = Integer.parseInt(pullParser.nextText());
				}
				break;
			}
			eventType = pullParser.next();
		}

		if (inputStream != null) {
			inputStream.close();
		}
		return code;

	}
}
