/*
 * Drives the account clients and checks what their callbacks hand back. Each private helper sends
 * one request, puts the callback's arguments into an AtomicReference and blocks in await until
 * they arrive. Each test uses a fresh name from newName, so users made by earlier tests or runs
 * never clash. Sign-in, registration and password change are checked for their success and refusal
 * answers. Coins and the message count are checked for a signed-in user, after the server credits
 * coins, and for an unknown or blank user.
 */
package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.comm.MessageCountLoader;
import com.telsario.reader.android.model.CoinsResult;
import com.telsario.reader.android.model.UserInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account clients, coins and the message count, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest extends ApiTest {

	/**
	 * Returns {user info, code, message} and drops the fourth callback argument; the trailing true
	 * asks for a live request, while OfflineApiTest passes false to get the no-data answer.
	 */
	private static Object[] signIn(String name, String password) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		new LoginRequest().login(name, password, "android", (info, code, msg, c) -> r.set(new Object[] {info, code, msg}), true);
		return await(r);
	}

	@Test
	public void loginSignsInAndRefusesAWrongPassword() { // 27
		// An unknown name signs in with code "1" and a zero balance, so a first sign-in creates
		// the user; the same name with another password then gets "-1", the refusal message and a
		// null user.
		String name = newName("reader");
		Object[] ok = signIn(name, "secret");
		assertEquals("1", ok[1]);
		assertEquals("登录成功", ok[2]);
		UserInfo user = (UserInfo) ok[0];
		assertEquals(name, user.getLogName());
		assertEquals("0", user.getBalance());
		Object[] bad = signIn(name, "wrong");
		assertEquals("-1", bad[1]);
		assertEquals("密码错误", bad[2]);
		assertNull(bad[0]);
	}

	/**
	 * Returns {user info, message} and drops the error flag; the third and fourth arguments are
	 * fixed and the fifth is empty.
	 */
	private static Object[] register(String name, String password) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		RegisterLoader.getInstance().register(name, password, "12345", "1", "",
				(info, msg, err) -> r.set(new Object[] {info, msg}), true);
		return await(r);
	}

	@Test
	public void registerMakesAUserOnce() { // 28
		String name = newName("newbie");
		Object[] made = register(name, "pw1");
		assertEquals("注册成功", made[1]);
		UserInfo user = (UserInfo) made[0];
		assertEquals(name, user.getLogName());
		assertEquals("0", user.getBalance());
		Object[] again = register(name, "pw2");
		assertEquals("用户名已存在", again[1]);
		assertNull(again[0]);
		assertEquals("1", signIn(name, "pw1")[1]);
	}

	/**
	 * Returns {message, code}: this callback gives the message first, the reverse of signIn's
	 * order.
	 */
	private static Object[] changePassword(String name, String old, String pw) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		UpdatePasswordRequest.getInstance().updatePassword((msg, code, c) -> r.set(new Object[] {msg, code}), name, old, pw, true);
		return await(r);
	}

	@Test
	public void updatePasswordNeedsTheOldOne() { // 29
		String name = newName("pass");
		// login creates the user and makes it the current one; a wrong old password is refused
		// with code "0", not "-1", and after the change only the new password signs in.
		login(name, "old");
		Object[] refused = changePassword(name, "nope", "new");
		assertEquals("原密码错误", refused[0]);
		assertEquals("0", refused[1]);
		Object[] changed = changePassword(name, "old", "new");
		assertEquals("密码修改成功", changed[0]);
		assertEquals("1", changed[1]);
		assertEquals("-1", signIn(name, "old")[1]);
		assertEquals("1", signIn(name, "new")[1]);
	}

	/**
	 * A fresh Dialog is passed on each call, and checking it is not showing once the callback has
	 * fired shows the client has closed it by then; the result is {ok, CoinsResult, known}.
	 */
	private static Object[] coins(Activity activity, String name) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		Dialog dialog = new Dialog(activity);
		CoinsApi.getInstance().getCoins(name, (ok, res, known) -> r.set(new Object[] {ok, res, known}), dialog);
		Object[] v = await(r);
		assertEquals(false, dialog.isShowing());
		return v;
	}

	@Test
	public void coinsAndMessageCountFollowTheServer() { // 38: CoinsApi, MessageCountLoader
		// A real activity is needed as the context for the Dialog and the TextView below.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String name = newName("rich");
		login(name, "pw");
		// A new user reads "0" coins with ok and known true; after giveCoins(name, 50) the next
		// query reads "50", so each call reflects the server's current balance.
		Object[] none = coins(activity, name);
		assertEquals(true, none[0]);
		assertEquals("0", ((CoinsResult) none[1]).coins);
		assertEquals(true, none[2]);
		server.giveCoins(name, 50);
		assertEquals("50", ((CoinsResult) coins(activity, name)[1]).coins);
		// A name that never signed in gets ok false and known false, with the sign-in prompt as
		// the message.
		Object[] stranger = coins(activity, newName("ghost"));
		assertEquals(false, stranger[0]);
		assertEquals("请先登录", ((CoinsResult) stranger[1]).message);
		assertEquals(false, stranger[2]);

		// loadMessageCount has no callback, so the test polls the view: for the signed-in user its
		// text becomes "2" and it is shown.
		TextView count = new TextView(activity);
		MessageCountLoader.getInstance().loadMessageCount(activity, null, count);
		until(() -> "2".contentEquals(count.getText()));
		assertEquals(View.VISIBLE, count.getVisibility());
		// With an empty UserInfo as the current user, the same load ends with the count view
		// hidden (GONE).
		ReaderApplication.setUser(new UserInfo());
		MessageCountLoader.getInstance().loadMessageCount(activity, null, count);
		until(() -> count.getVisibility() == View.GONE);
	}
}
