package com.telsario.reader.android.net.api;

/**
 * Receives the purchase code; -1 when there was no answer or it could not be read.
 */
public interface UserOrderCallback {
	public void onResult(int code, boolean isCache);
}
