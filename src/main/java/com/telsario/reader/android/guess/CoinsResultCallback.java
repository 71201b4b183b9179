/*
 * Handles the coin-balance reply started by loadCoins. On success it shows the returned coins, and
 * if they differ from the stored balance it saves them to the application user and to
 * ChannelManager. On failure it toasts the server message. The pull-to-refresh spinner is finished
 * whether or not a result came back.
 */
package com.telsario.reader.android.guess;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.CoinsResult;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.net.api.CoinsResultListener;

class CoinsResultCallback implements CoinsResultListener {

	final PersonalCenterFragment owner;

    CoinsResultCallback(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(boolean isSuccess, CoinsResult result,
			boolean isWoquLogined) {
		if (null != result) {
			if (isSuccess) {
				owner.balanceText.setText(result.coins);
				UserInfo userInfo = ReaderApplication
						.getCurrentUser();
				// Comparing first skips the user and database update when the balance is
				// unchanged; equals is called on the stored balance, so that must not be null
				// here.
				if (!userInfo.getBalance().equals(result.coins)) {
					userInfo.setBalance(result.coins);

					ReaderApplication
							.setUser(userInfo);
					ChannelManager
							.getInstance().updateUser(
									ReaderApplication
											.getCurrentUser());

				}

			} else {
				AppUtil.showToast(owner.getActivity(),
						result.message);
			}
		}

		owner.pullLayout.finishRefresh();
	}

}
