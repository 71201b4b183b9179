/*
 * Follows page selection in CategoryTabFragment's pager by enlarging that tab's text and clicking
 * its button, so the RadioGroup check follows swipes.
 */
package com.telsario.reader.android.guess;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final CategoryTabFragment categoryTab;
    
    public TabPageChangeListener(CategoryTabFragment categoryTab) {
        this.categoryTab = categoryTab;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    @Override
    public void onPageSelected(int position) {
    	categoryTab.updateTabTextSize(position);
    	if(categoryTab.tabGroup != null){
    		// Expects the group's children to be the tab buttons in page order; a position beyond
    		// the child count is skipped.
    		if(categoryTab.tabGroup.getChildCount() > position){
    			((RadioButton)categoryTab.tabGroup.getChildAt(position)).performClick();
    		}
    	}
    }
}
