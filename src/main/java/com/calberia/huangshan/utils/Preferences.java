/*
 * Keeps the logged-in user as one Gson JSON string in a private preferences file, so every getter
 * decodes it again. isLogin, getSession and getUid all go through getLogin, and the last two
 * return an empty string when no user is stored.
 */
package com.calberia.huangshan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calberia.huangshan.entity.Login;

/**
 * 保存当前登录用户；没有保存的 Login 即未登录
 */
public class Preferences {
	private static final String FILE = "preferences";
	private static final String KEY_LOGIN = "login";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	// login 为 null 时退出登录
	public static void storeLogin(Context context, Login login) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (login == null) {
			editor.remove(KEY_LOGIN);
		} else {
			editor.putString(KEY_LOGIN, GsonUtils.getInstance().toJson(login));
		}
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static Login getLogin(Context context) {
		String json = prefs(context).getString(KEY_LOGIN, null);
		// Null when nothing is stored, which every caller treats as logged out.
		return json == null ? null : GsonUtils.getInstance().fromJson(json, Login.class);
	}

	public static boolean isLogin(Context context) {
		return getLogin(context) != null;
	}

	public static String getSession(Context context) {
		Login login = getLogin(context);
		return login == null ? "" : login.getSessionid();
	}

	public static String getUid(Context context) {
		Login login = getLogin(context);
		return login == null ? "" : login.getId();
	}
}
