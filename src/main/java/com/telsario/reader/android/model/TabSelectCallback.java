package com.telsario.reader.android.model;

/**
 * Told when a guess tab is selected.
 */
public interface TabSelectCallback {
	public void onTabSelected(TabItem tab);
}
