// Stand-in for the support library's FragmentActivity (android.support.v4.app.FragmentActivity):
// an android.app.Activity whose getSupportFragmentManager() wraps the framework FragmentManager.
package android.support.v4.a;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public o getSupportFragmentManager() {
		return new o(getFragmentManager());
	}
}
