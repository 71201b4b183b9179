/*
 * Lets the user pick favourite novel classes. onCreate builds a confirm button over a
 * multiple-choice list and asks NovelClassTask for the classes. onResult fills the rows with their
 * names and keeps its own copy in classes, so row positions match list indexes. On confirm, each
 * checked position is mapped back to its class, and the chosen list replaces the stored channels.
 * The screen title comes from the "Title" extra.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.model.ChannelEntry;
import com.telsario.reader.android.net.api.CategoryListener;
import com.telsario.reader.android.net.api.NovelClassTask;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the novel classes as checkable rows; confirming saves the ticked ones as the current
 * user's channels (key: user id, or "0") and finishes with result 1009 and "success" true.
 */
public class ChooseLikeActivity extends Activity implements CategoryListener,
		View.OnClickListener {
	private ListView listView;
	private List<CategoryItem> classes = new ArrayList<CategoryItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = TitleBar.showScreen(this, getIntent().getStringExtra("Title"));
		Button confirmButton = new Button(this);
		confirmButton.setId(R.id.like_confirm);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(this);
		screen.addView(confirmButton);
		listView = new ListView(this);
		listView.setId(R.id.like_list);
		// Multiple choice mode makes the list remember ticked rows, which onClick reads back with
		// getCheckedItemPositions.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		screen.addView(listView);
		NovelClassTask.getInstance().load(this, AppUtil.isNetworkAvailable(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(List types, List classes, boolean isCache) {
		// The task reuses its list, so the rows keep a copy.
		this.classes = new ArrayList<CategoryItem>(classes);
		List<String> names = new ArrayList<String>();
		for (CategoryItem item : this.classes) {
			names.add(item.name);
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
	}

	@Override
	public void onClick(View v) {
		// Positions never ticked read as false from the sparse array, so only checked rows pass.
		// If confirm is tapped before the classes arrive, classes is empty and an empty list is
		// saved, clearing the user's channels.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		List<ChannelEntry> channels = new ArrayList<ChannelEntry>();
		for (int i = 0; i < classes.size(); i++) {
			if (checked.get(i)) {
				channels.add(new ChannelEntry(classes.get(i).id, classes.get(i).name));
			}
		}
		// A guest has an empty userId, so its channels are stored under "0"; user "42" would save
		// under "42".
		ChannelManager.getInstance().saveChannels(StringUtils.isNotEmpty(ReaderApplication.userId)
				? ReaderApplication.userId : "0", channels);
		// Result code 1009 and success true are what the starting screen receives in
		// onActivityResult.
		setResult(1009, new Intent().putExtra("success", true));
		finish();
	}
}
