package com.telsario.reader.android;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.util.StringUtils;

/**
 * The application: holds the current user, a guest with empty fields until someone logs in. At
 * start it is the user ChannelManager saved, if any.
 */
public class ReaderApplication extends Application {

	private static ReaderApplication instance;

	private static UserInfo user = new UserInfo();

	/**
	 * The current user's id; empty for a guest.
	 */
	public static String userId = "";

	public static ReaderApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		UserInfo saved = ChannelManager.getInstance().loadUser();
		setUser(saved != null ? saved : new UserInfo());
	}

	/**
	 * Never null: a guest user until someone logs in.
	 */
	public static UserInfo getCurrentUser() {
		return user;
	}

	public static void setUser(UserInfo userInfo) {
		user = userInfo;
		userId = userInfo.getUserId();
	}

	/**
	 * A user with a login name is logged in.
	 */
	public static boolean isLogin() {
		return StringUtils.isNotEmpty(user.getLogName());
	}

	/**
	 * True when logged in: requests then ask by login name.
	 */
	public static boolean useLoginName() {
		return isLogin();
	}
}
