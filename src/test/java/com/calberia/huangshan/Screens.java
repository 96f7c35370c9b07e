/*
 * Static helpers shared by the Robolectric tests: they start the content server, run the main
 * looper while real background threads reach the network, start screens and follow the intents
 * they fire, call the server over HTTP directly, and reset app singletons between tests. until is
 * the wait the other helpers rely on; it keeps advancing the looper's clock so posted callbacks
 * and timers run while network replies arrive. offline changes the JVM proxy properties for the
 * length of one step, so requests made inside it fail and requests made after it go through again.
 */
package com.calberia.huangshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.activity.MainActivity;

import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.fragment.ExamFragment;
import com.calberia.huangshan.fragment.HotFragment;
import com.calberia.huangshan.fragment.NewSchoolFragment;
import com.calberia.huangshan.fragment.VideoMyFragment;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.standin.ContentServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/** Test support: the stand-in server, the main looper, and the screens the app starts. */
public final class Screens {

	private Screens() {
	}

	public static void serve() {
		// Called from every test class's @BeforeClass and again from signIn, so a sign-in works
		// even from a test that did not call serve.
		ContentServer.start();
	}

	/** Runs the main looper, timers included, while the network answers, until done or 10 s. */
	public static void until(BooleanSupplier done) {
		// The deadline is wall-clock time, so a wait fails after about 10 s however far the
		// looper's clock has been advanced.
		long end = System.currentTimeMillis() + 10000;
		// done is checked before any idling, so a condition that is already true returns at once
		// without running the looper.
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each pass moves the main looper's clock on by 100 ms, which runs posted messages and
			// any timers due in that span, such as countdowns and delayed callbacks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The real sleep gives background threads time to finish network calls and post
				// their results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup takes the activity through create, start, post-create, resume and visible, so its
		// views and first requests are in place on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The class name of the screen from started last. */
	public static String started(Activity from) {
		// Takes the intent out of the queue, so a second call sees the next one, or fails on null
		// when no intent is left.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Waits for the activity that from starts, and starts it. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		// peek leaves the intent queued until the wait is over, so that get can then take it.
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Loads the target class by the intent's component name and starts it with that same
		// intent, so extras reach the new screen; asSubclass fails with ClassCastException if the
		// target is not an Activity.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A new install: forgets the Session singleton, so the guide's version mark is read anew. */
	public static void firstRun() throws Exception {
		// Clears the static mInstance field by reflection, so the next Session.getInstance call
		// builds a new session from what is stored.
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void guideSeen(Context context) throws Exception {
		firstRun();
		// Stores the running version code as the last one seen, so the guide is treated as already
		// shown on the next start.
		Session.getInstance(context).setLastVersionCode(CommonUtils.getVersionCode(context));
	}

	/** Logs in on the stand-in server and stores the login, as the login screen does. */
	public static Login signIn(Context context, String phone, String password) throws Exception {
		serve();
		// phone and password go into the form without encoding, so they must contain no & or =.
		String reply = http(API + "login.php", "username=" + phone + "&password=" + password);
		Login login = GsonUtils.getInstance().fromJson(reply, LoginEntity.class).getResult();
		// The reply's session is copied into sessionid, the field that
		// logoutEndsTheSessionOrTheStoredLogin later reads through getSessionid.
		login.setSessionid(login.getSession());
		Preferences.storeLogin(context, login);
		return login;
	}

	public static final String API = "http://php.portal.example/api/v2.1/";
	/**
	 * Counter behind newPhone; it is static, so numbers stay distinct across every test in the
	 * same JVM and are never reused.
	 */
	private static int sPhone;

	/** The reply to a GET, or to a POST of form when form is not null. */
	public static String http(String url, String form) throws IOException {
		// openConnection follows the JVM proxy properties, so offline makes these direct calls
		// fail as well.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			// Enabling output turns the request into a POST, with the form sent as a UTF-8 body.
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws an IOException for an error status instead of returning the error
		// body, so callers only ever see successful replies.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static JSONObject api(String call) throws Exception {
		// Parses the reply to a GET as a JSON object; a reply that is not an object throws a
		// JSONException.
		return new JSONObject(http(API + call, null));
	}

	public static String newPhone() {
		// The counter is zero-padded to four digits: the first call returns the prefix followed by
		// 0001, an 11-digit number, and numbers keep that length up to the 9999th call.
		return "1370000" + String.format("%04d", ++sPhone);
	}

	/** A new phone number registered with the code the server sends. */
	public static String register(String password) throws Exception {
		String phone = newPhone();
		// Asks the server for a code for the new number and reads it from the code field of the
		// reply, instead of receiving an SMS.
		String code = api("code.php?phone=" + phone).getString("code");
		// Registers through a GET with the password given twice; the reply is not checked, so a
		// refused registration only shows up when a later login fails.
		api("register.php?phone=" + phone + "&code=" + code + "&password=" + password + "&re_password=" + password);
		return phone;
	}

	/** Runs step with the proxies at a closed port, so every request fails. */
	public static <T> T offline(Callable<T> step) throws Exception {
		return offline(false, step);
	}

	/** Runs step with the proxies at a closed port; with tlsOpen, only plain-http requests fail. */
	public static <T> T offline(boolean tlsOpen, Callable<T> step) throws Exception {
		// The current http proxy port is saved first, so the finally block can put it back after
		// the step.
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port from the system, and closing the socket at the end of
		// the block leaves that port with nothing listening, so a proxy set to it refuses every
		// connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			// With tlsOpen the https proxy host is not pointed at the local address, so https
			// requests can still be made while plain http ones fail.
			System.setProperty("https.proxyHost", tlsOpen ? "" : "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			return step.call();
		} finally {
			// Runs even when the step throws, so a failing step does not leave later tests
			// offline.
			System.setProperty("http.proxyPort", port);
			System.clearProperty("https.proxyHost");
		}
	}

	/** The url the web view of this id loaded last. */
	public static String loaded(Activity a, int web) {
		// Reads the url most recently passed to the WebView, as its shadow records it; the web
		// view is never asked to render.
		return shadowOf((WebView) a.findViewById(web)).getLastLoadedUrl();
	}

	/** What the page's script does on a phone: hands its share data to the "share" interface. */
	public static void shareFromPage(Activity a, int id) throws Exception {
		WebView web = a.findViewById(id);
		// Fetches the page that was loaded, because the WebView does not run its script under the
		// test.
		String page = http(shadowOf(web).getLastLoadedUrl(), null);
		// Takes the text between the first shareData(' and the first ');</script> and turns each
		// \' back into a quote; 11 is the length of the opening marker. A page with
		// shareData('{"t":"a"}');</script> gives {"t":"a"}. Both markers must be present for
		// substring to work.
		String json = page.substring(page.indexOf("shareData('") + 11, page.indexOf("');</script>")).replace("\\'", "'");
		Object share = shadowOf(web).getJavascriptInterface("share");
		// Calls shareData(String) by reflection on the object the screen registered as the share
		// JavaScript interface, as the page script would.
		share.getClass().getMethod("shareData", String.class).invoke(share, json);
	}

	public static String text(Activity a, int id) {
		// The view of this id must be a TextView; the text is copied into a String.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Types text into the edit box and sends it from the keyboard. */
	public static void send(Activity a, int edit, String text) {
		// Focus is set on the box before the editor action, for screens that check the focused
		// view when they hide the keyboard.
		EditText e = (EditText) a.findViewById(edit);
		e.setText(text);
		shadowOf(a).setCurrentFocus(e);
		// Fires the editor action as the keyboard's send key would, which reaches any
		// OnEditorActionListener set on the box.
		e.onEditorAction(EditorInfo.IME_ACTION_SEND);
	}

	/** Whether the image view shows this drawable. */
	public static boolean shows(View image, int drawable) {
		// Compares the resource id the drawable was created from, so a drawable built some other
		// way never matches.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId() == drawable;
	}

	/** Taps the view of this id in the dialog shown last. */
	public static void choose(int id) {
		// Acts on the latest dialog only, so the dialog must already be shown when this is called.
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	public static void toast(String text) {
		// Waits until the latest toast has this text; a toast with the same text shown earlier
		// satisfies the wait at once.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static void dialogButton(int which) {
		// which is a button constant of DialogInterface, such as BUTTON_POSITIVE; idling
		// afterwards runs whatever the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen with the tab of this id shown. */
	public static MainActivity tab(int id) {
		MainActivity main = start(MainActivity.class, new Intent());
		// The tab's click handler swaps the content; idling runs the pending fragment transaction,
		// so the tab is shown when tab returns.
		click(main, id);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The list inside the pull-to-refresh view of this id. */
	public static ListView list(Activity a, int id) {
		// The id must name a PullToRefreshListView; the returned list is the one that holds the
		// adapter and the rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	public static void pull(ListView list, Mode mode) {
		((PullToRefreshListView) list.getParent()).setRefreshing(mode);
	}

	/** Rows of a pull-to-refresh list, without its header and footer; -1 before it has an adapter. */
	public static int rows(ListView list) {
		// Subtracts one header and one footer from the adapter's count: a count of 9 gives 7 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
	}

	/** As in a new process: the news tab's slot singletons, held by screens of earlier tests, are forgotten. */
	public static void forgetSlots() throws Exception {
		// These fragments keep singletons that outlive an activity, so a test that expects new
		// instances must clear them first.
		for (Class<?> c : new Class<?>[] { HotFragment.class, ExamFragment.class, VideoMyFragment.class, NewSchoolFragment.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Every field whose type is the class itself is taken to be its static singleton
				// slot and is set to null.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
