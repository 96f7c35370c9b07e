/*
 * Robolectric tests that walk each account task through its real screens and check the result both
 * in the login stored by Preferences and in direct calls to the server API. Helpers type into
 * fields by id, tap buttons, fetch the SMS code the server issued, and use Screens.next to wait
 * for and start whichever screen the previous one launched. Tests that need an account of their
 * own register a new phone number through Screens, so a password changed in one test never affects
 * another.
 */
package com.calberia.huangshan.activity;

import static com.calberia.huangshan.Screens.api;
import static com.calberia.huangshan.Screens.click;
import static com.calberia.huangshan.Screens.toast;
import static com.calberia.huangshan.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.fragment.SettingFragment;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.R;
import com.edu.artexam.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs through their screens: log in (also QQ, Weibo, WeChat), bind, register, reset,
 * change, log out. Conscrypt off: as the JVM's first security provider it breaks the JDK's TLS,
 * which the stand-in server's https part (WeChat OAuth, password_modify.php) runs on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The application context under which Preferences stores the login that the tests read back.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void serve() {
		// Starts the content server once before this class's tests, for the screens and for the
		// direct api calls.
		Screens.serve();
	}

	/** Taps code_tv with the phone typed and, once the code is sent, types the code the server last sent. */
	private static void smsCode(Activity a, String phone) throws Exception {
		// The phone must be typed before the tap, because the code request sends the number from
		// that field.
		type(a, R.id.phone, phone);
		click(a, R.id.code_tv);
		TextView code = a.findViewById(R.id.code_tv);
		// The code button shows the countdown text only once the request has been answered, so the
		// code is read after the server has issued it.
		Screens.until(() -> code.getText().toString().contains("秒"));
		// Gets the code for this phone through the code API and types it in, instead of waiting
		// for an SMS.
		type(a, R.id.code_edit, api("code.php?phone=" + phone).getString("code"));
	}

	/** A wrong code is refused with the server's message; the code sent closes the screen. */
	private static void wrongCodeThenSent(Activity a) {
		String code = Screens.text(a, R.id.code_edit);
		// Picks a code certain to differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000.
		type(a, R.id.code_edit, code.equals("000000") ? "111111" : "000000");
		click(a, R.id.regButton);
		// The server's wrong-code message must be shown as a toast, and the screen must stay open
		// for a second try.
		toast("验证码错误");
		type(a, R.id.code_edit, code);
		click(a, R.id.regButton);
		// The screen finishes itself once the server accepts the right code.
		Screens.until(a::isFinishing);
	}

	private static Activity clickOn(Class<? extends Activity> screen, int id) {
		// Starts the screen with an empty intent and taps the view of this id, leaving whatever
		// that tap starts in the queue for Screens.next.
		Activity a = Screens.start(screen, new Intent());
		click(a, id);
		return a;
	}

	private static LoginActivity login(String user, String password) {
		LoginActivity login = Screens.start(LoginActivity.class, new Intent());
		// Types both fields before tapping, since the button reads them only when it is clicked;
		// empty fields are checked on the screen before anything is sent.
		type(login, R.id.username, user);
		type(login, R.id.password, password);
		click(login, R.id.login_btn);
		return login;
	}

	@Test
	public void passwordLogin() throws Exception {
		// Empty fields are refused with a toast at once, with no request made.
		LoginActivity empty = login("", "");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press keeps the login screen open, and only the second press finishes it.
		empty.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(empty.isFinishing());
		empty.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(empty.isFinishing());
		login("13800000001", "wrong");
		toast("用户名或密码错误");
		// A correct login starts MainActivity and stores the user's name from the server's reply.
		assertTrue(Screens.next(login("13800000001", "123456")) instanceof MainActivity);
		assertEquals("艺考生小黄", Preferences.getLogin(app).getUsername());
	}

	/** Each sign-in first binds a new phone (the code button revives after a failed request), then logs in. */
	@Test
	public void loginTakesNoPlainHttp() throws Exception {
		// With tlsOpen, plain-http requests fail while https ones still work, so reaching
		// MainActivity shows the whole login runs over https.
		assertTrue(Screens.offline(true, () -> Screens.next(login("13800000001", "123456"))) instanceof MainActivity);
	}

	@Test
	public void thirdPartyBindsPhoneThenLogsIn() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package under the WeChat package name makes the package manager report
		// WeChat as present, so the WeChat button does not stop for a missing app.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		for (int button : new int[] {R.id.qq_tv, R.id.weibo_tv, R.id.weixin_tv}) {
			// A first sign-in with a provider account that has no phone bound lands on the bind
			// screen.
			BindPhoneThird bind = (BindPhoneThird) signIn(button);
			String phone = Screens.newPhone();
			type(bind, R.id.phone, phone);
			Screens.offline(() -> {
				// The code request is made while every request fails: the button is disabled at
				// once and must be enabled again after the failure, so the user can retry.
				click(bind, R.id.code_tv);
				assertFalse(bind.findViewById(R.id.code_tv).isEnabled());
				Screens.until(() -> bind.findViewById(R.id.code_tv).isEnabled());
				return null;
			});
			// The retry, now online, gets a real code, and binding it completes the sign-in.
			smsCode(bind, phone);
			click(bind, R.id.regButton);
			assertTrue(Screens.next(bind) instanceof MainActivity);
			assertEquals(phone, Preferences.getLogin(app).getPhone());
			// Clearing the stored login puts the app in the signed-out state, so the second
			// sign-in with the same provider must skip the bind screen and open MainActivity with
			// the bound phone.
			Preferences.storeLogin(app, null);
			assertTrue(signIn(button) instanceof MainActivity);
			assertEquals(phone, Preferences.getLogin(app).getPhone());
		}
	}

	private static Activity signIn(int button) throws Exception {
		LoginActivity login = Screens.start(LoginActivity.class, new Intent());
		click(login, button);
		// For WeChat the first screen started is WXEntryActivity; starting it lets it do its work,
		// and the test then waits for the screen that follows it.
		Activity next = Screens.next(login);
		return next instanceof WXEntryActivity ? Screens.next(login) : next;
	}

	@Test
	public void registerNeedsTheSentCodeThenLogsIn() throws Exception {
		RegisterActivity reg = (RegisterActivity) Screens.next(clickOn(LoginActivity.class, R.id.register_btn));
		type(reg, R.id.password, "pw1");
		type(reg, R.id.repassword, "pw1");
		// A number starting with 2 is refused on the screen with a format toast, before any code
		// is asked for.
		type(reg, R.id.phone, "23700000001");
		click(reg, R.id.regButton);
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		String phone = Screens.newPhone();
		// The new number gets a real code, and wrongCodeThenSent checks both the refusal and the
		// success on the same screen.
		smsCode(reg, phone);
		wrongCodeThenSent(reg);
		// Logging in with the password set at registration must reach MainActivity.
		assertTrue(Screens.next(login(phone, "pw1")) instanceof MainActivity);
	}

	@Test
	public void resetPasswordReplacesTheOldOne() throws Exception {
		// A new account with its own password, so the reset does not change any account another
		// test uses.
		String phone = Screens.register("old1");
		FindPwdActivity find = (FindPwdActivity) Screens.next(clickOn(LoginActivity.class, R.id.find_password_tv));
		smsCode(find, phone);
		// The new password is typed before wrongCodeThenSent, because the submit tap sends it
		// along with the code.
		type(find, R.id.password, "new1");
		type(find, R.id.repassword, "new1");
		wrongCodeThenSent(find);
		// A direct login with the old password must now get status 0 from the server.
		assertEquals("0", api("login.php?username=" + phone + "&password=old1").getString("status"));
		assertTrue(Screens.next(login(phone, "new1")) instanceof MainActivity);
	}

	@Test
	public void changePasswordChecksTheOldOneThenAsksToLogIn() throws Exception {
		String phone = Screens.register("old2");
		// Signs in as the new account, since the change screen acts on the stored login.
		Screens.signIn(app, phone, "old2");
		ChangePwdActivity change = (ChangePwdActivity) Screens.next(clickOn(SetActivity.class, R.id.my_change_pwd_layout));
		type(change, R.id.change_old_pwd, "bad");
		type(change, R.id.change_new_pwd, "new2");
		type(change, R.id.change_confirm_new_pwd, "new2");
		click(change, R.id.change_commit);
		// A wrong old password is refused with a toast and the screen stays open for a retry.
		toast("原密码错误");
		type(change, R.id.change_old_pwd, "old2");
		click(change, R.id.change_commit);
		// After a successful change the app leaves the session and starts the login screen, where
		// the new password must work.
		assertTrue(Screens.next(change) instanceof LoginActivity);
		assertTrue(Screens.next(login(phone, "new2")) instanceof MainActivity);
	}

	@Test
	public void logoutEndsTheSessionOrTheStoredLogin() throws Exception {
		// The session id is kept so the server can be asked afterwards whether the logout ended
		// it.
		String session = Screens.signIn(app, "13800000001", "123456").getSessionid();
		assertTrue(Screens.next(clickOn(SetActivity.class, R.id.my_set_exit_login_tv)) instanceof LoginActivity);
		assertFalse(Preferences.isLogin(app));
		// Status 0 for the old session shows the logout ended it on the server, not only in stored
		// preferences.
		assertEquals("0", api("get_userinfo.php?session=" + session).getString("status"));
		Screens.signIn(app, "13800000001", "123456");
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// Category 5 is the one that shows the settings fragment under the "settings" tag, which
		// the wait then looks for.
		main.onCategoryChanged(5, "设置");
		Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag("settings") != null);
		SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().findFragmentByTag("settings");
		// Logging out from the settings fragment clears the stored login and only changes the
		// label on this screen, with no new screen started.
		settings.getView().findViewById(R.id.setting_layout_loginout).performClick();
		assertFalse(Preferences.isLogin(app));
		assertEquals("已註銷", Screens.text(main, R.id.setting_loginout));
	}
}
