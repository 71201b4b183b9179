/*
 * Chooses whether BaseHttpTask sends parameters in the query (GET) or as a form body (POST).
 */
package com.telsario.reader.android.net;

/**
 * 请求方式
 */
public enum HttpMethod {
	GET, POST
}
