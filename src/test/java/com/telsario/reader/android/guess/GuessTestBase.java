/*
 * Shared Robolectric setup for the guess tests. start saves the given channels through
 * ChannelManager before AppHost launches the app, so the home screen can find them when it builds.
 * The helpers then reach fragments by tag, views by AppHost target strings, and the guess panel's
 * saved state in guess_state_pre. Call start first, because most helpers read home.
 */
package com.telsario.reader.android.guess;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telsario.reader.android.activity.HomeActivity;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.ChannelEntry;
import com.telsario.reader.stub.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app through AppHost and reaches its views; channels are "id:name" ("id:" for no name). */
@RunWith(RobolectricTestRunner.class)
public abstract class GuessTestBase {
	final AppHost host = new AppHost();
	HomeActivity home;

	HomeActivity start(String... channels) throws Exception {
		save(channels);
		return home = host.start();
	}

	static void save(String... channels) {
		List<ChannelEntry> list = new ArrayList<ChannelEntry>();
		for (String c : channels) {
			// The split limit of 2 keeps everything after the first colon as the name, so "7:"
			// gives an empty name, which is stored as null.
			String[] p = c.split(":", 2);
			list.add(new ChannelEntry(p[0], p[1].isEmpty() ? null : p[1]));
		}
		ChannelManager.getInstance().saveChannels("0", list);
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("guess_state_pre", Context.MODE_PRIVATE);
	}

	GuessFragment guess() {
		return (GuessFragment) frag("GuessFragment2");
	}

	android.support.v4.app.Fragment frag(String tag) {
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	View find(String target) {
		return host.find(host.top().getWindow().getDecorView(), target);
	}

	String text(String target) {
		return ((TextView) find(target)).getText().toString();
	}

	/** The texts of the shown TextViews under root with this id. */
	List<String> texts(View root, int id, List<String> out) {
		// A match is read as a TextView and its children are not searched; hidden subtrees are
		// skipped whole, because isShown is false under any hidden parent.
		if (root.isShown() && root.getId() == id) {
			out.add(((TextView) root).getText().toString());
		} else if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts(((ViewGroup) root).getChildAt(i), id, out);
			}
		}
		return out;
	}

	List<String> tabs() {
		List<String> out = new ArrayList<String>();
		// Every child of tabContainer is read in order, visible or not, and each must be a
		// TextView.
		for (int i = 0; i < guess().tabContainer.getChildCount(); i++) {
			out.add(((TextView) guess().tabContainer.getChildAt(i)).getText().toString());
		}
		return out;
	}

	void assertGuessList(String... titles) {
		assertEquals(List.of(titles), texts(guess().getView(), com.telsario.reader.android.R.id.book_title,
				new ArrayList<String>()));
	}

	void offline() {
		// With a null active network, AppUtil.isNetworkAvailable returns false, so checkNetwork
		// shows its offline toast.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** Logs a new user in through the personal center's login screen. */
	String login(String name) {
		host.perform("click #person_center_tab");
		host.perform("click #nickname");
		host.perform("type #login_name " + name);
		host.perform("type #login_password pw");
		host.perform("click #login_button");
		return name;
	}

	static String fresh() {
		// nanoTime makes the name differ from run to run, so each login is for a user that no
		// earlier test made.
		return "u" + System.nanoTime();
	}
}
