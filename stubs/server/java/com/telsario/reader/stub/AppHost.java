package com.telsario.reader.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.reader.android.activity.HomeActivity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here: runs HomeActivity under Robolectric, with every request pointed at the
 * server stand-in on 127.0.0.1 through the JVM's http and https proxy settings, and prints the
 * text the screen shows. Commands from the "host.script" property, separated by ';':
 * "click TEXT" or "click #id" taps a shown view, "type #id TEXT" fills a field, "back" closes
 * the top screen (handing its result to the one below).
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private static StubServer server;
	private final Deque<ActivityController<? extends Activity>> screens =
			new ArrayDeque<ActivityController<? extends Activity>>();
	private final Deque<Intent> openedBy = new ArrayDeque<Intent>();
	private CharSequence lastToast;

	/** Starts the server stand-in once and points the JVM's http and https proxies, and its trust, at it. */
	public static StubServer server() throws java.io.IOException {
		if (server == null) {
			server = StubServer.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.tlsProxyPort()));
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
		}
		return server;
	}

	@Test
	public void run() throws Exception {
		start();
		System.out.println(screen());
		for (String command : System.getProperty("host.script", "").split(";")) {
			if (command.isBlank()) {
				continue;
			}
			System.out.println("> " + command.trim());
			perform(command.trim());
			System.out.println(screen());
		}
	}

	/** Starts the server stand-in and HomeActivity, and waits for its first answers. */
	public HomeActivity start() throws java.io.IOException {
		server();
		open(Robolectric.buildActivity(HomeActivity.class).setup(), null);
		return (HomeActivity) screens.getLast().get();
	}

	private void open(ActivityController<? extends Activity> screen, Intent intent) {
		if (!screens.isEmpty()) {
			screens.peek().pause().stop();
		}
		screens.push(screen);
		openedBy.push(intent == null ? new Intent() : intent);
		settle();
	}

	public Activity top() {
		return screens.peek().get();
	}

	/**
	 * Runs the main looper, advancing its clock, while the network thread answers, and draws the
	 * screen after each step, as the device's frames do, so that scrolling views move on.
	 */
	public void settle() {
		Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			top().getWindow().getDecorView().draw(frame);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		ShadowActivity shadow = shadowOf(top());
		Intent next = shadow.getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			try {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				open(Robolectric.buildActivity(type, next).setup(), next);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		} else if (top().isFinishing() && screens.size() > 1) {
			back();
		}
	}

	public void perform(String command) {
		String[] parts = command.split(" ", 3);
		if (parts[0].equals("click")) {
			String target = command.substring(6);
			View view = find(top().getWindow().getDecorView(), target);
			if (view == null) {
				throw new IllegalArgumentException("nothing shown as " + target);
			}
			while (!view.isClickable() && !(view.getParent() instanceof AdapterView)
					&& view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			if (!view.isClickable() && view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				view.performClick();
			}
		} else if (parts[0].equals("type")) {
			((TextView) find(top().getWindow().getDecorView(), parts[1])).setText(parts[2]);
		} else if (parts[0].equals("back")) {
			top().finish();
		}
		settle();
	}

	private void back() {
		ShadowActivity shadow = shadowOf(screens.pop().pause().stop().destroy().get());
		Intent request = openedBy.pop();
		shadowOf(top()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		screens.peek().restart().start().resume();
		settle();
	}

	/** The shown view whose text is the target, or whose id name is the target after '#'. */
	public View find(View view, String target) {
		if (!onScreen(view)) {
			return null;
		}
		if (target.startsWith("#") ? target.substring(1).equals(idName(view))
				: view instanceof TextView && target.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String idName(View view) {
		if (view.getId() == View.NO_ID) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The text of every shown view, one line each, with its id name where it has one. */
	public String screen() {
		StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
		describe(top().getWindow().getDecorView(), out);
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && toast != lastToast) {
			out.append("(toast) ").append(toast).append('\n');
			lastToast = toast;
		}
		return out.toString();
	}

	/** Shown, and not scrolled out of the window (a pager's other pages). */
	private static boolean onScreen(View view) {
		return view.isShown() && view.getGlobalVisibleRect(new Rect());
	}

	private void describe(View view, StringBuilder out) {
		if (!onScreen(view)) {
			return;
		}
		String id = idName(view);
		String label = null;
		if (view instanceof EditText) {
			label = "[" + ((EditText) view).getText() + "]";
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			label = ((TextView) view).getText().toString();
			if (view instanceof Checkable) {
				label = (((Checkable) view).isChecked() ? "[x] " : "[ ] ") + label;
			}
		} else if (view instanceof ImageView && id != null) {
			label = "[image]";
		}
		if (label != null) {
			out.append(id == null ? "" : "#" + id + " ").append(label).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out);
			}
		}
	}
}
