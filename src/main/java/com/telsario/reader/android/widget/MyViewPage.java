/*
 * A ViewPager subclass that adds no behaviour: both constructors only pass their arguments to the
 * ViewPager constructors.
 */
package com.telsario.reader.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The bookstore pager.
 */
public class MyViewPage extends ViewPager {

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
