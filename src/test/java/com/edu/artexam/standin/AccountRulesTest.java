/*
 * Plain JUnit tests, run without Robolectric, that start ContentServer and hit its account
 * endpoints over HTTP through Screens.http. call parses any reply into a Map, and ContentRulesTest
 * reuses it. register first asks for a code, then sends it back with the phone, so registering the
 * same phone twice exercises the duplicate rule.
 */
package com.edu.artexam.standin;

import static org.junit.Assert.assertEquals;

import com.calberia.huangshan.Screens;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in server's account rules, through real HTTP requests to the app's URLs. */
public class AccountRulesTest {

	@BeforeClass
	public static void startServer() {
		ContentServer.start();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> call(String url, String form) throws Exception {
		return ContentServer.GSON.fromJson(Screens.http(url, form), Map.class);
	}

	private static Map<String, Object> register(String phone) throws Exception {
		String code = (String) call(Screens.API + "code.php?phone=" + phone, null).get("code");
		return call(Screens.API + "register.php", "phone=" + phone + "&code=" + code + "&password=pw&re_password=pw");
	}

	@Test
	public void aRegisteredPhoneIsNotTakenAgain() throws Exception {
		assertEquals("1", register("13900000001").get("status"));
		Map<String, Object> taken = register("13900000001");
		assertEquals("0", taken.get("status"));
		assertEquals("该手机号已注册", taken.get("message"));
	}
}
