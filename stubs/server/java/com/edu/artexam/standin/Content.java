package com.edu.artexam.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's content (part of {@link ContentServer}), from content.json: "files" are the
 * channel lists, served by path (any host); "lists" are the channels' articles by list directory,
 * served as list.shtml / list_N.shtml pages of {@value #PAGE} (list_slide, the pictures of the
 * first three picture articles, on page 1 only). An article's row kind (text, image, three,
 * video) gives its pictures; its page is http://www.exam-portal.example/a/ID.shtml. Comments,
 * favourites and view counts are kept in memory, per article (globalid = contentID) and per user.
 */
final class Content {

	static final int PAGE = 6;
	private static final String SITE = "http://www.exam-portal.example/";

	private final Accounts mAccounts;
	private final Map<String, Object> mFiles;
	private final Map<String, List<Map<String, Object>>> mLists = new HashMap<>();
	private final Map<String, Map<String, Object>> mArticles = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> mComments = new HashMap<>();
	private final Map<Object, List<Map<String, Object>>> mCollects = new HashMap<>();
	private final Map<String, Integer> mViews = new HashMap<>();
	private int mCommentIds;

	@SuppressWarnings("unchecked")
	Content(Map<String, Object> data, Accounts accounts) {
		mAccounts = accounts;
		mFiles = (Map<String, Object>) data.get("files");
		Map<String, Map<String, Object>> lists = (Map<String, Map<String, Object>>) data.get("lists");
		for (Map.Entry<String, Map<String, Object>> list : lists.entrySet()) {
			List<Map<String, Object>> articles = new ArrayList<>();
			for (Map<String, Object> a : (List<Map<String, Object>>) list.getValue().get("articles")) {
				Map<String, Object> article = entity(a, (String) list.getValue().get("label"));
				articles.add(article);
				mArticles.put(article.get("contentID").toString(), article);
			}
			mLists.put(list.getKey(), articles);
		}
	}

	/** The app's NewsEntity for an article of the data file. */
	private static Map<String, Object> entity(Map<String, Object> a, String label) {
		String id = (String) a.get("id");
		String kind = (String) a.get("kind");
		String pic = "http://php.portal.example/img/" + id;
		boolean three = kind.equals("three");
		return Accounts.map("contentID", id, "title", a.get("title"), "summary", label + "频道 · " + a.get("date"),
				"date", a.get("date"), "type", label, "docFrom", "艺考资讯", "video", kind.equals("video"),
				"photo", kind.equals("text") ? "" : pic + "-1.png", "photo2", three ? pic + "-2.png" : "",
				"photo3", three ? pic + "-3.png" : "", "live_url", "", "contentUrl", SITE + "a/" + id + ".shtml");
	}

	/** A channel list (path without host), or null. */
	Object file(String path) {
		return mFiles.get(path);
	}

	/** Page n of the list in dir ("rd/tt" for .../rd/tt/list_n.shtml), or null for an unknown dir. */
	Object list(String dir, int n) {
		List<Map<String, Object>> articles = mLists.get(dir);
		if (articles == null) {
			return null;
		}
		List<Map<String, Object>> slide = new ArrayList<>();
		for (Map<String, Object> a : articles) {
			if (n == 1 && slide.size() < 3 && !"".equals(a.get("photo"))) {
				slide.add(a);
			}
		}
		return Accounts.map("list_id", dir, "list_slide", slide, "list", page(articles, n, PAGE));
	}

