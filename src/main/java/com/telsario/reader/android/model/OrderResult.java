package com.telsario.reader.android.model;

/**
 * A purchase answer: the server's code and message.
 */
public class OrderResult {
	public String code;
	public String message;
}
