/*
 * A screen whose content is only a title bar with its fixed title; it holds no pay logic.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The WeChat pay screen.
 */
public class WXPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "微信支付");
	}
}
