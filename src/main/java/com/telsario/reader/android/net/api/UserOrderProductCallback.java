package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.UserOrderProductData;

/**
 * Gets UserOrderProductRequest's result, null for empty or cached replies, with the cache flag.
 */
public interface UserOrderProductCallback {
	public void onResult(UserOrderProductData data,boolean stale);
}
