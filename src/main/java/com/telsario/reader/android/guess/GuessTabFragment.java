package com.telsario.reader.android.guess;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.a.f;
import android.support.v4.a.o;
import android.support.v4.a.y;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsario.reader.android.R;
import com.telsario.reader.android.activity.HomeActivity;

/**
 * Hosts GuessFragment in guess_container and swaps one tab fragment at a time into content, keyed
 * by fragment tags.
 */
public class GuessTabFragment extends f implements
		RadioGroup.OnCheckedChangeListener {
	private View rootView;
	private RadioGroup tabGroup;
	private o fragmentManager;
	private HomeActivity homeActivity;

	@SuppressLint("NewApi")
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = LayoutInflater.from(c()).inflate(
				R.layout.guess_tab_fragment, container, false);
		homeActivity = (HomeActivity) c();
		// The activity's manager is used, so these tags are shared across HomeActivity.
		fragmentManager = homeActivity.getSupportFragmentManager();
		// 首先代码执行添加tab里的GuessFragment
		y transaction = fragmentManager.a();
		// Looking up "GuessFragment2" first keeps a second instance from being added when the view
		// is rebuilt.
		f guessFragment = (f) fragmentManager
				.a("GuessFragment2");

		// 判断是否已经有了这个fragment的实例了
		if (guessFragment == null) {
			guessFragment = new GuessFragment();
			transaction.a(R.id.guess_container,
					(f) guessFragment, "GuessFragment2");
		} else {
			transaction.c(guessFragment);
		}
		transaction.b();
		y transaction_tab = fragmentManager
				.a();
		// 判断是否已经有了这个fragment的实例了
		if (null != fragmentManager.a("BooksFragment")) {
			transaction_tab.a((f) fragmentManager
					.a("BooksFragment"));
		}
		if (null != fragmentManager.a("CollectFragment")) {
			transaction_tab.a((f) fragmentManager
					.a("CollectFragment"));
		}
		if (null != fragmentManager.a("RecommendBookFragment")) {
			transaction_tab.a((f) fragmentManager
					.a("RecommendBookFragment"));
		}
		if (null != fragmentManager.a("PersonalCenterFragment")) {
			transaction_tab.a((f) fragmentManager
					.a("PersonalCenterFragment"));
		}
		if (null != fragmentManager.a("CategoryBookFragment")) {
			transaction_tab.a((f) fragmentManager
					.a("CategoryBookFragment"));
		}
		transaction_tab.a();
		tabGroup = (RadioGroup) rootView.findViewById(R.id.tab_group);
		// The listener is set before checking the bookstore button, so the check runs
		// onCheckedChanged and sets up the fragment tagged BooksFragment.
		tabGroup.setOnCheckedChangeListener(this);
		RadioButton button = (RadioButton) tabGroup
				.findViewById(R.id.bookstore_tab);
		button.setChecked(true);
		return rootView;
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
	}

	/**
	 * The tab fragment with this tag, or null when there is none or its view is no longer in the
	 * window: a rebuilt view's removal of the old ones above is only queued when its check runs.
	 */
	private f findTab(String tag) {
		f fragment = fragmentManager.a(tag);
		return fragment != null && fragment.getView() != null
				&& fragment.getView().isAttachedToWindow() ? fragment : null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		y transaction = fragmentManager.a();
		// The group's tag holds the fragment shown last; it is replaced with current at the end.
		f last = (f) group.getTag();
		f current = null;
		if (last != null) {
			transaction.b(last);
		}
		// The fragment tagged PersonalCenterFragment.currentTab is treated like the last one here,
		// and again when the person center tab is chosen.
		if (null != fragmentManager.a(PersonalCenterFragment.currentTab)) {
			transaction.b(fragmentManager
					.a(PersonalCenterFragment.currentTab));
		}
		// 每次只添加所选的tabItem的fragment
		switch (checkedId) {
		case R.id.bookstore_tab:
			current = findTab("BooksFragment");
			if (current == null) {
				current = new CategoryTabFragment();
				transaction.a(R.id.content, (f) current,
						"BooksFragment");
			} else {
				transaction.c(current);
			}
			// Only the bookstore tab keeps the title bar visible.
			homeActivity.getTitleBar().setVisibility(View.VISIBLE);
			break;
		case R.id.recommend_tab:// 推荐

			current = findTab("RecommendBookFragment");
			if (current == null) {
				current = new RecommendBookFragment();
				transaction.a(R.id.content, (f) current,
						"RecommendBookFragment");
			} else {
				transaction.c(current);
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;

		case R.id.category_book_tab:
			current = findTab("CategoryBookFragment");
			if (current == null) {
				current = new CategoryBookFragment();
				transaction.a(R.id.content,
						(f) current, "CategoryBookFragment");
			} else {
				transaction.c(current);
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;
		case R.id.person_center_tab:// 我的
			current = findTab("PersonalCenterFragment");
			if (current == null) {
				current = new PersonalCenterFragment();
				transaction.a(R.id.content,
						(f) current, "PersonalCenterFragment");
			} else {
				transaction.c(current);
				if (null != fragmentManager.a(PersonalCenterFragment.currentTab)) {
					transaction.c(fragmentManager
							.a(PersonalCenterFragment.currentTab));
				}
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;
		}
		// An id outside these cases leaves current null, so the next change has no last fragment.
		group.setTag(current);
		transaction.b();
	}
}
