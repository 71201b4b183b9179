// Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager),
// under the obfuscated names the app calls; it hands on to android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class o {
	private final FragmentManager manager;

	o(FragmentManager manager) {
		this.manager = manager;
	}

	/** beginTransaction. */
	public y a() {
		return new y(manager.beginTransaction());
	}

	/** findFragmentByTag. */
	public f a(String tag) {
		return (f) manager.findFragmentByTag(tag);
	}
}
