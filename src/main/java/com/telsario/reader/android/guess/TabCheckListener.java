/*
 * Keeps CategoryTabFragment's pager in step with its RadioGroup: each checked button id moves the
 * static pager to the page of the same number, and any other id does nothing.
 */
package com.telsario.reader.android.guess;

import android.widget.RadioGroup;

import com.telsario.reader.android.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final CategoryTabFragment categoryTab;
    TabCheckListener(CategoryTabFragment categoryTab) {
        this.categoryTab = categoryTab;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int tabId) {
        switch (tabId) {
            case R.id.tab_rb_0:
                // The pager ignores a request for the page it already shows, so when a swipe
                // clicks the matching button this call does not select the page again.
                CategoryTabFragment.viewPager.setCurrentItem(0);
                break;
            case R.id.tab_rb_1:
                CategoryTabFragment.viewPager.setCurrentItem(1);
                break;
            case R.id.tab_rb_2:
                CategoryTabFragment.viewPager.setCurrentItem(2);
                break;
            case R.id.tab_rb_3:
                CategoryTabFragment.viewPager.setCurrentItem(3);
                break;
            case R.id.tab_rb_4:
                CategoryTabFragment.viewPager.setCurrentItem(4);
                break;
        }
    }
}
