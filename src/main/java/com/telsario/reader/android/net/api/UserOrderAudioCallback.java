package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.OrderResult;

/**
 * Gets UserOrderAudioRequest's result, null for empty or cached replies, with the cache flag.
 */
public interface UserOrderAudioCallback {
	public void onResult(OrderResult data,boolean stale);
}
