package com.telsario.reader.android.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout with a "刷新中..." header over one body view. startRefresh shows the header
 * and calls the listener; finishRefresh hides it. While pulling is on, dragging the body down
 * more than 80 dp from its top starts a refresh.
 */
public class PullLinerlayout extends LinearLayout {
	private final TextView header;
	private final int threshold;
	private final int touchSlop;
	private boolean pullEnabled;
	private boolean refreshing;
	private OnPullListener listener;
	private View body;
	private float startY;

	public PullLinerlayout(Context context) {
		this(context, null);
	}

	public PullLinerlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setText("刷新中...");
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		addView(header);
		threshold = (int) (80 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Turns pulling to refresh on or off.
	 */
	public void setRefreshState(boolean enabled) {
		pullEnabled = enabled;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void addBodyView(View view) {
		body = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void startRefresh() {
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	public void finishRefresh() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	private boolean canPull() {
		return pullEnabled && !refreshing && (body == null || !body.canScrollVertically(-1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// A downward drag is taken from the children; the rest of the gesture comes to
			// onTouchEvent.
			return canPull() && event.getY() - startY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (canPull() && event.getY() - startY > threshold) {
				startRefresh();
			}
		}
		return true;
	}
}
