/*
 * Receives the parsed user, a server or failure message, and an error flag.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.UserInfo;

/**
 * 注册回调路口
 * 
 *
 */
public interface RegisterCallback {
	public void onRegistered(UserInfo info, String message, boolean error);
}
