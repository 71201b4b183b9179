/*
 * Holds one page of the book class list: paging numbers given through setters, and the categories,
 * which callers add straight into the list getItems returns.
 */
package com.telsario.reader.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the book class list.
 */
public class ClassList {
	private int page;
	private int pageSize;
	private int pageCount;
	private List<CategoryItem> items = new ArrayList<CategoryItem>();

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<CategoryItem> getItems() {
		return items;
	}
}
