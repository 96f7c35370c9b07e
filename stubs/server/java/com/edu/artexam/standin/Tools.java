/*
 * Builds each tool's article list and an id-to-article index once, at construction, for the
 * carousel, list and article pages to read. Questions and answers from signed-in users are
 * checked, put at the front of in-memory lists under the object lock, and rendered together into
 * one page.
 */
package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.html;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.now;
import static com.edu.artexam.standin.ContentServer.reply;
import static com.edu.artexam.standin.ContentServer.shareScript;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's tools, find and Q&A part (of {@link ContentServer}), from tools.json: each
 * tool's articles (gj/DIR/list.shtml, list_N.shtml: arrays of {@value #PAGE}), their pages
 * (gj/a/ID.shtml, giving the page's id to the app's share bridge), the carousel
 * (gj/gjtt/list_slide.json) and the find cards ("files": find/list.json). Questions
 * (questions.php) and answers (answer.php) are kept in memory and shown on questions_list.php,
 * newest first.
 */
final class Tools {

	static final int PAGE = 4;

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
				Map<String, Object> a = map("contentID", id, "title", titles.get(i), "time",
						String.format("2024-04-%02d", 20 - i), "url", "gj/a/" + id + ".shtml", "photo",
						"http://php.portal.example/img/gj-" + id + ".png", "label", t.get("label"));
				list.add(a);
				mArticles.put(id, a);
			}
			mLists.put("gj/" + tool.getKey(), list);
		}
	}

	/** The carousel (gj/gjtt/list_slide.json). */
	Object slides() {
		List<Object> slides = new ArrayList<>();
		for (Object id : (List<?>) mData.get("slides")) {
			Map<String, Object> a = mArticles.get(id);
			slides.add(map("title", a.get("title"), "photo", a.get("photo"), "contentUrl", a.get("url")));
		}
		return slides;
	}

	/** Page n of a tool's articles (dir "gj/gjbd/ypsx" for .../gj/gjbd/ypsx/list_n.shtml), or null. */
	Object list(String dir, int n) {
		return mLists.containsKey(dir) ? ContentServer.page(mLists.get(dir), n, PAGE) : null;
	}

	/** The page of the article (gj/a/ID.shtml), or null. */
	String page(String id) {
		Map<String, Object> a = mArticles.get(id);
		return a == null ? null : html(a.get("title"), "<p>" + a.get("label") + " " + a.get("time") + "</p><img src=\""
				+ a.get("photo") + "\" width=\"100%\">" + shareScript("globalid", a.get("contentID"), "title",
						a.get("title"), "summary", a.get("label"), "image", a.get("photo"), "url",
						"http://www.exam-portal.example/" + a.get("url")));
	}

	/** questions.php: session, content, type ("0" or "1"), file (comma-joined upload urls). */
	synchronized Object ask(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		if (p.get("content") == null || p.get("content").trim().isEmpty()) {
			return reply(false, "请填写提问内容", null);
		}
		if ("1".equals(p.get("type")) && (p.get("file") == null || p.get("file").isEmpty())) {
			return reply(false, "没有上传的文件", null);
		}
		mQuestions.add(0, post(user, p));
		return reply(true, "提问成功", null);
	}

	/** answer.php: session, content, title, file (the upload's url), id (the article answered). */
	synchronized Object answer(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		if (p.get("file") == null || p.get("file").isEmpty()) {
			return reply(false, "没有上传的文件", null);
		}
		if (!mArticles.containsKey(p.get("id"))) {
			return reply(false, "题目不存在", null);
		}
		Map<String, Object> a = post(user, p);
		a.put("title", p.get("title"));
		a.put("question", mArticles.get(p.get("id")).get("title"));
		mAnswers.add(0, a);
		return reply(true, "回答成功", null);
	}

	private static Map<String, Object> post(Map<String, Object> user, Map<String, String> p) {
		return map("username", user.get("username"), "date", now(), "content", p.get("content"), "file",
				p.get("file") == null ? "" : p.get("file"));
	}

	/** questions_list.php: the questions, then the answers, as a web page. */
	synchronized String questionsPage() {
		StringBuilder body = new StringBuilder("<h3>提问</h3>");
		for (Map<String, Object> q : mQuestions) {
			body.append(entry(q, null));
		}
		body.append("<h3>回答</h3>");
		for (Map<String, Object> a : mAnswers) {
			body.append(entry(a, "《" + a.get("question") + "》 " + text(a.get("title"))));
		}
		return html("问答", body.append(mQuestions.isEmpty() && mAnswers.isEmpty() ? "<p>还没有问答</p>" : "").toString());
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
