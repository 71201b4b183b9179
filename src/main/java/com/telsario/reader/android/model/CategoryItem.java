package com.telsario.reader.android.model;

/**
 * A book category: a class or type from the class lists, or a guess tab's channel with its page
 * position.
 */
public class CategoryItem {
	public String id;
	public String name;
	public String type;
	public String cover;
	public String productCount;
	public String categoryId;
	public String categoryName;
	public String flag;
	public String className;
	public String icon;
	public String description;
	public int pageIndex;
	public int pageCount;
}
