package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.OrderResult;

/**
 * Receives the purchase history answer and whether it succeeded.
 */
public interface OrderResultListener {
	public void onResult(OrderResult result, boolean isSuccess);
}
