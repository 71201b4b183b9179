/*
 * Builds a login form in code: name and masked password fields over a button, under the shared
 * title bar. A tap passes both texts, the client tag "android", this activity as the callback and
 * the current network state to LoginRequest. On success the user becomes the app-wide current user
 * and is written to the local store. A user-info broadcast then goes out, so registered listeners
 * such as the messages tab reload; otherwise the returned message is shown as a toast.
 */
package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telsario.reader.android.BroadcastHelper;
import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.net.api.LoginCallback;
import com.telsario.reader.android.net.api.LoginRequest;
import com.telsario.reader.android.util.AppUtil;

/**
 * The login screen: a good login sets, saves and announces the user and closes the screen; a
 * failure shows its message.
 */
public class ChangeLoginActivity extends Activity implements View.OnClickListener,
		LoginCallback {
	private EditText nameEdit;
	private EditText passwordEdit;

	public static void launch(Context context) {
		context.startActivity(new Intent(context, ChangeLoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout screen = TitleBar.showScreen(this, "登录");
		nameEdit = new EditText(this);
		nameEdit.setId(R.id.login_name);
		nameEdit.setHint("用户名");
		screen.addView(nameEdit);
		passwordEdit = new EditText(this);
		passwordEdit.setId(R.id.login_password);
		passwordEdit.setHint("密码");
		// The text class with the password variation masks the typed characters.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		screen.addView(passwordEdit);
		Button loginButton = new Button(this);
		loginButton.setId(R.id.login_button);
		loginButton.setText("登录");
		loginButton.setOnClickListener(this);
		screen.addView(loginButton);
	}

	@Override
	public void onClick(View v) {
		// The texts go as typed, even when empty; the last argument is whether a network is
		// available at the moment of the tap.
		new LoginRequest().login(nameEdit.getText().toString(), passwordEdit.getText().toString(),
				"android", this, AppUtil.isNetworkAvailable(this));
	}

	@Override
	public void onResult(UserInfo info, String code, String message, boolean isCache) {
		// Code "1" with a user is a good login.
		if (info != null && "1".equals(code)) {
			// The in-memory user is set before the broadcast, so receivers that read the current
			// user see the new login name.
			ReaderApplication.setUser(info);
			ChannelManager.getInstance().updateUser(info);
			BroadcastHelper.sendUserInfoBroadcast(this);
			finish();
		} else {
			AppUtil.showToast(this, message);
		}
	}
}
