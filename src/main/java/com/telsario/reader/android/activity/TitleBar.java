package com.telsario.reader.android.activity;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar on top of a screen: one line with the screen's title.
 */
public class TitleBar extends LinearLayout {

	public TitleBar(Context context, CharSequence title) {
		super(context);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		titleText.setTextSize(18);
		titleText.setPadding(20, 10, 20, 10);
		addView(titleText);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * Sets the activity's content to a vertical layout with a title bar on top and returns that
	 * layout for the screen's own views.
	 */
	public static LinearLayout showScreen(Activity activity, CharSequence title) {
		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(VERTICAL);
		screen.addView(new TitleBar(activity, title));
		activity.setContentView(screen);
		return screen;
	}

	/**
	 * Adds one line of text under the screen's title bar.
	 */
	public static TextView addText(LinearLayout screen, CharSequence text) {
		TextView textView = new TextView(screen.getContext());
		textView.setText(text);
		textView.setPadding(20, 10, 20, 10);
		screen.addView(textView);
		return textView;
	}
}
