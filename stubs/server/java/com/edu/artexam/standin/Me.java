package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.find;
import static com.edu.artexam.standin.ContentServer.html;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.paged;
import static com.edu.artexam.standin.ContentServer.reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's "me" area (part of {@link ContentServer}), from me.json: profile changes of the
 * session's user (userinfo_modify.php), the system messages (stxx/list[_N].shtml, pages of
 * {@value #PAGE}, each row opening stxx/message.php?id=ID), the user's orders by type
 * (order_list.php, order_info.php), feedback (kept in memory), the released version
 * (version_android.json, whose update package is served at the address it gives), the tip-offs
 * (baoliao_list.php: POST lists all, GET the session's own; baoliao_content.php;
 * delete_baoliao.php by their author only) and the FAQ and About pages.
 */
final class Me {

	static final int PAGE = 5;
	/** Key under which ContentServer puts the request method into the parameters. */
	static final String METHOD = "(method)";
	private static final String[] FIELDS = { "nick", "photo", "phone", "sex", "province", "hobby", "grade", "content" };

	private final Accounts mAccounts;
	private final Map<String, Object> mData;
	private final List<Map<String, Object>> mTipOffs;
	private final List<Map<String, Object>> mFeedback = new ArrayList<>();

	@SuppressWarnings("unchecked")
	Me(Map<String, Object> data, Accounts accounts) {
		mAccounts = accounts;
		mData = data;
		mTipOffs = new ArrayList<>((List<Map<String, Object>>) data.get("baoliao"));
		ContentServer.UPLOADS.put(update(), ("artexam update " + data.get("version")).getBytes(StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) mData.get(name);
	}

	/** Sets each field sent on the session's user (nick is the name, photo the avatar). */
	synchronized Object modify(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		for (String field : FIELDS) {
			if (p.containsKey(field)) {
				user.put(field.equals("nick") ? "username" : field.equals("photo") ? "avatar" : field, p.get(field));
			}
		}
		return reply(true, "修改成功", null);
	}

	/** Page n of the system messages for stxx/list[_n].shtml, or null for another list. */
	Object messages(String dir, int n) {
		if (!dir.equals("stxx")) {
			return null;
		}
		List<Object> rows = new ArrayList<>();
		for (Map<String, Object> m : ContentServer.page(list("messages"), n, PAGE)) {
			rows.add(map("title", m.get("title"), "url", "stxx/message.php?id=" + m.get("id"), "time", m.get("time")));
		}
		return rows;
	}

	String message(Map<String, String> p) {
		Map<String, Object> m = find(list("messages"), "id", p.get("id"));
		return m == null ? null : html(m.get("title"), "<p>" + m.get("time") + "</p>");
	}

	synchronized Object orders(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : list("orders")) {
			if (o.get("userid").equals(user.get("id")) && o.get("type").equals(p.get("type"))) {
				rows.add(map("id", o.get("id"), "title", o.get("title"), "date", o.get("date"),
						"photo", "http://php.portal.example/img/order-" + o.get("id") + ".png", "price", o.get("price")));
			}
		}
		return reply(true, "", paged(rows, p, 10));
	}

	synchronized Object feedback(Map<String, String> p) {
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return reply(false, "请输入反馈内容", null);
		}
		Map<String, Object> user = mAccounts.user(p);
		mFeedback.add(map("userid", user == null ? "" : user.get("id"), "content", content, "contact", p.get("contact")));
		return reply(true, "感谢您的反馈，这是第" + mFeedback.size() + "条", null);
	}

	private String update() {
		return "/update/artexam-" + mData.get("version") + ".apk";
	}

	Object version() {
		return map("version", mData.get("version"), "update", "http://php.portal.example" + update());
	}

	synchronized Object tipOffs(Map<String, String> p) {
		boolean mine = "GET".equals(p.get(METHOD));
		Map<String, Object> user = mAccounts.user(p);
		if (mine && user == null) {
			return reply(false, "请先登录", null);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> b : mTipOffs) {
			if (!mine || b.get("userid").equals(user.get("id"))) {
				rows.add(map("contentID", b.get("contentID"), "title", b.get("title"), "date", b.get("date")));
			}
		}
		return reply(true, "", paged(rows, p, 10));
	}

	synchronized Object tipOff(Map<String, String> p) {
		Map<String, Object> b = find(mTipOffs, "contentID", p.get("id"));
		return b == null ? reply(false, "该爆料不存在", null)
				: reply(true, "", map("title", b.get("title"), "date", b.get("date"), "content", b.get("content")));
	}

	synchronized Object deleteTipOff(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p);
		Map<String, Object> b = find(mTipOffs, "contentID", p.get("id"));
		if (b == null || user == null || !b.get("userid").equals(user.get("id"))) {
			return reply(false, "抱歉，您未有该爆料", null);
		}
		mTipOffs.remove(b);
		return reply(true, "删除成功", null);
	}

	/** The FAQ or About page at path, or null. */
	@SuppressWarnings("unchecked")
	String page(String path) {
		Map<String, Object> page = ((Map<String, Map<String, Object>>) mData.get("pages")).get(path);
		return page == null ? null : html(page.get("title"), "<p>" + page.get("body") + "</p>");
	}
}
