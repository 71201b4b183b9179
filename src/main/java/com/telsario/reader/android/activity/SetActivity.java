/*
 * A screen whose content is only a title bar with its fixed title; launch starts it from any
 * Context with no extras.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The settings screen.
 */
public class SetActivity extends Activity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, SetActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "设置");
	}
}
