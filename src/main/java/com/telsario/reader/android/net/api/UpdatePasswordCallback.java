package com.telsario.reader.android.net.api;

/**
 * Receives the password change answer: the message and the code.
 */
public interface UpdatePasswordCallback {
	public void onResult(String message, String code, boolean isCache);
}
