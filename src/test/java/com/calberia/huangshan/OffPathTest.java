/*
 * Robolectric tests that open, each from its own starting point, the screens the main path does
 * not reach, against the content server that serve() starts once per class. Activities are built
 * with Screens.start, and fragments are placed in a bare FragmentActivity by host(), whose
 * controller is kept in sHost so a test can later recreate or destroy that host. Helpers find
 * views by a depth-first search of the decor view, wait through Screens.until for a list to show a
 * given number of rows, and read the intent a tap started, which a test hands to Screens.start to
 * follow the user onward.
 */
package com.calberia.huangshan;

import static com.calberia.huangshan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.activity.*;
import com.calberia.huangshan.adapter.MovieListAdapter;
import com.calberia.huangshan.adapter.SpecialChannelAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.fragment.*;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.listener.ThirdLoginListener;
import com.calberia.huangshan.utils.GsonUtils;
import com.calberia.huangshan.utils.PayTask;
import com.edu.artexam.R;
import com.edu.artexam.wxapi.WXEntryImpl;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** J34-J48: the screens the main path does not reach, each from its own start. */
@RunWith(RobolectricTestRunner.class)
public class OffPathTest {

	/**
	 * Runs once before any test in the class, so every screen and every direct HTTP call finds the
	 * content server already listening.
	 */
	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	/**
	 * Builds a Channel through Gson from a JSON literal with unquoted keys and single-quoted
	 * values, so name and listUrl must contain no single quote. The summary is always the same
	 * fixed text, which movieCellOpensItsEpisodesAcrossPages reads back from summary_tv.
	 */
	private static Channel channel(String name, String listUrl) {
		return GsonUtils.getInstance().fromJson("{channelName:'" + name + "',listUrl:'" + listUrl + "',summary:'简介'}", Channel.class);
	}

	private static Intent with(String key, java.io.Serializable value) {
		return new Intent().putExtra(key, value);
	}

	/**
	 * Holds the controller of the most recent host only; each call to host replaces it, so
	 * recreate, pause, stop and destroy always act on the last fragment hosted.
	 */
	private static ActivityController<FragmentActivity> sHost;

	/** A bare support FragmentActivity holding f, as a host screen would; sHost drives it. */
	private static FragmentActivity host(Fragment f) {
		// setup takes the activity through create, start and resume before the fragment is added,
		// so the fragment joins a running host.
		sHost = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity a = sHost.get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit at once rather than on a later pass of the looper, so the fragment's
		// view exists when host returns and a search of the decor view can reach it.
		a.getSupportFragmentManager().executePendingTransactions();
		return a;
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		// Matches the first view of class cls, in depth-first order starting with v itself.
		return find(v, cls, x -> true);
	}

	/**
	 * Pre-order depth-first search: v is tested before its children, and the children are searched
	 * left to right, each subtree in full before the next. It returns the first match, or null
	 * when neither v nor anything below it matches; a view that is not a ViewGroup ends its
	 * branch.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View v, Class<T> cls, java.util.function.Predicate<T> test) {
		if (cls.isInstance(v) && test.test((T) v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), cls, test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list of a screen showing n rows (header and footer rows not counted). */
	private static ListView rows(Activity a, int n) {
		// Searches the whole decor view, so a list inside a hosted fragment is found as readily as
		// one in the activity's own layout.
		View root = a.getWindow().getDecorView();
		// Screens.rows discounts the header and footer, so a list whose adapter count is 9 matches
		// n = 7; n = -1 matches a list that has no adapter yet.
		java.util.function.Predicate<PullToRefreshListView> shows = l -> Screens.rows(l.getRefreshableView()) == n;
		Screens.until(() -> find(root, PullToRefreshListView.class, shows) != null);
		// The search is repeated with the same predicate because the wait returns only whether a
		// match exists; the inner ListView is returned, whose positions count the header row
		// first.
		return find(root, PullToRefreshListView.class, shows).getRefreshableView();
	}

