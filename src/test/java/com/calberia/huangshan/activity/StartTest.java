package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.fragment.NewsFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, then the guide on a first run, else the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	private static Class<?> afterSplash() throws Exception {
		return Screens.next(Screens.start(SplashActivity.class, new Intent())).getClass();
	}

	@Test
	public void firstRunShowsTheGuide() throws Exception {
		Screens.firstRun();
		assertEquals(GuideActivity.class, afterSplash());
	}

	@Test
	public void withoutLoginTheLoginScreen() throws Exception {
		Screens.guideSeen(RuntimeEnvironment.getApplication());
		assertEquals(LoginActivity.class, afterSplash());
	}

	@Test
	public void knownSessionOpensTheNewsTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Screens.guideSeen(app);
		Screens.signIn(app, "13800000001", "123456");
		MainActivity main = (MainActivity) Screens.next(Screens.start(SplashActivity.class, new Intent()));
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NewsFragment);
	}
}
