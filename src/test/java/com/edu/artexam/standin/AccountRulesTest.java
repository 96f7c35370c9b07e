package com.edu.artexam.standin;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's account rules, through real HTTP requests to the app's URLs. */
public class AccountRulesTest {

	private static final String API = "http://php.portal.example/api/v2.1/";

	@BeforeClass
	public static void startServer() {
		ContentServer.start();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> call(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return ContentServer.GSON.fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
	}

	private static String code(String phone) throws Exception {
		return (String) call(API + "code.php?phone=" + phone, null).get("code");
	}

	@Test
	public void registerChecksCodeAndPhone() throws Exception {
		String code = code("13900000001");
		String wrong = code.equals("000000") ? "111111" : "000000";
		assertEquals("0", call(API + "register.php", "phone=13900000001&code=" + wrong + "&password=pw&re_password=pw").get("status"));
		assertEquals("1", call(API + "register.php", "phone=13900000001&code=" + code + "&password=pw&re_password=pw").get("status"));
		Map<String, Object> taken = call(API + "register.php", "phone=13900000001&code=" + code("13900000001") + "&password=pw&re_password=pw");
		assertEquals("0", taken.get("status"));
		assertEquals("该手机号已注册", taken.get("message"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginChecksPasswordAndOpensSession() throws Exception {
		assertEquals("0", call(API + "login.php", "username=13800000001&password=wrong").get("status"));
		Map<String, Object> login = (Map<String, Object>) call(API + "login.php", "username=13800000001&password=123456").get("result");
		Map<String, Object> info = call(API + "get_userinfo.php?session=" + login.get("session"), "");
		assertEquals("艺考生小黄", ((Map<String, Object>) info.get("result")).get("username"));
		assertEquals("0", call(API + "get_userinfo.php?session=none", "").get("status"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void passwordChangeOverHttpsNeedsOldPassword() throws Exception {
		Map<String, Object> login = (Map<String, Object>) call(API + "login.php", "username=13800000002&password=654321").get("result");
		String url = "https://api.service.example/api/password_modify.php", form = "session=" + login.get("session");
		assertEquals(0.0, call(url, form + "&old=bad&new=n1&confirm=n1").get("status"));
		assertEquals(1.0, call(url, form + "&old=654321&new=n1&confirm=n1").get("status"));
		assertEquals("1", call(API + "login.php", "username=13800000002&password=n1").get("status"));
	}
}
