/*
 * Drives the news tab of MainActivity, its column-ordering screen and SpecialNewsActivity against
 * the stub server. The column tabs come from the indicator's first child, a column's page is the
 * ViewPager child at that position's offset, and row titles are read from the adapter's news
 * items. Some tests change the stub's Data records and then pull down, so the next refresh shows
 * the change. Load-more, the end-of-data toast, refresh and failure recovery are checked through
 * row counts and toasts.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import static com.ixbetia.huangshi3exp.TestSupport.pullDown;
import static com.ixbetia.huangshi3exp.TestSupport.rows;
import static com.ixbetia.huangshi3exp.TestSupport.scrollToEnd;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.tap;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.domain.NewsSection;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.util.MoblieInfo;
import com.obvinix.xhjyM.act_new.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** The news tab: its column tabs, a column's news page, the column subscription, and a special topic. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@Rule
	public final TestRule stubServer = TestSupport.server();

	/** The main screen on its news tab, once the column tabs are there. */
	private static MainActivity newsTab(int tabs) {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_tab_info).performClick();
		// The tab row is filled after the column request returns, so the wait is on the expected
		// number of tabs.
		waitFor(() -> tabTitles(main).size() == tabs);
		return main;
	}

	private static List<String> tabTitles(MainActivity main) {
		// The indicator's first child holds one TextView per tab, in tab order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The news list of the page at position, once it shows rows. */
	private static ListView page(ViewPager vp, int position) {
		// A one-element array lets the lambda keep the list it found.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				// The ViewPager's children are not in page order; the page for a position lies at
				// left = position × width, e.g. 2 × width for page 2.
				if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) {
					list[0] = ((PullToRefreshListView) vp.getChildAt(i).findViewById(R.id.lv_item_news)).getRefreshableView();
				}
			}
			// Done only once that page's adapter has at least one row, so the caller never sees a
			// list that is still loading.
			return list[0] != null && list[0].getAdapter() != null && rows(list[0]) > 0;
		});
		return list[0];
	}

	private static String title(ListView list, int position) {
		// Positions include the header, so the items read here are the adapter's news objects.
		return ((MinShengNews.MsNewsItem) list.getItemAtPosition(position)).newsTitle;
	}

	@Test
	public void columnsShowAsTabsCachedFirst() {
		// Caches a two-column list and stops the server; offline the tab bar is built from this
		// cache, but only one of the two columns appears as a tab.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), ContentValue.CATLIST_NEWS_BY_DEVICE,
				"{\"rcode\":1,\"data\":[{\"columnId\":\"12\",\"columnName\":\"旅游\",\"order\":\"1\"},"
				+ "{\"columnId\":\"8\",\"columnName\":\"财经\",\"order\":\"0\"}]}");
		StubServer.stop();
		MainActivity offline = newsTab(1);
		assertEquals(Arrays.asList("旅游"), tabTitles(offline));
		// The loading view must go away even though the request fails.
		waitFor(() -> offline.findViewById(R.id.loading).getVisibility() == View.GONE);

		StubServer.start();
		// With the server back, the six server columns replace the cached ones.
		MainActivity main = newsTab(6);
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育", "体育"), tabTitles(main));
		ViewPager vp = main.findViewById(R.id.viewpager);
		// Row 0 is the slideshow header, so the first news title is at position 1.
		assertEquals("黄石港区新建三处口袋公园", title(page(vp, 0), 1));
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
		// Tapping the third tab moves the pager to page 2.
		assertEquals(2, vp.getCurrentItem());
		assertEquals("黄石矿博园游客量创新高（续）", title(page(vp, 2), 0));
	}

	@Test
	public void columnPageRefreshesPagesAndOpensRowsAndSlides() {
		MainActivity main = newsTab(6);
		ListView list = page(main.findViewById(R.id.viewpager), 0);
		// The slideshow is the single header; there are 10 news rows below it.
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(10, rows(list));
		TextView slideTitle = list.findViewById(R.id.top_news_title);
		TextView slideNumber = list.findViewById(R.id.tv_num);
		assertEquals("黄石港区新建三处口袋公园", slideTitle.getText().toString());
		assertEquals("1/3", slideNumber.getText().toString());
		ViewPager slides = (ViewPager) ((ViewGroup) list.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		// Paging the slideshow updates its caption and counter, e.g. "2/3" for the second of three
		// top items.
		slides.setCurrentItem(1);
		assertEquals("磁湖绿道二期全线贯通", slideTitle.getText().toString());
		assertEquals("2/3", slideNumber.getText().toString());
		// Tapping a slide opens that item's detail with its id and top image path.
		tap(slides);
		Intent slide = started(main, DetailContentFragmentActivity.class);
		assertEquals("1002", slide.getStringExtra("id"));
		assertEquals("/resource/huangshi/img/news/1002_top.png", slide.getStringExtra("imageUrl"));

		// The first load-more brings the list to 16 rows; the second finds no more data and leaves
		// 16.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 16);
		scrollToEnd(list);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(16, rows(list));
		// Rows are opened according to their kind: row 15 opens a special topic, and row 16 opens
		// a web page for tableType 5.
		shadowOf(list).performItemClick(15);
		Intent topic = started(main, SpecialNewsActivity.class);
		assertEquals("1033", topic.getStringExtra("news_id"));
		shadowOf(list).performItemClick(16);
		Intent web = started(main, BaseWebViewActivity.class);
		assertTrue(web.getStringExtra("url").endsWith(":8088/mingshengtongdao/index.php/Home/Index/info?infoId=501&tableType=5"));

		// Pull-down refresh goes back to the first page of 10; row 1 opens a normal detail with
		// id, title and tableType 1.
		pullDown(list);
		waitFor(() -> rows(list) == 10);
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals("1001", detail.getStringExtra("id"));
		assertEquals("黄石港区新建三处口袋公园", detail.getStringExtra("title"));
		assertEquals("1", detail.getStringExtra("tableType"));
	}

	/** Top items gone after a refresh: the hidden slideshow header still takes row 0; back again: it shows. */
	@Test
	public void rowsKeepTheirPlaceWhenTheSlideshowComesAndGoes() {
		MainActivity main = newsTab(6);
		ListView list = page(main.findViewById(R.id.viewpager), 0);
		View header = list.findViewById(R.id.top_news_viewpager);
		// Clears the top flag on every news item, so the refresh that follows brings back no
		// slides.
		for (JsonElement news : Data.array("news")) {
			news.getAsJsonObject().addProperty("newsIstop", "0");
		}
		pullDown(list);
		waitFor(() -> !header.isShown());
		// The hidden header still holds position 0, so positions 1 and 10 still map to 1001 and
		// 1010.
		shadowOf(list).performItemClick(1);
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		shadowOf(list).performItemClick(10);
		assertEquals("1010", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		// With one top item again the header shows "1/1"; clicking position 0 hits the header,
		// which starts nothing.
		Data.find(Data.array("news"), "newsId", "1004").addProperty("newsIstop", "1");
		pullDown(list);
		waitFor(() -> header.isShown());
		assertEquals("市区新增五条公交线路", text(list, R.id.top_news_title));
		assertEquals("1/1", text(list, R.id.tv_num));
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((NewsSection.NewsSectionItem) grid.getItemAtPosition(i)).columnName);
		}
		return names;
	}

	/** Long-presses the cell at from and drops it on the cell at to. */
	private static void dragCell(GridView grid, int from, int to) {
		View cell = grid.getChildAt(from);
		View target = grid.getChildAt(to);
		long t = SystemClock.uptimeMillis();
		// Presses 5 px inside the cell, then lets 800 ms of main-looper time pass so that a long
		// press scheduled on the press fires before the move.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		// Moves to the target cell's centre and releases there; the final idle lets the drop
		// finish.
		float x = target.getLeft() + target.getWidth() / 2f;
		float y = target.getTop() + target.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void subscriptionMovesReordersAndSavesColumns() {
		MainActivity main = newsTab(6);
		main.findViewById(R.id.ib_order_category).performClick();
		CategoryOrderActivity screen = start(CategoryOrderActivity.class, started(main, CategoryOrderActivity.class));
		GridView subscribed = screen.findViewById(R.id.gv_order_list);
		GridView others = screen.findViewById(R.id.gv_no_order_list);
		waitFor(() -> subscribed.getAdapter() != null && subscribed.getCount() == 6);
		assertEquals(Arrays.asList("旅游", "健康", "财经"), names(others));

		// Position 1 is among the fixed first three columns, so clicking it keeps it; position 5
		// moves to the unsubscribed grid.
		shadowOf(subscribed).performItemClick(1);
		shadowOf(subscribed).performItemClick(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育"), names(subscribed));
		String device = MoblieInfo.DEVICEID;
		// The server stores this device's subscription as a list of column ids in display order,
		// here five ids.
		waitFor(() -> Data.object("columnSubscriptions").has(device)
				&& Data.object("columnSubscriptions").get(device).toString().equals("[\"278\",\"42\",\"273\",\"34\",\"35\"]"));
		// Subscribing the first unsubscribed column (id 12) gives the success toast and appends it
		// at the end.
		shadowOf(others).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("健康", "财经", "体育"), names(others));

		// 长按拖动：前三个栏目不动，也不能放到前三格
		dragCell(subscribed, 0, 4);
		// Neither drag changes the order; moving the sixth column to cell 3 then puts it after the
		// three fixed columns.
		dragCell(subscribed, 4, 1);
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育", "旅游"), names(subscribed));
		dragCell(subscribed, 5, 3);
		assertEquals(Arrays.asList("头条", "本地", "民生", "旅游", "政务", "教育"), names(subscribed));

		// Back finishes the screen; the main tabs and the server's id list both follow the new
		// order, with 12 in fourth place.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		waitFor(() -> tabTitles(main).equals(Arrays.asList("头条", "本地", "民生", "旅游", "政务", "教育")));
		assertEquals("[\"278\",\"42\",\"273\",\"12\",\"34\",\"35\"]", Data.object("columnSubscriptions").get(device).toString());
	}

	@Test
	public void specialTopicShowsItsIntroductionOverItsPagedNews() {
		SpecialNewsActivity topic = start(SpecialNewsActivity.class, new Intent().putExtra("news_id", "1033"));
		// The topic screen's title is fixed; the wait covers rows, introduction text and picture,
		// which load separately.
		assertEquals("专题", text(topic, R.id.tv_title));
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		TextView introduction = topic.findViewById(R.id.tv_special_description);
		ImageView picture = topic.findViewById(R.id.iv_special_img);
		waitFor(() -> list.getAdapter() != null && rows(list) == 10 && introduction.length() > 0 && picture.getDrawable() != null);
		assertEquals("城市建设关系千家万户。本专题汇集近期黄石城市建设的各项进展，欢迎市民关注。", introduction.getText().toString());
		assertEquals("黄石港区新建三处口袋公园", title(list, 1));

		// The second page brings the list to 12 rows, the last title being at position 12 because
		// the header sits at 0; a further scroll gives the no-more toast.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 12);
		assertEquals("下陆区新建社区卫生服务站", title(list, 12));
		scrollToEnd(list);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// Refresh goes back to 10 rows; position 2 opens detail 1002.
		pullDown(list);
		waitFor(() -> rows(list) == 10);
		shadowOf(list).performItemClick(2);
		Intent detail = started(topic, DetailContentFragmentActivity.class);
		assertEquals("1002", detail.getStringExtra("id"));
		topic.findViewById(R.id.btn_back).performClick();
		assertTrue(topic.isFinishing());
	}

	/** A load-more that fails leaves the list ready to load that page again. */
	@Test
	public void specialTopicLoadsMoreAgainAfterAFailure() {
		SpecialNewsActivity topic = start(SpecialNewsActivity.class, new Intent().putExtra("news_id", "1033"));
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		// The last view the adapter produces is the footer; its second child is the footer's
		// status text.
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		StubServer.stop();
		scrollToEnd(list);
		// With the server down, the failed load must put the footer text back to the pull-to-load
		// prompt.
		waitFor(() -> "滑到底部加载更多".equals(footer.getText().toString()));
		StubServer.start();
		// After scrolling back to the top and draining the looper, a new scroll to the end loads
		// the same page again, reaching 12 rows.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToEnd(list);
		waitFor(() -> rows(list) == 12);
	}
}
