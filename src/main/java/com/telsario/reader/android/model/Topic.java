package com.telsario.reader.android.model;

/**
 * One topic of the topic list.
 */
public class Topic {
	public String id;
	public String title;
	public String rebate;
	public String cover;
	public String startTime;
	public String endTime;
	public String description;
}
