/*
 * Checks reading-record upload and listing, the push-token request, and the hit that an operation
 * log adds to a novel. Reading records need a signed-in user and are listed by login name with an
 * optional since time. The push and operation-log clients take no callback, so the test waits on
 * Robolectric's ShadowLog for the tag each one logs under. It counts those entries so that each
 * call is matched to its own log line.
 */
package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsario.reader.android.model.GuessBook;
import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.model.ReadRecord;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Reading records, push token and operation logs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogsApiTest extends ApiTest {

	/**
	 * Returns {code, message}; the reading duration is fixed at "120".
	 */
	private static Object[] upload(String novel, String chapter, String time) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		ReadRecordUploader.getInstance().uploadReadRecord(novel, chapter, "120", time,
				(code, msg, err) -> r.set(new Object[] {code, msg}), true);
		return await(r);
	}

	private static List<ReadRecord> records(String name, String since) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		ReadRecordListLoader.getInstance().loadReadRecords(name, since, 1, 10, (list, err) -> r.set(new Object[] {list}), true);
		return (List<ReadRecord>) await(r)[0];
	}

	@Test
	public void uploadedRecordsAreListedNewestFirst() { // 30
		// Before this test signs anyone in, the upload is refused with code "0" and the sign-in
		// prompt; after login the same upload succeeds.
		Object[] guest = upload("1003", "70", "2024-06-01 10:00:00");
		assertEquals("0", guest[0]);
		assertEquals("请先登录", guest[1]);
		String name = newName("record");
		login(name, "pw");
		assertEquals("上传到云端成功", upload("1003", "70", "2024-06-01 10:00:00")[1]);
		assertEquals("1", upload("1006", "31", "2024-06-02 10:00:00")[0]);
		// The later upload (novel 1006) is listed first; a since time between the two upload times
		// keeps only that later record.
		List<ReadRecord> all = records(name, "");
		assertEquals(2, all.size());
		assertEquals("苍穹之上", all.get(0).getTitle());
		assertEquals("晚风知我意", all.get(1).getTitle());
		List<ReadRecord> since = records(name, "2024-06-01 12:00:00");
		assertEquals(1, since.size());
		assertEquals("苍穹之上", since.get(0).getTitle());
	}

	/**
	 * requestPush gives no callback, so this waits until the tag has n entries and returns the
	 * n-th one's text, which holds the server's reply; n counts every entry in the test, so calls
	 * must go in order 1, 2.
	 */
	private static String pushAnswer(String token, int n) {
		new PushUmengRequest().requestPush("pusher", token, true);
		until(() -> ShadowLog.getLogsForTag("DEV_Umeng").size() == n);
		return ShadowLog.getLogsForTag("DEV_Umeng").get(n - 1).msg;
	}

	@Test
	public void pushTokenIsTakenUnlessEmpty() { // 36
		// A real token is answered with code 1; an empty token gets the empty-device message
		// instead.
		assertTrue(pushAnswer("device-token-1", 1).contains("<code>1</code>"));
		assertTrue(pushAnswer("", 2).contains("设备号为空"));
	}

	/** Hits of a history novel (class 13) as the novel list shows them. */
	private static int hits(String id) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		NovelListTask.getInstance().load("wifi", "13", "1", "10", "", "", "", "", (res, c) -> r.set(new Object[] {res}), true);
		for (GuessBook book : ((NovelListResult) await(r)[0]).novels) {
			if (book.bookId.equals(id)) {
				return Integer.parseInt(book.hits);
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void anOpenedNovelCountsAsAHit() { // 37
		// Both counts are read before the log call; afterwards only novel 1012 gains exactly one
		// hit and 1011 stays the same, so the hit goes to the novel named in the log.
		int opened = hits("1012"), other = hits("1011");
		UserOperateLogRequest.getInstance().logOperate("home", "首页", "open", "打开", "6", 2, "novel", "1012",
				RuntimeEnvironment.getApplication());
		// logOperate has no callback; one DEV_Hit entry marks that its request has been answered.
		until(() -> ShadowLog.getLogsForTag("DEV_Hit").size() == 1);
		assertEquals(opened + 1, hits("1012"));
		assertEquals(other, hits("1011"));
	}
}
