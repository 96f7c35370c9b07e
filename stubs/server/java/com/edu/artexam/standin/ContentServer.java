package com.edu.artexam.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's content server, which can't be had: a small server on the JDK's
 * com.sun.net.httpserver that answers the app's requests from the data files in
 * stubs/server/resources/standin and from the state it is given (users, SMS codes, sessions),
 * kept in memory while the JVM runs.
 *
 * How the app reaches it: {@link #start()} serves plain http on an ephemeral port of 127.0.0.1 and
 * sets http.proxyHost/http.proxyPort to it, so every plain-http HttpURLConnection request (any
 * host, the fixed IP included) arrives here with its full URL. The https hosts are mapped to
 * 127.0.0.1 by stubs/server/hosts (-Djdk.net.hosts.file) and answered by an HttpsServer on
 * 127.0.0.1:443 whose certificate is the key pair of the keystore named by
 * -Djavax.net.ssl.trustStore (made by the build with keytool, see pom.xml).
 *
 * Replies are picked by the path, whatever the host (the app names many hosts for the same
 * lists): the fixed files (channel lists, find cards, start picture: "files" of the data files)
 * by path, list pages (DIR/list[_N].shtml) and article pages as {@link Content}, {@link OffPath},
 * {@link Tools} and {@link Me} say, the api calls by their file name; see {@link Accounts} for
 * the account rules, {@link WeChat} for the WeChat sign-in codes it knows, {@link Content} for
 * comments and favourites, {@link Schools} for the colleges, {@link Me} for the profile,
 * messages, orders, feedback, version and tip-offs, {@link Tools} for the tools and questions and
 * {@link OffPath} for the screens off the main path. Paths ending in .png/.jpg get a plain
 * one-colour picture whose colour follows the path. The helpers at the end build the replies
 * for all of them. Users to sign in with: 13800000001 / 123456 and 13800000002 / 654321
 * (accounts.json).
 *
 * Use: call ContentServer.start() before the app's first request (tests: in @BeforeClass).
 */
public final class ContentServer {

	static final Gson GSON = new Gson();
	private static HttpServer sHttp;
	private static Accounts sAccounts;
	private static WeChat sWeChat;
	private static Content sContent;
	private static OffPath sOffPath;
	private static Me sMe;
	private static Schools sSchools;
	private static Tools sTools;
	private static final Pattern LIST = Pattern.compile("(.*)/list(?:_(\\d+))?\\.shtml");
	private static final Pattern ARTICLE = Pattern.compile("(gj/)?a/(\\w+)\\.shtml");
	/** The "files" of all data files by path. */
	private static final Map<String, Object> FILES = new HashMap<>();
	/** Uploaded files by the path they are served at. */
	static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

	private ContentServer() {
	}

	/**
	 * Starts the server once a JVM (later calls do nothing, also from a copy of this class that
	 * another class loader, such as Robolectric's, holds) and points the JVM's http proxy at it.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void start() {
		if (sHttp != null || Boolean.getBoolean("standin.started")) {
			return;
		}
		try {
			Map<String, Object> accounts = data("accounts.json");
			sAccounts = new Accounts(accounts);
			sWeChat = new WeChat(accounts);
			sContent = new Content(data("content.json"), sAccounts);
			Map<String, Object> me = data("me.json");
			sOffPath = new OffPath(data("offpath.json"), (List<Map<String, Object>>) me.get("orders"), sAccounts);
			sMe = new Me(me, sAccounts);
			sSchools = new Schools(data("schools.json"));
			sTools = new Tools(data("tools.json"), sAccounts);
			sHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			serve(sHttp);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			serve(https);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(sHttp.getAddress().getPort()));
		System.setProperty("standin.started", "true");
	}

	private static void serve(HttpServer server) {
		server.createContext("/", ContentServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** The data file of that name; its "files" are added to those served by path. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> data(String name) throws IOException {
		try (InputStream in = ContentServer.class.getResourceAsStream("/standin/" + name)) {
			Map<String, Object> data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
			FILES.putAll((Map<String, Object>) data.getOrDefault("files", Map.of()));
			return data;
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		Map<String, String> p = new HashMap<>();
		form(uri.getRawQuery(), p);
		p.put(Me.METHOD, ex.getRequestMethod());
		byte[] request = ex.getRequestBody().readAllBytes();
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			multipart(request, contentType.substring(contentType.indexOf("boundary=") + 9), p);
		} else {
			form(new String(request, StandardCharsets.UTF_8), p);
		}
		byte[] body;
		String type = "application/json; charset=utf-8";
		Object reply;
		try {
			reply = route(path.replaceAll("/+", "/").substring(1), p);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = null;
		}
		if (UPLOADS.containsKey(path)) {
			body = UPLOADS.get(path);
			type = "application/octet-stream";
		} else if (path.endsWith(".png") || path.endsWith(".jpg")) {
			body = picture(path);
			type = "image/png";
		} else if (reply == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		} else if (reply instanceof String) {
			body = ((String) reply).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The reply to path (no host, no leading or double slash): JSON object, HTML text or null. */
	private static Object route(String path, Map<String, String> p) {
		Matcher list = LIST.matcher(path);
		Matcher article = ARTICLE.matcher(path);
		if (FILES.containsKey(path)) {
			return FILES.get(path);
		}
		if (list.matches()) {
			String dir = list.group(1);
			int n = list.group(2) == null ? 1 : Integer.parseInt(list.group(2));
			Object page = sContent.list(dir, n);
			page = page != null ? page : sOffPath.list(dir, n);
			page = page != null ? page : sTools.list(dir, n);
			return page != null ? page : sMe.messages(dir, n);
		}
		if (article.matches()) {
			return article.group(1) == null ? sContent.page(article.group(2)) : sTools.page(article.group(2));
		}
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "file_upload.php":
		case "file_upload1.php":
			return upload(p);
		case "get_userinfo.php":
			return sAccounts.userInfo(p);
		case "login.php":
			return sAccounts.login(p);
		case "code.php":
			return sAccounts.code(p);
		case "register.php":
			return sAccounts.register(p);
		case "third_login.php":
			return sAccounts.thirdLogin(p);
		case "third_register.php":
			return sAccounts.thirdRegister(p);
		case "find_passwd.php":
			return sAccounts.findPassword(p);
		case "password_modify.php":
			return sAccounts.modifyPassword(p);
		case "logout.php":
			return sAccounts.logout(p);
		case "comment.php":
			return sContent.comment(p);
		case "comment_list.php":
			return sContent.comments(p);
		case "comment_del.php":
			return sContent.deleteComment(p);
		case "collect.php":
			return sContent.collect(p);
		case "has_collect.php":
			return sContent.hasCollect(p);
		case "my_collect.php":
			return sContent.myCollects(p);
		case "del_collect.php":
			return sContent.deleteCollect(p);
		case "list_views.php":
			return sContent.views(p);
		case "access_token":
			return sWeChat.accessToken(p);
		case "userinfo":
			return sWeChat.userInfo(p);
		// Screens off the main path: programme guide, order detail, WeChat prepay, Alipay order
		case "jmd.json":
			return sOffPath.programmes();
		case "order_info.php":
			return sOffPath.orderInfo(p);
		case "wx_pre_pay.php":
			return sOffPath.wxPrePay(p);
		case "ali_pay_order.php":
			return sOffPath.aliPayOrder(p);
		// me: profile, system messages, orders, feedback, version, tip-offs, FAQ and About (Me)
		case "userinfo_modify.php":
			return sMe.modify(p);
		case "message.php":
			return sMe.message(p);
		case "order_list.php":
			return sMe.orders(p);
		case "feedback.php":
			return sMe.feedback(p);
		case "version_android.json":
			return sMe.version();
		case "baoliao_list.php":
			return sMe.tipOffs(p);
		case "baoliao_content.php":
			return sMe.tipOff(p);
		case "delete_baoliao.php":
			return sMe.deleteTipOff(p);
		case "index_1.shtml":
			return sMe.page(path);
		// news: colleges
		case "channel_list_yx.json":
			return sSchools.cities();
		case "list.php":
			return sSchools.list(p);
		case "school.shtml":
			return sSchools.page(p);
		// tools, Q&A
		case "list_slide.json":
			return sTools.slides();
		case "questions_list.php":
			return sTools.questionsPage();
		case "questions.php":
			return sTools.ask(p);
		case "answer.php":
			return sTools.answer(p);
		default: // the pages of the screens off the main path
			return sOffPath.page(path);
		}
	}

	/** Adds the pairs of a query string or url-encoded form body to p. */
	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * Adds a multipart body's text fields to p; each file part is kept under a new path of its
	 * own, named in p by the field's name, and served back at that path.
	 */
	private static void multipart(byte[] request, String boundary, Map<String, String> p) {
		String all = new String(request, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
			if (head < 0 || !name.find()) {
				continue;
			}
			String value = part.substring(head + 4, part.length() - 2);
			if (name.group(3) == null) {
				p.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				String file = "/uploads/" + (UPLOADS.size() + 1) + "_" + name.group(3);
				UPLOADS.put(file, value.getBytes(StandardCharsets.ISO_8859_1));
				p.put(name.group(1), file);
			}
		}
	}

	/** file_upload.php: the uploaded file's address, or status 0 when no file came. */
	private static Map<String, Object> upload(Map<String, String> p) {
		String file = p.get("file");
		if (file == null || !UPLOADS.containsKey(file)) {
			return reply(false, "没有文件", null);
		}
		return reply(true, "上传成功", map("url", "http://php.portal.example" + file));
	}

	private static byte[] picture(String path) throws IOException {
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// The helpers every part builds its replies with

	/** A map of the keys and values given in turn, in that order. */
	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** An api reply: status "1" (ok) or "0", message and the result (left out when null). */
	static Map<String, Object> reply(boolean ok, String message, Object result) {
		return map("status", ok ? "1" : "0", "message", message, "result", result);
	}

	/** The first row whose key has value, or null. */
	static Map<String, Object> find(List<Map<String, Object>> all, String key, Object value) {
		for (Map<String, Object> m : all) {
			if (value != null && value.equals(m.get(key))) {
				return m;
			}
		}
		return null;
	}

	/** Page n (from 1) of size rows of all. */
	static <T> List<T> page(List<T> all, int n, int size) {
		int from = Math.min(all.size(), Math.max(0, (n - 1) * size));
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** {total, list}: page "page" of all in pages of "per_num" rows (size when not sent). */
	static Map<String, Object> paged(List<?> all, Map<String, String> p, int size) {
		return map("total", all.size(), "list", page(all, number(p.get("page"), 1), number(p.get("per_num"), size)));
	}

	/** A number as sent, or the default when absent. */
	static int number(String s, int absent) {
		return s == null || s.isEmpty() ? absent : Integer.parseInt(s);
	}

	/** A web page with title as its title and heading, then body. */
	static String html(Object title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2>"
				+ body + "</body></html>";
	}

	/** The script handing the page's share data (keys and values in turn) to the app's share bridge. */
	static String shareScript(Object... keysAndValues) {
		return "<script>if(window.share)share.shareData('" + GSON.toJson(map(keysAndValues)).replace("'", "\\'")
				+ "');</script>";
	}

	/** The time now, as comments and posts show it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
