package com.telsario.reader.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a novel list: the novels and the list tag's attributes.
 */
public class NovelListResult {
	public List<GuessBook> novels = new ArrayList<GuessBook>();
	public int total;
	public int page;
	public int pageSize;
	public int pageCount;
	public int count;
	public int thirdAttribute;
	public int fourthAttribute;
	public String message;
	public String firstAttribute;
}
