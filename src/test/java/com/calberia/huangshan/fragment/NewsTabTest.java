/*
 * Robolectric tests of MainActivity's tab switching and back dialog, the news tab across a
 * rotation, and its exam, video and college lists. They also cover NewsAdapter's row recycling and
 * banner, and SingleListActivity's channel list. Private helpers reach a fragment's
 * PullToRefreshListView and unwrap the header adapter to the NewsAdapter beneath. While no adapter
 * is set they report -1 or an empty list, so conditions handed to Screens.until can be polled
 * before any reply arrives. Several fragments are reached through static getters, and setUp calls
 * Screens.forgetSlots before every test.
 */
package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.GsonUtils;
import com.edu.artexam.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's tabs; the news tab's lists and colleges; a channel's own list page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	@Before
	public void setUp() throws Exception {
		// Runs before every test, unlike serve, so state Screens keeps under that name does not
		// carry from one test to the next.
		Screens.forgetSlots();
	}

	private static PullToRefreshListView list(Fragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.list_view);
	}

	/** The list's own adapter once a reply has set one, else null. */
	private static ListAdapter rows(Fragment f) {
		// Tolerates a missing fragment or a view not yet created, so until conditions may call it
		// early.
		ListAdapter a = f == null || f.getView() == null ? null : list(f).getRefreshableView().getAdapter();
		// The cast expects the adapter wrapped in a HeaderViewListAdapter, the form ListView uses
		// once header or footer views exist; the wrapped adapter is the fragment's own.
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static List<NewsEntity> news(Fragment f) {
		return rows(f) == null ? new ArrayList<NewsEntity>() : ((NewsAdapter) rows(f)).getList();
	}

	private static int count(Fragment f) {
		// Gives -1 rather than 0 while no adapter is set, so a wait for a count can never pass
		// before the first reply.
		return rows(f) == null ? -1 : rows(f).getCount();
	}

	/**
	 * Pulls from the end, the load-more direction, and waits for the total to reach rows; for
	 * example 6 on page one and 11 after, so page two added 5.
	 */
	private static void pageTwo(Fragment f, int rows) {
		list(f).setRefreshing(Mode.PULL_FROM_END);
		Screens.until(() -> count(f) == rows);
	}

	private static void click(ViewGroup parent, int child) {
		// Children appear only after data loads, so the wait comes first and then the child at
		// that index is clicked.
		Screens.until(() -> parent.getChildCount() > child);
		parent.getChildAt(child).performClick();
	}

	@Test
	public void eachTabShowsItsFragmentAndBackAsksFirst() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		List<Class<?>> shown = new ArrayList<>();
		// The order ends on the news tab, and the looper is idled after each click so the fragment
		// change has run before R.id.content is read.
		for (int tab : new int[] { R.id.movie_tab_tv, R.id.live_tab_tv, R.id.special_tab_tv, R.id.report_tab_tv, R.id.news_tab_tv }) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			shown.add(main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		}
		assertEquals(Arrays.asList(ToolFragment.class, QuestionFragment.class, FindFragment.class, MyFragment.class, NewsFragment.class), shown);
		// Back does not finish at once: it raises a dialog whose positive button must be pressed
		// before the activity is finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.dialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void turnedMainScreenShowsTheHotList() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		Configuration land = new Configuration(main.get().getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		main.configurationChange(land);
		// All three must hold after the turn: news still in the content slot, the hot list filled,
		// and the static hot fragment attached to the current activity, so a fragment still tied
		// to the torn-down one fails.
		Screens.until(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof NewsFragment
				&& !news(HotFragment.getHotFragment()).isEmpty() && HotFragment.getHotFragment().getActivity() == main.get());
	}

	@Test
	public void examAndVideoChannelsShowTheirListsPageByPage() {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		// The first child of dropdownType's first child is the first type option.
		click((ViewGroup) ((ViewGroup) main.findViewById(R.id.dropdownType)).getChildAt(0), 0);
		Fragment exam = ExamFragment.getExamFragment();
		Screens.until(() -> news(exam).size() == 6);
		assertEquals("编导", news(exam).get(0).getType());
		pageTwo(exam, 11);
		// After page two's 11 rows, a pull from the start must drop back to the first page's 6, so
		// a refresh replaces rows instead of adding them.
		list(exam).setRefreshing(Mode.PULL_FROM_START);
		Screens.until(() -> news(exam).size() == 6);
		click((ViewGroup) ((ViewGroup) main.findViewById(R.id.dropdownLabel)).getChildAt(0), 0);
		Screens.until(() -> news(VideoMyFragment.getVideoMyFragment()).size() == 6);
		assertEquals("视频", news(VideoMyFragment.getVideoMyFragment()).get(0).getType());
	}

	/** Rows of each kind bound in turn on one recycled view, below a banner and with none. */
	@Test
	public void aRecycledRowShowsOnlyItsOwnKind() {
		// Gson's fromJson parses leniently, so the unquoted keys and values are accepted. The four
		// entries are a video with a photo, no picture, three photos, and one photo.
		NewsEntity[] e = GsonUtils.getInstance().fromJson("[{video:true,photo:p},{},{photo:p,photo2:p,photo3:p},{photo:p}]", NewsEntity[].class);
		// Block order matches entry order, so kind k must show blocks[k] and nothing else.
		int[] blocks = { R.id.bigimage_layout, R.id.no_picture_layout, R.id.images_layout, R.id.downNormalLayout };
		for (int banner = 0; banner < 2; banner++) {
			// With banner 1 a one-item top list takes position 0, which shifts every entry by one;
			// hence getView(kind + banner).
			NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication(), banner == 1 ? Arrays.asList(e[0]) : null, Arrays.asList(e));
			View row = null;
			// Kinds repeat out of order so one row is rebound from each kind to others; a block
			// left visible from an earlier kind fails the inner loop. For example, banner 1 with
			// kind 2 asks for position 3, the third entry.
			for (int kind : new int[] { 0, 1, 2, 0, 3, 0, 2 }) {
				row = adapter.getView(kind + banner, row, null);
				for (int i = 0; i < blocks.length; i++) {
					assertEquals(i == kind, row.findViewById(blocks[i]).getVisibility() == View.VISIBLE);
				}
			}
		}
	}

	/** The banner swiped on, then bound again when row 0 comes back: a tap opens the page shown. */
	@Test
	public void aReboundBannerOpensThePageShown() {
		List<NewsEntity> top = Arrays.asList(GsonUtils.getInstance().fromJson("[{title:a},{title:b}]", NewsEntity[].class));
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		NewsAdapter adapter = new NewsAdapter(a, top, top);
		// Row 0 is the banner. After the pager moves to item 1, the row is bound again on itself,
		// and a down-then-up touch then counts as a tap.
		View row = adapter.getView(0, null, null);
		ViewPager pager = (ViewPager) row.findViewById(R.id.newsGallery);
		pager.setCurrentItem(1);
		adapter.getView(0, row, null);
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The opened entry must sit at the pager's current index, so a rebind that resets the page
		// or the click target fails.
		assertEquals(pager.getCurrentItem(), top.indexOf(shadowOf(a).getNextStartedActivity().getSerializableExtra("newsBean")));
	}

	@Test
	public void cityMajorAndScoreGiveTheMatchingSchoolsInPages() throws Exception {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(R.id.colleges_rl).performClick();
		Fragment news = main.getSupportFragmentManager().findFragmentById(R.id.content);
		// The school list lives in a child fragment in the school_layout slot: five rows on page
		// one, ten after pageTwo.
		Screens.until(() -> count(news.getChildFragmentManager().findFragmentById(R.id.school_layout)) == 5);
		pageTwo(news.getChildFragmentManager().findFragmentById(R.id.school_layout), 10);
		View colleges = NewSchoolFragment.getNewSchoolFragment().getView();
		// Picks the first city, the first major in the dialog, and score row 3; the comment below
		// names the three choices, which leave 3 schools.
		click((ViewGroup) colleges.findViewById(R.id.cities_container), 0);
		colleges.findViewById(R.id.major_filter_layout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		colleges.findViewById(R.id.score_filter_layout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view)).performItemClick(null, 3, 0);
		// 北京, 编导, 500以上
		Screens.until(() -> count(news.getChildFragmentManager().findFragmentById(R.id.school_layout)) == 3);
		// getView builds a fresh row for position 1 straight from the wrapped adapter, and its
		// click must open a web view loading the school with id 2.
		rows(news.getChildFragmentManager().findFragmentById(R.id.school_layout)).getView(1, null, null).performClick();
		assertEquals("http://www.exam-portal.example/rd/yx/school.shtml?id=2", Screens.loaded(Screens.next(main), R.id.web_view));
	}

	@Test
	public void aChannelPageShowsItsOwnListPageByPage() {
		Channel channel = new Channel();
		// Only a list URL is set on the channel, so the page builds its list from that path alone.
		channel.setListUrl("rd/bk/by/list.shtml");
		SingleListActivity page = Screens.start(SingleListActivity.class, new Intent().putExtra("category_more", channel));
		Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.content);
		Screens.until(() -> news(f).size() == 6);
		assertEquals("播音", news(f).get(0).getType());
		pageTwo(f, 11);
	}
}
