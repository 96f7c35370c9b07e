/*
 * Robolectric tests of the tool and find tabs of MainActivity, reached through Screens.tab. They
 * cover the carousel's label and timed paging, its stop when the tab is left, and the paged tool
 * list with its detail intent. They also cover favouring and commenting on a slide's page, and the
 * find cards that either open a page or show a dialog. Expected titles and counts come from the
 * served data, so changing that data changes these assertions.
 */
package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.edu.artexam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J17 to J20: the tool tab's carousel and tiles, a tool's list, a slide's page, the find cards. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	/** The page in view. */
	static View page(ViewPager pager) {
		// The cast assumes the pager's adapter yields support fragments; instantiateItem at the
		// current position reaches the page at that index.
		return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	@Test
	public void carouselMovesOnAndOpensSlidesAndTiles() throws Exception {
		MainActivity main = Screens.tab(R.id.movie_tab_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		TextView label = (TextView) main.findViewById(R.id.lable_tv);
		// The first title is asserted only after the pager has an adapter, so the label has been
		// set from loaded data.
		Screens.until(() -> pager.getAdapter() != null);
		assertEquals("《霸王别姬》的镜头语言", label.getText().toString());
		// The second title appears with no swipe, which shows that the carousel advances on its
		// own.
		Screens.until(() -> pager.getCurrentItem() == 1);
		assertEquals("评述：城市共享单车", label.getText().toString());
		page(pager).performClick();
		// The tap's intent is read without being launched; the carousel entry travels in the
		// serializable extra "lunbo".
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals("评述：城市共享单车", ((LunboEntity) slide.getSerializableExtra("lunbo")).getTitle());
		main.findViewById(R.id.script_layout).performClick();
		ToolListActivity list = (ToolListActivity) Screens.next(main);
		assertEquals("台词稿件", Screens.text(list, R.id.title_tv));
	}

	@Test
	public void carouselStopsWhenTheTabIsLeft() {
		MainActivity main = Screens.tab(R.id.movie_tab_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		Screens.until(() -> pager.getAdapter() != null);
		Screens.click(main, R.id.news_tab_tv);
		// Seven seconds are taken to be longer than one carousel step, so a carousel still running
		// after the tab switch would have left item 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void toolListPagesAndAnswerBar() throws Exception {
		MainActivity main = Screens.tab(R.id.movie_tab_tv);
		main.findViewById(R.id.comment_layout).performClick();
		ToolListActivity list = (ToolListActivity) Screens.next(main);
		ListView view = Screens.list(list, R.id.list_view);
		// Four rows arrive first; a pull from the end must bring a fifth, showing that paging
		// appends.
		Screens.until(() -> Screens.rows(view) == 4);
		Screens.pull(view, PullToRefreshBase.Mode.PULL_FROM_END);
		Screens.until(() -> Screens.rows(view) == 5);
		view.performItemClick(null, 5, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("评述：传统节日", detail.getStringExtra("extra_web_view_title"));
		// The extra defaults to false when it is missing, so this proves the list put the
		// answer-bar flag in explicitly.
		assertTrue(detail.getBooleanExtra("extra_web_view_answer_bottom_bar", false));
	}

	@Test
	public void slidePageFavouritesAndCommentsByItsId() throws Exception {
		// Favouring and commenting need a signed-in session, so the sign-in comes before the tab
		// opens.
		Screens.signIn(RuntimeEnvironment.getApplication(), "13800000002", "654321");
		MainActivity main = Screens.tab(R.id.movie_tab_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		Screens.until(() -> pager.getAdapter() != null);
		page(pager).performClick();
		ToolDetailActivity detail = (ToolDetailActivity) Screens.next(main);
		Intent slide = detail.getIntent();
		Screens.shareFromPage(detail, R.id.news_detail_webview);
		detail.findViewById(R.id.btn_favor).performClick();
		Screens.toast("收藏成功");
		Screens.send(detail, R.id.comment, "台词要有层次");
		Screens.toast("评论成功");
		detail.findViewById(R.id.btn_comment).performClick();
		ListView comments = Screens.list(Screens.next(detail), R.id.listView);
		Screens.until(() -> Screens.rows(comments) == 1);
		// The same intent starts a new detail, and its favour button must come to show favor2, so
		// the favoured state is read back for the slide's id rather than kept in the first
		// activity.
		ToolDetailActivity again = Screens.start(ToolDetailActivity.class, slide);
		Screens.shareFromPage(again, R.id.news_detail_webview);
		Screens.until(() -> Screens.shows(again.findViewById(R.id.btn_favor), R.drawable.favor2));
	}

	@Test
	public void findCardsOpenTheirPageOrSayNotOpen() throws Exception {
		MainActivity main = Screens.tab(R.id.special_tab_tv);
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.find_continer_ll);
		// Four cards are expected: card 0 yields an intent with extra_url, while card 2 shows a
		// not-open dialog instead, as the served data decides.
		Screens.until(() -> cards.getChildCount() == 4);
		cards.getChildAt(0).findViewById(R.id.find_item_rl).performClick();
		assertEquals("http://www.exam-portal.example/a/101.shtml",
				shadowOf(main).getNextStartedActivity().getStringExtra("extra_url"));
		cards.getChildAt(2).findViewById(R.id.find_item_rl).performClick();
		View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("暂未开放，敬请期待", ((TextView) message).getText().toString());
	}
}
