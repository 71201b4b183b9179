/*
 * Receives a parsed comment list, or null for cached or empty replies, along with the cache flag.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.CommentListData;

public interface CommentListCallback {
	public void onResult(CommentListData result, boolean isCache);
}
