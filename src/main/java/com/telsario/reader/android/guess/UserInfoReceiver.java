/*
 * Responds to the user-info broadcast registered in onCreate. It redraws the header from the
 * current user, reloads the unread-message count and fetches the coin balance again.
 */
package com.telsario.reader.android.guess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telsario.reader.android.R;
import com.telsario.reader.android.comm.MessageCountLoader;

class UserInfoReceiver extends BroadcastReceiver {
	final PersonalCenterFragment owner;
	
	UserInfoReceiver(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.refreshUserInfo();
		
		// Skipped once the messages tab fragment exists; that fragment was constructed with this
		// same count view.
		if (owner.fragmentManager.findFragmentByTag("CustomerMsgFragment") == null) {
			TextView msgCountView = (TextView) owner.contentView
					.findViewById(R.id.msg_count);
			MessageCountLoader.getInstance().loadMessageCount(
					owner.getActivity(), null, msgCountView);
		}
		
		owner.loadCoins();
	}

}
