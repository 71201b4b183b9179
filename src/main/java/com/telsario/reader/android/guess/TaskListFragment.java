/*
 * Builds the task list from two string resource arrays and shows it as a tappable list. onCreate
 * pairs the arrays by index into taskItems. onCreateView shows the titles in that same order and
 * hands the fragment itself to the click listener. A row position is therefore also the index of
 * its TaskItem in taskItems.
 */
package com.telsario.reader.android.guess;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telsario.reader.android.R;
import com.telsario.reader.android.model.TaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The task list, read from the task_titles and task_descriptions arrays; its rows are taskItems
 * one to one, and a tap opens the task's detail.
 */
public class TaskListFragment extends Fragment {
	public List<TaskItem> taskItems = new ArrayList<TaskItem>();
	public Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = getResources().getStringArray(R.array.task_titles);
		// descriptions must hold at least as many entries as titles. A shorter array throws at the
		// first missing index, and extra entries are ignored.
		String[] descriptions = getResources().getStringArray(R.array.task_descriptions);
		for (int i = 0; i < titles.length; i++) {
			TaskItem taskItem = new TaskItem();
			// Ids count from one, so the first title, at index 0, gets id "1".
			taskItem.id = String.valueOf(i + 1);
			taskItem.title = titles[i];
			taskItem.description = descriptions[i];
			taskItems.add(taskItem);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		List<String> titles = new ArrayList<String>();
		for (TaskItem taskItem : taskItems) {
			titles.add(taskItem.title);
		}
		// Titles were added in taskItems order, which keeps row i paired with taskItems.get(i).
		ListView listView = new ListView(mActivity);
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1,
				titles));
		listView.setOnItemClickListener(new TaskItemClickListener(this));
		return listView;
	}
}
