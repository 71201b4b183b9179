// Stand-in for the support library's FragmentTransaction (android.support.v4.app.FragmentTransaction),
// under the obfuscated names the app calls; it hands on to android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class y {
	private final FragmentTransaction transaction;

	y(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** add. */
	public y a(int containerViewId, f fragment, String tag) {
		transaction.add(containerViewId, fragment, tag);
		return this;
	}

	/** remove. */
	public y a(f fragment) {
		transaction.remove(fragment);
		return this;
	}

	/** hide. */
	public y b(f fragment) {
		transaction.hide(fragment);
		return this;
	}

	/** show. */
	public y c(f fragment) {
		transaction.show(fragment);
		return this;
	}

	/** commit. */
	public int a() {
		return transaction.commit();
	}

	/** commitAllowingStateLoss. */
	public int b() {
		return transaction.commitAllowingStateLoss();
	}
}
