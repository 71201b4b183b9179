package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.stub.AppHost;
import com.telsario.reader.stub.StubServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/** Shared waiting and sign-in for the net/api tests: calls go through the real clients to the server stand-in. */
abstract class ApiTest {
	static StubServer server;
	private static int users;

	@Before
	public void startServer() throws Exception {
		server = AppHost.server();
	}

	/** Idles the main looper until the condition holds (the network thread answers meanwhile). */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("no answer in time", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The values the callback was handed. */
	static Object[] await(AtomicReference<Object[]> answer) {
		until(() -> answer.get() != null);
		return answer.get();
	}

	static String newName(String prefix) {
		return prefix + (++users) + "_" + System.nanoTime() % 1000000;
	}

	/** Signs in (a new name becomes a user) through LoginRequest and makes it the current user. */
	static UserInfo login(String name, String password) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		new LoginRequest().login(name, password, "android", (info, code, message, cache) ->
				r.set(new Object[] {info, code, message}), true);
		Object[] v = await(r);
		assertEquals((String) v[2], "1", v[1]);
		ReaderApplication.setUser((UserInfo) v[0]);
		return (UserInfo) v[0];
	}
}
