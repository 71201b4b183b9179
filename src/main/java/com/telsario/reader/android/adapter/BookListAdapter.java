package com.telsario.reader.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.GuessBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of novels: the title over the author.
 */
public class BookListAdapter extends BaseAdapter {
	private final ReaderApplication application;
	private List<GuessBook> books = new ArrayList<GuessBook>();

	public BookListAdapter(ReaderApplication application) {
		this.application = application;
	}

	/**
	 * Keeps a copy of the list, so later changes to the caller's list do not reach the rows
	 * without a new call.
	 */
	public void setData(List<GuessBook> books) {
		this.books = new ArrayList<GuessBook>(books);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(application).inflate(
				R.layout.book_item, parent, false);
		GuessBook book = books.get(position);
		((TextView) row.findViewById(R.id.book_title)).setText(book.title);
		((TextView) row.findViewById(R.id.book_author)).setText(book.author);
		return row;
	}
}
