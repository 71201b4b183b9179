/*
 * Shows one TaskItem passed as a Serializable "task" extra: start puts it in, and onCreate reads
 * it back, showing the title in the bar and the description below.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.telsario.reader.android.model.TaskItem;

/**
 * Shows one task: its title and description.
 */
public class TaskDetailActivity extends Activity {

	/**
	 * The key "task" here must match the one onCreate reads back.
	 */
	public static void start(Activity activity, TaskItem taskItem) {
		Intent intent = new Intent(activity, TaskDetailActivity.class);
		intent.putExtra("task", taskItem);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TaskItem taskItem = (TaskItem) getIntent().getSerializableExtra("task");
		LinearLayout screen = TitleBar.showScreen(this, taskItem.title);
		TitleBar.addText(screen, taskItem.description);
	}
}
