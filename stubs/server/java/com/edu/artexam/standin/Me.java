package com.edu.artexam.standin;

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

	private static Map<String, Object> reply(boolean ok, String message, Object result) {
		Map<String, Object> reply = Accounts.map("status", ok ? "1" : "0", "message", message);
		if (result != null) {
			reply.put("result", result);
		}
		return reply;
	}

	private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, String> p) {
		return Accounts.map("total", all.size(), "list", Content.page(all, Content.number(p.get("page"), 1), Content.number(p.get("per_num"), 10)));
	}

	private static String html(Object title, Object body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + body + "</p></body></html>";
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) mData.get(name);
	}

	private static Map<String, Object> find(List<Map<String, Object>> all, String key, String value) {
		for (Map<String, Object> m : all) {
			if (m.get(key).equals(value)) {
				return m;
			}
		}
		return null;
	}

	/** Sets each field sent on the session's user (nick is the name, photo the avatar). */
	synchronized Object modify(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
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
		for (Map<String, Object> m : Content.page(list("messages"), n, PAGE)) {
			rows.add(Accounts.map("title", m.get("title"), "url", "stxx/message.php?id=" + m.get("id"), "time", m.get("time")));
		}
		return rows;
	}

	String message(Map<String, String> p) {
		Map<String, Object> m = find(list("messages"), "id", p.get("id"));
		return m == null ? null : html(m.get("title"), m.get("time"));
	}

	synchronized Object orders(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
		if (user == null) {
			return reply(false, "请先登录", null);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> o : list("orders")) {
			if (o.get("userid").equals(user.get("id")) && o.get("type").equals(p.get("type"))) {
				rows.add(Accounts.map("id", o.get("id"), "title", o.get("title"), "date", o.get("date"),
						"photo", "http://php.portal.example/img/order-" + o.get("id") + ".png", "price", o.get("price")));
			}
		}
		return reply(true, "", page(rows, p));
	}

	synchronized Object feedback(Map<String, String> p) {
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return reply(false, "请输入反馈内容", null);
		}
		Map<String, Object> user = mAccounts.user(p.get("session"));
		mFeedback.add(Accounts.map("userid", user == null ? "" : user.get("id"), "content", content, "contact", p.get("contact")));
		return reply(true, "感谢您的反馈，这是第" + mFeedback.size() + "条", null);
	}

	private String update() {
		return "/update/artexam-" + mData.get("version") + ".apk";
	}

	Object version() {
		return Accounts.map("version", mData.get("version"), "update", "http://php.portal.example" + update());
	}

	synchronized Object tipOffs(Map<String, String> p) {
		boolean mine = "GET".equals(p.get(METHOD));
		Map<String, Object> user = mAccounts.user(p.get("session"));
		if (mine && user == null) {
			return reply(false, "请先登录", null);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> b : mTipOffs) {
			if (!mine || b.get("userid").equals(user.get("id"))) {
				rows.add(Accounts.map("contentID", b.get("contentID"), "title", b.get("title"), "date", b.get("date")));
			}
		}
		return reply(true, "", page(rows, p));
	}

	synchronized Object tipOff(Map<String, String> p) {
		Map<String, Object> b = find(mTipOffs, "contentID", p.get("id"));
		return b == null ? reply(false, "该爆料不存在", null)
				: reply(true, "", Accounts.map("title", b.get("title"), "date", b.get("date"), "content", b.get("content")));
	}

	synchronized Object deleteTipOff(Map<String, String> p) {
		Map<String, Object> user = mAccounts.user(p.get("session"));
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
		return page == null ? null : html(page.get("title"), page.get("body"));
	}
}
