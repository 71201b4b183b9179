/*
 * Stand-in for the book, account and pay servers the app talks to (books.example, api.reader.example,
 * api.example, pay.example); not shipped in the app. One HTTP server on 127.0.0.1 that the app
 * reaches as its HTTP proxy (http.proxyHost/http.proxyPort), and its HTTPS twin, reached through a
 * CONNECT proxy (https.proxyHost/https.proxyPort), with the stand-in certificate in stub-tls.p12:
 * they tell the hosts apart by the Host header and answer each path in the XML its parser in
 * net/api reads. Login, register and password change take a password only in a POST body over
 * TLS. The catalog comes from catalog.txt on the class path; users, reading records, comments,
 * coins, purchases, messages, operation logs and push tokens live in memory. pay.example is
 * billing and always refuses.
 */
package com.telsario.reader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StubServer {
	/** Salts of UserOrderRequest's sign: hash(LN + hash(NID + salt)), hash = hex SHA-1. */
	private static final String PRODUCT_SALT = "SIGN_SALT_PRODUCT_PLACEHOLDER";
	private static final String CHAPTER_SALT = "SIGN_SALT_CHAPTER_PLACEHOLDER";
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
	private static final Set<String> PASSWORD_PATHS = Set.of("api.example/auth/login.aspx",
			"books.example/userregister.aspx", "api.example/updatepassword.aspx");

	private record Novel(String id, String title, String author, String classId, String status, int hits,
			int favs, int chapters, int price, int chapterPrice, String updated, String brief) {
	}

	private record Comment(String id, String novelId, String logName, String nickName, String score,
			String from, String time, String text) {
	}

	private record Page<T>(List<T> items, int total, int page, int size, int count) {
	}

	private static class User {
		String id, logName, password, nickName, icon = "", phone = "", sex = "", qq = "", regTime, lastLogin = "";
		int coins;
		final Set<String> owned = new HashSet<>();
		final List<String> orders = new ArrayList<>();
		final List<String> messages = new ArrayList<>();
	}

	private static class ReadRecord {
		String id, logName, novelId, chapterCode, location, readTime, addTime;
	}

	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket connectProxy;
	/** The stand-in certificate's key for the server, and the only certificate the client trusts. */
	private final SSLContext tls;
	/** Catalog lines by their first field, the rest of each line split by "|". */
	private final Map<String, List<String[]>> catalog = new HashMap<>();
	private final Map<String, Novel> novels = new LinkedHashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final List<ReadRecord> records = new ArrayList<>();
	private final List<Map<String, String>> operationLogs = new ArrayList<>();
	private final Map<String, String> pushTokens = new HashMap<>();
	private int nextUserId = 100001;
	private int nextRecordId = 1;

	private StubServer() throws IOException {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("/catalog.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\|", -1);
				catalog.computeIfAbsent(f[0], k -> new ArrayList<>()).add(Arrays.copyOfRange(f, 1, f.length));
			}
		}
		for (String[] f : rows("novel")) {
			novels.put(f[0], new Novel(f[0], f[1], f[2], f[3], f[4], num(f[5], 0), num(f[6], 0), num(f[7], 0),
					num(f[8], 0), num(f[9], 0), f[10], f[11]));
		}
		for (String[] f : rows("comment")) {
			comments.add(new Comment(String.valueOf(comments.size() + 1), f[0], f[1], f[2], f[3], f[4], f[5], f[6]));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		try (InputStream in = StubServer.class.getResourceAsStream("/stub-tls.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "stubpass".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "stubpass".toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", this::handle);
		connectProxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
	}

	/** Starts the servers on 127.0.0.1 on free ports. */
	public static StubServer start() throws IOException {
		StubServer stub = new StubServer();
		stub.server.start();
		stub.secure.start();
		Thread accept = new Thread(stub::acceptTunnels);
		accept.setDaemon(true);
		accept.start();
		return stub;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The CONNECT proxy's port, for https.proxyPort. */
	public int tlsProxyPort() {
		return connectProxy.getLocalPort();
	}

	/** The TLS context whose socket factory trusts the stand-in's certificate. */
	public SSLContext tls() {
		return tls;
	}

	public void stop() throws IOException {
		server.stop(0);
		secure.stop(0);
		connectProxy.close();
	}

	/** Answers each CONNECT with 200 and joins the tunnel to the HTTPS server, whatever host it names. */
	private void acceptTunnels() {
		while (!connectProxy.isClosed()) {
			try {
				Socket client = connectProxy.accept();
				Thread tunnel = new Thread(() -> tunnel(client));
				tunnel.setDaemon(true);
				tunnel.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void tunnel(Socket client) {
		try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			// The CONNECT head ends with an empty line.
			for (int matched = 0, c; matched < 4 && (c = in.read()) >= 0;) {
				matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
			}
			// HTTP defines CONNECT as opening a tunnel to the host and port named in the request
			// target. This proxy does something different: it reads the request head only to skip
			// past it, never checks the method or the target, and answers 200 to anything sent to
			// this port, then joins it to the local HTTPS server.
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(target.getOutputStream());
					target.shutdownOutput();
				} catch (IOException e) {
					// the other side closed
				}
			});
			up.setDaemon(true);
			up.start();
			target.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// the other side closed
		}
	}

	/** The only way coins are given; an unknown name becomes a user whose first sign-in sets the password. */
	public synchronized void giveCoins(String logName, int coins) {
		User user = users.containsKey(logName) ? users.get(logName) : newUser(logName, null);
		user.coins += coins;
		user.messages.add("充值到账" + coins + "书币");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start().port());
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = (host != null ? host : String.valueOf(uri.getHost())).replaceFirst(":\\d+$", "").toLowerCase();
		// The code's own URLs hold double slashes ("//Auth/Login.aspx"), which a request through the
		// tunnel reads as an authority; paths are case-blind, as are keys.
		String start = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "";
		String path = (start + uri.getRawPath()).replaceAll("/+", "/").toLowerCase();
		Map<String, String> params = new HashMap<>();
		parseForm(uri.getRawQuery(), params);
		if ("POST".equals(exchange.getRequestMethod())) {
			parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		}
		String xml;
		int status = 200;
		try {
			boolean refused = PASSWORD_PATHS.contains(host + path) && !(exchange instanceof HttpsExchange
					&& "POST".equals(exchange.getRequestMethod()));
			synchronized (this) {
				xml = refused ? null : answer(host + path, params);
			}
			if (xml == null) {
				status = refused ? 403 : 404;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			xml = null;
			status = 500;
		}
		byte[] body = xml == null ? new byte[0] : (XML_HEAD + xml).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8).toLowerCase(),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** The XML for host + path, or null for a path no server has. */
	private String answer(String key, Map<String, String> p) {
		return switch (key) {
			case "books.example/recommendlist.aspx" -> recommendList(p);
			case "books.example/rank/classlist.aspx" -> rankClassList(p);
			case "books.example/userregister.aspx" -> register(p);
			case "books.example/record/list.aspx" -> recordList(p);
			case "books.example/record/add.aspx" -> recordAdd(p);
			case "api.reader.example/novellist.aspx" -> novelList(p);
			case "api.reader.example/novelclasslist.aspx" -> novelClassList();
			case "api.reader.example/productclasslist.aspx" -> productClassList();
			case "api.reader.example/commentlist.aspx" -> commentList(p);
			case "api.reader.example/data/rechargefeelist.aspx" -> rechargeFeeList(p);
			case "api.reader.example/chapterrebatelist.aspx" -> "<root><list>" + join(rows("rebate"),
					f -> item("id", f[0], "name", f[1], "minnum", f[2], "maxnum", f[3], "rebate", f[4])) + "</list></root>";
			case "api.example/auth/login.aspx" -> login(p);
			case "api.example/updatepassword.aspx" -> updatePassword(p);
			case "api.example/topic/list.aspx" -> topicList(p);
			case "api.example/userorder/userproduct.aspx" -> signedOrder(p, PRODUCT_SALT, 0);
			case "api.example/userorder/userchapter.aspx" -> signedOrder(p, CHAPTER_SALT + p.get("cpid"), 1);
			case "api.example/userorderproduct.aspx" -> buy(p.get("ln"), p.get("nid"), 0, 0);
			case "api.example/userorderaudio.aspx" -> buy(p.get("ln"), p.get("nid"), num(p.get("cpid"), 0), 1);
			case "api.example/userorderaudios.aspx" -> buy(p.get("ln"), p.get("nid"), num(p.get("cpid"), 0),
					num(p.get("cpcount"), 0));
			case "api.example/push/umeng.aspx" -> pushToken(p);
			case "api.example/log/clientuseroperate.aspx" -> {
				operationLogs.add(p);
				yield code("1", "ok");
			}
			case "api.example/user/coins.aspx" -> coins(p);
			case "api.example/userorder/query.aspx" -> orderQuery(p);
			case "api.example/message/count.aspx" -> "<root>" + tags("count",
					users.containsKey(p.get("ln")) ? users.get(p.get("ln")).messages.size() : 0) + "</root>";
			case "pay.example/verificationcode.aspx" -> "<root>" + tags("RetCode", "-1", "RetMsg", "计费服务暂不可用",
					"OrderId", "") + "</root>";
			case "pay.example/confirmpayment.aspx" -> "<root>" + tags("RetCode", "-1", "RetMsg",
					"订单" + p.getOrDefault("orderid", "") + "未支付") + "</root>";
			default -> null;
		};
	}

	// ---- catalog ----

	/** ApiClient reads list attributes total, page, pagesize, pagecount in this order. */
	private String recommendList(Map<String, String> p) {
		String[] list = find("reclist", p.get("id"));
		List<Novel> all = list == null ? List.of() : Arrays.stream(list[2].split(","))
				.map(novels::get).collect(Collectors.toList());
		Page<Novel> page = page(all, p);
		return "<root>" + list(join(page.items(), n -> item("id", n.id(), "title", n.title(), "rectitle", list[1],
				"cover", cover(n), "classname", className(n), "author", n.author(), "updatestatus", n.status(),
				"brief", n.brief(), "lastupdatetime", n.updated(), "hits", hits(n), "favcount", n.favs(),
				"commentcount", commentCount(n), "lastchapterid", n.chapters(), "lastchaptername",
				"第" + n.chapters() + "章", "fid", productOf(n)[0], "fcname", productOf(n)[1])),
				"total", page.total(), "page", page.page(), "pagesize", page.size(), "pagecount", page.count()) + "</root>";
	}

	/**
	 * Novels filtered by classid, updatestatus, feetype (1 free, 2 paid) and Topicclassid (a topic's
	 * novels), sorted by Order (1 hits, 2 last update). NovelListTask reads total, count (this page's
	 * items), page, pagecount by index.
	 */
	private String novelList(Map<String, String> p) {
		String classId = p.get("classid"), status = p.get("updatestatus"), fee = p.get("feetype");
		String[] topic = find("topic", p.get("topicclassid"));
		List<Novel> all = novels.values().stream()
				.filter(n -> any(classId) || n.classId().equals(classId))
				.filter(n -> any(status) || n.status().equals(status))
				.filter(n -> !"1".equals(fee) || n.price() + n.chapterPrice() == 0)
				.filter(n -> !"2".equals(fee) || n.price() + n.chapterPrice() > 0)
				.filter(n -> any(p.get("topicclassid")) || topic != null && Arrays.asList(topic[6].split(",")).contains(n.id()))
				.collect(Collectors.toList());
		if ("1".equals(p.get("order"))) {
			all.sort(Comparator.comparingInt(this::hits).reversed());
		} else if ("2".equals(p.get("order"))) {
			all.sort(Comparator.comparing(Novel::updated).reversed());
		}
		Page<Novel> page = page(all, p);
		return "<root>" + list(join(page.items(), n -> item("id", n.id(), "name", n.title(), "cover", cover(n),
				"classname", className(n), "author", n.author(), "updatestatus", n.status(), "brief", n.brief(),
				"hits", hits(n), "favcount", n.favs(), "commentcount", commentCount(n), "fid", productOf(n)[0],
				"fcname", productOf(n)[1])),
				"total", page.total(), "count", page.items().size(), "page", page.page(), "pagecount", page.count())
				+ "</root>";
	}

	/** Novel classes under the product class classid (all when none), list attributes as ClassListLoader reads. */
	private String rankClassList(Map<String, String> p) {
		String product = p.get("classid");
		Page<String[]> page = page(rows("class").stream().filter(c -> any(product) || c[3].equals(product))
				.collect(Collectors.toList()), p);
		return "<root>" + list(join(page.items(), c -> item("id", c[0], "classname", c[1], "icon",
				"http://books.example/class/" + c[0] + ".png", "description", c[4])),
				"total", page.total(), "page", page.page(), "pagesize", page.size(), "pagecount", page.count()) + "</root>";
	}

	/** First list the novel classes, then the class types: NovelClassTask splits them at the first list's end. */
	private String novelClassList() {
		return "<root><list>" + join(rows("class"), c -> item("id", c[0], "classname", c[1], "classtype", c[2]))
				+ "</list><list>" + join(rows("type"), t -> item("name", t[1], "type", t[0])) + "</list></root>";
	}

	private String productClassList() {
		return "<root><list>" + join(rows("product"), c -> item("id", c[0], "classname", c[1], "classtype", c[2],
				"cover", "http://books.example/product/" + c[0] + ".png", "productcount",
				novels.values().stream().filter(n -> productOf(n)[0].equals(c[0])).count())) + "</list></root>";
	}

	/** Topics of class TClass; TopicListRequest reads page as attribute 1 and pagecount as attribute 2. */
	private String topicList(Map<String, String> p) {
		String topicClass = p.get("tclass");
		Page<String[]> page = page(rows("topic").stream().filter(t -> any(topicClass) || t[1].equals(topicClass))
				.collect(Collectors.toList()), p);
		return "<root>" + list(join(page.items(), t -> item("id", t[0], "title", t[2], "rebate", t[3], "cover",
				"http://api.example/topic/" + t[0] + ".jpg", "starttime", t[4], "endtime", t[5], "description", t[7])),
				"total", page.total(), "page", page.page(), "pagecount", page.count()) + "</root>";
	}

	/** RechargeFeeTask copies the first three list attributes: pay type, its name, the fee count. */
	private String rechargeFeeList(Map<String, String> p) {
		String payType = p.getOrDefault("paytype", "");
		String[] type = find("paytype", payType);
		List<String[]> fees = rows("fee").stream().filter(f -> f[1].equals(payType)).collect(Collectors.toList());
		return "<root>" + list(join(fees, f -> item("id", f[0], "price", f[2], "money", f[3], "retmoney", f[4],
				"brief", f[2] + "元=" + f[3] + "书币" + ("0".equals(f[4]) ? "" : "，送" + f[4] + "书币"),
				"goodsid", f[6], "retprice", f[5])),
				"paytype", payType, "name", type == null ? "" : type[1], "count", fees.size()) + "</root>";
	}

	/**
	 * Comments of novel id, of login name ln, or of user uid; classid 3 (novel comments) or none.
	 * isSingle 1 is one unpaged list. CommentListTask reads count (this page's items), total, pagecount.
	 */
	private String commentList(Map<String, String> p) {
		String by;
		Function<Comment, String> field;
		if (p.containsKey("id")) {
			by = p.get("id");
			field = Comment::novelId;
		} else {
			User user = p.containsKey("ln") ? users.get(p.get("ln")) : userById(p.get("uid"));
			by = p.containsKey("ln") ? p.get("ln") : user == null ? null : user.logName;
			field = Comment::logName;
		}
		List<Comment> all = comments.stream()
				.filter(c -> by != null && by.equals(field.apply(c)) && "3".equals(p.getOrDefault("classid", "3")))
				.collect(Collectors.toList());
		Page<Comment> page = "1".equals(p.get("issingle"))
				? new Page<>(all, all.size(), 1, all.size(), 1) : page(all, p);
		return "<root>" + list(join(page.items(), c -> {
			User author = users.get(c.logName());
			Novel novel = novels.get(c.novelId());
			return item("id", c.id(), "logname", c.logName(), "nickname", author != null ? author.nickName : c.nickName(),
					"message", c.text(), "score", c.score(), "from", c.from(), "addtime", c.time(), "productid",
					c.novelId(), "icon", author != null ? author.icon : "", "producttitle", novel == null ? "" : novel.title());
		}), "count", page.items().size(), "total", page.total(), "pagecount", page.count()) + "</root>";
	}

	// ---- users ----

	/** Sign-in stand-in: a registered name with its password, or a new user on first sign-in. */
	private String login(Map<String, String> p) {
		String name = p.get("openid"), password = p.get("token");
		if (blank(name) || blank(password)) {
			return "<root>" + tags("ret_code", "0", "ret_message", "用户名或密码不能为空") + "</root>";
		}
		User user = users.get(name);
		if (user == null) {
			user = newUser(name, password);
		} else if (user.password == null) {
			user.password = password;
		} else if (!user.password.equals(password)) {
			return "<root>" + tags("ret_code", "-1", "ret_message", "密码错误") + "</root>";
		}
		user.lastLogin = now();
		return "<root>" + tags("ret_code", "1", "ret_message", "登录成功") + "<userinfo>" + tags("id", user.id,
				"logname", user.logName, "icon", user.icon, "nickname", user.nickName, "phone", user.phone,
				"lastlogintime", user.lastLogin, "money", user.coins) + "</userinfo></root>";
	}

	private String register(Map<String, String> p) {
		String name = p.get("ln"), password = p.get("pw");
		if (blank(name) || blank(password)) {
			return "<root>" + tags("message", "用户名和密码不能为空") + "</root>";
		}
		if (users.containsKey(name)) {
			return "<root>" + tags("message", "用户名已存在") + "</root>";
		}
		User user = newUser(name, password);
		user.qq = p.getOrDefault("qq", "");
		user.sex = p.getOrDefault("sex", "");
		user.icon = p.getOrDefault("pic", "");
		return "<root>" + tags("message", "注册成功") + "<userinfo>" + tags("ID", user.id, "logname", user.logName,
				"nickname", user.nickName, "pic", user.icon, "Sex", user.sex, "QQ", user.qq, "Money", user.coins,
				"regtime", user.regTime, "lastlogintime", user.lastLogin) + "</userinfo></root>";
	}

	private String updatePassword(Map<String, String> p) {
		User user = users.get(p.get("ln"));
		if (user == null) {
			return code("-1", "用户不存在");
		}
		if (user.password == null || !user.password.equals(p.get("oldpw"))) {
			return code("0", "原密码错误");
		}
		if (blank(p.get("pw"))) {
			return code("0", "新密码不能为空");
		}
		user.password = p.get("pw");
		return code("1", "密码修改成功");
	}

	/** CoinsApi: code 0 with the balance and logined 1 for a known user. */
	private String coins(Map<String, String> p) {
		User user = users.get(p.get("ln"));
		return "<root>" + (user == null ? tags("code", "1", "coins", 0, "message", "请先登录", "logined", 0)
				: tags("code", "0", "coins", user.coins, "message", "", "logined", 1)) + "</root>";
	}

	/** OrderApi: 1 unknown user, 2 no purchases, 0 with the purchase count. */
	private String orderQuery(Map<String, String> p) {
		User user = users.get(p.get("ln"));
		if (user == null) {
			return code("1", "请先登录");
		}
		return user.orders.isEmpty() ? code("2", "暂无购买记录") : code("0", "共" + user.orders.size() + "条购买记录");
	}

	private String pushToken(Map<String, String> p) {
		if (blank(p.get("id"))) {
			return code("0", "设备号为空");
		}
		pushTokens.put(p.getOrDefault("ln", ""), p.get("id"));
		return code("1", "ok");
	}

	// ---- reading records ----

	/** The user's records, newest read first, read after RecordTime when it is given. */
	private String recordList(Map<String, String> p) {
		String since = p.get("recordtime");
		List<ReadRecord> all = records.stream().filter(r -> r.logName.equals(p.get("ln")))
				.filter(r -> any(since) || r.readTime.compareTo(since) > 0)
				.sorted(Comparator.comparing((ReadRecord r) -> r.readTime).reversed()).collect(Collectors.toList());
		Page<ReadRecord> page = page(all, p);
		return "<root>" + list(join(page.items(), r -> {
			Novel n = novels.get(r.novelId);
			int chapter = num(r.chapterCode, 0);
			return item("id", r.id, "novelid", n.id(), "novelname", n.title(), "cover", cover(n), "classid", n.classId(),
					"classname", className(n), "author", n.author(), "brief", n.brief(), "updatestatus", n.status(),
					"readprogress", Math.min(100, chapter * 100 / Math.max(1, n.chapters())) + "%", "recentreadtime",
					r.readTime, "userid", users.get(r.logName).id, "logname", r.logName, "addtime", r.addTime,
					"chaptercode", r.chapterCode, "location", r.location, "totalchaptercount", n.chapters(),
					"fcname", productOf(n)[1]);
		}), "total", page.total(), "page", page.page(), "pagesize", page.size(), "pagecount", page.count()) + "</root>";
	}

	/** xmlData holds userreadrecordtable/item rows; one record a user and novel, replaced on upload. */
	private String recordAdd(Map<String, String> p) {
		NodeList items;
		try {
			items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(p.getOrDefault("xmldata", "")))).getElementsByTagName("item");
		} catch (Exception e) {
			return code("0", "数据格式错误");
		}
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String logName = blank(text(item, "logname")) ? p.get("ln") : text(item, "logname");
			if (!users.containsKey(logName)) {
				return code("0", "请先登录");
			}
			if (!novels.containsKey(text(item, "novelid"))) {
				return code("0", "作品不存在");
			}
			ReadRecord record = records.stream().filter(r -> r.logName.equals(logName)
					&& r.novelId.equals(text(item, "novelid"))).findFirst().orElse(null);
			if (record == null) {
				record = new ReadRecord();
				record.id = String.valueOf(nextRecordId++);
				record.logName = logName;
				record.novelId = text(item, "novelid");
				record.addTime = now();
				records.add(record);
			}
			record.chapterCode = text(item, "chaptercode");
			record.location = text(item, "location");
			record.readTime = blank(text(item, "recentreadtime")) ? now() : text(item, "recentreadtime");
		}
		return code("1", "上传成功");
	}

	// ---- purchases ----

	/** UserOrderRequest: the sign must be hash(LN + hash(NID + salt)); a bad one gets code -1. */
	private String signedOrder(Map<String, String> p, String salt, int count) {
		String ln = p.getOrDefault("ln", ""), nid = p.getOrDefault("nid", "");
		if (!hash(ln + hash(nid + salt)).equals(p.get("sign"))) {
			return code("-1", "签名错误");
		}
		return buy(ln, nid, count == 0 ? 0 : num(p.get("cpid"), 0), count);
	}

	/**
	 * Buys the whole novel (count 0) or count chapters from chapter from, at the chapter rebate for
	 * that many. Codes: 1 bought, 2 already owned, 0 coins short, -2 not logged in, -3 no such novel
	 * or chapter.
	 */
	private String buy(String ln, String nid, int from, int count) {
		User user = users.get(ln);
		Novel novel = novels.get(nid);
		if (user == null) {
			return code("-2", "请先登录");
		}
		if (novel == null || count < 0 || (count > 0 && (from < 1 || from + count - 1 > novel.chapters()))) {
			return code("-3", "作品或章节不存在");
		}
		List<String> wanted = new ArrayList<>();
		if (!user.owned.contains(nid)) {
			if (count == 0) {
				wanted.add(nid);
			}
			for (int c = from; c < from + count; c++) {
				if (!user.owned.contains(nid + "#" + c)) {
					wanted.add(nid + "#" + c);
				}
			}
		}
		if (wanted.isEmpty()) {
			return code("2", "已购买");
		}
		int cost = count == 0 ? novel.price() : Math.round(wanted.size() * novel.chapterPrice() * rebate(wanted.size()));
		if (user.coins < cost) {
			return code("0", "书币不足，需要" + cost + "书币，余额" + user.coins + "书币");
		}
		user.coins -= cost;
		user.owned.addAll(wanted);
		String what = "《" + novel.title() + "》" + (count == 0 ? "全本" : wanted.size() + "章");
		user.orders.add(what);
		user.messages.add("购买" + what + "，花费" + cost + "书币");
		return code("1", "购买成功，花费" + cost + "书币");
	}

	private float rebate(int chapters) {
		return rows("rebate").stream().filter(r -> num(r[2], 0) <= chapters && chapters <= num(r[3], 0))
				.map(r -> Float.parseFloat(r[4])).findFirst().orElse(1f);
	}

	// ---- helpers ----

	private User newUser(String logName, String password) {
		User user = new User();
		user.id = String.valueOf(nextUserId++);
		user.logName = logName;
		user.nickName = logName;
		user.password = password;
		user.regTime = now();
		user.messages.add("欢迎来到书城");
		users.put(logName, user);
		return user;
	}

	private User userById(String id) {
		return users.values().stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
	}

	private List<String[]> rows(String kind) {
		return catalog.getOrDefault(kind, List.of());
	}

	private String[] find(String kind, String id) {
		return rows(kind).stream().filter(f -> f[0].equals(id)).findFirst().orElse(null);
	}

	private String className(Novel n) {
		String[] c = find("class", n.classId());
		return c == null ? "" : c[1];
	}

	/** The product class (id, name) over the novel's class: the novel's fid and fcname. */
	private String[] productOf(Novel n) {
		String[] c = find("class", n.classId());
		String[] product = c == null ? null : find("product", c[3]);
		return product == null ? new String[] {"", ""} : product;
	}

	private static String cover(Novel n) {
		return "http://books.example/cover/" + n.id() + ".jpg";
	}

	/** Catalog hits plus the novel's opens in the operation logs. */
	private int hits(Novel n) {
		return n.hits() + (int) operationLogs.stream()
				.filter(l -> "novel".equals(l.get("tcode")) && n.id().equals(l.get("tid"))).count();
	}

	private long commentCount(Novel n) {
		return comments.stream().filter(c -> c.novelId().equals(n.id())).count();
	}

	private static <T> Page<T> page(List<T> all, Map<String, String> p) {
		int size = Math.max(1, num(p.get("pagesize"), 10)), page = Math.max(1, num(p.get("page"), 1));
		int from = (int) Math.min(all.size(), (long) (page - 1) * size);
		return new Page<>(all.subList(from, Math.min(all.size(), from + size)), all.size(), page, size,
				Math.max(1, (all.size() + size - 1) / size));
	}

	private static <T> String join(List<T> items, Function<T, String> toXml) {
		return items.stream().map(toXml).collect(Collectors.joining());
	}

	/** A list whose attributes come in the order given: the parsers read them by index. */
	private static String list(String items, Object... attributes) {
		StringBuilder b = new StringBuilder("<list");
		for (int i = 0; i < attributes.length; i += 2) {
			b.append(' ').append(attributes[i]).append("=\"").append(escape(attributes[i + 1])).append('"');
		}
		return b.append('>').append(items).append("</list>").toString();
	}

	private static String item(Object... pairs) {
		return "<item>" + tags(pairs) + "</item>";
	}

	/** name, value, name, value... as elements. */
	private static String tags(Object... pairs) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			b.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return b.toString();
	}

	private static String code(String code, String message) {
		return "<root>" + tags("code", code, "message", message) + "</root>";
	}

	private static String escape(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static String text(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/** Lower-case hex SHA-1 of the UTF-8 bytes, as AppUtil.hash. */
	private static String hash(String text) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x & 0xff));
			}
			return b.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean blank(String s) {
		return s == null || s.isEmpty();
	}

	/** A filter parameter left out, empty or "0" filters nothing. */
	private static boolean any(String s) {
		return blank(s) || "0".equals(s);
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
