/*
 * Swaps a listed code for a random in-memory token, then returns that user's record minus its code
 * when token and openid match; unlike WeChat, appid and secret go unchecked.
 */
package com.edu.artexam.standin;

import static com.edu.artexam.standin.ContentServer.map;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in server's WeChat OAuth calls (part of {@link ContentServer}), for
 * https://api.weixin.qq.com/sns/oauth2/access_token and /sns/userinfo. The WeChat users are those
 * under "wechat" in accounts.json, each with the sign-in code that stands for it: the WeChat
 * sign-in stand-in hands back one of these codes (e.g. "wx-code-1", a user not yet bound, which
 * leads to the bind-phone screen; "wx-code-2" is bound to user 1). A code may be used again.
 * An access_token is made per exchange and only gives that user's info; errors come as
 * {errcode, errmsg} like WeChat's.
 */
final class WeChat {

	private final List<Map<String, Object>> mUsers;
	private final Map<String, Map<String, Object>> mTokens = new HashMap<>();

	@SuppressWarnings("unchecked")
	WeChat(Map<String, Object> data) {
		mUsers = (List<Map<String, Object>>) data.get("wechat");
	}

	synchronized Object accessToken(Map<String, String> p) {
		for (Map<String, Object> user : mUsers) {
			if (user.get("code").equals(p.get("code"))) {
				String token = UUID.randomUUID().toString();
				mTokens.put(token, user);
				return map("access_token", token, "expires_in", 7200, "refresh_token", token + "-r",
						"openid", user.get("openid"), "scope", "snsapi_userinfo", "unionid", user.get("unionid"));
			}
		}
		return map("errcode", 40029, "errmsg", "invalid code");
	}

	synchronized Object userInfo(Map<String, String> p) {
		Map<String, Object> user = mTokens.get(p.get("access_token"));
		if (user == null || !user.get("openid").equals(p.get("openid"))) {
			return map("errcode", 40001, "errmsg", "invalid credential, access_token is invalid");
		}
		Map<String, Object> info = new HashMap<>(user);
		info.remove("code");
		return info;
	}
}
