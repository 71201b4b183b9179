/*
 * Lists the current user's comments. The view starts as an empty ListView, and CommentListTask is
 * asked for comments by login name, passing 1 and 20 with this fragment as callback. onResult puts
 * each comment's message text into a simple one-line row.
 */
package com.telsario.reader.android.guess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.CommentListData;
import com.telsario.reader.android.net.api.CommentListCallback;
import com.telsario.reader.android.net.api.CommentListTask;
import com.telsario.reader.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's comments, one message a row.
 */
public class CommentListFragment extends Fragment implements CommentListCallback {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		CommentListTask.getInstance().loadComments(ReaderApplication.getCurrentUser().getLogName(), 1, 20,
				this, AppUtil.isNetworkAvailable(getActivity()));
		return listView;
	}

	@Override
	public void onResult(CommentListData result, boolean isCache) {
		// A null result or comments array leaves the list as it was, with no adapter set; an empty
		// array sets an adapter with no rows.
		if (result != null && result.comments != null) {
			List<String> messages = new ArrayList<String>();
			for (int i = 0; i < result.comments.length; i++) {
				messages.add(result.comments[i].message);
			}
			listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
					messages));
		}
	}
}
