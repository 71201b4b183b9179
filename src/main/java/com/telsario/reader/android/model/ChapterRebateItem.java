package com.telsario.reader.android.model;

/**
 * One entry of the chapter rebate list.
 */
public class ChapterRebateItem {
	public String id;
	public String name;
	public int minNum;
	public int maxNum;
	public float rebate;
}
