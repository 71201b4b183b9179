/*
 * Robolectric tests of PersonalCenterFragment: its header and coin balance, login and profile
 * editing, purchase history with its two-second tap guard, menu rows, and the record, comments and
 * messages tabs with their sliding indicator. Further tests cover the pay and user-info broadcasts
 * and the refreshCoins flag that reload it. center and shown search only inside the fragment's own
 * view, and AppHost.server gives test users coins before each reload.
 */
package com.telsario.reader.android.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.reader.android.BroadcastHelper;
import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.activity.*;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.AppConfig;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.net.api.ReadRecordUploader;
import com.telsario.reader.android.shopping.YiYuanShoppingActivity;
import com.telsario.reader.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The personal center. */
public class PersonalCenterTest extends GuessTestBase {

	private View center() {
		return frag("PersonalCenterFragment").getView();
	}

	private String shown(String id) {
		return ((TextView) host.find(center(), "#" + id)).getText().toString();
	}

	/** Whether a broadcast of this action was sent (a pay one with PAY_TYPE 5). */
	private boolean broadcast(String action) {
		// Because the default is 5, a broadcast with no PAY_TYPE extra matches, as does one
		// carrying PAY_TYPE 5.
		return shadowOf(home.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> action.equals(i.getAction()) && i.getIntExtra(BroadcastHelper.PAY_TYPE, 5) == 5);
	}

	@Test
	public void headerShowsTheUser() throws Exception {
		start();
		UserInfo user = new UserInfo();
		user.setId("777");
		user.setLogName("header1");
		user.setBalance("88");
		// The user is set before the tab opens, so the header is filled from ReaderApplication the
		// first time it shows.
		ReaderApplication.setUser(user);
		host.perform("click #person_center_tab");
		assertEquals("header1", shown("nickname"));
		assertEquals("ID:777", shown("uid"));
		assertEquals("88", shown("balance"));
		assertEquals(R.drawable.avatar_48,
				shadowOf(((ImageView) host.find(center(), "#avatar")).getDrawable()).getCreatedFromResId());
		user.setNickName("书虫");
		// A refresh reads the current user again, so a set nickname now replaces the log name.
		host.find(center(), "#refresh").performClick();
		host.settle();
		assertEquals("书虫", shown("nickname"));
	}

