// Stand-in for the support library's FragmentPagerAdapter (android.support.v4.app.FragmentPagerAdapter),
// under the obfuscated names the app calls; the ViewPager stand-in adds its pages through c().
package android.support.v4.a;

public abstract class v {
	private final o manager;

	public v(o manager) {
		this.manager = manager;
	}

	/** getItem: the page's fragment. */
	public abstract f a(int position);

	/** getCount. */
	public abstract int b();

	/** The fragment manager the pages are added through. */
	public o c() {
		return manager;
	}
}
