/*
 * Builds a tab bar of fragments. It adds or shows the GuessFragment in its container, removes tab
 * fragments left from an earlier view, then checks the bookstore button to show the first tab.
 * Each check hides the previous fragment, kept as the RadioGroup's tag, and adds the chosen tab's
 * fragment under a fixed tag or shows the existing one, so each tab fragment is built once and
 * reused. The title bar is visible only for the bookstore tab.
 */
package com.telsario.reader.android.guess;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telsario.reader.android.R;
import com.telsario.reader.android.activity.HomeActivity;

public class GuessTabFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener {
	private View rootView;
	private RadioGroup tabGroup;
	private FragmentManager fragmentManager;
	private HomeActivity homeActivity;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.guess_tab_fragment, container, false);
		homeActivity = (HomeActivity) getActivity();
		fragmentManager = homeActivity.getSupportFragmentManager();
		// 首先代码执行添加tab里的GuessFragment
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The fixed tag finds an instance the activity's fragment manager still holds, so a
		// rebuilt view shows it instead of adding a second one.
		Fragment guessFragment = fragmentManager
				.findFragmentByTag("GuessFragment2");

		// 判断是否已经有了这个fragment的实例了
		if (guessFragment == null) {
			guessFragment = new GuessFragment();
			transaction.add(R.id.guess_container,
					guessFragment, "GuessFragment2");
		} else {
			transaction.show(guessFragment);
		}
		// Allowing state loss lets the commit go through even after the activity has saved its
		// state, at the cost of the change being lost on restore.
		transaction.commitAllowingStateLoss();
		// Removes tab fragments from a previous view of this fragment so onCheckedChanged builds
		// fresh ones in the new layout.
		FragmentTransaction transaction_tab = fragmentManager
				.beginTransaction();
		// 判断是否已经有了这个fragment的实例了
		if (null != fragmentManager.findFragmentByTag("BooksFragment")) {
			transaction_tab.remove(fragmentManager
					.findFragmentByTag("BooksFragment"));
		}
		if (null != fragmentManager.findFragmentByTag("CollectFragment")) {
			transaction_tab.remove(fragmentManager
					.findFragmentByTag("CollectFragment"));
		}
		if (null != fragmentManager.findFragmentByTag("RecommendBookFragment")) {
			transaction_tab.remove(fragmentManager
					.findFragmentByTag("RecommendBookFragment"));
		}
		if (null != fragmentManager.findFragmentByTag("PersonalCenterFragment")) {
			transaction_tab.remove(fragmentManager
					.findFragmentByTag("PersonalCenterFragment"));
		}
		if (null != fragmentManager.findFragmentByTag("CategoryBookFragment")) {
			transaction_tab.remove(fragmentManager
					.findFragmentByTag("CategoryBookFragment"));
		}
		// Unlike the transaction above, this plain commit throws if it runs after the activity has
		// saved its state.
		transaction_tab.commit();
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The tab fragment with this tag, or null when there is none or its view is no longer in the
	 * window: a rebuilt view's removal of the old ones above is only queued when its check runs.
	 */
	private Fragment findTab(String tag) {
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		return fragment != null && fragment.getView() != null
				&& fragment.getView().isAttachedToWindow() ? fragment : null;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The group's tag holds the fragment shown for the previous check, null on the first one.
		Fragment last = (Fragment) group.getTag();
		Fragment current = null;
		if (last != null) {
			transaction.hide(last);
		}
		// The fragment named by PersonalCenterFragment.currentTab is hidden on every switch and
		// shown again only when returning to an existing personal-center tab.
		if (null != fragmentManager.findFragmentByTag(PersonalCenterFragment.currentTab)) {
			transaction.hide(fragmentManager
					.findFragmentByTag(PersonalCenterFragment.currentTab));
		}
		// 每次只添加所选的tabItem的fragment
		switch (checkedId) {
		case R.id.bookstore_tab:
			current = findTab("BooksFragment");
			if (current == null) {
				current = new CategoryTabFragment();
				transaction.add(R.id.content, current,
						"BooksFragment");
			} else {
				transaction.show(current);
			}
			// Only the bookstore tab shows the activity's title bar; the other three hide it.
			homeActivity.getTitleBar().setVisibility(View.VISIBLE);
			break;
		case R.id.recommend_tab:// 推荐

			current = findTab("RecommendBookFragment");
			if (current == null) {
				current = new RecommendBookFragment();
				transaction.add(R.id.content, current,
						"RecommendBookFragment");
			} else {
				transaction.show(current);
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;

		case R.id.category_book_tab:
			current = findTab("CategoryBookFragment");
			if (current == null) {
				current = new CategoryBookFragment();
				transaction.add(R.id.content,
						current, "CategoryBookFragment");
			} else {
				transaction.show(current);
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;
		case R.id.person_center_tab:// 我的
			current = findTab("PersonalCenterFragment");
			if (current == null) {
				current = new PersonalCenterFragment();
				transaction.add(R.id.content,
						current, "PersonalCenterFragment");
			} else {
				transaction.show(current);
				if (null != fragmentManager.findFragmentByTag(PersonalCenterFragment.currentTab)) {
					transaction.show(fragmentManager
							.findFragmentByTag(PersonalCenterFragment.currentTab));
				}
			}
			homeActivity.getTitleBar().setVisibility(View.GONE);
			break;
		}
		// Kept for the next switch; a checkedId with no case leaves current null, so the next
		// switch hides nothing through the tag.
		group.setTag(current);
		transaction.commitAllowingStateLoss();
	}
}
