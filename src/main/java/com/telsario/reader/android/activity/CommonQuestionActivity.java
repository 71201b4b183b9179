/*
 * A screen with only a title bar bearing its fixed title; the static launch helper starts it from
 * any Context without extras.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The common questions (tips) screen.
 */
public class CommonQuestionActivity extends Activity {

	public static void launch(Context context) {
		context.startActivity(new Intent(context, CommonQuestionActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "常见问题");
	}
}
