package com.telsario.reader.android.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The profile screen of a logged-in user.
 */
public class EditProfileActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleBar.showScreen(this, "编辑资料");
	}
}
