package com.telsario.reader.android.model;

import java.io.Serializable;

/**
 * One task of the task list; it is handed to TaskDetailActivity.
 */
public class TaskItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String description;
}