	@Test
	public void refreshReloadsHeaderAndCoinsAndSavesTheBalance() throws Exception {
		start();
		String name = login(fresh());
		AppHost.server().giveCoins(name, 30);
		host.find(center(), "#refresh").performClick();
		host.settle();
		assertEquals("30", shown("balance"));
		assertEquals("30", ChannelManager.getInstance().loadUser().getBalance());
		AppHost.server().giveCoins(name, 20);
		View pull = center().findViewById(R.id.pull_refresh_layout);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 300 },
				{ MotionEvent.ACTION_UP, 600 } }) {
			// The drag goes from y 5 to y 600, a 595 pixel pull beyond the touch slop and the 80
			// dp threshold, so the layout starts a refresh that reloads the coins to 50.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		host.settle();
		assertEquals("50", shown("balance"));
		// An empty UserInfo counts as logged out: the header falls back to the login label, and a
		// refresh asks the user to log in.
		ReaderApplication.setUser(new UserInfo());
		host.find(center(), "#refresh").performClick();
		host.settle();
		assertEquals("登录", shown("nickname"));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginFromTheHeaderSetsSavesAndShowsTheUser() throws Exception {
		start();
		host.perform("click #person_center_tab");
		assertEquals("登录", shown("nickname"));
		assertEquals("ID:", shown("uid"));
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline check.
		NetworkInfo network = cm.getActiveNetworkInfo();
		offline();
		host.perform("click #nickname");
		assertSame(home, host.top());
		assertEquals("当前网络不可用,请检查网络情况", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		String name = login(fresh());
		assertSame(home, host.top());
		assertEquals(name, shown("nickname"));
		assertTrue(shown("uid").matches("ID:\\d+"));
		assertEquals(name, ChannelManager.getInstance().loadUser().getLogName());
		// Login must send the user-info broadcast with no PAY_TYPE extra or with PAY_TYPE 5.
		assertTrue(broadcast(BroadcastHelper.ACTION_USER_INFO));
	}

	@Test
	public void theSameTapWhenLoggedInOpensEditProfile() throws Exception {
		start();
		login(fresh());
		host.perform("click #nickname");
		assertTrue(host.top() instanceof EditProfileActivity);
		host.perform("back");
		host.perform("click #avatar");
		assertTrue(host.top() instanceof EditProfileActivity);
	}

	@Test
	public void purchaseHistoryFailureShowsItsMessageAndCode1SendsPay() throws Exception {
		start();
		host.perform("click #person_center_tab");
		// Logged out, the purchase-history answer carries code 1, and that is what sends the pay
		// broadcast.
		host.perform("click #layout_purchase_history");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount()); // the order's, then the reloaded coins'
		assertTrue(broadcast(BroadcastHelper.ACTION_PAY));
	}

	@Test
	public void purchaseHistoryTapsWithinTwoSecondsAreIgnored() throws Exception {
		start();
		login(fresh());
		View history = host.find(center(), "#layout_purchase_history");
		history.performClick();
		host.settle();
		// A new user has no orders, so the first tap shows the empty-history toast.
		assertEquals("暂无购买记录", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		history.performClick(); // System.currentTimeMillis: the real clock under Robolectric
		host.settle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		// 2100 ms on the real clock is just past the two-second window, so the third tap adds
		// exactly one toast.
		Thread.sleep(2100);
		history.performClick();
		host.settle();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(broadcast(BroadcastHelper.ACTION_PAY));
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		start();
		host.perform("click #person_center_tab");
		// Pairs of row label and expected activity class; each screen but the last is left with
		// back so that the next row is tapped on the personal center.
		Object[] rows = { "充值", AccountActivity.class, "商城", YiYuanShoppingActivity.class, "游戏中心",
				GameCenterActivity.class, "设置", SetActivity.class, "意见反馈", HelpActivity.class, "小贴士",
				CommonQuestionActivity.class, "做任务", DoTasksActivity.class };
		for (int i = 0; i < rows.length; i += 2) {
			host.perform("click " + rows[i]);
			assertEquals(rows[i + 1], host.top().getClass());
			if (i + 2 < rows.length) {
				host.perform("back");
			}
		}
		// The loop leaves DoTasksActivity open, and its sign-in entry opens TaskDetailActivity
		// with the daily sign-in text.
		host.perform("click 每日签到");
		assertTrue(host.top() instanceof TaskDetailActivity);
		assertTrue(host.screen().contains("每天登录并签到一次"));
	}

	@Test
	public void recordCommentsAndMessagesTabs() throws Exception {
		start();
		login("shuyou");
		// One read record for book 1001 is uploaded first, so the record tab has an entry to list.
		ReadRecordUploader.getInstance().uploadReadRecord("1001", "3", "0", "2024-06-05 10:00:00",
				(code, message, error) -> { }, true);
		host.settle();
		AppHost.server().giveCoins("shuyou", 1);
		// Each indicator slot is a quarter of the screen width: the record tab ends at one slot,
		// comments at two, messages at three and other at zero.
		int width = home.getWindowManager().getDefaultDisplay().getWidth() / 4;
		host.perform("click #record");
		assertNotNull(host.find(center(), "城中月色"));
		assertTab("recv", R.drawable.record_h_48, width);
		assertEquals(R.drawable.other_48, icon("tv_other"));
		assertEquals(View.GONE, center().findViewById(R.id.other_left_top_red).getVisibility());
		host.perform("click #comments");
		assertNotNull(host.find(center(), "更新太给力了，主角成长线很好看。"));
		assertTab("tv_comments", R.drawable.comment_h_48, 2 * width);
		assertEquals(R.drawable.record_48, icon("recv"));
		// The message count reads 1 before the messages tab opens and 2 after it does.
		assertEquals("1", shown("msg_count"));
		host.perform("click #msgs");
		assertNotNull(host.find(center(), "系统消息"));
		assertEquals("2", shown("msg_count"));
		assertTab("tv_msgs", R.drawable.msg_h_48, 3 * width);
		host.perform("click #other");
		assertTab("tv_other", R.drawable.other_h_48, 0);
		// The red dot on other stays hidden while another tab is selected and shows once other
		// itself is selected.
		assertEquals(View.VISIBLE, center().findViewById(R.id.other_left_top_red).getVisibility());
		assertEquals("none", PersonalCenterFragment.currentTab);
	}

	private int icon(String id) {
		// Index 1 of getCompoundDrawables is the top drawable, the icon above the tab text.
		return shadowOf(((TextView) host.find(center(), "#" + id)).getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** The tab is selected: its icon, its text colour and the indicator's end position. */
	private void assertTab(String id, int icon, float x) {
		assertEquals(icon, icon(id));
		assertEquals(0xff323232, ((TextView) host.find(center(), "#" + id)).getCurrentTextColor());
		Animation slide = center().findViewById(R.id.indicator).getAnimation();
		Transformation t = new Transformation();
		long now = AnimationUtils.currentAnimationTimeMillis();
		slide.getTransformation(now, t);
		// The sample taken 1000 ms later is treated as the end state, so the slide must finish
		// within that time.
		slide.getTransformation(now + 1000, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		assertEquals(x, values[Matrix.MTRANS_X], 0.5f);
	}

	@Test
	public void payBroadcastReloadsCoins() throws Exception {
		start();
		String name = login(fresh());
		AppHost.server().giveCoins(name, 40);
		// The pay broadcast with argument 2 reloads the balance to the 40 coins just given.
		BroadcastHelper.sendBroadcast(home, 2);
		host.settle();
		assertEquals("40", shown("balance"));
		home.getSupportFragmentManager().beginTransaction().remove(frag("PersonalCenterFragment")).commitNow();
		// Once the fragment is removed, the test passes only if neither broadcast throws.
		BroadcastHelper.sendBroadcast(home, 2); // reaches no destroyed fragment
		BroadcastHelper.sendUserInfoBroadcast(home);
		host.settle();
	}

	@Test
	public void userInfoBroadcastReloadsHeaderMessageCountAndCoins() throws Exception {
		start();
		String name = login(fresh());
		AppHost.server().giveCoins(name, 40);
		// The nickname is changed on the current user object itself, and the broadcast then
		// reloads the header, the message count and the coins.
		ReaderApplication.getCurrentUser().setNickName("新昵称");
		BroadcastHelper.sendUserInfoBroadcast(home);
		host.settle();
		assertEquals("新昵称", shown("nickname"));
		assertEquals("2", shown("msg_count"));
		assertEquals("40", shown("balance"));
	}

	@Test
	public void refreshCoinsFlagReloadsCoinsOnceOnResume() throws Exception {
		start();
		String name = login(fresh());
		AppHost.server().giveCoins(name, 40);
		// refreshCoins asks for one coin reload on the next resume.
		AppConfig.getInstance().refreshCoins = true;
		host.perform("click 设置");
		host.perform("back"); // resumes the home screen
		assertEquals("40", shown("balance"));
		// The flag is cleared after use, so the 5 coins given next stay unseen after the following
		// resume.
		assertFalse(AppConfig.getInstance().refreshCoins);
		AppHost.server().giveCoins(name, 5);
		host.perform("click 设置");
		host.perform("back");
		assertEquals("40", shown("balance"));
	}
}
