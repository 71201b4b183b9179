package com.telsario.reader.android.guess;

import android.os.Handler;
import android.os.Looper;

/**
 * The personal center's handler on the main thread; nothing sends it messages.
 */
class MsgHandler extends Handler {
	final PersonalCenterFragment owner;

	MsgHandler(PersonalCenterFragment owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}
}
