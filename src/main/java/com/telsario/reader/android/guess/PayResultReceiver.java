/*
 * Receives the pay-result broadcast the fragment registers in onCreate and answers it by reloading
 * the coin balance through loadCoins.
 */
package com.telsario.reader.android.guess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayResultReceiver extends BroadcastReceiver {
	final PersonalCenterFragment owner;
	
	PayResultReceiver(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getIntExtra("PAY_TYPE", -1);
		owner.loadCoins();
	}
}
