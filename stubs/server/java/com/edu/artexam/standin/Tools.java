package com.edu.artexam.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server's tools, find and Q&A part (of {@link ContentServer}), from tools.json: each
 * tool's articles (gj/DIR/list.shtml, list_N.shtml: arrays of {@value #PAGE}), their pages
 * (gj/a/ID.shtml, giving the page's id to the app's share bridge), the carousel
 * (gj/gjtt/list_slide.json) and the find cards (find/list.json). Questions (questions.php) and
 * answers (answer.php) are kept in memory and shown on questions_list.php, newest first.
 */
final class Tools {

	static final int PAGE = 4;
	private static final Pattern LIST = Pattern.compile("gj/(.*)/list(?:_(\\d+))?\\.shtml");
	private static final Pattern PAGE_PATH = Pattern.compile("gj/a/(\\w+)\\.shtml");

	private final Accounts mAccounts;
	private final Map<String, Object> mData;
	private final Map<String, List<Map<String, Object>>> mLists = new HashMap<>();
	private final Map<String, Map<String, Object>> mArticles = new HashMap<>();
	private final List<Map<String, Object>> mQuestions = new ArrayList<>();
	private final List<Map<String, Object>> mAnswers = new ArrayList<>();

	@SuppressWarnings("unchecked")
	Tools(Map<String, Object> data, Accounts accounts) {
		mAccounts = accounts;
		mData = data;
		for (Map.Entry<String, Object> tool : ((Map<String, Object>) data.get("tools")).entrySet()) {
			Map<String, Object> t = (Map<String, Object>) tool.getValue();
			List<Map<String, Object>> list = new ArrayList<>();
			List<String> titles = (List<String>) t.get("titles");
			for (int i = 0; i < titles.size(); i++) {
				String id = tool.getKey().substring(tool.getKey().indexOf('/') + 1) + (i + 1);
				Map<String, Object> a = Accounts.map("contentID", id, "title", titles.get(i), "time",
						String.format("2024-04-%02d", 20 - i), "url", "gj/a/" + id + ".shtml", "photo",
						"http://php.portal.example/img/gj-" + id + ".png", "label", t.get("label"));
				list.add(a);
				mArticles.put(id, a);
			}
			mLists.put(tool.getKey(), list);
		}
	}

	/** A path under gj/: the carousel, a tool's list page, or an article page; else null. */
	Object tool(String path) {
		Matcher list = LIST.matcher(path);
		Matcher page = PAGE_PATH.matcher(path);
		if (path.equals("gj/gjtt/list_slide.json")) {
			List<Object> slides = new ArrayList<>();
			for (Object id : (List<?>) mData.get("slides")) {
				Map<String, Object> a = mArticles.get(id);
				slides.add(Accounts.map("title", a.get("title"), "photo", a.get("photo"), "contentUrl", a.get("url")));
			}
			return slides;
		}
		if (list.matches() && mLists.containsKey(list.group(1))) {
			List<Map<String, Object>> all = mLists.get(list.group(1));
			int from = Math.min(all.size(), PAGE * (list.group(2) == null ? 0 : Integer.parseInt(list.group(2)) - 1));
			return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
		}
		return page.matches() && mArticles.containsKey(page.group(1)) ? page(mArticles.get(page.group(1))) : null;
	}

	private static String page(Map<String, Object> a) {
		String share = ContentServer.GSON.toJson(Accounts.map("globalid", a.get("contentID"), "title", a.get("title"),
				"summary", a.get("label"), "image", a.get("photo"), "url", "http://www.exam-portal.example/" + a.get("url")));
		return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h2>"
				+ a.get("title") + "</h2><p>" + a.get("label") + " " + a.get("time") + "</p><img src=\"" + a.get("photo")
				+ "\" width=\"100%\"><script>if(window.share)share.shareData('" + share.replace("'", "\\'")
				+ "');</script></body></html>";
	}

	/** find/list.json: the cards; null for other list.json paths. */
	Object find(String path) {
		return path.equals("find/list.json") ? mData.get("find") : null;
	}

	private static Map<String, Object> reply(boolean ok, String message) {
		return Accounts.map("status", ok ? "1" : "0", "message", message);
	}

	/** questions.php: session, content, type ("0" or "1"), file (comma-joined upload urls). */
	synchronized Object ask(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		if (user == null) {
			return reply(false, "请先登录");
		}
		if (p.get("content") == null || p.get("content").trim().isEmpty()) {
			return reply(false, "请填写提问内容");
		}
		if ("1".equals(p.get("type")) && (p.get("file") == null || p.get("file").isEmpty())) {
			return reply(false, "没有上传的文件");
		}
		mQuestions.add(0, post(user, p));
		return reply(true, "提问成功");
	}

	/** answer.php: session, content, title, file (the upload's url), id (the article answered). */
	synchronized Object answer(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		if (user == null) {
			return reply(false, "请先登录");
		}
		if (p.get("file") == null || p.get("file").isEmpty()) {
			return reply(false, "没有上传的文件");
		}
		if (!mArticles.containsKey(p.get("id"))) {
			return reply(false, "题目不存在");
		}
		Map<String, Object> a = post(user, p);
		a.put("title", p.get("title"));
		a.put("question", mArticles.get(p.get("id")).get("title"));
		mAnswers.add(0, a);
		return reply(true, "回答成功");
	}

	private static Map<String, Object> post(Map<String, Object> user, Map<String, String> p) {
		return Accounts.map("username", user.get("username"), "date",
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "content", p.get("content"), "file",
				p.get("file") == null ? "" : p.get("file"));
	}

	/** questions_list.php: the questions, then the answers, as a web page. */
	synchronized String questionsPage() {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>问答</title></head><body><h3>提问</h3>");
		for (Map<String, Object> q : mQuestions) {
			html.append(entry(q, null));
		}
		html.append("<h3>回答</h3>");
		for (Map<String, Object> a : mAnswers) {
			html.append(entry(a, "《" + a.get("question") + "》 " + text(a.get("title"))));
		}
		return html.append(mQuestions.isEmpty() && mAnswers.isEmpty() ? "<p>还没有问答</p>" : "").append("</body></html>").toString();
	}

	private static String entry(Map<String, Object> e, String heading) {
		StringBuilder html = new StringBuilder("<div>");
		if (heading != null) {
			html.append("<b>").append(heading).append("</b>");
		}
		html.append("<p>").append(text(e.get("content"))).append("</p>");
		for (String file : e.get("file").toString().split(",")) {
			if (file.endsWith(".jpg") || file.endsWith(".png")) {
				html.append("<img src=\"").append(file).append("\" width=\"30%\">");
			} else if (!file.isEmpty()) {
				html.append("<a href=\"").append(file).append("\">播放</a>");
			}
		}
		return html.append("<p>").append(text(e.get("username"))).append(" ").append(e.get("date")).append("</p></div>").toString();
	}

	private static String text(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;");
	}
}
