package com.telsario.reader.android.pullrefresh;

/**
 * Told when a PullLinerlayout starts a refresh.
 */
public interface OnPullListener {
	public void onRefresh();
}
