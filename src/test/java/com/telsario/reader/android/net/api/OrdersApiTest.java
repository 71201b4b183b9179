/*
 * Exercises buying and billing. UserOrderRequest is checked before and after the server credits
 * coins. A request with a bad sign is sent straight through the JVM's proxy settings, and the
 * product and chapter purchases are checked for their price messages. The billing loaders always
 * refuse, and OrderApi's history query counts purchases. Each helper captures the callback values
 * with await, and answer() reduces the two result types to {code, message}. Coins come only from
 * server.giveCoins, so the amounts and the order of purchases decide each result.
 */
package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telsario.reader.android.model.OrderResult;
import com.telsario.reader.android.model.UserOrderProductData;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchases, their sign and coins, and billing, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrdersApiTest extends ApiTest {

	/**
	 * A null chapter orders the whole novel; returns the integer code the callback gives.
	 */
	private static int order(String novel, String chapter) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		UserOrderRequest.getInstance().requestOrder(novel, chapter, (code, cache) -> r.set(new Object[] {code}), true);
		return (Integer) await(r)[0];
	}

	@Test
	public void signedOrderNeedsCoinsThenBuysProductAndChapters() { // 33, refused with 0 coins, allowed after coins
		String name = newName("buyer");
		login(name, "pw");
		// With no coins both orders are refused with 0. After 310 coins the novel succeeds with 1,
		// a repeat order of it gives 2, and chapters 1 and 2 of novel 1003 succeed. Chapter 3 is
		// then refused with the same 0 as before.
		assertEquals(0, order("1001", null));
		assertEquals(0, order("1003", "1"));
		server.giveCoins(name, 310);
		assertEquals(1, order("1001", null));
		assertEquals(2, order("1001", null));
		assertEquals(1, order("1003", "1"));
		assertEquals(1, order("1003", "2"));
		assertEquals(0, order("1003", "3"));
	}

	@Test
	public void aWrongSignIsRefused() throws Exception {
		String name = newName("signer");
		login(name, "pw");
		server.giveCoins(name, 300);
		// The client is bypassed with a hand-made sign; the proxy settings route this host to the
		// server, which answers code -1 with the sign error, and the later successful order shows
		// the refused request took no coins.
		HttpURLConnection conn = (HttpURLConnection) new URL(
				"http://api.example/userorder/userproduct.aspx?LN=" + name + "&NID=1001&sign=0123abcd").openConnection();
		String body;
		try (InputStream in = conn.getInputStream()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(body, body.contains("<code>-1</code><message>签名错误</message>"));
		assertEquals(1, order("1001", null)); // the coins are still there
	}

	private static String[] answer(Object data) {
		// Product orders return UserOrderProductData and chapter orders return OrderResult; both
		// reduce to {code, message}.
		if (data instanceof UserOrderProductData d) {
			return new String[] {d.code, d.message};
		}
		OrderResult o = (OrderResult) data;
		return new String[] {o.code, o.message};
	}

	private static String[] product(String ln, String novel) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		UserOrderProductRequest.getInstance().requestProduct(ln, novel, (d, s) -> r.set(new Object[] {answer(d)}), true);
		return (String[]) await(r)[0];
	}

	private static String[] chapters(String ln, String novel, String from, String count) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		// A null count selects the single-chapter request from chapter `from`; otherwise count
		// chapters are ordered starting there.
		if (count == null) {
			new UserOrderAudioRequest().requestAudio(ln, novel, from, (d, s) -> r.set(new Object[] {answer(d)}), true);
		} else {
			new UserOrderAudiosRequest().requestAudios(ln, novel, from, count, (d, s) -> r.set(new Object[] {answer(d)}), true);
		}
		return (String[]) await(r)[0];
	}

	@Test
	public void productAudioAndAudiosOrdersChargeTheirPrice() { // 34
		String name = newName("audio");
		login(name, "pw");
		server.giveCoins(name, 500);
		// Worked prices from 500 coins: the novel costs 400 (leaving 100), one chapter 8 (leaving
		// 92), and ten chapters 72, that is 10 × 8 × 0.9 (leaving 20). Five more chapters at 8
		// each need 40, more than the 20 left, so that order fails with "0".
		String[] whole = product(name, "1006");
		assertEquals("1", whole[0]);
		assertEquals("购买成功，花费400书币", whole[1]);
		assertEquals("购买成功，花费8书币", chapters(name, "1005", "1", null)[1]);
		assertEquals("购买成功，花费72书币", chapters(name, "1005", "2", "10")[1]); // 10 chapters at 0.9
		String[] poor = chapters(name, "1005", "20", "5");
		assertEquals("0", poor[0]);
		assertEquals("书币不足，需要40书币，余额20书币", poor[1]);
		// An empty login name gets "-2".
		assertEquals("-2", product("", "1006")[0]);
	}

	@Test
	public void billingIsAlwaysRefused() { // 35
		AtomicReference<Object[]> r = new AtomicReference<>();
		new VerificationCodeLoader().requestVerificationCode("app", "13800000000", "fee1", "ch1", "ord42",
				(code, msg, id, err) -> r.set(new Object[] {code, msg, id}), true);
		Object[] v = await(r);
		// The verification-code request is refused with "-1" and an empty id, and the confirmation
		// is refused with a message that names the order id.
		assertEquals("-1", v[0]);
		assertEquals("计费服务暂不可用", v[1]);
		assertEquals("", v[2]);
		AtomicReference<Object[]> c = new AtomicReference<>();
		new PaymentConfirmLoader().confirmPayment("app", "123456", "ord42", (code, msg, err) -> c.set(new Object[] {code, msg}), true);
		Object[] w = await(c);
		assertEquals("-1", w[0]);
		assertEquals("订单ord42未支付", w[1]);
	}

	private static Object[] query(String name) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		// The application context is enough for OrderApi here; no activity is needed.
		OrderApi.getInstance().query(name, (res, ok) -> r.set(new Object[] {res.code, res.message, ok}), RuntimeEnvironment.getApplication());
		return await(r);
	}

	@Test
	public void orderQueryCountsPurchases() { // 38: OrderApi
		// An unknown name gets "1". A signed-in user with no purchases gets "2" and ok false.
		// After one product request for novel 1002, the query gives "0", ok true and a one-record
		// message.
		assertEquals("1", query(newName("nobody"))[0]);
		String name = newName("history");
		login(name, "pw");
		Object[] empty = query(name);
		assertEquals("2", empty[0]);
		assertEquals(false, empty[2]);
		product(name, "1002");
		Object[] one = query(name);
		assertEquals("0", one[0]);
		assertEquals("共1条购买记录", one[1]);
		assertEquals(true, one[2]);
	}
}
