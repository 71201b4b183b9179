/*
 * Sends and registers two in-app broadcasts: a pay event whose int pay type rides under PAY_TYPE,
 * and a user-info change that carries no extras. Both send methods pin the intent to this app's
 * package. Both register methods go through one helper that picks the registerReceiver form by API
 * level. A receiver only sees sends made after it is registered.
 */
package com.telsario.reader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The app's own broadcasts: a payment happened (with its pay type), and the user info changed.
 * They stay inside the app.
 */
public class BroadcastHelper {

	public static final String ACTION_PAY = "com.telsario.reader.android.action.PAY";

	public static final String ACTION_USER_INFO = "com.telsario.reader.android.action.USER_INFO";

	public static final String PAY_TYPE = "PAY_TYPE";

	public static void registerPayReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, ACTION_PAY);
	}

	public static void registerUserInfoReceiver(Context context, BroadcastReceiver receiver) {
		register(context, receiver, ACTION_USER_INFO);
	}

	/**
	 * Receivers read the type back with getIntExtra(PAY_TYPE, default).
	 */
	public static void sendBroadcast(Context context, int payType) {
		Intent intent = new Intent(ACTION_PAY);
		intent.putExtra(PAY_TYPE, payType);
		// setPackage limits delivery to receivers in this app's package; without it, the implicit
		// action could reach any matching receiver on the device.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void sendUserInfoBroadcast(Context context) {
		Intent intent = new Intent(ACTION_USER_INFO);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static void register(Context context, BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older versions use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
}
