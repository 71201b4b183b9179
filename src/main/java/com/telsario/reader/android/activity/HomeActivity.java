/*
 * Entry screen. It builds the title bar layout with the app name and keeps the bar for fragments
 * to reach through getTitleBar. It hosts GuessTabFragment in a container that fills the space
 * below.
 */
package com.telsario.reader.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telsario.reader.android.R;
import com.telsario.reader.android.guess.GuessTabFragment;

/**
 * The launcher screen: the title bar over GuessTabFragment.
 */
public class HomeActivity extends FragmentActivity {
	public TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = TitleBar.showScreen(this, getString(R.string.app_name));
		// showScreen adds the TitleBar as the layout's first child, so index 0 is that bar.
		titleBar = (TitleBar) screen.getChildAt(0);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.home_container);
		screen.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Only on first creation; after re-creation the manager restores the fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.home_container, new GuessTabFragment(),
					"GuessTabFragment").commit();
		}
	}

	public TitleBar getTitleBar() {
		return titleBar;
	}
}
