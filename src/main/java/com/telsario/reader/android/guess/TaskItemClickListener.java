/*
 * Opens TaskDetailActivity for the tapped task, taking the item at the clicked position from the
 * parent TaskListFragment's taskItems and passing its activity.
 */
package com.telsario.reader.android.guess;

import android.view.View;
import android.widget.AdapterView;

import com.telsario.reader.android.activity.TaskDetailActivity;
import com.telsario.reader.android.model.TaskItem;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TaskListFragment parent;

    TaskItemClickListener(TaskListFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list position is used directly as the index into taskItems.
        TaskItem taskItem = (TaskItem) this.parent.taskItems.get(position);
        TaskDetailActivity.start(this.parent.mActivity, taskItem);
    }
}
