package com.telsario.reader.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ViewUtils {

	/**
	 * Lays the tab bar (the indicator row, a direct child of panel) across the panel's whole width
	 * at its bottom, keeping the bar's height.
	 */
	public static void setupTabBar(RelativeLayout panel, View bar) {
		ViewGroup.LayoutParams old = bar.getLayoutParams();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				old != null ? old.height : RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panel.updateViewLayout(bar, params);
	}
}
