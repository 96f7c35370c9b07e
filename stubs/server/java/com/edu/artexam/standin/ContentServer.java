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
import java.util.HashMap;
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
 * lists): channel lists, article lists and pages as {@link Content} says, the api calls by their
 * file name; see {@link Accounts} for the account rules, {@link WeChat} for the WeChat sign-in
 * codes it knows, {@link Content} for comments and favourites, {@link Schools} for the colleges,
 * {@link Me} for the profile, messages, orders, feedback, version and tip-offs, {@link Tools}
 * for the tools, find cards and questions and {@link OffPath}
 * for the screens off the main path. Paths ending in .png/.jpg get
 * a plain one-colour picture whose colour follows the path. Users to sign in with: 13800000001 /
 * 123456 and 13800000002 / 654321 (accounts.json).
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
	private static final Pattern ARTICLE = Pattern.compile("a/(\\w+)\\.shtml");
	private static Map<String, Object> sSite;
	/** Uploaded files by the path they are served at. */
	static final Map<String, byte[]> UPLOADS = new java.util.concurrent.ConcurrentHashMap<>();

	private ContentServer() {
	}

	/**
	 * Starts the server once a JVM (later calls do nothing, also from a copy of this class that
	 * another class loader, such as Robolectric's, holds) and points the JVM's http proxy at it.
	 */
	public static synchronized void start() {
		if (sHttp != null || Boolean.getBoolean("standin.started")) {
			return;
		}
		try {
			Map<String, Object> accounts = data("accounts.json");
			sAccounts = new Accounts(accounts);
			sWeChat = new WeChat(accounts);
			sContent = new Content(data("content.json"), sAccounts);
			sSite = data("site.json");
			sOffPath = new OffPath(data("offpath.json"), sAccounts);
			sMe = new Me(data("me.json"), sAccounts);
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

	static Map<String, Object> data(String name) throws IOException {
		try (InputStream in = ContentServer.class.getResourceAsStream("/standin/" + name)) {
			return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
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
		// Screens off the main path: their channel lists, list pages and programme guide
		if (sOffPath.file(path) != null) {
			return sOffPath.file(path);
		}
		Matcher list = LIST.matcher(path);
		Matcher article = ARTICLE.matcher(path);
		if (path.startsWith("gj/")) { // tools: carousel, tool lists, tool pages
			return sTools.tool(path);
		}
		if (list.matches()) {
			int n = list.group(2) == null ? 1 : Integer.parseInt(list.group(2));
			Object page = sContent.list(list.group(1), n);
			return page != null ? page : sMe.messages(list.group(1), n);
		}
		if (article.matches()) {
			return sContent.page(article.group(1));
		}
		if (sContent.file(path) != null) {
			return sContent.file(path);
		}
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "file_upload.php":
		case "file_upload1.php":
			return upload(p);
		case "start_pic.json":
			return Accounts.map("photo", sSite.get("start_photo"));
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
		// Screens off the main path: order detail, WeChat prepay, Alipay order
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
		// tools, find, Q&A
		case "list.json":
			return sTools.find(path);
		case "questions_list.php":
			return sTools.questionsPage();
		case "questions.php":
			return sTools.ask(p);
		case "answer.php":
			return sTools.answer(p);
		default:
			return null;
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
			return Accounts.map("status", "0", "message", "没有文件");
		}
		return Accounts.map("status", "1", "message", "上传成功", "result", Accounts.map("url", "http://php.portal.example" + file));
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
}
