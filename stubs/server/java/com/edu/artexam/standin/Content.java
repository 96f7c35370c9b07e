package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.find;
import static com.edu.artexam.standin.ContentServer.html;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.now;
import static com.edu.artexam.standin.ContentServer.paged;
import static com.edu.artexam.standin.ContentServer.reply;
import static com.edu.artexam.standin.ContentServer.shareScript;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in server's content (part of {@link ContentServer}), from content.json: "files" are the
 * channel lists and the start picture, served by path (any host); "lists" are the channels'
 * articles by list directory, served as list.shtml / list_N.shtml pages of {@value #PAGE}
 * (list_slide, the pictures of the first three picture articles, on page 1 only). An article's row kind (text, image, three,
 * video) gives its pictures; its page is http://www.exam-portal.example/a/ID.shtml. Comments,
 * favourites and view counts are kept in memory, per article (globalid = contentID) and per user.
 */
final class Content {

	static final int PAGE = 6;
	private static final String SITE = "http://www.exam-portal.example/";

	private final Accounts mAccounts;
	private final Map<String, List<Map<String, Object>>> mLists = new HashMap<>();
	private final Map<String, Map<String, Object>> mArticles = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> mComments = new HashMap<>();
	private final Map<Object, List<Map<String, Object>>> mCollects = new HashMap<>();
	private final Map<String, Integer> mViews = new HashMap<>();
	private int mCommentIds;

	@SuppressWarnings("unchecked")
	Content(Map<String, Object> data, Accounts accounts) {
		mAccounts = accounts;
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
		return map("contentID", id, "title", a.get("title"), "summary", label + "频道 · " + a.get("date"),
				"date", a.get("date"), "type", label, "docFrom", "艺考资讯", "video", kind.equals("video"),
				"photo", kind.equals("text") ? "" : pic + "-1.png", "photo2", three ? pic + "-2.png" : "",
				"photo3", three ? pic + "-3.png" : "", "live_url", "", "contentUrl", SITE + "a/" + id + ".shtml");
	}

	/** Page n of the list in dir ("rd/tt" for .../rd/tt/list_n.shtml), or null for an unknown dir. */
	Object list(String dir, int n) {
		List<Map<String, Object>> articles = mLists.get(dir);
		return articles == null ? null : listPage(dir, articles.stream().filter(a -> !"".equals(a.get("photo")))
				.limit(3).collect(Collectors.toList()), articles, n);
	}

	/** A list.shtml page: list_id, the slide rows (on page 1 only) and page n of {@value #PAGE} rows. */
	static Map<String, Object> listPage(String dir, List<?> slide, List<?> rows, int n) {
		return map("list_id", dir, "list_slide", n == 1 ? slide : List.of(), "list", ContentServer.page(rows, n, PAGE));
	}

	/** The article's web page (counted as a view), or null. */
	synchronized String page(String id) {
		Map<String, Object> a = mArticles.get(id);
		if (a == null) {
			return null;
		}
		mViews.merge(id, 1, Integer::sum);
		return html(a.get("title"), "<p>" + a.get("docFrom") + " " + a.get("date") + "</p><p>" + a.get("summary") + "</p>"
				+ ("".equals(a.get("photo")) ? "" : "<img src=\"" + a.get("photo") + "\" width=\"100%\">")
				+ shareScript("globalid", id, "title", a.get("title"), "summary", a.get("summary"), "image",
						a.get("photo"), "url", a.get("contentUrl")));
	}

	synchronized Object views(Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (String id : String.valueOf(p.get("globalid")).split(",")) {
			list.add(map("globalid", id, "count", String.valueOf(mViews.getOrDefault(id, 0))));
		}
		return reply(true, "", map("list", list));
	}

	synchronized Object comment(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		String content = p.get("content");
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		if (content == null || content.trim().isEmpty()) {
			return reply(false, "评论内容不能为空", null);
		}
		mComments.computeIfAbsent(p.get("globalid"), k -> new ArrayList<>()).add(0,
				map("id", String.valueOf(++mCommentIds), "userid", user.get("id"), "username", user.get("username"),
						"date", now(), "content", content));
		return reply(true, "评论成功", null);
	}

	synchronized Object comments(Map<String, String> p) {
		List<Map<String, Object>> all = mComments.getOrDefault(p.get("globalid"), Collections.emptyList());
		return reply(true, "", paged(all, p, 10));
	}

	synchronized Object deleteComment(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		for (List<Map<String, Object>> comments : mComments.values()) {
			Map<String, Object> c = find(comments, "id", p.get("id"));
			if (c != null) {
				if (user == null || !user.get("id").equals(c.get("userid"))) {
					return reply(false, "抱歉，您未有该评论", null);
				}
				comments.remove(c);
				return reply(true, "删除成功", null);
			}
		}
		return reply(false, "该评论不存在", null);
	}

	private List<Map<String, Object>> collects(Map<String, Object> user) {
		return mCollects.computeIfAbsent(user.get("id"), k -> new ArrayList<>());
	}

	synchronized Object collect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		String id = p.getOrDefault("globalid", p.get("id"));
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		if (id == null || find(collects(user), "id", id) != null) {
			return reply(false, id == null ? "收藏失败" : "已收藏", null);
		}
		Map<String, Object> a = mArticles.getOrDefault(id, Collections.emptyMap());
		collects(user).add(0, map("id", id, "url", p.get("url"), "title", p.get("title"), "date",
				a.getOrDefault("date", ""), "photo", a.getOrDefault("photo", ""), "price", ""));
		return reply(true, "收藏成功", null);
	}

	/** has_collect.php: its caller reads status as a number. */
	synchronized Object hasCollect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		boolean has = user != null && find(collects(user), "id", p.get("id")) != null;
		return map("status", has ? 1 : 0, "message", has ? "已收藏" : "未收藏");
	}

	synchronized Object myCollects(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		return reply(true, "", paged(collects(user), p, 10));
	}

	synchronized Object deleteCollect(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		Map<String, Object> c = user == null ? null : find(collects(user), "id", p.get("globalid"));
		if (c == null) {
			return reply(false, "取消收藏失败", null);
		}
		collects(user).remove(c);
		return reply(true, "已取消收藏", null);
	}
}
