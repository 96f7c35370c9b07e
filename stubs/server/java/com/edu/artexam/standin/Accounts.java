package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.find;
import static com.edu.artexam.standin.ContentServer.map;
import static com.edu.artexam.standin.ContentServer.reply;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server's accounts (part of {@link ContentServer}): the users of accounts.json plus those
 * registered while the JVM runs, the SMS codes it has sent (code.php returns the code, as no SMS
 * can go out) and the sessions it has opened. Replies are {status, message[, result]} with status
 * "1" for success and "0" for a refusal; a login's result is the user without the password, with
 * the session under both "session" and "sessionid".
 */
final class Accounts {

	private final List<Map<String, Object>> mUsers = new ArrayList<>();
	private final Map<String, String> mCodes = new HashMap<>();
	private final Map<String, Map<String, Object>> mSessions = new HashMap<>();
	private final SecureRandom mRandom = new SecureRandom();

	@SuppressWarnings("unchecked")
	Accounts(Map<String, Object> data) {
		for (Object user : (List<Object>) data.get("users")) {
			mUsers.add(new HashMap<>((Map<String, Object>) user));
		}
	}

	/** Opens a session for the user and gives the user as the app's Login. */
	private Map<String, Object> signIn(Map<String, Object> user) {
		String session = Long.toHexString(mRandom.nextLong());
		mSessions.put(session, user);
		return login(user, session);
	}

	private static Map<String, Object> login(Map<String, Object> user, String session) {
		Map<String, Object> login = new LinkedHashMap<>(user);
		login.remove("password");
		login.put("uid", user.get("id"));
		login.put("photo", user.get("avatar"));
		login.put("session", session);
		login.put("sessionid", session);
		return login;
	}

	/** A user made by a third-party sign-in has no password until one is reset. */
	private static boolean passwordIs(Map<String, Object> user, String password) {
		return password != null && password.equals(user.get("password"));
	}

	/** True if code is the last SMS code sent to phone. */
	private boolean codeSent(String phone, String code) {
		return code != null && code.equals(mCodes.get(phone));
	}

	/** The user of the request's session, or null. */
	synchronized Map<String, Object> user(Map<String, String> p) {
		return mSessions.get(p.get("session"));
	}

	synchronized Object userInfo(Map<String, String> p) {
		String session = p.get("session");
		Map<String, Object> user = mSessions.get(session);
		return user == null ? reply(false, "请先登录", null) : reply(true, "获取成功", login(user, session));
	}

	synchronized Object login(Map<String, String> p) {
		Map<String, Object> user = find(mUsers, "phone", p.get("username"));
		if (user == null) {
			user = find(mUsers, "username", p.get("username"));
		}
		if (user == null || !passwordIs(user, p.get("password"))) {
			return reply(false, "用户名或密码错误", null);
		}
		return reply(true, "登录成功", signIn(user));
	}

	synchronized Object code(Map<String, String> p) {
		String phone = p.get("phone");
		if (phone == null || phone.isEmpty()) {
			return reply(false, "请输入手机号", null);
		}
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(phone, code);
		Map<String, Object> reply = reply(true, "验证码已发送", null);
		reply.put("code", code);
		return reply;
	}

	synchronized Object register(Map<String, String> p) {
		String phone = p.get("phone");
		String password = p.get("password");
		if (!codeSent(phone, p.get("code"))) {
			return reply(false, "验证码错误", null);
		}
		if (find(mUsers, "phone", phone) != null) {
			return reply(false, "该手机号已注册", null);
		}
		if (password == null || password.isEmpty() || !password.equals(p.get("re_password"))) {
			return reply(false, "两次输入的密码不一致", null);
		}
		mCodes.remove(phone);
		Map<String, Object> user = add(phone, phone, "");
		user.put("password", password);
		return reply(true, "注册成功", map("id", user.get("id")));
	}

	/** A known third-party account logs in; an unknown one is asked to bind a phone. */
	synchronized Object thirdLogin(Map<String, String> p) {
		Map<String, Object> user = find(mUsers, p.get("platform"), p.get("openid"));
		if (user == null) {
			return reply(true, "请绑定", map("openid", p.get("openid"), "username", p.get("nick_name"),
					"avatar", p.get("photo")));
		}
		return reply(true, "登录成功", signIn(user));
	}

	/** Binds the third-party account to the phone's user, made here if the phone is new. */
	synchronized Object thirdRegister(Map<String, String> p) {
		String phone = p.get("phone");
		if (!codeSent(phone, p.get("code"))) {
			return reply(false, "验证码错误", null);
		}
		mCodes.remove(phone);
		Map<String, Object> user = find(mUsers, "phone", phone);
		if (user == null) {
			user = add(p.get("nick_name"), phone, p.get("photo"));
		}
		user.put(p.get("platform"), p.get("openid"));
		return reply(true, "绑定成功", signIn(user));
	}

	synchronized Object findPassword(Map<String, String> p) {
		String phone = p.get("phone");
		Map<String, Object> user = find(mUsers, "phone", phone);
		if (user == null) {
			return reply(false, "该手机号未注册", null);
		}
		if (!codeSent(phone, p.get("code"))) {
			return reply(false, "验证码错误", null);
		}
		return setPassword(user, p.get("new"), p.get("confirm"), "密码重置成功，请登录");
	}

	/** password_modify.php: its caller reads status as a number. */
	synchronized Object modifyPassword(Map<String, String> p) {
		Map<String, Object> user = user(p);
		Map<String, Object> reply = user == null ? reply(false, "请先登录", null)
				: !passwordIs(user, p.get("old")) ? reply(false, "原密码错误", null)
				: setPassword(user, p.get("new"), p.get("confirm"), "密码修改成功");
		reply.put("status", "1".equals(reply.get("status")) ? 1 : 0);
		return reply;
	}

	private Map<String, Object> setPassword(Map<String, Object> user, String password, String confirm, String done) {
		if (password == null || password.isEmpty() || !password.equals(confirm)) {
			return reply(false, "两次输入的密码不一致", null);
		}
		mCodes.remove(user.get("phone"));
		user.put("password", password);
		return reply(true, done, null);
	}

	synchronized Object logout(Map<String, String> p) {
		return mSessions.remove(p.get("session")) == null ? reply(false, "您还未登录", null)
				: reply(true, "退出成功", null);
	}

	private Map<String, Object> add(String username, String phone, String avatar) {
		Map<String, Object> user = map("id", String.valueOf(mUsers.size() + 1), "username", username,
				"phone", phone, "avatar", avatar);
		mUsers.add(user);
		return user;
	}
}
