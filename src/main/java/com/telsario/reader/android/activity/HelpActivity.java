package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The suggestion screen; the type handed to launch goes in the "type" extra.
 */
public class HelpActivity extends Activity {

	public static void launch(Context context, int type) {
		context.startActivity(new Intent(context, HelpActivity.class).putExtra("type", type));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "意见反馈");
	}
}
