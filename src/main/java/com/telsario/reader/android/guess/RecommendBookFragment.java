/*
 * Shows a plain list of novels, filled from one novel-list request started when the view is made.
 * onCreateView builds the ListView and its BookListAdapter, then starts the load with this
 * fragment as the callback. onLoaded later hands the returned novels to that same adapter, which
 * is the only state the two methods share.
 */
package com.telsario.reader.android.guess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.adapter.BookListAdapter;
import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.net.api.ApiClient;
import com.telsario.reader.android.net.api.PageLoadCallback;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.yidong.util.ChannelUtil;

/**
 * The recommended novels: the first page of the default recommend list.
 */
public class RecommendBookFragment extends Fragment implements PageLoadCallback {
	private BookListAdapter bookAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		// The adapter has to exist before the load starts, because onLoaded writes into it.
		bookAdapter = new BookListAdapter((ReaderApplication) getActivity().getApplication());
		listView.setAdapter(bookAdapter);
		ApiClient.getInstance().loadNovelList(ChannelUtil.getChannelCode(getActivity()),
				String.valueOf(GuessFragment.toServerCategory(0)), "1", "20", this,
				AppUtil.isNetworkAvailable(getActivity()));
		return listView;
	}

	@Override
	public void onLoaded(NovelListResult result, boolean error) {
		// A null result leaves the list as it was. The error flag is not checked, so any non-null
		// result is shown.
		if (result != null) {
			bookAdapter.setData(result.novels);
		}
	}
}
