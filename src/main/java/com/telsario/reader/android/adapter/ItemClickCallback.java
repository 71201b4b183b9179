package com.telsario.reader.android.adapter;

/**
 * Told of a row tap: GuessListAdapter passes flag 0 and the row's position.
 */
public interface ItemClickCallback {
	public void onItemClick(int flag, int position);
}
