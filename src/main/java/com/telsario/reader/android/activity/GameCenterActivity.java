/*
 * A screen whose content is only a title bar; the static LauncherActivity helper starts it from
 * the given Context with no extras.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game center screen.
 */
public class GameCenterActivity extends Activity {

	public static void LauncherActivity(Context context) {
		context.startActivity(new Intent(context, GameCenterActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "游戏中心");
	}
}
