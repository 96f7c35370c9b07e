package com.calberia.huangshan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.activity.CommonDetailActivity;
import com.calberia.huangshan.activity.MainActivity;
import com.calberia.huangshan.activity.SingleListActivity;
import com.calberia.huangshan.adapter.NewsAdapter;
import com.calberia.huangshan.adapter.SchoolListAdapter;
import com.calberia.huangshan.entity.Channel;
import com.calberia.huangshan.entity.NewsEntity;
import com.calberia.huangshan.entity.SchoolList;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase.Mode;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.calberia.huangshan.utils.GsonUtils;
import com.edu.artexam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the news tab's lists and colleges, and a channel's own list page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	private static MainActivity main() {
		return Screens.start(MainActivity.class, new Intent());
	}

	private static PullToRefreshListView list(Fragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.list_view);
	}

	/** The list's own adapter once the first reply has set one, else null. */
	private static ListAdapter rows(Fragment f) {
		ListAdapter a = f.getView() == null ? null : list(f).getRefreshableView().getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static List<NewsEntity> news(Fragment f) {
		return rows(f) == null ? new ArrayList<NewsEntity>() : ((NewsAdapter) rows(f)).getList();
	}

	/** The school list the colleges screen shows now. */
	private static Fragment schools(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content).getChildFragmentManager().findFragmentById(R.id.school_layout);
	}

	private static void pick(ViewGroup dropdown) {
		Screens.until(() -> ((ViewGroup) dropdown.getChildAt(0)).getChildCount() > 0);
		((ViewGroup) dropdown.getChildAt(0)).getChildAt(0).performClick();
	}

	@Test
	public void eachTabShowsItsFragmentAndBackAsksFirst() {
		MainActivity main = main();
		int[] tabs = { R.id.movie_tab_tv, R.id.live_tab_tv, R.id.special_tab_tv, R.id.report_tab_tv, R.id.news_tab_tv };
		List<Class<?>> shown = new ArrayList<>();
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			shown.add(main.getSupportFragmentManager().findFragmentById(R.id.content).getClass());
		}
		assertEquals(Arrays.asList(ToolFragment.class, QuestionFragment.class, FindFragment.class, MyFragment.class, NewsFragment.class), shown);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void examAndVideoChannelsShowTheirListsPageByPage() {
		MainActivity main = main();
		pick((ViewGroup) main.findViewById(R.id.dropdownType));
		Fragment exam = ExamFragment.getExamFragment();
		Screens.until(() -> news(exam).size() == 6);
		assertEquals("编导", news(exam).get(0).getType());
		list(exam).setRefreshing(Mode.PULL_FROM_END);
		Screens.until(() -> news(exam).size() == 10);
		list(exam).setRefreshing(Mode.PULL_FROM_START);
		Screens.until(() -> news(exam).size() == 6);
		pick((ViewGroup) main.findViewById(R.id.dropdownLabel));
		Fragment video = VideoMyFragment.getVideoMyFragment();
		Screens.until(() -> news(video).size() == 6);
		assertEquals("视频", news(video).get(0).getType());
	}

	/** Rows of each kind bound in turn on one recycled view, after a banner row and with none. */
	@Test
	public void aRecycledRowShowsOnlyItsOwnKind() {
		NewsEntity[] e = GsonUtils.getInstance().fromJson(
				"[{video:true,photo:p},{},{photo:p,photo2:p,photo3:p},{photo:p}]", NewsEntity[].class);
		int[] blocks = { R.id.bigimage_layout, R.id.no_picture_layout, R.id.images_layout, R.id.downNormalLayout };
		for (int banner = 0; banner < 2; banner++) {
			NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication(),
					banner == 1 ? Arrays.asList(e[0]) : null, Arrays.asList(e));
			View row = null;
			for (int kind : new int[] { 0, 1, 2, 0, 3, 0, 2 }) {
				row = adapter.getView(kind + banner, row, null);
				for (int i = 0; i < blocks.length; i++) {
					assertEquals(i == kind, row.findViewById(blocks[i]).getVisibility() == View.VISIBLE);
				}
			}
		}
	}

	@Test
	public void cityMajorAndScoreGiveTheMatchingSchoolsInPages() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.colleges_rl).performClick();
		NewSchoolFragment colleges = NewSchoolFragment.getNewSchoolFragment();
		Screens.until(() -> colleges.getView() != null && ((ViewGroup) colleges.getView().findViewById(R.id.cities_container)).getChildCount() == 4);
		Fragment all = schools(main);
		Screens.until(() -> rows(all) != null && rows(all).getCount() == 5);
		list(all).setRefreshing(Mode.PULL_FROM_END);
		Screens.until(() -> rows(all).getCount() == 10);
		((ViewGroup) colleges.getView().findViewById(R.id.cities_container)).getChildAt(0).performClick();
		colleges.getView().findViewById(R.id.major_filter_layout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view)).performItemClick(null, 0, 0);
		colleges.getView().findViewById(R.id.score_filter_layout).performClick();
		((ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_view)).performItemClick(null, 3, 0);
		List<String> titles = new ArrayList<>();
		Screens.until(() -> {
			Fragment f = schools(main);
			titles.clear();
			for (int i = 0; rows(f) != null && i < rows(f).getCount(); i++) {
				titles.add(((SchoolList.listObject) rows(f).getItem(i)).getTitle());
			}
			return titles.size() == 3;
		});
		assertEquals(Arrays.asList("北京电影学院", "中国传媒大学", "中央戏剧学院"), titles);
		rows(schools(main)).getView(1, null, null).performClick();
		CommonDetailActivity page = (CommonDetailActivity) Screens.next(main);
		assertEquals("院校详情", ((android.widget.TextView) page.findViewById(R.id.title_tv)).getText().toString());
		ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view));
		assertEquals("http://www.exam-portal.example/rd/yx/school.shtml?id=2", web.getLastLoadedUrl());
	}

	@Test
	public void aChannelPageShowsItsOwnListPageByPage() {
		Channel channel = new Channel();
		channel.setChannelName("播音备考");
		channel.setListUrl("rd/bk/by/list.shtml");
		SingleListActivity page = Screens.start(SingleListActivity.class, new Intent().putExtra("category_more", channel));
		Fragment f = page.getSupportFragmentManager().findFragmentById(R.id.content);
		Screens.until(() -> news(f).size() == 6);
		assertEquals("播音", news(f).get(0).getType());
		list(f).setRefreshing(Mode.PULL_FROM_END);
		Screens.until(() -> news(f).size() == 10);
	}
}
