/*
 * Sends each flagged client its request with the flag false. CoinsApi, OrderApi and
 * MessageCountLoader take no flag, so they are sent theirs with the activity's network removed.
 * The answers are then compared all at once. Each callback writes a short string into a TreeMap
 * under its own key. The map's toString then lists them in sorted key order, so one assertion pins
 * every no-data answer. The message count has no callback and is checked through its view's
 * visibility.
 */
package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsario.reader.android.comm.MessageCountLoader;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Offline (online/important/isCache false, or no network for the clients that ask it): each parser's no-data answer. */
@RunWith(RobolectricTestRunner.class)
public class OfflineApiTest extends ApiTest {

	@Test
	public void offlineRequestsGetTheNoDataAnswer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Clearing the active network is what sends the clients without a flag down their
		// no-network path.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Map<String, String> got = new TreeMap<>();
		// Each callback records sizes or printed results next to its error or cache flag, so null
		// results show as "null".
		ApiClient.getInstance().loadNovelList("wifi", "63", "1", "9", (r, e) -> got.put("20", r.novels.size() + " " + e), false);
		NovelListTask.getInstance().load("wifi", "9", "1", "10", "1", "", "", "", (r, c) -> got.put("21", r.novels.size() + " " + c), false);
		new ClassListLoader().loadClassList("1", 1, 10, (r, e) -> got.put("22", r + " " + e), false);
		NovelClassTask.getInstance().load((t, cl, c) -> got.put("23", t.size() + " " + cl.size() + " " + c), false);
		ProductClassTask.getInstance().load((cl, c) -> got.put("24", cl.size() + " " + c), false);
		TopicListRequest.getInstance().requestTopics("1", (t, n, c) -> got.put("25", t.size() + " " + n + " " + c), false);
		CommentListTask.getInstance().loadCommentsById("1005", "1", "10", (r, c) -> got.put("26", r + " " + c), false);
		new LoginRequest().login("a", "b", "android", (i, code, m, c) -> got.put("27", i + " " + code + m), false);
		RegisterLoader.getInstance().register("a", "b", "", "", "", (i, m, e) -> got.put("28", i + " " + m + " " + e), false);
		UpdatePasswordRequest.getInstance().updatePassword((m, code, c) -> got.put("29", m), "a", "b", "c", false);
		ReadRecordListLoader.getInstance().loadReadRecords("a", "", 1, 10, (r, e) -> got.put("30", r + " " + e), false);
		ReadRecordUploader.getInstance().uploadReadRecord("1003", "1", "0", "", (code, m, e) -> got.put("30u", code + m + e), false);
		new RechargeFeeTask().load("1", (r, c) -> got.put("31", r + " " + c), false);
		new ChapterRebateTask().load((r, c) -> got.put("32", r.size() + " " + c), false);
		UserOrderRequest.getInstance().requestOrder("1001", null, (code, c) -> got.put("33", code + " " + c), false);
		UserOrderProductRequest.getInstance().requestProduct("a", "1001", (d, s) -> got.put("34p", d + " " + s), false);
		new UserOrderAudioRequest().requestAudio("a", "1001", "1", (d, s) -> got.put("34a", d + " " + s), false);
		new UserOrderAudiosRequest().requestAudios("a", "1001", "1", "2", (d, s) -> got.put("34s", d + " " + s), false);
		new VerificationCodeLoader().requestVerificationCode("app", "1", "f", "c", "o", (code, m, id, e) -> got.put("35v", code + m + id + e), false);
		new PaymentConfirmLoader().confirmPayment("app", "1", "o", (code, m, e) -> got.put("35p", code + m + e), false);
		CoinsApi.getInstance().getCoins("a", (ok, r, known) -> got.put("38c", ok + r.message + known), new Dialog(activity));
		OrderApi.getInstance().query("a", (r, ok) -> got.put("38o", r.code + r.message + ok), activity);
		TextView count = new TextView(activity);
		MessageCountLoader.getInstance().loadMessageCount(activity, null, count);
		// The expected map has 21 keys and no "29": offline, the password change calls nothing
		// back, so the wait is for 21 entries, not one per request.
		until(() -> got.size() == 21);
		// One more idle lets work posted after the last callback run before the view's visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Empty strings vanish when concatenated and nulls print as "null", so "30u=true" and
		// "35v=true" show empty codes, messages and ids with the error flag true.
		assertEquals("{20=0 true, 21=0 true, 22=null true, 23=0 0 true, 24=0 true, 25=0 true true, 26=null true, "
				+ "27=null 登录失败, 28=null 注册失败 true, 30=null true, 30u=true, 31=null true, 32=0 true, 33=-1 true, "
				+ "34a=null true, 34p=null true, 34s=null true, 35p=验证失败true, 35v=true, 38c=false网络连接失败false, "
				+ "38o=-1网络连接失败false}", got.toString());
		assertEquals(View.GONE, count.getVisibility());
	}
}
