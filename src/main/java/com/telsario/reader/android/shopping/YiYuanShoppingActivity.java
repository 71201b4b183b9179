/*
 * Store screen that other code opens through the static LauncherActivity helper; when created it
 * only passes itself and its title to TitleBar.showScreen.
 */
package com.telsario.reader.android.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telsario.reader.android.activity.TitleBar;

/**
 * The store screen.
 */
public class YiYuanShoppingActivity extends Activity {

	public static void LauncherActivity(Context context) {
		context.startActivity(new Intent(context, YiYuanShoppingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "商城");
	}
}
