package com.telsario.reader.android.net.api;

/**
 * Receives the payment confirmation: the return code and message.
 */
public interface PaymentConfirmCallback {
	public void onConfirmed(String code, String message, boolean error);
}
