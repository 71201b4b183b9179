package com.telsario.reader.android.model;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One tab of the guess panel's strip: a TextView showing the category name, and the novels loaded
 * for it. Tabs are equal when their category ids are.
 */
public class TabItem {
	private static final int COLOR_SELECTED = 0xFFE8541E;
	private static final int COLOR_NORMAL = 0xFF333333;

	private CategoryItem category;
	private TabSelectCallback callback;
	private TextView view;
	private List<GuessBook> novels = new ArrayList<GuessBook>();

	public TabItem(CategoryItem category, Context context, TabSelectCallback callback) {
		this.category = category;
		this.callback = callback;
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (12 * density);
		view = new TextView(context);
		view.setText(category.categoryName);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setTextColor(COLOR_NORMAL);
		view.setGravity(Gravity.CENTER);
		view.setPadding(padding, 0, padding, 0);
		// Tabs are set apart by a right margin; markLast drops it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.rightMargin = (int) density;
		view.setLayoutParams(params);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select();
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * Marks the tab selected and tells the callback.
	 */
	public void select() {
		setSelected(true);
		callback.onTabSelected(this);
	}

	public void setSelected(boolean selected) {
		view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
	}

	/**
	 * The last tab of the strip has no right margin.
	 */
	public void markLast() {
		((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin = 0;
		view.requestLayout();
	}

	/**
	 * For the placeholder tab: its text is a hint, not a category name, so it is shown smaller.
	 */
	public void setup() {
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	/**
	 * The novels shown for this tab; empty until a load fills it.
	 */
	public List<GuessBook> getNovels() {
		return novels;
	}

	/**
	 * Copies the given novels into this tab's list.
	 */
	public void setNovels(List<GuessBook> novels) {
		this.novels.clear();
		this.novels.addAll(novels);
	}

	public CategoryItem getCategory() {
		return category;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TabItem
				&& Objects.equals(category.categoryId, ((TabItem) o).category.categoryId);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(category.categoryId);
	}
}
