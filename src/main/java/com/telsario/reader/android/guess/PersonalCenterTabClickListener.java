/*
 * Switches among the record, comments and messages tabs. A click hides the fragment now shown and
 * slides the indicator to the tab's slot, one, two or three tab widths from the left. It then
 * recolors the labels and shows the tab's fragment by tag, or adds a new one to
 * fragment_container, all in one transaction. It updates the owner's currentFragment,
 * indicatorOffset and the static currentTab, which the owner's "other" case reads back. It relies
 * on fragmentManager having been set by hideFragments during onCreateView.
 */
package com.telsario.reader.android.guess;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.telsario.reader.android.R;

class PersonalCenterTabClickListener implements OnClickListener {

	final PersonalCenterFragment owner;
	
	PersonalCenterTabClickListener(PersonalCenterFragment owner) {
		this.owner = owner;
	}
	
	@SuppressLint("Recycle")
	@Override
	public void onClick(View v) {
		// The same static flag gates the owner's "other" case.
		if (!PersonalCenterFragment.tabSwitchEnabled) return;
		
		FragmentTransaction transaction = owner.fragmentManager.beginTransaction();
		
		if (owner.currentFragment != null) {
			transaction.hide(owner.currentFragment);
		}
		Fragment newFragment = null;
		
		switch (v.getId()) {
		case R.id.msgs:
			
			// tabWidth * 3 is an int promoted to float for this compare; with tabWidth 270 the
			// messages slot starts at 810.
			if (owner.indicatorOffset != owner.tabWidth * 3) {
				owner.animateIndicator(owner.indicatorOffset, owner.tabWidth * 3);
				owner.indicatorOffset = owner.tabWidth * 3;
			}
			
			owner.selectTab(owner.contentView.findViewById(R.id.tv_msgs), PersonalCenterFragment.currentTab, "CustomerMsgFragment");
			
			newFragment = owner.fragmentManager.findFragmentByTag("CustomerMsgFragment");
			if (newFragment == null) {
				TextView msgCountView = (TextView) owner.contentView.findViewById(R.id.msg_count);
				// Only the messages fragment is given a view, the unread-count label;
				// UserInfoReceiver checks for this fragment's tag before loading that count
				// itself.
				newFragment = new CustomerMsgFragment(msgCountView);
				transaction.add(R.id.fragment_container, newFragment, "CustomerMsgFragment");
			} else {
				transaction.show(newFragment);
			}
			PersonalCenterFragment.currentTab = "CustomerMsgFragment";
			
			break;
		case R.id.comments:
			if (owner.indicatorOffset != owner.tabWidth * 2) {
				owner.animateIndicator(owner.indicatorOffset, owner.tabWidth * 2);
				owner.indicatorOffset = owner.tabWidth * 2;
			}
			
			owner.selectTab(owner.contentView.findViewById(R.id.tv_comments), PersonalCenterFragment.currentTab, "CommentListFragment");
			
			newFragment = owner.fragmentManager.findFragmentByTag("CommentListFragment");
			if (newFragment == null) {
				newFragment = new CommentListFragment();
				transaction.add(R.id.fragment_container, newFragment, "CommentListFragment");
			} else {
				transaction.show(newFragment);
			}
			PersonalCenterFragment.currentTab = "CommentListFragment";
			
			break;
		case R.id.record:
			if (owner.indicatorOffset != owner.tabWidth) {
				owner.animateIndicator(owner.indicatorOffset, owner.tabWidth);
				owner.indicatorOffset = owner.tabWidth;
			}
			
			owner.selectTab(owner.contentView.findViewById(R.id.recv), PersonalCenterFragment.currentTab, "RecordFragment");
			
			newFragment = owner.fragmentManager.findFragmentByTag("RecordFragment");
			if (newFragment == null) {
				newFragment = new RecordFragment();
				transaction.add(R.id.fragment_container, newFragment, "RecordFragment");
			} else {
				transaction.show(newFragment);
			}
			PersonalCenterFragment.currentTab = "RecordFragment";
			
			break;
		}
		
		// Stored before commit so the next click, here or on "other", hides this fragment first.
		owner.currentFragment = newFragment;
		
		transaction.commit();
		
		owner.contentView.findViewById(R.id.other_left_top_red).setVisibility(View.GONE);
		
	}

}
