/*
 * Runs Robolectric tests over the article screens and the titled web page against the endpoints
 * under Screens.API. Each test signs in through Screens, starts an activity, acts on its views,
 * then checks toasts, drawables, the text handed to UMSocialService or the server's replies.
 * Screens.serve runs once for the class and Screens.forgetSlots before every test. The comment
 * tests write through http() directly, so the list screens start with known server data.
 */
package com.calberia.huangshan.activity;

import static com.calberia.huangshan.Screens.API;
import static com.calberia.huangshan.Screens.http;
import static com.calberia.huangshan.Screens.pull;
import static com.calberia.huangshan.Screens.rows;
import static com.calberia.huangshan.Screens.send;
import static com.calberia.huangshan.Screens.shows;
import static com.calberia.huangshan.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.Login;
import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.fragment.HotFragment;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.Preferences;
import com.edu.artexam.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** Article and titled web page: comment, favourite, share; an article's comments. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Runs once before any test in the class, ahead of every setUp.
	 */
	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	/**
	 * Runs before each test method, after serve, so every test begins from the same Screens state.
	 */
	@Before
	public void setUp() throws Exception {
		Screens.forgetSlots();
	}

	/**
	 * The Robolectric application context, used for sign-in and for the Preferences reads and
	 * writes.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Walks one article from the hot list through share, comment, favourite and share again, then
	 * reopens it and opens its comment list.
	 */
	@Test
	public void anArticleFromTheHotListTakesACommentAFavouriteAndAShare() throws Exception {
		Screens.signIn(app(), "13800000002", "654321");
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		Screens.until(() -> HotFragment.getHotFragment().getView() != null);
		ListView hot = ((PullToRefreshListView) HotFragment.getHotFragment().getView().findViewById(R.id.list_view)).getRefreshableView();
		Screens.until(() -> rows(hot) > 0);
		hot.performItemClick(null, 6, 0); // after the header and the banner: 101, ..., 105
		Activity article = Screens.next(main);
		Screens.shareFromPage(article, R.id.news_detail_webview);
		send(article, R.id.comment, "讲得清楚");
		toast("评论成功");
		article.findViewById(R.id.btn_favor).performClick();
		toast("收藏成功");
		article.findViewById(R.id.btn_share).performClick();
		// Only the prefix of the last shared text is checked, so any text the share appends after
		// the title still passes.
		assertTrue(UMSocialService.lastShared.startsWith("艺考生文化课复习计划"));
		// A second NewsDetailActivity is started from the same intent, so the favor2 icon must
		// come from state read again, not from the click on the first screen.
		View favour = Screens.start(NewsDetailActivity.class, article.getIntent()).findViewById(R.id.btn_favor);
		Screens.until(() -> shows(favour, R.drawable.favor2));
		// The comment list is expected to hold exactly the one comment sent above.
		article.findViewById(R.id.btn_comment).performClick();
		ListView comments = Screens.list(Screens.next(article), R.id.listView);
		Screens.until(() -> rows(comments) == 1);
	}

	/**
	 * The session id is replaced and stored after sign-in, so the app still holds a login but the
	 * server refuses it; the favour then fails with the login toast, and the icon stays on favor.
	 */
	@Test
	public void aRefusedFavourLeavesTheIcon() throws Exception {
		Login stale = Screens.signIn(app(), "13800000002", "654321");
		stale.setSessionid("expired");
		Preferences.storeLogin(app(), stale);
		// Only contentID and contentUrl are set from the JSON, and every other NewsEntity field
		// keeps its default.
		NewsEntity bean = GsonUtils.getInstance().fromJson("{contentID:'104',contentUrl:'a/104.shtml'}", NewsEntity.class);
		Activity article = Screens.start(NewsDetailActivity.class, new Intent().putExtra("newsBean", bean));
		article.findViewById(R.id.btn_favor).performClick();
		toast("请先登录");
		assertTrue(shows(article.findViewById(R.id.btn_favor), R.drawable.favor));
	}

	/**
	 * Each row gives the activity class, the extra key, the extra value and the id of its web
	 * view, so one loop checks all five screens the same way.
	 */
	@Test
	public void webViewsKeepTheirSitesLinksAndHandOtherSitesToTheBrowser() {
		String page = "{contentUrl:'a/101.shtml'}";
		Object[][] screens = {
				{ NewsDetailActivity.class, "newsBean", GsonUtils.getInstance().fromJson(page, NewsEntity.class), R.id.news_detail_webview },
				{ MovieDetailActivity.class, "newsBean", GsonUtils.getInstance().fromJson(page, NewsEntity.class), R.id.webview },
				{ ToolDetailActivity.class, "lunbo", GsonUtils.getInstance().fromJson(page, LunboEntity.class), R.id.news_detail_webview },
				{ CommonDetailActivity.class, "extra_url", "a/101.shtml", R.id.web_view },
				{ PushDetailActivity.class, "url", "a/101.shtml", R.id.news_detail_webview } };
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = Screens.start((Class<Activity>) s[0], new Intent().putExtra((String) s[1], (Serializable) s[2]));
			WebView web = (WebView) a.findViewById((Integer) s[3]);
			// A link on the page's own site is made from the loaded address: ".../a/101.shtml"
			// becomes ".../a/102.shtml".
			String own = Screens.loaded(a, (Integer) s[3]).replace("101", "102");
			// A link to another host must be taken over (true), and the started activity must
			// carry that address as its data, which is how the browser gets it.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/p.html"));
			assertEquals("http://elsewhere.example/p.html", shadowOf(a).getNextStartedActivity().getDataString());
			// The return value for the own-site link is not checked; what counts is that the same
			// web view then loads it, and startsWith lets the app add a suffix.
			shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
			assertTrue(Screens.loaded(a, (Integer) s[3]).startsWith(own));
		}
	}

	/**
	 * The "music" flag with music reported as active: a volume key leaves the page loaded, and
	 * only the back key clears what the web view holds.
	 */
	@Test
	public void aPlayingMusicItemStopsOnBackOnly() {
		NewsEntity music = GsonUtils.getInstance().fromJson("{contentUrl:'a/101.shtml'}", NewsEntity.class);
		Activity a = Screens.start(NewsDetailActivity.class, new Intent().putExtra("newsBean", music).putExtra("flag", "music"));
		shadowOf((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// The loaded address is the site root followed by the contentUrl from the entity.
		assertEquals("http://www.exam-portal.example/a/101.shtml", Screens.loaded(a, R.id.news_detail_webview));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", Screens.loaded(a, R.id.news_detail_webview));
	}

	@Test
	public void commentsComeInPagesAndOnlyOnesOwnIsDeleted() throws Exception {
		// Another account posts one comment before the signed-in account posts eleven, so item 107
		// has twelve comments, one of them not owned.
		String other = Screens.signIn(app(), "13800000001", "123456").getSession();
		http(API + "comment.php", "globalid=107&content=别人的&session=" + other);
		String mine = Screens.signIn(app(), "13800000002", "654321").getSession();
		for (int i = 1; i <= 11; i++) {
			http(API + "comment.php", "globalid=107&content=第" + i + "条&session=" + mine);
		}
		Activity comments = Screens.start(CommentListActivity.class, new Intent().putExtra("itemid", "107"));
		ListView list = Screens.list(comments, R.id.listView);
		// The first page shows ten rows, a pull from the end brings the other two, and a second
		// pull finds nothing more.
		Screens.until(() -> rows(list) == 10);
		pull(list, Mode.PULL_FROM_END);
		Screens.until(() -> rows(list) == 12);
		pull(list, Mode.PULL_FROM_END);
		toast("没有更多评论");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 12, 0); // newest first: the other's is last
		toast("抱歉，您未有该评论");
		// Position 1 is the newest comment, one of this account's own; confirming the dialog
		// deletes it, so the server total drops from twelve to eleven.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		Screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
		toast("删除成功");
		assertTrue(http(API + "comment_list.php", "globalid=107").contains("\"total\":11"));
		// Once the stored login is cleared, even one's own comment is refused. The toasts are
		// reset first, so the check cannot pass on the identical toast shown earlier.
		Preferences.storeLogin(app(), null);
		ShadowToast.reset();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		toast("抱歉，您未有该评论");
	}

	/**
	 * Tests one titled page in two variants: with the bottom bar it comments, favours and shares;
	 * with the answer flag it shows the answer bar instead.
	 */
	@Test
	public void aTitledWebPageCommentsFavoursAndSharesOrShowsTheAnswerBar() throws Exception {
		Screens.signIn(app(), "13800000002", "654321");
		Intent intent = new Intent().putExtra("extra_url", "a/106.shtml").putExtra("extra_web_view_title", "统考成绩");
		// new Intent(intent) copies the shared url and title extras, so the two variants differ
		// only in the flag added to each.
		Activity page = Screens.start(CommonDetailActivity.class, new Intent(intent).putExtra("extra_web_view_bottom_bar", true));
		assertEquals("统考成绩", Screens.text(page, R.id.title_tv));
		Screens.shareFromPage(page, R.id.web_view);
		send(page, R.id.comment_edit, "有用");
		toast("评论成功");
		View favour = page.findViewById(R.id.favor_img);
		favour.performClick();
		Screens.until(() -> shows(favour, R.drawable.favor2));
		page.findViewById(R.id.share_img).performClick();
		assertTrue(UMSocialService.lastShared.startsWith("各省艺术类统考成绩公布"));
		// With the answer-bar flag, the answer bar is visible and the bottom bar is gone.
		page = Screens.start(CommonDetailActivity.class, new Intent(intent).putExtra("extra_web_view_answer_bottom_bar", true));
		assertEquals(View.VISIBLE, page.findViewById(R.id.answer_question_bottom_bar).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.bottom_bar).getVisibility());
	}
}
