/*
 * Robolectric tests of where the app goes from SplashActivity. Each test sets up the preferences
 * or sign-in it needs through Screens, starts the splash, and checks the class of the activity
 * that Screens.next returns. The helper afterSplash lets one test run the splash several times
 * while the stored login changes. Two tests drive GuideActivity directly: one across a recreate,
 * and one through its last page.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.Session;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.fragment.NewsFragment;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, then the guide on a first run, else the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void serve() {
		// Runs once for the whole class rather than before each test, so whatever it sets up is
		// shared by every test here.
		Screens.serve();
	}

	private static Class<?> afterSplash() throws Exception {
		// Starts a fresh splash on each call and returns only the class of the next activity, so
		// callers compare classes and hold no screen.
		return Screens.next(Screens.start(SplashActivity.class, new Intent())).getClass();
	}

	@Test
	public void knownSessionOpensTheNewsTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Screens.guideSeen(app);
		// Both steps are needed: without the guide flag the splash leads to the guide, as
		// firstRunGuideLastPageOpensMainOnce shows.
		Screens.signIn(app, "13800000001", "123456");
		MainActivity main = (MainActivity) Screens.next(Screens.start(SplashActivity.class, new Intent()));
		// Fragment 0 is taken as the tab shown at start, and only its type is checked.
		assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof NewsFragment);
	}

	/** No stored login, an unknown session, or a failed check: the login screen. */
	@Test
	public void withoutAValidLoginTheLoginScreen() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Screens.guideSeen(app);
		assertEquals(LoginActivity.class, afterSplash());
		// A session id that no sign-in produced, the second case in the doc comment.
		Login stale = new Login();
		stale.setSessionid("unknown");
		Preferences.storeLogin(app, stale);
		assertEquals(LoginActivity.class, afterSplash());
		// The rejected session must also leave Preferences reporting no login, not only route to
		// the login screen.
		assertFalse(Preferences.isLogin(app));
		Screens.signIn(app, "13800000001", "123456");
		// A valid sign-in whose check fails inside Screens.offline must still end on the login
		// screen, the third case.
		assertEquals(LoginActivity.class, Screens.offline(StartTest::afterSplash));
	}

	/** A new process reads the notification setting the last one saved. */
	@Test
	public void receiveNotificationSettingOutlivesARestart() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// firstRun is called again after the save, playing the new process named in the doc
		// comment, so the setting must survive whatever firstRun resets.
		Screens.firstRun();
		Session.getInstance(app).setReceiveNotification(true);
		Screens.firstRun();
		assertTrue(Session.getInstance(app).isReceiveNotification());
	}

	/** After a turn the first two pages show their image, and neither acts as the last. */
	@Test
	public void guidePagesKeepTheirImageAfterATurn() {
		// recreate() rebuilds the activity as a turn would, so the loop checks the restored
		// fragments and not the first set.
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().recreate().get();
		for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
			ImageView image = (ImageView) page.getView().findViewById(R.id.page_iv);
			assertTrue(image.getDrawable() != null && !image.hasOnClickListeners());
		}
	}

	/** A first run shows the guide; its last page opens the main screen once. */
	@Test
	public void firstRunGuideLastPageOpensMainOnce() throws Exception {
		Screens.firstRun();
		GuideActivity guide = (GuideActivity) Screens.next(Screens.start(SplashActivity.class, new Intent()));
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3, false);
		// The condition is already true, so this call is made only for what Screens.until does
		// before it checks, letting the page change take effect.
		Screens.until(() -> true);
		for (Fragment page : guide.getSupportFragmentManager().getFragments()) {
			// Only the page the pager marks visible is clicked, here item 3, the last page; null
			// entries in the manager's list are skipped.
			if (page != null && page.getUserVisibleHint()) {
				page.getView().findViewById(R.id.page_iv).performClick();
			}
		}
		assertTrue(Screens.next(guide) instanceof MainActivity);
		// Screens.next has already taken the main-screen start, so any second queued intent would
		// mean the main screen opened twice.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertTrue(guide.isFinishing());
	}
}
