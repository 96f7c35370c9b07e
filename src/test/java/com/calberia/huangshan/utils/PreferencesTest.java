package com.calberia.huangshan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calberia.huangshan.entity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void storesAndClearsLogin() {
		Context ctx = RuntimeEnvironment.getApplication();
		Login login = new Login();
		login.setSessionid("s42");
		login.setUsername("小明");
		Preferences.storeLogin(ctx, login);
		assertTrue(Preferences.isLogin(ctx));
		assertEquals("s42", Preferences.getSession(ctx));
		assertEquals("小明", Preferences.getLogin(ctx).getUsername());

		Preferences.storeLogin(ctx, null);
		assertFalse(Preferences.isLogin(ctx));
		assertNull(Preferences.getLogin(ctx));
		assertEquals("", Preferences.getSession(ctx));
	}
}
