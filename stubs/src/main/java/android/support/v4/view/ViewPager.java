// Stand-in for the support library's ViewPager (android.support.v4.view.ViewPager): a FrameLayout
// that shows one page's fragment at a time, added through the adapter's fragment manager; no swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.f;
import android.support.v4.a.v;
import android.support.v4.a.y;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
	private v adapter;
	private bf listener;
	private int currentItem = 0;
	/** Page fragments already added, by position. */
	private final SparseArray<f> pages = new SparseArray<f>();
	private f shown;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows page 0 without calling the listener. */
	public void setAdapter(v adapter) {
		this.adapter = adapter;
		if (getId() == NO_ID) {
			setId(generateViewId());
		}
		currentItem = 0;
		showPage(0);
	}

	public void setOnPageChangeListener(bf listener) {
		this.listener = listener;
	}

	/** The page already on show calls no listener. */
	public void setCurrentItem(int item) {
		if (item == currentItem) {
			return;
		}
		currentItem = item;
		if (adapter != null) {
			showPage(item);
		}
		if (listener != null) {
			listener.a(item);
		}
	}

	/** Nothing to do: every page added stays alive. */
	public void setOffscreenPageLimit(int limit) {
	}

	/** Hides the last page and shows this one, adding its fragment on first show, as the support library does. */
	private void showPage(int position) {
		y transaction = adapter.c().a();
		if (shown != null) {
			transaction.b(shown);
		}
		shown = pages.get(position);
		if (shown != null) {
			transaction.c(shown);
		} else {
			shown = adapter.a(position);
			pages.put(position, shown);
			transaction.a(getId(), shown, "android:switcher:" + getId() + ":" + position);
		}
		transaction.b();
	}
}
