package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.UserInfo;

/**
 * Receives the login answer: the user (null when none was sent), the code ("1" on success) and the message.
 */
public interface LoginCallback {
	public void onResult(UserInfo info, String code, String message, boolean isCache);
}
