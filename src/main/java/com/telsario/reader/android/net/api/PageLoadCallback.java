/*
 * Receives a page of novels and whether loading or parsing failed.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.NovelListResult;

/**
 * 分页书籍 ui回调接口
 * 
 *
 */
public interface PageLoadCallback {
	public void onLoaded(NovelListResult result, boolean error);
}
