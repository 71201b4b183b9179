/*
 * A screen that places TaskListFragment in a FrameLayout under the title bar; launch starts it
 * from any Context.
 */
package com.telsario.reader.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telsario.reader.android.R;
import com.telsario.reader.android.guess.TaskListFragment;

/**
 * The task screen: TaskListFragment under the title bar.
 */
public class DoTasksActivity extends FragmentActivity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, DoTasksActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = TitleBar.showScreen(this, "做任务");
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.tasks_container);
		screen.addView(container);
		// After re-creation the fragment manager restores the fragment itself, so adding it only
		// when there is no saved state avoids a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.tasks_container, new TaskListFragment(),
					"TaskListFragment").commit();
		}
	}
}
