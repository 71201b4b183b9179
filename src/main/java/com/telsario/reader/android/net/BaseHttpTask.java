package com.telsario.reader.android.net;

import android.os.Handler;
import android.os.Looper;

import com.telsario.reader.android.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request off the main thread and hands the body to onResponse on the main thread:
 * onResponse(body, false) on success, onResponse(null, true) when offline or on any failure.
 */
public abstract class BaseHttpTask {

	/**
	 * GET puts the parameters into the query, after the URL's own "?" where it has one; POST sends
	 * them as a form body. online false skips the network.
	 */
	protected void request(final String url, final Map<String, String> params,
			final HttpMethod method, boolean online) {
		final Handler handler = new Handler(Looper.getMainLooper());
		if (!online) {
			post(handler, null, true);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String content = null;
				try {
					content = send(url, params, method);
				} catch (Exception e) {
					content = null;
				}
				post(handler, content, content == null);
			}
		}).start();
	}

	public abstract void onResponse(String content, boolean flag);

	/**
	 * Signs the request: Time, and Sign = lower-case digest of key#time.
	 */
	protected void appendParams(Map<String, String> params, String key) {
		String time = AppUtil.getTimeStamp();
		params.put("Time", time);
		params.put("Sign", AppUtil.digest((key + "#" + time).getBytes()).toLowerCase());
	}

	private void post(Handler handler, final String content, final boolean flag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onResponse(content, flag);
			}
		});
	}

	private static String send(String url, Map<String, String> params, HttpMethod method)
			throws Exception {
		String form = encode(params);
		if (method == HttpMethod.GET && form.length() > 0) {
			if (url.endsWith("?")) {
				url = url + form;
			} else {
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + form;
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (method == HttpMethod.POST) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
