package com.telsario.reader.android.model;

/**
 * The user's coin balance, or the server's message when it could not be had.
 */
public class CoinsResult {
	public String coins;
	public String message;
}
