package com.telsario.reader.android.net.api;

import java.util.List;

/**
 * Receives the chapter rebate items (ChapterRebateItem).
 */
public interface ChapterRebateCallback {
	public void onResult(List rebates, boolean isCache);
}
