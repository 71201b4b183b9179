package com.telsario.reader.android.net.api;

/**
 * Receives the verification code answer: the return code, the message and the order id.
 */
public interface VerificationCodeCallback {
	public void onResult(String code, String message, String orderId, boolean error);
}
