/*
 * Reports one user action to the logging endpoint as a GET carrying page, operation and target
 * identifiers and a location number. getInstance lazily creates one shared instance. The server
 * reply is only written to the log.
 */
package com.telsario.reader.android.net.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;
import com.telsario.reader.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class UserOperateLogRequest extends BaseHttpTask {
	
	private static UserOperateLogRequest instance = null;
	
	public static UserOperateLogRequest getInstance() {
		if(instance == null) {
			instance = new UserOperateLogRequest();
		}
		
		return instance;
	}
	
	public void logOperate(String pid, String pname,String ocode, String oname, String oid, int olocation, String tcode, String tid, Context mContext) {
		String url = "http://api.example/log/clientuseroperate.aspx";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("pid", pid);		
		hashMap.put("ocode", ocode);
		Log.e("UserLog", "pname:"+pname+";  oname:"+oname);
		try {
			// pname and oname are URL-encoded and added only when non-empty; every other value is
			// put in as given.
			if(!TextUtils.isEmpty(pname)) {
				hashMap.put("pname",URLEncoder.encode(pname, "utf-8"));
			}
			if(!TextUtils.isEmpty(oname)) {
				hashMap.put("oname",URLEncoder.encode(oname, "utf-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		hashMap.put("oid",oid);
		// Turns the int location into its decimal string, for example 3 becomes "3".
		hashMap.put("olocation", olocation + "");
		hashMap.put("tcode", tcode);
		hashMap.put("tid", tid);	
		// The cache flag given to request is whatever AppUtil.checkNetwork returns for this
		// context, not a caller choice.
		request(url, hashMap, HttpMethod.GET, AppUtil.checkNetwork(mContext,false));
	}

	@Override
	public void onResponse(String content, boolean isCache) {
		Log.e("DEV_Hit",content);
	}
	
}
