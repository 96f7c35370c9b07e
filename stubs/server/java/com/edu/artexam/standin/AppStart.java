package com.edu.artexam.standin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host part: Robolectric stands in for the device's launcher.
 * Starts the stand-in content server, launches SplashActivity (or -Dactivity=class with
 * -Dextras=key=value,... where key:class=JSON gives an object extra), runs the main looper through the start, follows each activity
 * started next, then prints the activity reached with the texts on its screen and writes
 * a PNG of it to target/screen.png (or -Dscreen=path).
 * Run: mvn -B -q test -Dtest=AppStart [-Dactivity=...] [-Dextras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ContentServer.start();
		String name = System.getProperty("activity", "com.calberia.huangshan.activity.SplashActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(",(?=[\\w.:]+=)")) {
			int eq = pair.indexOf('=');
			int colon = pair.indexOf(':');
			if (colon > 0 && colon < eq) {
				// key:class=JSON gives an object extra
				Object value = ContentServer.GSON.fromJson(pair.substring(eq + 1), Class.forName(pair.substring(colon + 1, eq)));
				intent.putExtra(pair.substring(0, colon), (java.io.Serializable) value);
			} else if (eq > 0) {
				intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		activity = follow(activity);
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = System.getProperty("screen", "target/screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + file);
	}

	/** Idles the looper until the network and the timers are done, following each activity started next. */
	private static Activity follow(Activity activity) throws Exception {
		for (int round = 0; round < 40; round++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				activity = Robolectric.buildActivity(cls, next).setup().get();
				round = 0;
			}
		}
		return activity;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
