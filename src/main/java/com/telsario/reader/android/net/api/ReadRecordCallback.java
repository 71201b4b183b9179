package com.telsario.reader.android.net.api;

/**
 * Receives the upload answer: the code ("1" on success) and the message.
 */
public interface ReadRecordCallback {
	public void onUploaded(String code, String message, boolean error);
}
