package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.CoinsResult;

/**
 * Receives the coin balance, whether the request succeeded and whether the server knew the user.
 */
public interface CoinsResultListener {
	public void onResult(boolean isSuccess, CoinsResult result, boolean isLogined);
}
