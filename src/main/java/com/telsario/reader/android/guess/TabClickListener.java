/*
 * Moves CategoryTabFragment's static pager to the page fixed at construction when its tab button
 * is clicked, alongside the group's check listener.
 */
package com.telsario.reader.android.guess;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final CategoryTabFragment categoryTab;
    private int position = 0;
    public TabClickListener(CategoryTabFragment categoryTab,int position) {
        this.categoryTab = categoryTab;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CategoryTabFragment.viewPager.setCurrentItem(position);
    }
}
