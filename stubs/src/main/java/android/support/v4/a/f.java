// Stand-in for the support library's Fragment (android.support.v4.app.Fragment), under the
// obfuscated names the app calls; it hands on to the framework's android.app.Fragment.
package android.support.v4.a;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class f extends Fragment {

	/** onCreateView. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** onCreate. */
	public void d(Bundle savedInstanceState) {
	}

	/** onActivityCreated. */
	public void e(Bundle savedInstanceState) {
	}

	/** onResume. */
	public void j() {
	}

	/** onDestroy. */
	public void n() {
	}

	/** onActivityResult. */
	public void a(int requestCode, int resultCode, Intent data) {
	}

	/** startActivity. */
	public void a(Intent intent) {
		startActivity(intent);
	}

	/** getActivity. */
	public final FragmentActivity c() {
		return (FragmentActivity) getActivity();
	}

	/** getResources. */
	public final Resources d() {
		return getResources();
	}

	/** getChildFragmentManager. */
	public final o e() {
		return new o(getChildFragmentManager());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		d(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		e(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		j();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		n();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		a(requestCode, resultCode, data);
	}
}
