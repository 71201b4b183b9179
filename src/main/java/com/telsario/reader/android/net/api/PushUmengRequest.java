/*
 * Sends the login name and device token as the ln and id parameters in a GET to the push endpoint.
 * The reply is only written to the debug log, and no callback is involved.
 */
package com.telsario.reader.android.net.api;

import android.util.Log;

import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public class PushUmengRequest extends BaseHttpTask{
	public PushUmengRequest() {
		
	}
	public void requestPush(String ln,String devicetoken,boolean isCache){
		String url = "http://api.example/push/umeng.aspx?";
		Map<String, String> params = new HashMap<String, String>();
		params.put("ln", ln);
		params.put("id", devicetoken);
		request(url, params, HttpMethod.GET, isCache);
	}
	 @Override
	public void onResponse(String content, boolean isCache) {
		try {
			Log.d("DEV_Umeng", "PUSHUMENG response:"+content);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
