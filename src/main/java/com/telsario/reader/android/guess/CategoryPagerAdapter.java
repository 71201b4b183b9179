package com.telsario.reader.android.guess;

import android.support.v4.a.f;
import android.support.v4.a.o;
import android.support.v4.a.v;

public class CategoryPagerAdapter extends v {

	public CategoryPagerAdapter(o fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public f a(int position) {
		f fragment = null;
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
			fragment = new f();
			break;
		}
		return fragment;
	}

	@Override
	public int b() {
		return 5;
	}
}
