package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.NovelListResult;

/**
 * Receives the shared NovelListResult, which is the same object on every call.
 */
public interface NovelListCallback {
	public void onResult(NovelListResult result, boolean isCache);
}