	/**
	 * Taps by position with no row view and id 0, then takes the intent the tap started and
	 * removes it from the queue, so a later call cannot see it again; it returns null when the tap
	 * started nothing, as for taps that only show a toast.
	 */
	private static Intent click(Activity a, AdapterView<?> list, int position) {
		list.performItemClick(null, position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static CharSequence[] tabs(Activity a) {
		// The pager's adapter is set only once its channels have loaded, so the titles are read
		// after the wait ends.
		Screens.until(() -> find(a.getWindow().getDecorView(), ViewPager.class).getAdapter() != null);
		android.support.v4.view.PagerAdapter p = find(a.getWindow().getDecorView(), ViewPager.class).getAdapter();
		// Returns only the first and the last page titles, which keeps the check independent of
		// any channels in between.
		return new CharSequence[] { p.getPageTitle(0), p.getPageTitle(p.getCount() - 1) };
	}

	@Test
	public void pushDetailShowsItsTitleAndPage() {
		// The title and the relative url arrive as intent extras; the second check shows the
		// screen prefixes the url with its own base address before loading it.
		Activity a = Screens.start(PushDetailActivity.class, new Intent().putExtra("title", "推送").putExtra("url", "a/101.shtml"));
		assertEquals("推送", text(a, R.id.news_detail_top_title));
		assertEquals("https://php.exam-portal.example/a/101.shtml", Screens.loaded(a, R.id.news_detail_webview));
	}

	@Test
	public void specialTopicHeaderAndChannelCells() throws Exception {
		// The Channel travels as a Serializable under the category_more key, the same key the
		// circle list puts on its intent.
		Activity a = Screens.start(SpecialDetailActivity.class, with("category_more", channel("艺考季专题", "special/ykj/list.shtml")));
		java.util.function.Predicate<TextView> heading = t -> "艺考季：从报名到录取".equals(t.getText().toString());
		// The header heading appears only after the topic list has loaded, so the test waits for
		// that TextView before it reads or taps anything.
		Screens.until(() -> find(a.findViewById(R.id.content_layout), TextView.class, heading) != null);
		assertEquals("艺考季专题", text(a, R.id.title_tv));
		View header = find(a.findViewById(R.id.content_layout), TextView.class, heading);
		// Climbs from the heading to the view that is a direct child of the ListView, the header
		// row itself, because the tap is handled on that row and not on the text.
		while (!(header.getParent() instanceof ListView)) {
			header = (View) header.getParent();
		}
		header.performClick();
		// Follows the intent the header tap started into the article screen, then fetches the page
		// that screen loaded over HTTP and checks it holds the heading.
		assertTrue(page(Screens.start(NewsDetailActivity.class, shadowOf(a).getNextStartedActivity())).contains("艺考季：从报名到录取"));
		// The adapter is built directly with a blank channel first and a named one second, and its
		// first row's left cell must open SingleListActivity.
		Intent cell = cell(new SpecialChannelAdapter(a, new ArrayList<>(Arrays.asList(channel("", ""), channel("名师讲堂", "special/msjt/list.shtml")))), a);
		assertEquals(SingleListActivity.class.getName(), cell.getComponent().getClassName());
	}

	@Test
	public void specialTopicReportTabShowsTheTipOffsOnTheMainScreen() {
		// MainActivity is started first because the report tab on the topic screen finishes that
		// screen, and the test then watches this already-running main screen rather than a newly
		// started one.
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		Activity special = Screens.start(SpecialDetailActivity.class, with("category_more", channel("艺考季专题", "special/ykj/list.shtml")));
		special.findViewById(R.id.report_tab_tv).performClick();
		assertTrue(special.isFinishing());
		View root = main.getWindow().getDecorView();
		// Passes only when the main screen's content slot holds a ReportFragment and some pull
		// list on that screen shows at least one row.
		Screens.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ReportFragment
				&& find(root, PullToRefreshListView.class, l -> Screens.rows(l.getRefreshableView()) > 0) != null);
	}

	/**
	 * Builds the adapter's first row with a FrameLayout parent so the inflation has layout params,
	 * taps its left_layout and returns the intent that tap started.
	 */
	private static Intent cell(BaseAdapter adapter, Activity a) {
		adapter.getView(0, null, new FrameLayout(a)).findViewById(R.id.left_layout).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void movieCellOpensItsEpisodesAcrossPages() throws Exception {
		// A NewsEntity carrying only a content url and a title is enough for the movie detail
		// screen, which receives it as the newsBean extra with type set to news.
		NewsEntity page = new NewsEntity();
		page.setContentUrl("a/101.shtml");
		page.setTitle("纪录片");
		Activity a = Screens.start(MovieDetailActivity.class, with("newsBean", page).putExtra("type", "news"));
		// The same relative path resolves to a different scheme and host here than on the push
		// detail screen, so each detail screen keeps its own base address.
		assertEquals("http://php.exam-app.example/a/101.shtml", Screens.loaded(a, R.id.webview));
		Intent cell = cell(new MovieListAdapter(a, new ArrayList<>(Arrays.asList(channel("", ""), channel("艺考纪录片", "movie/dy/list.shtml")))), a);
		Activity movie = Screens.start(NewMovieDetailActivity.class, cell);
		assertEquals("艺考纪录片", text(movie, R.id.title_tv));
		assertEquals("简介", text(movie, R.id.summary_tv));
		// With the header counted at position 0, the seven episodes fill positions 1 to 7, so
		// position 7 is the last episode.
		ListView episodes = rows(movie, 7);
		assertEquals("第7集 录取", ((NewsEntity) episodes.getItemAtPosition(7)).getTitle());
		// The episode tap is followed into the article screen, and the served page must carry the
		// episode's title.
		assertTrue(page(Screens.start(NewsDetailActivity.class, click(movie, episodes, 7))).contains("第7集 录取"));
	}

	/** The page an article screen loaded, as the server serves it. */
	private static String page(Activity article) throws Exception {
		// Fetches the loaded url again with a GET, so the check is made on the text the server
		// returns and not on what the WebView rendered.
		return Screens.http(Screens.loaded(article, R.id.news_detail_webview), null);
	}

	@Test
	public void channelTabsAreTheSubChannels() {
		Activity a = Screens.start(CommonTabActivity.class, with("category_more", channel("视频", "video/channel_list.json")));
		// The sub-channels come from the channel's listUrl, and the first and last page titles
		// must be the first and last sub-channels.
		assertEquals(Arrays.asList("编导视频", "表演视频"), Arrays.asList(tabs(a)));
	}

	@Test
	public void videoOnDemandOpensTheChannel() {
		FragmentActivity a = host(new VideoOnDemandFragment());
		// In a two-row list, position 2 is the second row, because position 0 is the header.
		Intent next = click(a, rows(a, 2), 2);
		assertEquals("表演视频", text(Screens.start(VideoItemActivity.class, next), R.id.title_tv));
	}

	/** A pull from the start reloads the list and ends. */
	@Test
	public void pullsReloadTheirLists() {
		ListView channels = rows(host(new VideoOnDemandFragment()), 2);
		// The adapter object is kept so the reload can be detected by identity: the wait ends only
		// when the list holds a new adapter, not when the old one merely changes.
		Object shown = channels.getAdapter();
		// setRefreshing on the pull view with PULL_FROM_START triggers the same reload as a drag
		// from the top.
		Screens.pull(channels, Mode.PULL_FROM_START);
		Screens.until(() -> channels.getAdapter() != shown);
		// The school list is found by its own id in the fragment layout rather than by row count,
		// and after the pull it must show at least one row.
		ListView schools = Screens.list(host(new SchoolFragment()), R.id.right_school_lv);
		Screens.pull(schools, Mode.PULL_FROM_START);
		Screens.until(() -> Screens.rows(schools) > 0);
	}

	@Test
	public void liveRowPlaysItsStream() {
		FragmentActivity a = host(new LiveChannelFragment());
		assertEquals(Arrays.asList("卫视直播", "广播直播"), Arrays.asList(tabs(a)));
		// Position 2 is the second of the two live rows; the intent the tap starts carries the
		// stream url as its data.
		Intent play = click(a, rows(a, 2), 2);
		assertEquals("http://live.portal.example/ws2/index.m3u8", play.getDataString());
	}

	@Test
	public void newLivePlaysTodaysPastProgrammesOnly() {
		// The player view lives in the fragment's layout, so it is found through the host activity
		// once host has run the pending transaction.
		FragmentActivity a = host(new NewLiveFragment());
		JCVideoPlayer player = a.findViewById(R.id.videoplayer);
		ListView list = rows(a, 3);
		// The screen starts a stream by itself once the list has loaded, so the player is already
		// busy before any row is tapped.
		Screens.until(player::isPlaying);
		// Position 3 is the last of three programmes, one that has not yet aired, so the tap is
		// refused with a toast and nothing plays.
		click(a, list, 3);
		assertEquals("還未開始，不能播放", ShadowToast.getTextOfLatestToast());
		// Position 1 is the first programme; the player's first TextView must show the replay url
		// followed by a time query.
		click(a, list, 1);
		assertTrue(find(player, TextView.class).getText().toString().startsWith("播放中 http://live.portal.example/replay/ws1.m3u8?time="));
		// Releases every player, so the next tap on the same programme finds the player in a state
		// where it is refused with the busy toast.
		JCVideoPlayer.releaseAllVideos();
		click(a, list, 1);
		assertEquals("播放器繁忙，請稍後", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoChannelsAreTabs() {
		// The video fragment, hosted on its own, must show the same two video channels as tabs
		// that the channel tab screen shows.
		assertEquals(Arrays.asList("编导视频", "表演视频"), Arrays.asList(tabs(host(new VideoFragment()))));
	}

	/** Below a banner row, a tap opens the row's own item. */
	@Test
	public void voteRowOpensItsVote() {
		FragmentActivity a = host(new VoteChannelFragment());
		// Position 3 falls below the banner row described above, so the tap opens the vote of that
		// row rather than the banner's.
		Activity vote = Screens.start(VoteDetailActivity.class, click(a, rows(a, 7), 3));
		assertEquals("最佳朗诵作品评选", text(vote, R.id.title_tv));
	}

	@Test
	public void photoRowOpensItsWork() {
		FragmentActivity a = host(new PhotoChannelFragment());
		// In a four-row list, position 3 is the third row once the header at position 0 is
		// counted.
		Activity photo = Screens.start(PhotoDetailActivity.class, click(a, rows(a, 4), 3));
		assertEquals("楷书习作", text(photo, R.id.title_tv));
	}

	/** A photo page shows its list when its first load fails, and comes back after a turn. */
	@Test
	public void photoPageShowsItsListAfterAFailedLoadAndATurn() throws Exception {
		// The channel is set before the fragment is attached, because the fragment loads its list
		// from that channel once its view is made.
		PhotoFragment f = new PhotoFragment();
		f.setChannel(channel("绘画", "photo/hh/list.shtml"));
		org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The fragment is added while every request fails, so its first load fails and the wait
		// checks the list view is shown anyway.
		Screens.offline(() -> {
			c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
			// The commit is left to the looper that until runs, so the wait covers both the
			// transaction and the failed request.
			Screens.until(() -> f.getView() != null && f.getView().findViewById(R.id.list_view).getVisibility() == View.VISIBLE);
			return f;
		});
		// recreate rebuilds the activity and its fragment with the network back, and the new
		// instance must load its single row again.
		rows(c.recreate().get(), 1);
	}

	@Test
	public void phoneCategoryListsItsNumbers() {
		FragmentActivity a = host(new PhoneFramgent());
		// A GridView has no header, so position 0 is the first category once the grid counts two
		// items.
		Screens.until(() -> find(a.getWindow().getDecorView(), android.widget.GridView.class).getCount() == 2);
		Activity phones = Screens.start(PhoneActivity.class, click(a, find(a.getWindow().getDecorView(), android.widget.GridView.class), 0));
		assertEquals("招生咨询", text(phones, R.id.title_tv));
		Screens.until(() -> ((ListView) phones.findViewById(R.id.list_view)).getCount() == 2);
		// Each phone entry is a single String holding the name and the number joined by a newline.
		assertEquals("省招生考试院\n0551-62800000", ((ListView) phones.findViewById(R.id.list_view)).getItemAtPosition(0));
	}

	/** The framework makes each fragment anew when its screen turns; its list comes back. */
	@Test
	public void fragmentsComeBackAfterATurn() throws Exception {
		// Clears the fragment singletons left by earlier tests, so getSchoolFragment and
		// getNewSchoolFragment build new instances here as a fresh process would.
		Screens.forgetSlots();
		Fragment[] f = { SchoolFragment.getSchoolFragment(), NewSchoolFragment.getNewSchoolFragment(), new VoteChannelFragment() };
		// Row counts expected before and after the turn, in the order of f; -1 means the school
		// list has no adapter, as Screens.rows reports.
		int[] n = { -1, 5, 7 };
		for (int i = 0; i < f.length; i++) {
			rows(host(f[i]), n[i]);
			// Recreates the last host, which rebuilds the fragment from saved state, and waits for
			// the same row count as before the turn.
			rows(sHost.recreate().get(), n[i]);
		}
	}

	/** A failed reply that comes after the user has left shows nothing. */
	@Test
	public void failedRepliesAfterLeavingShowNothing() throws Exception {
		// The fragment's first request is made while every request fails, and the host is
		// destroyed before the looper delivers the failure.
		Screens.offline(() -> {
			host(new CircleFragment());
			// A real-time sleep lets the background request fail while the failing proxy settings
			// are still in place.
			Thread.sleep(500);
			// Takes the host through pause, stop and destroy, so the failure reaches a fragment
			// whose screen is gone.
			return sHost.pause().stop().destroy();
		});
		// Runs the pending failure callbacks after the host is gone; the test needs them to show
		// no dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		ListView votes = rows(host(new VoteChannelFragment()), 7);
		// A second case with a load-more pull: the list is loaded while online, then pulled from
		// the end while every request fails, and the host is destroyed before the reply is
		// handled.
		Screens.offline(() -> {
			Screens.pull(votes, Mode.PULL_FROM_END);
			Thread.sleep(500);
			return sHost.pause().stop().destroy();
		});
		// Passes if delivering the failed load-more reply to the destroyed fragment throws
		// nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void circleOpensTheSpecialList() {
		FragmentActivity a = host(new CircleFragment());
		// Position 1 is the first circle row; its tap must carry the topic's Channel as the
		// category_more extra.
		Intent next = click(a, rows(a, 2), 1);
		assertEquals("艺考季专题", ((Channel) next.getSerializableExtra("category_more")).getChannelName());
	}

	@Test
	public void orderDetailShowsTheSignedInUsersOrderOnly() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Signs in through the server and stores the login, so the order screen makes its requests
		// as that user.
		Screens.signIn(app, "13800000001", "123456");
		Activity a = Screens.start(MyOrderDetailActivity.class, new Intent().putExtra("id", "141"));
		Screens.until(() -> text(a, R.id.name_the_product).equals("产品名称：编导集训营"));
		assertEquals("实际支付：0.00", text(a, R.id.how_reality_money));
		// The same signed-in user can open a second order of their own, which shows its own
		// product.
		Activity other = Screens.start(MyOrderDetailActivity.class, new Intent().putExtra("id", "142"));
		Screens.until(() -> text(other, R.id.name_the_product).equals("产品名称：播音冲刺班"));
		// Switching to another account makes order 141 belong to someone else, and the same screen
		// must then show the no-such-order toast instead of the order.
		Screens.signIn(app, "13800000002", "654321");
		Screens.start(MyOrderDetailActivity.class, new Intent().putExtra("id", "141"));
		Screens.toast("没有这张订单");
	}

	@Test
	public void paymentReachesBothPayersAndTellsUnpaid() {
		// A bare FragmentActivity is enough as the context that PayTask needs to show its toasts.
		Activity a = Screens.start(FragmentActivity.class, new Intent());
		// Payer 1 goes to the WeChat library; the failure toast is checked and the request it
		// received is read from WXAPIFactory.lastPayReq.
		new PayTask(a, 1, "141").pay();
		Screens.toast("微信支付失败");
		// The prepay id carries the order id, which shows the request was made for order 141.
		assertTrue(WXAPIFactory.lastPayReq.prepayId.startsWith("wx141_"));
		// Payer 2 goes to the Alipay library, whose last order info, read from its
		// PayTask.lastPayInfo, must carry a trade number that ends in the order id.
		new PayTask(a, 2, "141").pay();
		Screens.toast("支付宝支付失败");
		assertTrue(com.alipay.sdk.app.PayTask.lastPayInfo.startsWith("out_trade_no=\"20240520141\""));
		// Order 142 is refused before any payer is reached, with a toast saying the order does not
		// exist or has already been paid.
		new PayTask(a, 2, "142").pay();
		Screens.toast("订单不存在或已支付");
	}

	@Test
	public void callbacksHandTheirResultOn() {
		// A one-element array, because the anonymous listener can only write to an effectively
		// final local through an element.
		String[] wx = new String[1];
		// The listener is set on the WXEntryImpl singleton before the entry screen starts, so the
		// login result reaches it; only the WeChat callback records anything.
		WXEntryImpl.getInstance().setThirdLoginListener(new ThirdLoginListener() {
			public void onComplete(String id, String name, String nick, String avatar) {
			}

			public void onCompleteWX(String unionid, String openid, String name, String nick, String avatar) {
				wx[0] = nick;
			}
		});
		// The auth code arrives as an intent extra, and the same intent is then reused for the
		// Weibo share screen.
		Intent reply = new Intent().putExtra("standin_wx_auth_code", standin.StandInAccounts.WX_CODE);
		Activity entry = Screens.start(com.TELMEVEX.hd.wxapi.WXEntryActivity.class, reply);
		// The entry screen must both hand the nickname to the listener and finish itself; the wait
		// ends only when both are true.
		Screens.until(() -> wx[0] != null && entry.isFinishing());
		// The Weibo share callback screen finishes during setup on the same intent, so it returns
		// straight to the screen that called it.
		assertTrue(Screens.start(com.calberia.huangshan.WBShareCallBackActivity.WBShareActivity.class, reply).isFinishing());
	}
}
