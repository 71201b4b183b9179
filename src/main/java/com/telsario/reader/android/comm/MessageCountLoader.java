/*
 * Fetches the unread message count for the current login name and updates a TextView with it.
 * loadMessageCount stores the target view on the shared instance, builds the parameters and starts
 * a GET through BaseHttpTask. onResponse then parses the XML body and shows the number or hides
 * the view. Since one instance serves every caller, the view from the latest call is the one
 * updated.
 */
package com.telsario.reader.android.comm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;
import com.telsario.reader.android.util.AppUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Asks the server for the user's unread message count and shows it in a TextView, hidden when 0.
 */
public class MessageCountLoader extends BaseHttpTask {

	private static MessageCountLoader instance = null;

	private TextView countView;

	public static MessageCountLoader getInstance() {
		if (instance == null) {
			instance = new MessageCountLoader();
		}
		return instance;
	}

	/**
	 * @param badge
	 *            not used; callers pass null
	 */
	public void loadMessageCount(Context context, View badge, TextView countView) {
		this.countView = countView;
		String logName = ReaderApplication.getCurrentUser().getLogName();
		Map<String, String> params = new HashMap<String, String>();
		params.put("LN", logName);
		appendParams(params, logName);
		request("http://api.example/message/count.aspx", params,
				HttpMethod.GET, AppUtil.isNetworkAvailable(context));
	}

	@Override
	public void onResponse(String content, boolean error) {
		int count = 0;
		// A null, empty or failed response, or a body that fails to parse, leaves count at 0 and
		// so hides the view.
		if (content != null && !"".equals(content) && !error) {
			try {
				count = parseCount(content);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (count > 0) {
			countView.setText(String.valueOf(count));
			countView.setVisibility(View.VISIBLE);
		} else {
			countView.setVisibility(View.GONE);
		}
	}

	private int parseCount(String content) throws Exception {
		int count = 0;
		InputStream in = new ByteArrayInputStream(content.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Each count start tag overwrites the value, so the last one wins; a tag holding " 5 "
			// gives 5 after trim.
			if (eventType == XmlPullParser.START_TAG && "count".equals(parser.getName())) {
				count = Integer.parseInt(parser.nextText().trim());
			}
			eventType = parser.next();
		}
		in.close();
		return count;
	}
}
