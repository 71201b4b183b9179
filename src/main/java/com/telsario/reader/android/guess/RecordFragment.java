/*
 * Lists the current user's reading records by title. onCreateView makes an empty ListView and
 * starts a record load for the user's login name, with this fragment as the callback. onLoaded
 * turns the records into titles and gives the view a new adapter each time it gets records. The
 * ListView field is what links the two methods.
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
import com.telsario.reader.android.model.ReadRecord;
import com.telsario.reader.android.net.api.ReadRecordListCallback;
import com.telsario.reader.android.net.api.ReadRecordListLoader;
import com.telsario.reader.android.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's reading records, one book title a row.
 */
public class RecordFragment extends Fragment implements ReadRecordListCallback {
	private ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		ReadRecordListLoader.getInstance().loadReadRecords(
				ReaderApplication.getCurrentUser().getLogName(), "", 1, 20, this,
				AppUtil.isNetworkAvailable(getActivity()));
		return listView;
	}

	@Override
	public void onLoaded(List<ReadRecord> records, boolean error) {
		// records is null when nothing fresh came.
		if (records != null) {
			// Titles keep the records' order, so row i shows records.get(i).
			List<String> titles = new ArrayList<String>();
			for (ReadRecord record : records) {
				titles.add(record.getTitle());
			}
			listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
					titles));
		}
	}
}
