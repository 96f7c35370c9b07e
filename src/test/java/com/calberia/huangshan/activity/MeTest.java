package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/** The "me" tab and what it opens (J25-J33), through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	private static int sPhones;

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A call to the stand-in server's api, as JSON. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> api(String name, String query) throws Exception {
		URL url = new URL("http://php.portal.example/api/v2.1/" + name + "?" + query);
		return new Gson().fromJson(new InputStreamReader(url.openStream(), "UTF-8"), Map.class);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> user(Login login) throws Exception {
		return (Map<String, Object>) api("get_userinfo.php", "session=" + login.getSessionid()).get("result");
	}

	/** Registers a new user and signs in. */
	private static Login fresh() throws Exception {
		String phone = "139880" + String.format("%05d", ++sPhones);
		String code = (String) api("code.php", "phone=" + phone).get("code");
		api("register.php", "phone=" + phone + "&code=" + code + "&password=pw&re_password=pw");
		return Screens.signIn(app(), phone, "pw");
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static String nextName(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
	}

	/** Page i of a view pager's fragments. */
	private static ListView tab(android.support.v4.app.FragmentManager fm, int i) {
		return list(fm.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView());
	}

	private static void pullUp(ListView list) {
		((PullToRefreshListView) list.getParent()).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static MainActivity meTab() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		click(main, R.id.report_tab_tv);
		Screens.until(() -> main.findViewById(R.id.center_name_tv) != null);
		return main;
	}

	@Test
	public void meTabShowsTheUserAndOpensEachRow() throws Exception {
		Login login = Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = meTab();
		assertEquals(login.getUsername(), ((TextView) main.findViewById(R.id.center_name_tv)).getText().toString());
		Screens.until(() -> ImageLoader.getInstance().getDiskCache().get(login.getAvatar()).exists());
		int[] rows = { R.id.my_user_center, R.id.my_image_text_layout, R.id.my_video_layout, R.id.my_live_layout, R.id.my_set_layout };
		Class<?>[] screens = { UserCenterActivity.class, MySystemMessage.class, MyOrderActivity.class, MyFavorListActivity.class, SetActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextName(main));
		}
	}

	@Test
	public void meTabAsksForTheLogin() {
		MainActivity main = meTab();
		assertEquals(LoginActivity.class.getName(), nextName(main));
		click(main, R.id.my_live_layout);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextName(main));
	}

	@Test
	public void avatarFromCameraAndAlbumIsUploadedAndShown() throws Exception {
		Login login = fresh();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		MainActivity main = meTab();
		click(main, R.id.my_user_center);
		ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(UserCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		UserCenterActivity center = controller.get();
		for (int item = 1; item >= 0; item--) {
			String before = Preferences.getLogin(app()).getAvatar();
			click(center, R.id.account_avatar);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
			Intent asked = shadowOf(center).getNextStartedActivityForResult().intent;
			Intent back = new Intent();
			if (item == 1) {
				back.putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
			} else {
				android.content.ContentValues values = new android.content.ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
				back.setData(app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
				Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, app().getContentResolver().openOutputStream(back.getData()));
			}
			shadowOf(center).receiveResult(asked, Activity.RESULT_OK, back);
			Screens.until(() -> !Preferences.getLogin(app()).getAvatar().equals(before));
			String avatar = Preferences.getLogin(app()).getAvatar();
			assertTrue(avatar.contains("/uploads/"));
			Screens.until(() -> {
				try {
					return avatar.equals(user(login).get("avatar"));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		}
		controller.pause().stop().destroy();
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((android.widget.ImageView) main.findViewById(R.id.center_avatar_iv))
				.startsWith(Preferences.getLogin(app()).getAvatar()));
	}

	@Test
	public void eachEditorSavesItsOwnField() throws Exception {
		Login login = fresh();
		UserCenterActivity center = Screens.start(UserCenterActivity.class, new Intent());
		int[] rows = { R.id.sex_layout, R.id.intent_layout, R.id.train_layout, R.id.my_about_us_layout, R.id.area_manage_layout, R.id.account_nickname };
		String[] fields = { "sex", "hobby", "grade", "content", "province", "username" };
		for (int i = 0; i < rows.length; i++) {
			click(center, rows[i]);
			Activity editor = Screens.next(center);
			((EditText) editor.findViewById(R.id.nick_name)).setText("值" + i);
			click(editor, R.id.right_tv);
			Screens.until(editor::isFinishing);
			assertEquals("值" + i, user(login).get(fields[i]));
			assertEquals(i < 5 ? login.getUsername() : "值5", user(login).get("username"));
			assertEquals(user(login).get("username"), Preferences.getLogin(app()).getUsername());
		}
	}

	@Test
	public void systemMessagesPageAndOpen() throws Exception {
		MySystemMessage messages = Screens.start(MySystemMessage.class, new Intent());
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.listView)).getRefreshableView();
		Screens.until(() -> rows(list) == 5);
		pullUp(list);
		Screens.until(() -> rows(list) == 7);
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("http://www.studyportal.example/stxx/message.php?id=1",
				shadowOf(messages).getNextStartedActivity().getStringExtra("extra_url"));
	}

	@Test
	public void pullUpWithNothingLoadedStops() throws Exception {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		MySystemMessage messages = Screens.start(MySystemMessage.class, new Intent());
		Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		System.setProperty("http.proxyPort", port);
		PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.listView);
		list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		assertEquals("没有更多消息", ShadowToast.getTextOfLatestToast());
		Field refreshing = PullToRefreshBase.class.getDeclaredField("mRefreshing");
		refreshing.setAccessible(true);
		assertEquals(false, refreshing.get(list));
	}

	@Test
	public void favouritesPageOpenAndDelete() throws Exception {
		Login login = fresh();
		for (int i = 101; i <= 111; i++) {
			api("collect.php", "session=" + login.getSessionid() + "&globalid=" + i + "&title=t" + i + "&url=http://www.exam-portal.example/a/" + i + ".shtml");
		}
		MyFavorListActivity favourites = Screens.start(MyFavorListActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.listView)).getRefreshableView();
		Screens.until(() -> rows(list) == 10);
		pullUp(list);
		Screens.until(() -> rows(list) == 11);
		list.performItemClick(null, 1, 0);
		Intent article = shadowOf(favourites).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("111", ((NewsEntity) article.getSerializableExtra("newsBean")).getContentID());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		confirm();
		Screens.until(() -> rows(list) == 10);
		assertEquals(10.0, ((Map<?, ?>) api("my_collect.php", "session=" + login.getSessionid()).get("result")).get("total"));
	}

	@Test
	public void orderTabsShowTheirTypeAndPageOn() throws Exception {
		Screens.signIn(app(), "13800000001", "123456");
		MyOrderActivity orders = Screens.start(MyOrderActivity.class, new Intent());
		((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(2);
		Screens.until(() -> orders.getSupportFragmentManager().getFragments().size() == 3);
		int[] counts = { 10, 1, 1 };
		for (int i = 0; i < 3; i++) {
			ListView list = tab(orders.getSupportFragmentManager(), i);
			int count = counts[i];
			Screens.until(() -> rows(list) == count);
		}
		ListView meetings = tab(orders.getSupportFragmentManager(), 0);
		pullUp(meetings);
		Screens.until(() -> rows(meetings) == 11);
		meetings.performItemClick(null, 11, 0);
		String page = shadowOf(orders).getNextStartedActivity().getStringExtra("extra_url");
		assertTrue(page, page.contains("order_info.php?id=314&session="));
	}

	@Test
	public void settingsRowsDoTheirJobs() throws Exception {
		Screens.signIn(app(), "13800000002", "654321");
		SetActivity set = Screens.start(SetActivity.class, new Intent());
		click(set, R.id.setting_feedback_layout);
		Activity feedback = Screens.next(set);
		((EditText) feedback.findViewById(R.id.content_edit)).setText("希望增加夜间模式");
		click(feedback, R.id.send_btn);
		Screens.until(feedback::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));
		int[] pages = { R.id.setting_question_layout, R.id.my_about_us_layout };
		String[] urls = { "question/index_1.shtml", "about/index_1.shtml" };
		for (int i = 0; i < 2; i++) {
			click(set, pages[i]);
			Activity page = Screens.next(set);
			Screens.until(() -> page.findViewById(R.id.web_view) != null);
			assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith(urls[i]));
		}
		click(set, R.id.phone_call_detail);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.look_tv).performClick();
		assertEquals(Intent.ACTION_CALL, shadowOf(set).getNextStartedActivity().getAction());
		click(set, R.id.banben_up_layout);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertTrue(ImageLoader.getInstance().getDiskCache().save("http://php.portal.example/img/x.png", new ByteArrayInputStream(new byte[9]), null));
		click(set, R.id.clean_cache_layout);
		Screens.until(() -> !ImageLoader.getInstance().getDiskCache().get("http://php.portal.example/img/x.png").exists());
	}

	@Test
	public void settingsTabRowsOpenTheirScreens() throws Exception {
		Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.onCategoryChanged(5, "设置");
		Screens.until(() -> main.findViewById(R.id.setting_feedback_layout) != null);
		int[] rows = { R.id.setting_feedback_layout, R.id.setting_aboutus_layout, R.id.setting_my_favor_layout, R.id.setting_change_password };
		Class<?>[] screens = { FeedbackActivity.class, AboutActivity.class, MyFavorListActivity.class, ChangePwdActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			assertEquals(screens[i].getName(), nextName(main));
		}
		click(main, R.id.setting_clear_cache_layout);
		Screens.until(() -> "緩存已清除！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerServerVersionDownloadsTheUpdate() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		Screens.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent update = shadowOf(main).getNextStartedActivity();
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), DownloadService.class),
				service.onBind(new Intent().putExtra("updateURL", update.getStringExtra("update_url"))));
		Screens.start(UpdateEditionActivity.class, update);
		shadowOf(Looper.getMainLooper()).idle();
		confirm();
		byte[] served = new URL(update.getStringExtra("update_url")).openStream().readAllBytes();
		File apk = new File(service.getExternalCacheDir(), "update.apk");
		Screens.until(() -> {
			try {
				return apk.exists() && Arrays.equals(served, Files.readAllBytes(apk.toPath()));
			} catch (java.io.IOException e) {
				return false;
			}
		});
		UpdateEditionActivity later = Screens.start(UpdateEditionActivity.class, update);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadService.class.getName(), shadowOf(later).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tipOffsListOpenAndDeleteOwn() throws Exception {
		Login login = Screens.signIn(app(), "13800000001", "123456");
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.onCategoryChanged(4, "爆料");
		Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag("reportFragment") != null);
		android.support.v4.app.FragmentManager tabs = main.getSupportFragmentManager().findFragmentByTag("reportFragment").getChildFragmentManager();
		ListView all = tab(tabs, 0);
		ListView mine = tab(tabs, 1);
		Screens.until(() -> rows(mine) > 0 && rows(all) > rows(mine));
		int own = rows(mine);
		all.performItemClick(null, 2, 0);
		Activity detail = Screens.next(main);
		Screens.until(() -> ((TextView) detail.findViewById(R.id.detail_content_tv)).getText().length() > 0);
		assertEquals("该机构承诺包过，收费后无法联系，请大家注意甄别。", ((TextView) detail.findViewById(R.id.detail_content_tv)).getText().toString());
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 1, 0);
		confirm();
		Screens.until(() -> rows(mine) == own - 1);
		assertEquals((double) own - 1, ((Map<?, ?>) api("baoliao_list.php", "session=" + login.getSessionid()).get("result")).get("total"));
	}

	@Test
	public void myTipOffsLoadAfterLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().onCategoryChanged(4, "爆料");
		Screens.until(() -> controller.get().findViewById(R.id.empty_text) != null
				&& controller.get().findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
		Screens.signIn(app(), "13800000001", "123456");
		controller.pause().resume();
		ListView mine = tab(controller.get().getSupportFragmentManager().findFragmentByTag("reportFragment").getChildFragmentManager(), 1);
		Screens.until(() -> rows(mine) > 0);
	}
}
