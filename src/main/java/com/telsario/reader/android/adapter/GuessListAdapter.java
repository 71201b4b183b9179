/*
 * Wraps a BookListAdapter and shows at most its first maxCount rows. Items and views come from the
 * inner adapter. An observer forwards its change and invalidation events, so a list bound to this
 * wrapper refreshes whenever the inner adapter's data changes.
 */
package com.telsario.reader.android.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Shows at most maxCount of the book adapter's rows and follows its changes; a row tap calls the
 * item click callback with flag 0 and the row's position.
 */
public class GuessListAdapter extends BaseAdapter {
	private final BookListAdapter bookAdapter;
	/**
	 * MAX_VALUE means no cap; maxCount 3 with 10 books gives 3 rows, and with 2 books gives 2.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private ItemClickCallback callback;

	public GuessListAdapter(Context context, BookListAdapter bookAdapter) {
		this.bookAdapter = bookAdapter;
		bookAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		notifyDataSetChanged();
	}

	public void setItemClickCallback(ItemClickCallback callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return Math.min(maxCount, bookAdapter.getCount());
	}

	@Override
	public Object getItem(int position) {
		return bookAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inner adapter builds or rebinds the row. The click listener is set again on every
		// call, so a recycled row reports its new position.
		View row = bookAdapter.getView(position, convertView, parent);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onItemClick(0, position);
				}
			}
		});
		return row;
	}
}
