/*
 * Runs Robolectric tests over the me tab and the screens it leads to: profile and avatar editing,
 * messages, favourites, orders, settings, the update download and the tip-off lists. Screens signs
 * in and starts the screens. The helpers read the server's view back through api and result, so
 * each test can compare what a screen shows or saves with what the endpoint returns. fresh gives a
 * test its own account, so its edits do not touch the shared sign-in accounts. opens, tab and main
 * cover the common steps of clicking rows, finding a pager's list and showing a category.
 */
package com.calberia.huangshan.activity;

import static com.calberia.huangshan.Screens.click;
import static com.calberia.huangshan.Screens.dialogButton;
import static com.calberia.huangshan.Screens.pull;
import static com.calberia.huangshan.Screens.rows;
import static com.calberia.huangshan.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.fragment.NewsFragment;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.service.DownloadService;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The me tab and what it opens (J25-J33), through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Builds a GET address from Screens.API, the endpoint name and the query, then parses the
	 * reply into a Map. Gson returns JSON numbers as Double, which is why totals are compared with
	 * 10.0 and own - 1.0. IOException is rethrown as AssertionError, so result can be called
	 * inside the lambdas passed to Screens.until.
	 */
	private static Map<?, ?> api(String name, String query) {
		try {
			return new Gson().fromJson(Screens.http(Screens.API + name + "?" + query, null), Map.class);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Reads one key of the reply's "result" object for the login's session. If the reply has no
	 * "result" object, this throws NullPointerException.
	 */
	private static Object result(Login login, String name, String key) {
		return ((Map<?, ?>) api(name, "session=" + login.getSessionid()).get("result")).get(key);
	}

	/** A new user, signed in. */
	private static Login fresh() throws Exception {
		return Screens.signIn(app(), Screens.register("pw"), "pw");
	}

	/**
	 * rows and screens are paired by index: each click must start the class at the same position,
	 * and screens must be at least as long as rows.
	 */
	private static void opens(Activity from, int[] rows, Class<?>... screens) {
		for (int i = 0; i < rows.length; i++) {
			click(from, rows[i]);
			assertEquals(screens[i].getName(), Screens.started(from));
		}
	}

	/** Page i of a view pager's list fragments. */
	private static ListView tab(FragmentManager fm, int i) {
		return ((PullToRefreshListView) fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView()
				.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** The main screen showing the category's fragment. */
	private static MainActivity main(int category) {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.onCategoryChanged(category, "");
		Screens.until(() -> !(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof NewsFragment));
		return main;
	}

	/**
	 * The signed-in user's name must show, the avatar must reach the image loader's disk cache,
	 * and each of five rows must open its own screen.
	 */
	@Test
	public void meTabShowsTheUserAndOpensEachRow() throws Exception {
		Login login = Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = Screens.tab(R.id.report_tab_tv);
		assertEquals(login.getUsername(), Screens.text(main, R.id.center_name_tv));
		Screens.until(() -> ImageLoader.getInstance().getDiskCache().get(login.getAvatar()).exists());
		opens(main, new int[] { R.id.my_user_center, R.id.my_image_text_layout, R.id.my_video_layout, R.id.my_live_layout, R.id.my_set_layout },
				UserCenterActivity.class, MySystemMessage.class, MyOrderActivity.class, MyFavorListActivity.class, SetActivity.class);
	}

	/**
	 * With no login, the tab itself starts LoginActivity, and the my_live_layout row also leads to
	 * login after a toast.
	 */
	@Test
	public void meTabAsksForTheLogin() {
		MainActivity main = Screens.tab(R.id.report_tab_tv);
		assertEquals(LoginActivity.class.getName(), Screens.started(main));
		opens(main, new int[] { R.id.my_live_layout }, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs two rounds: item 1 answers the camera with a bitmap in the "data" extra, and item 0
	 * answers the album with a MediaStore URI holding a 640x480 JPEG. Each round records the
	 * avatar beforehand, so the second upload must produce a new address. The stored avatar must
	 * contain "/uploads/" and must match what get_userinfo.php reports.
	 */
	@Test
	public void avatarFromCameraAndAlbumIsUploadedAndShown() throws Exception {
		Login login = fresh();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Screens.tab(R.id.report_tab_tv);
		click(main, R.id.my_user_center);
		// The user center is built with a controller from the intent main started, so it can be
		// paused, stopped and destroyed at the end to return to main.
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		UserCenterActivity center = controller.get();
		for (int item = 1; item >= 0; item--) {
			String before = Preferences.getLogin(app()).getAvatar();
			click(center, R.id.account_avatar);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent back = new Intent();
			if (item == 1) {
				back.putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
			} else {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
				back.setData(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
				Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, app().getContentResolver().openOutputStream(back.getData()));
			}
			// The reply is matched to the request the center started last for a result, which is
			// the camera or album picker just chosen.
			shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivityForResult().intent, Activity.RESULT_OK, back);
			Screens.until(() -> !Preferences.getLogin(app()).getAvatar().equals(before));
			assertTrue(Preferences.getLogin(app()).getAvatar().contains("/uploads/"));
			Screens.until(() -> Preferences.getLogin(app()).getAvatar().equals(result(login, "get_userinfo.php", "avatar")));
		}
		controller.pause().stop().destroy();
		// After the center closes, main's avatar view must be loading the new address, so the tab
		// shows the change without a restart.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.center_avatar_iv)).startsWith(Preferences.getLogin(app()).getAvatar()));
	}

	@Test
	public void aCameraReplyWithoutAPictureIsIgnored() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Request code 1 with an intent that has neither a bitmap nor data; the test passes as
		// long as nothing throws.
		Screens.start(UserCenterActivity.class, new Intent()).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("other", 1));
	}

	/**
	 * Each row opens an editor. Its nick_name field is set to "值"+i and saved, and the server
	 * field at the same index must then hold that value. Only the last row, account_nickname,
	 * changes the stored username, to "值5"; rows 0 to 4 leave it as it was.
	 */
	@Test
	public void eachEditorSavesItsOwnField() throws Exception {
		Login login = fresh();
		UserCenterActivity center = Screens.start(UserCenterActivity.class, new Intent());
		int[] rows = { R.id.sex_layout, R.id.intent_layout, R.id.train_layout, R.id.my_about_us_layout, R.id.area_manage_layout, R.id.account_nickname };
		String[] fields = { "sex", "hobby", "grade", "content", "province", "username" };
		for (int i = 0; i < rows.length; i++) {
			click(center, rows[i]);
			Activity editor = Screens.next(center);
			type(editor, R.id.nick_name, "值" + i);
			click(editor, R.id.right_tv);
			Screens.until(editor::isFinishing);
			assertEquals("值" + i, result(login, "get_userinfo.php", fields[i]));
			assertEquals(i < 5 ? login.getUsername() : "值5", Preferences.getLogin(app()).getUsername());
		}
	}

	/**
	 * For each class, a public static field named listener is set to null by reflection, then the
	 * class is created and destroyed with no intent. A missing field fails the test with
	 * NoSuchFieldException.
	 */
	@Test
	public void profileScreensRestartedWithoutTheirOpenerClose() throws Exception {
		for (Class<?> c : new Class<?>[] { UserCenterActivity.class, ChangeNickActivity.class, BlindPhoneActivity.class, AreaManegeActivity.class,
				ChangeSexActivity.class, ChangeIntentActivity.class, ChangeTranActivity.class, ChangeCultrueActivity.class }) {
			c.getField("listener").set(null, null);
			Robolectric.buildActivity(c.asSubclass(Activity.class)).setup().destroy();
		}
	}

	@Test
	public void messagesPageOpenAndStopPullingWhenNoneLoaded() throws Exception {
		// The screen is started inside Screens.offline, and the test waits until the latest dialog
		// has closed, so the list begins empty.
		MySystemMessage messages = Screens.offline(() -> {
			MySystemMessage m = Screens.start(MySystemMessage.class, new Intent());
			Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
			return m;
		});
		ListView list = Screens.list(messages, R.id.listView);
		// With nothing loaded, a pull from the end only toasts that there are no more messages. A
		// pull from the start loads five, and another pull from the end reaches seven.
		pull(list, Mode.PULL_FROM_END);
		assertEquals("没有更多消息", ShadowToast.getTextOfLatestToast());
		pull(list, Mode.PULL_FROM_START);
		Screens.until(() -> rows(list) == 5);
		pull(list, Mode.PULL_FROM_END);
		Screens.until(() -> rows(list) == 7);
		// The row view at adapter position 1 is built and clicked directly; it must open the
		// message page with id=1.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("http://www.studyportal.example/stxx/message.php?id=1", shadowOf(messages).getNextStartedActivity().getStringExtra("extra_url"));
	}

	/**
	 * Eleven items, with ids 101 to 111, are collected through the endpoint before the screen
	 * opens. The first page shows ten and a pull shows the eleventh. Position 1 holds id 111, so
	 * the newest is first. Deleting it leaves ten rows, and the server total is compared as a
	 * Double.
	 */
	@Test
	public void favouritesPageOpenAndDelete() throws Exception {
		Login login = fresh();
		for (int i = 101; i <= 111; i++) {
			api("collect.php", "session=" + login.getSessionid() + "&globalid=" + i + "&title=t&url=http://www.exam-portal.example/a/" + i + ".shtml");
		}
		MyFavorListActivity favourites = Screens.start(MyFavorListActivity.class, new Intent());
		ListView list = Screens.list(favourites, R.id.listView);
		Screens.until(() -> rows(list) == 10);
		pull(list, Mode.PULL_FROM_END);
		Screens.until(() -> rows(list) == 11);
		list.performItemClick(null, 1, 0);
		assertEquals("111", ((NewsEntity) shadowOf(favourites).getNextStartedActivity().getSerializableExtra("newsBean")).getContentID());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		Screens.until(() -> rows(list) == 10);
		assertEquals(10.0, result(login, "my_collect.php", "total"));
	}

	@Test
	public void orderTabsShowTheirTypeAndPageOn() throws Exception {
		Screens.signIn(app(), "13800000001", "123456");
		// Moving the pager to page 2 gets the third tab's fragment made, and the wait on three
		// fragments covers that. Tab 0 then has ten rows, one more after a pull, and tabs 1 and 2
		// have one row each.
		MyOrderActivity orders = Screens.start(MyOrderActivity.class, new Intent());
		((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(2);
		Screens.until(() -> orders.getSupportFragmentManager().getFragments().size() == 3);
		FragmentManager fm = orders.getSupportFragmentManager();
		Screens.until(() -> rows(tab(fm, 0)) == 10 && rows(tab(fm, 1)) == 1 && rows(tab(fm, 2)) == 1);
		pull(tab(fm, 0), Mode.PULL_FROM_END);
		Screens.until(() -> rows(tab(fm, 0)) == 11);
		// Position 11 is the eleventh order, the one loaded by the pull. Its page address must be
		// https and carry order id 314 and a session, and fetching it must return the product.
		tab(fm, 0).performItemClick(null, 11, 0);
		String detail = shadowOf(orders).getNextStartedActivity().getStringExtra("extra_url");
		assertTrue(detail.startsWith("https://") && detail.contains("order_info.php?id=314&session="));
		assertTrue(Screens.http(detail, null).contains("\"product\":\"器乐考级辅导\""));
		tab(fm, 2).performItemClick(null, 1, 0);
		assertTrue(shadowOf(orders).getNextStartedActivity().getStringExtra("extra_url").startsWith("https://"));
	}

	/**
	 * Feedback is sent and closes with the thanks toast. The question and about rows load pages
	 * ending in their paths, the phone row dialled through look_tv starts ACTION_CALL, and the
	 * version row reports the latest version.
	 */
	@Test
	public void settingsRowsDoTheirJobs() throws Exception {
		SetActivity set = Screens.start(SetActivity.class, new Intent());
		click(set, R.id.setting_feedback_layout);
		Activity feedback = Screens.next(set);
		type(feedback, R.id.content_edit, "希望增加夜间模式");
		click(feedback, R.id.send_btn);
		Screens.until(feedback::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
		int[] pages = { R.id.setting_question_layout, R.id.my_about_us_layout };
		String[] urls = { "question/index_1.shtml", "about/index_1.shtml" };
		for (int i = 0; i < 2; i++) {
			click(set, pages[i]);
			Activity page = Screens.next(set);
			Screens.until(() -> page.findViewById(R.id.web_view) != null);
			assertTrue(Screens.loaded(page, R.id.web_view).endsWith(urls[i]));
		}
		click(set, R.id.phone_call_detail);
		Screens.choose(R.id.look_tv);
		assertEquals(Intent.ACTION_CALL, shadowOf(set).getNextStartedActivity().getAction());
		click(set, R.id.banben_up_layout);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		String picture = "http://php.portal.example/img/x.png";
		// Nine zero bytes are saved under the picture's key first, so clearing the cache has an
		// entry whose removal can be seen.
		assertTrue(ImageLoader.getInstance().getDiskCache().save(picture, new ByteArrayInputStream(new byte[9]), null));
		click(set, R.id.clean_cache_layout);
		Screens.until(() -> !ImageLoader.getInstance().getDiskCache().get(picture).exists());
	}

	/**
	 * Category 5 shows the settings fragment inside main. Four of its rows open screens, and
	 * clearing the cache shows a toast.
	 */
	@Test
	public void settingsTabRowsOpenTheirScreens() throws Exception {
		Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = main(5);
		opens(main, new int[] { R.id.setting_feedback_layout, R.id.setting_aboutus_layout, R.id.setting_my_favor_layout, R.id.setting_change_password },
				FeedbackActivity.class, AboutActivity.class, MyFavorListActivity.class, ChangePwdActivity.class);
		click(main, R.id.setting_clear_cache_layout);
		Screens.toast("緩存已清除！");
	}

	/**
	 * The clear starts and the screen is destroyed at once. One second of the main looper then
	 * runs whatever was still queued; the test passes if nothing throws.
	 */
	@Test
	public void cacheClearingSurvivesTheScreenClosing() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().onCategoryChanged(5, "");
		Screens.until(() -> controller.get().findViewById(R.id.setting_clear_cache_layout) != null);
		click(controller.get(), R.id.setting_clear_cache_layout);
		controller.pause().stop().destroy();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void newerServerVersionDownloadsTheUpdate() throws Exception {
		// The installed version name is set to "0.9", so the server's version counts as newer and
		// main starts the update screen with an update_url.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent update = shadowOf(main).getNextStartedActivity();
		String url = update.getStringExtra("update_url");
		// The service is created directly and its binder registered for bindService, so the update
		// screen binds to this instance, and the test can read the activity it starts.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app(), DownloadService.class),
				service.onBind(new Intent().putExtra("updateURL", url)));
		Screens.start(UpdateEditionActivity.class, update);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		// The served bytes are fetched separately and must equal the file at the install intent's
		// path, which must carry the APK MIME type.
		byte[] served = new URL(url).openStream().readAllBytes();
		Screens.until(() -> shadowOf(service).peekNextStartedActivity() != null);
		Intent install = shadowOf(service).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(Arrays.equals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		// A second update screen answered with the negative button must stop DownloadService. A
		// third, with update_version "1.0.1", must stay open.
		UpdateEditionActivity later = Screens.start(UpdateEditionActivity.class, update);
		dialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(DownloadService.class.getName(), shadowOf(later).getNextStoppedService().getComponent().getClassName());
		assertFalse(Screens.start(UpdateEditionActivity.class, new Intent(update).putExtra("update_version", "1.0.1")).isFinishing());
	}

	/**
	 * Category 4 holds the report fragment. Its child pager has all tip-offs on page 0 and the
	 * user's own on page 1, and the wait needs both loaded with more in all.
	 */
	@Test
	public void tipOffsListOpenAndDeleteOwn() throws Exception {
		Login login = Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = main(4);
		FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("reportFragment").getChildFragmentManager();
		ListView all = tab(tabs, 0);
		ListView mine = tab(tabs, 1);
		Screens.until(() -> rows(mine) > 0 && rows(all) > rows(mine));
		int own = rows(mine);
		all.performItemClick(null, 2, 0);
		TextView content = (TextView) Screens.next(main).findViewById(R.id.detail_content_tv);
		Screens.until(() -> "该机构承诺包过，收费后无法联系，请大家注意甄别。".equals(content.getText().toString()));
		// Deleting the first of one's own tip-offs must leave one row fewer, and the server total
		// must match as a Double.
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 0);
		dialogButton(AlertDialog.BUTTON_POSITIVE);
		Screens.until(() -> rows(mine) == own - 1);
		assertEquals(own - 1.0, result(login, "baoliao_list.php", "total"));
	}

	/**
	 * With the first load failing offline, the list's parent view must still become visible.
	 */
	@Test
	public void tipOffsListShowsAfterAFailedLoad() throws Exception {
		Screens.offline(() -> {
			MainActivity main = main(4);
			FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("reportFragment").getChildFragmentManager();
			Screens.until(() -> ((android.view.View) tab(tabs, 0).getParent()).getVisibility() == android.view.View.VISIBLE);
			return main;
		});
	}

	/**
	 * Without a login the empty text shows. After signing in, a pause and resume must load the
	 * user's own tip-offs on page 1.
	 */
	@Test
	public void myTipOffsLoadAfterLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().onCategoryChanged(4, "爆料");
		Screens.until(() -> controller.get().findViewById(R.id.empty_text) != null && controller.get().findViewById(R.id.empty_text).getVisibility() == android.view.View.VISIBLE);
		Screens.signIn(app(), "13800000001", "123456");
		controller.pause().resume();
		Screens.until(() -> rows(tab(controller.get().getSupportFragmentManager().findFragmentByTag("reportFragment").getChildFragmentManager(), 1)) > 0);
	}
}
