/*
 * Reacts to the purchase-history query started from the fragment. When the query failed and
 * carries a non-empty message, that message is toasted; a code of "1" also sends broadcast 5
 * through BroadcastHelper before the toast. Successful results do nothing here.
 */
package com.telsario.reader.android.guess;

import com.telsario.reader.android.BroadcastHelper;
import com.telsario.reader.android.model.OrderResult;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.net.api.OrderResultListener;

class OrderResultCallback implements OrderResultListener {

	final PersonalCenterFragment owner;

    OrderResultCallback(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(OrderResult orderResult, boolean isSucessed) {
		if (!isSucessed && !orderResult.message.equals("")) {
			if (orderResult.code.equals("1")) {
				BroadcastHelper.sendBroadcast(owner.getActivity(), 5);
			}
			AppUtil.showToast(owner.getActivity(), orderResult.message);

		}

	}

}
