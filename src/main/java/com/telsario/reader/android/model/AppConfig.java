package com.telsario.reader.android.model;

/**
 * App-wide flags shared by the screens through one instance.
 */
public class AppConfig {
	private static AppConfig instance = null;

	/**
	 * Set when the coin balance may have changed; the personal center reloads coins on resume and
	 * clears it.
	 */
	public boolean refreshCoins = false;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
}
