/*
 * Supplies the fragments for a five-page pager: position 0 gets a RecommendBookFragment, position
 * 4 a CategoryBookFragment, and every other position a new bare Fragment.
 */
package com.telsario.reader.android.guess;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

	public CategoryPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Five pages are reported, but only positions 0 and 4 have content; 1 to 3 are empty
		// pages.
		switch (position) {
		case 0:
			fragment = new RecommendBookFragment();
			break;
		case 4:
			fragment = new CategoryBookFragment();
			break;
		default:
			fragment = new Fragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must stay in step with the cases in getItem and with the five tab buttons of
		// CategoryTabFragment, which move the pager to positions 0 to 4.
		return 5;
	}
}