	static <T> List<T> page(List<T> all, int n, int size) {
		int from = Math.min(all.size(), Math.max(0, (n - 1) * size));
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** The article's web page (counted as a view), or null. */
	synchronized String page(String id) {
		Map<String, Object> a = mArticles.get(id);
		if (a == null) {
			return null;
		}
		mViews.merge(id, 1, Integer::sum);
		String share = ContentServer.GSON.toJson(Accounts.map("globalid", id, "title", a.get("title"),
				"summary", a.get("summary"), "image", a.get("photo"), "url", a.get("contentUrl")));
		return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body><h2>"
				+ a.get("title") + "</h2><p>" + a.get("docFrom") + " " + a.get("date") + "</p><p>" + a.get("summary")
				+ "</p>" + ("".equals(a.get("photo")) ? "" : "<img src=\"" + a.get("photo") + "\" width=\"100%\">")
				+ "<script>if(window.share)share.shareData('" + share.replace("'", "\\'") + "');</script></body></html>";
	}

	synchronized Object views(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (String id : String.valueOf(p.get("globalid")).split(",")) {
			list.add(Accounts.map("globalid", id, "count", String.valueOf(mViews.getOrDefault(id, 0))));
		}
		return Accounts.map("status", "1", "message", "", "result", Accounts.map("list", list));
	}

	private static Map<String, Object> reply(boolean ok, String message) {
		return Accounts.map("status", ok ? "1" : "0", "message", message);
	}

	synchronized Object comment(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		String content = p.get("content");
		if (user == null) {
			return reply(false, "请先登录");
		}
		if (content == null || content.trim().isEmpty()) {
			return reply(false, "评论内容不能为空");
		}
		mComments.computeIfAbsent(p.get("globalid"), k -> new ArrayList<>()).add(0,
				Accounts.map("id", String.valueOf(++mCommentIds), "userid", user.get("id"), "username",
						user.get("username"), "date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()),
						"content", content));
		return reply(true, "评论成功");
	}

	synchronized Object comments(Map<String, String> p) {
		List<Map<String, Object>> all = mComments.getOrDefault(p.get("globalid"), Collections.emptyList());
		return Accounts.map("status", "1", "message", "", "result", Accounts.map("total", all.size(),
				"list", page(all, number(p.get("page"), 1), number(p.get("per_num"), 10))));
	}

	synchronized Object deleteComment(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		for (List<Map<String, Object>> comments : mComments.values()) {
			for (Map<String, Object> c : comments) {
				if (c.get("id").equals(p.get("id"))) {
					if (user == null || !user.get("id").equals(c.get("userid"))) {
						return reply(false, "抱歉，您未有该评论");
					}
					comments.remove(c);
					return reply(true, "删除成功");
				}
			}
		}
		return reply(false, "该评论不存在");
	}

	private List<Map<String, Object>> collects(Map<String, Object> user) {
		return mCollects.computeIfAbsent(user.get("id"), k -> new ArrayList<>());
	}

	private static Map<String, Object> find(List<Map<String, Object>> collects, String id) {
		for (Map<String, Object> c : collects) {
			if (c.get("id").equals(id)) {
				return c;
			}
		}
		return null;
	}

	synchronized Object collect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		String id = p.getOrDefault("globalid", p.get("id"));
		if (user == null) {
			return reply(false, "请先登录");
		}
		if (id == null || find(collects(user), id) != null) {
			return reply(false, id == null ? "收藏失败" : "已收藏");
		}
		Map<String, Object> a = mArticles.getOrDefault(id, Collections.emptyMap());
		collects(user).add(0, Accounts.map("id", id, "url", p.get("url"), "title", p.get("title"), "date",
				a.getOrDefault("date", ""), "photo", a.getOrDefault("photo", ""), "price", ""));
		return reply(true, "收藏成功");
	}

	/** has_collect.php: its caller reads status as a number. */
	synchronized Object hasCollect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		boolean has = user != null && find(collects(user), p.get("id")) != null;
		return Accounts.map("status", has ? 1 : 0, "message", has ? "已收藏" : "未收藏");
	}

	synchronized Object myCollects(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		if (user == null) {
			return reply(false, "请先登录");
		}
		List<Map<String, Object>> all = collects(user);
		return Accounts.map("status", "1", "message", "", "result", Accounts.map("total", all.size(),
				"list", page(all, number(p.get("page"), 1), number(p.get("per_num"), 10))));
	}

	synchronized Object deleteCollect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		Map<String, Object> c = user == null ? null : find(collects(user), p.get("globalid"));
		if (c == null) {
			return reply(false, "取消收藏失败");
		}
		collects(user).remove(c);
		return reply(true, "已取消收藏");
	}

	/** A page number or page size as sent, or the default when absent. */
	static int number(String s, int absent) {
		return s == null || s.isEmpty() ? absent : Integer.parseInt(s);
	}
}
