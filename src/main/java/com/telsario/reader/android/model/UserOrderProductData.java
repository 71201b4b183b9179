package com.telsario.reader.android.model;

/**
 * The answer to a book purchase: the server's code and message.
 */
public class UserOrderProductData {
	public String code;
	public String message;
}
