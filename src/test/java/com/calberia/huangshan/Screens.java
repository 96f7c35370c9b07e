package com.calberia.huangshan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LoginEntity;
import com.calberia.huangshan.utils.CommonUtils;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.standin.ContentServer;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the stand-in server, the main looper, and the screens the app starts. */
public final class Screens {

	private Screens() {
	}

	public static void serve() {
		ContentServer.start();
	}

	/** Runs the main looper, timers included, while the network answers, until done or 10 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the activity that from starts, and starts it. */
	public static Activity next(Activity from) throws ClassNotFoundException {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** A new install: forgets the Session singleton, so the guide's version mark is read anew. */
	public static void firstRun() throws Exception {
		Field instance = Session.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static void guideSeen(Context context) throws Exception {
		firstRun();
		Session.getInstance(context).setLastVersionCode(CommonUtils.getVersionCode(context));
	}

	/** Logs in on the stand-in server and stores the login, as the login screen does. */
	public static Login signIn(Context context, String phone, String password) throws Exception {
		serve();
		HttpURLConnection c = (HttpURLConnection) new URL("http://php.portal.example/api/v2.1/login.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("username=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		Login login = GsonUtils.getInstance().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), LoginEntity.class).getResult();
		login.setSessionid(login.getSession());
		Preferences.storeLogin(context, login);
		return login;
	}
}
