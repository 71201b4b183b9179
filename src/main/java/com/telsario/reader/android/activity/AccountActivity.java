/*
 * A screen whose content is only a title bar with its fixed title, and no other logic.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The recharge screen.
 */
public class AccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "充值");
	}
}
