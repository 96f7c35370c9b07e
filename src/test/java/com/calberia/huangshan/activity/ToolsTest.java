package com.calberia.huangshan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calberia.huangshan.Screens;
import com.calberia.huangshan.entity.LunboEntity;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshBase;
import com.calberia.huangshan.libs.pulltorefresh.PullToRefreshListView;
import com.edu.artexam.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** J17 to J20: the tool tab's carousel and tiles, a tool's list, a slide's page, the find cards. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@BeforeClass
	public static void serve() {
		Screens.serve();
	}

	static MainActivity tab(int id) {
		MainActivity main = Screens.start(MainActivity.class, new Intent());
		main.findViewById(id).performClick();
		shadowOf(main.getMainLooper()).idle();
		return main;
	}

	/** The page's script hands its share data to the app, as the WebView does on a device. */
	static void pageScript(Activity a, String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			String json = page.substring(page.indexOf("shareData('") + 11, page.indexOf("');</script>"));
			a.getClass().getMethod("shareData", String.class).invoke(a, json);
		}
	}

	/** The page in view. */
	static View page(ViewPager pager) {
		return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	@Test
	public void carouselMovesOnAndOpensSlidesAndTiles() throws Exception {
		MainActivity main = tab(R.id.movie_tab_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		TextView label = (TextView) main.findViewById(R.id.lable_tv);
		Screens.until(() -> pager.getAdapter() != null);
		assertEquals("《霸王别姬》的镜头语言", label.getText().toString());
		Screens.until(() -> pager.getCurrentItem() == 1);
		assertEquals("评述：城市共享单车", label.getText().toString());
		page(pager).performClick();
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals("评述：城市共享单车", ((LunboEntity) slide.getSerializableExtra("lunbo")).getTitle());
		main.findViewById(R.id.script_layout).performClick();
		ToolListActivity list = (ToolListActivity) Screens.next(main);
		assertEquals("台词稿件", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
	}

	@Test
	public void toolListPagesAndAnswerBar() throws Exception {
		MainActivity main = tab(R.id.movie_tab_tv);
		main.findViewById(R.id.comment_layout).performClick();
		ToolListActivity list = (ToolListActivity) Screens.next(main);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.list_view);
		ListView view = rows.getRefreshableView();
		// a header and a footer row around the articles
		Screens.until(() -> view.getAdapter().getCount() == 6);
		rows.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		Screens.until(() -> view.getAdapter().getCount() == 7);
		view.performItemClick(null, 5, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals("评述：传统节日", detail.getStringExtra("extra_web_view_title"));
		assertTrue(detail.getBooleanExtra("extra_web_view_answer_bottom_bar", false));
	}

	@Test
	public void slidePageFavouritesAndCommentsByItsId() throws Exception {
		Screens.signIn(RuntimeEnvironment.getApplication(), "13800000002", "654321");
		MainActivity main = tab(R.id.movie_tab_tv);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		Screens.until(() -> pager.getAdapter() != null);
		page(pager).performClick();
		ToolDetailActivity detail = (ToolDetailActivity) Screens.next(main);
		Intent slide = detail.getIntent();
		pageScript(detail, shadowOf((android.webkit.WebView) detail.findViewById(R.id.news_detail_webview)).getLastLoadedUrl());
		detail.findViewById(R.id.btn_favor).performClick();
		Screens.until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		EditText comment = (EditText) detail.findViewById(R.id.comment);
		shadowOf(detail).setCurrentFocus(comment);
		comment.setText("台词要有层次");
		comment.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Screens.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.btn_comment).performClick();
		ListView comments = ((PullToRefreshListView) Screens.next(detail).findViewById(R.id.listView)).getRefreshableView();
		Screens.until(() -> comments.getAdapter().getCount() == 3);
		ToolDetailActivity again = Screens.start(ToolDetailActivity.class, slide);
		pageScript(again, "http://www.app-host.example/gj/a/ypsx1.shtml");
		Screens.until(() -> shadowOf(((android.widget.ImageView) again.findViewById(R.id.btn_favor)).getDrawable())
				.getCreatedFromResId() == R.drawable.favor2);
	}

	@Test
	public void findCardsOpenTheirPageOrSayNotOpen() throws Exception {
		MainActivity main = tab(R.id.special_tab_tv);
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.find_continer_ll);
		Screens.until(() -> cards.getChildCount() == 4);
		cards.getChildAt(0).findViewById(R.id.find_item_rl).performClick();
		assertEquals("http://www.exam-portal.example/a/101.shtml",
				shadowOf(main).getNextStartedActivity().getStringExtra("extra_url"));
		cards.getChildAt(2).findViewById(R.id.find_item_rl).performClick();
		View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("暂未开放，敬请期待", ((TextView) message).getText().toString());
	}
}
