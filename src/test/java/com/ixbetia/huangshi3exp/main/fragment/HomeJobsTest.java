/*
 * Drives the home tab of MainActivity under Robolectric against the stub server: news list,
 * carousel, area grid, good morning, square and activities. Each test calls startMain, waits with
 * waitFor for the asynchronous loads to land, then clicks views and reads the Intent each click
 * recorded through started. Server data can be edited before startMain, as the first test does, so
 * the first fetch already sees the change. The last test seeds the cache and stops the server to
 * show the list coming from the cache alone.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import static com.ixbetia.huangshi3exp.TestSupport.fetch;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.tap;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.JingCaiHuoDongActivity;
import com.ixbetia.huangshi3exp.main.content.SquareFragmentActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.minshenginfo.pager.SpecialNewsActivity;
import com.ixbetia.huangshi3exp.topic.TopicDetailAndCommentActivity;
import com.ixbetia.huangshi3exp.topic.TopicListActivity;
import com.ixbetia.huangshi3exp.topic.TopicSubmitActivity;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RollViewPager;
import com.obvinix.xhjyM.act_new.R;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tab of MainActivity: news list, carousel, area functions, good morning, square and activities. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
	/**
	 * Set only by startMain and replaced on every call, so each test calls startMain before
	 * touching main or home.
	 */
	private MainActivity main;
	private View home;

	/**
	 * Rule from TestSupport applied around every test; the tests below expect the stub server to
	 * answer unless they stop it themselves.
	 */
	@Rule
	public final TestRule stubServer = TestSupport.server();

	/**
	 * The fragment is looked up by its layout id R.id.fragement_home, spelled as the layout has
	 * it; getView is non-null only once start has taken the activity far enough to create that
	 * view.
	 */
	private void startMain() {
		main = start(MainActivity.class, new Intent());
		home = main.getSupportFragmentManager().findFragmentById(R.id.fragement_home).getView();
	}

	@Test
	public void newsListPagesAndRowsOpenTheirPages() {
		// Restyles news 1008 as style 2, the three-picture layout, before startMain, because the
		// list is fetched as soon as the home fragment starts.
		server.Data.find(server.Data.array("news"), "newsId", "1008").addProperty("newsListstyletype", "2");
		startMain();
		ListView list = home.findViewById(R.id.lv_home_news);
		// The first page holds 10 rows; the load is asynchronous, so the test polls for both the
		// adapter and the full count.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// a three-picture row used again for a row with one picture keeps none of the earlier pictures
		View threeImages = list.getAdapter().getView(2, null, list);
		// Row 2's view is handed back as convertView for row 7, so the adapter has to set im_news2
		// to INVISIBLE itself rather than leave row 2's picture showing.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(7, threeImages, list).findViewById(R.id.im_news2).getVisibility());
		// The fetched page is also cached under HOME_NEWS_LIST; the last test relies on that cache
		// being read back.
		assertTrue(CacheUtils.getStringData(main, ContentValue.HOME_NEWS_LIST, "").contains("黄石港区新建三处口袋公园"));
		// Each 更多 click asks for the next page: 10 rows plus 5 gives 15, and a second click finds
		// nothing, toasts 没有更多数据 and leaves 15.
		home.findViewById(R.id.bt_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 15);
		home.findViewById(R.id.bt_more).performClick();
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(15, list.getAdapter().getCount());

		// 每种样式各用自己的行布局：0 大图，1 单图带日期，2 三图，3 视频，4 专题，5 推广
		View big = list.getAdapter().getView(1, null, list);
		assertEquals("磁湖绿道二期全线贯通", text(big, R.id.tv_news_title));
		assertNotNull(big.findViewById(R.id.im_news_long));
		// Row 0 is the single-picture-with-date style and shows the date string as the server sent
		// it.
		assertEquals("2015-10-28 08:00:00", text(list.getAdapter().getView(0, null, list), R.id.tv_date));
		assertNotNull(list.getAdapter().getView(2, null, list).findViewById(R.id.im_news2));
		assertEquals(View.VISIBLE, list.getAdapter().getView(4, null, list).findViewById(R.id.iv_video).getVisibility());
		assertEquals("推广", text(list.getAdapter().getView(6, null, list), R.id.tv_type));
		assertEquals("专题", text(list.getAdapter().getView(13, null, list), R.id.tv_type));

		// Row 1 is the big-picture row; its click passes tableType, id, title and the image path
		// as extras to the detail screen.
		shadowOf(list).performItemClick(1);
		Intent detail = started(main, DetailContentFragmentActivity.class);
		assertEquals("1", detail.getStringExtra("tableType"));
		assertEquals("1002", detail.getStringExtra("id"));
		assertEquals("磁湖绿道二期全线贯通", detail.getStringExtra("title"));
		assertEquals("/resource/huangshi/img/news/1002.png", detail.getStringExtra("imageUrl"));
		// Row 13 is the topic row, which opens SpecialNewsActivity with news_id instead of the
		// detail screen; row 14, the promoted row, opens a web page.
		shadowOf(list).performItemClick(13);
		assertEquals("1033", started(main, SpecialNewsActivity.class).getStringExtra("news_id"));
		shadowOf(list).performItemClick(14);
		// Only the URL's tail is compared, so the check does not depend on the scheme or host.
		assertTrue(started(main, BaseWebViewActivity.class).getStringExtra("url")
				.endsWith(":8088/mingshengtongdao/index.php/Home/Index/info?infoId=501&tableType=5"));
	}

	@Test
	public void carouselRollsWithDotsAndOpensItsSlides() {
		startMain();
		ViewGroup holder = home.findViewById(R.id.top_news_viewpager);
		// The pager is added to the holder only once the carousel data arrives, so one child marks
		// the load as done.
		waitFor(() -> holder.getChildCount() == 1);
		RollViewPager pager = (RollViewPager) holder.getChildAt(0);
		TextView title = home.findViewById(R.id.top_news_title);
		TextView num = home.findViewById(R.id.tv_num);
		ViewGroup dots = home.findViewById(R.id.dots_ll);
		// Before any roll, slide one of 4 shows: its title, the counter 1/4 and one dot per slide.
		assertEquals("磁湖绿道二期全线贯通", title.getText().toString());
		assertEquals("1/4", num.getText().toString());
		assertEquals(4, dots.getChildCount());

		// Idling the main looper for 4100 ms lets exactly one automatic roll happen, to item 1,
		// which updates both the title and the counter to 2/4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(1, pager.getCurrentItem());
		assertEquals("小区门口路灯不亮何时修复", title.getText().toString());
		assertEquals("2/4", num.getText().toString());
		// Slide 1 is a tableType 3 item, so a tap opens the detail screen with id 301.
		tap(pager);
		Intent detail = started(main, DetailContentFragmentActivity.class);
		assertEquals("3", detail.getStringExtra("tableType"));
		assertEquals("301", detail.getStringExtra("id"));

		// Slide 3 is a link slide; a tap opens BaseWebViewActivity with the slide's title and its
		// info URL.
		pager.setCurrentItem(3);
		tap(pager);
		Intent link = started(main, BaseWebViewActivity.class);
		assertEquals("黄石旅游年卡办理指南", link.getStringExtra("title"));
		assertTrue(link.getStringExtra("url").endsWith(":8088/mingshengtongdao/index.php/Home/Index/info?infoId=501&tableType=5"));
	}

	@Test
	public void areaFunctionOpensItsPage() {
		startMain();
		// The grid is the first child of ly_grid; 10 cells are awaited because the cells arrive
		// asynchronously.
		GridView grid = (GridView) ((ViewGroup) home.findViewById(R.id.ly_grid)).getChildAt(0);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 10);
		assertEquals("水电气", text(grid.getAdapter().getView(0, null, grid), R.id.tv_grid));
		// Cell 0 opens a web page titled with the cell's own name and pointing at info id 502.
		shadowOf(grid).performItemClick(0);
		Intent page = started(main, BaseWebViewActivity.class);
		assertEquals("水电气", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith(":8088/mingshengtongdao/index.php/Home/Index/info?infoId=502&tableType=5"));
	}

	@Test
	public void goodMorningOpensTodaysDetail() {
		startMain();
		home.findViewById(R.id.iv_goodmorning).performClick();
		// The click has to fetch today's item before it can start anything, so the test waits for
		// a recorded start instead of reading it at once.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent detail = started(main, DetailContentFragmentActivity.class);
		assertEquals("1036", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("tableType"));
		assertEquals("早安黄石 | 10月28日 星期三", detail.getStringExtra("title"));
	}

	@Test
	public void squareShowsTopicAndHotItemsAndLeadsOn() {
		startMain();
		home.findViewById(R.id.iv_square).performClick();
		// Robolectric only records started activities, so the recorded Intent is used to build and
		// set up SquareFragmentActivity by hand.
		SquareFragmentActivity square = Robolectric.buildActivity(SquareFragmentActivity.class, started(main, SquareFragmentActivity.class))
				.setup().get();
		assertEquals("广场", text(square, R.id.tv_title));
		ImageView top = square.findViewById(R.id.iv_square);
		waitFor(() -> top.getDrawable() != null);

		// The click is retried inside waitFor because a click made before the topic data arrives
		// starts nothing.
		waitFor(() -> {
			square.findViewById(R.id.iv_topic).performClick();
			return shadowOf(square).peekNextStartedActivity() != null;
		});
		assertEquals("1", started(square, TopicDetailAndCommentActivity.class).getStringExtra("topic_id"));

		ListView hot = square.findViewById(R.id.lv_msrd_ptrlv);
		// The hot list shows 5 items; item 0 opens the detail screen with tableType 3.
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, hot.getVisibility());
		shadowOf(hot).performItemClick(0);
		Intent detail = started(square, DetailContentFragmentActivity.class);
		assertEquals("304", detail.getStringExtra("id"));
		assertEquals("学校周边交通拥堵怎么办", detail.getStringExtra("title"));
		assertEquals("3", detail.getStringExtra("tableType"));

		// Logged out, bt_topic goes to LoginActivity with from set to TopicSubmitActivity; after
		// TestSupport.login the same button opens TopicSubmitActivity directly.
		square.findViewById(R.id.bt_topic).performClick();
		Intent login = started(square, LoginActivity.class);
		assertEquals("TopicSubmitActivity", login.getStringExtra("from"));
		TestSupport.login(square);
		square.findViewById(R.id.bt_topic).performClick();
		started(square, TopicSubmitActivity.class);
		square.findViewById(R.id.bt_oldtopic).performClick();
		started(square, TopicListActivity.class);

		// "更多" 关掉广场，主界面 100 ms 后换到明生活
		square.findViewById(R.id.tv_more_gallery).performClick();
		assertTrue(square.isFinishing());
		// Idling 200 ms covers the delay before the switch; afterwards the minshenghot fragment is
		// visible, home is hidden and the gallery radio button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragement_minshenghot).isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.fragement_home).isVisible());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_tab_gallery)).isChecked());
	}

	@Test
	public void activitiesShowTheAreasActivitiesPage() throws Exception {
		startMain();
		home.findViewById(R.id.iv_activity).performClick();
		// start builds JingCaiHuoDongActivity from the Intent the click recorded.
		JingCaiHuoDongActivity activities = start(JingCaiHuoDongActivity.class, started(main, JingCaiHuoDongActivity.class));
		assertEquals("精彩活动", text(activities, R.id.tv_title));
		String url = shadowOf((WebView) activities.findViewById(R.id.wv_base)).getLastLoadedUrl();
		// The web view is expected to load JCHD_LIST with 27 appended; fetch reads that same URL
		// from the stub server so the page body can be checked.
		assertEquals(ContentValue.JCHD_LIST + "27", url);
		String html = new String(fetch(url), StandardCharsets.UTF_8);
		assertTrue(html.contains("磁湖环湖健步走") && html.contains("亲子读书会") && html.contains("社区文艺汇演"));
		// Links inside the HTML page are escaped, hence &amp; between the query parameters.
		assertTrue(html.contains("info?infoId=401&amp;tableType=4"));
	}

	/** A cached list shows with no server; a failed "更多" toasts and keeps its page, so the next one fetches page 2. */
	@Test
	public void cachedListFirstAndFailedMoreKeepsThePage() {
		// Seeds the cache with a one-row style 1 list and stops the server before startMain, so
		// the cache is the only possible source for that row.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), ContentValue.HOME_NEWS_LIST,
				"{\"rcode\":1,\"data\":[{\"newsId\":\"9\",\"newsTitle\":\"缓存的新闻\",\"newsType\":\"1\",\"tableType\":\"1\","
						+ "\"newsListstyletype\":\"1\"}]}");
		server.StubServer.stop();
		startMain();
		ListView list = home.findViewById(R.id.lv_home_news);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("缓存的新闻", text(list.getAdapter().getView(0, null, list), R.id.tv_title_news));
		// With the server down, 更多 only toasts 请求网络失败. After the restart, the next click ends at 6
		// rows (1 cached plus 5), with the 续 row at position 1, which shows page 2 was fetched
		// rather than page 3.
		home.findViewById(R.id.bt_more).performClick();
		waitFor(() -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.startServer();
		home.findViewById(R.id.bt_more).performClick();
		waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("黄石港区新建三处口袋公园（续）", text(list.getAdapter().getView(1, null, list), R.id.tv_title_news));
	}
}
