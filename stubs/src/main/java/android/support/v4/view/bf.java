// Stand-in for the support library's ViewPager.OnPageChangeListener
// (android.support.v4.view.ViewPager.OnPageChangeListener), under the obfuscated names the app calls.
package android.support.v4.view;

public interface bf {

	/** onPageSelected. */
	void a(int position);

	/** onPageScrolled. */
	void a(int position, float positionOffset, int positionOffsetPixels);

	/** onPageScrollStateChanged. */
	void b(int state);
}
