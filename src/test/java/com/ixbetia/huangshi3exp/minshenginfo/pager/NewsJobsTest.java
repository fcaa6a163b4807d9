package com.ixbetia.huangshi3exp.minshenginfo.pager;

import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** The news tab: its column tabs, a column's news page, the column subscription, and a special topic. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** The main screen on its news tab, once the column tabs are there. */
	private static MainActivity newsTab(int tabs) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_main_tab_info).performClick();
		TestSupport.waitFor(() -> tabTitles(main).size() == tabs);
		return main;
	}

	private static List<String> tabTitles(MainActivity main) {
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return titles;
	}

	/** The news list of the page at position, once it shows rows. */
	private static ListView page(ViewPager vp, int position) {
		ListView[] list = new ListView[1];
		TestSupport.waitFor(() -> {
			for (int i = 0; i < vp.getChildCount(); i++) {
				if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) {
					list[0] = ((PullToRefreshListView) vp.getChildAt(i).findViewById(R.id.lv_item_news)).getRefreshableView();
				}
			}
			return list[0] != null && list[0].getAdapter() != null && rows(list[0]) > 0;
		});
		return list[0];
	}

	/** News rows (no header, no footer). */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int position) {
		return ((MinShengNews.MsNewsItem) list.getItemAtPosition(position)).newsTitle;
	}

	@Test
	public void columnsShowAsTabsCachedFirst() {
		CacheUtils.cacheStringData(org.robolectric.RuntimeEnvironment.getApplication(), ContentValue.CATLIST_NEWS_BY_DEVICE,
				"{\"rcode\":1,\"data\":[{\"columnId\":\"12\",\"columnName\":\"旅游\",\"order\":\"1\"},"
				+ "{\"columnId\":\"8\",\"columnName\":\"财经\",\"order\":\"0\"}]}");
		StubServer.stop();
		MainActivity offline = newsTab(1);
		assertEquals(Arrays.asList("旅游"), tabTitles(offline));
		TestSupport.waitFor(() -> offline.findViewById(R.id.loading).getVisibility() == View.GONE);

		StubServer.start();
		MainActivity main = newsTab(6);
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育", "体育"), tabTitles(main));
		ViewPager vp = main.findViewById(R.id.viewpager);
		assertEquals("黄石港区新建三处口袋公园", title(page(vp, 0), 1));
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
		assertEquals(2, vp.getCurrentItem());
		assertEquals("黄石矿博园游客量创新高（续）", title(page(vp, 2), 0));
	}

	@Test
	public void columnPageRefreshesPagesAndOpensRowsAndSlides() {
		MainActivity main = newsTab(6);
		ListView list = page(main.findViewById(R.id.viewpager), 0);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(10, rows(list));
		TextView slideTitle = list.findViewById(R.id.top_news_title);
		TextView slideNumber = list.findViewById(R.id.tv_num);
		assertEquals("黄石港区新建三处口袋公园", slideTitle.getText().toString());
		assertEquals("1/3", slideNumber.getText().toString());
		ViewPager slides = (ViewPager) ((ViewGroup) list.findViewById(R.id.top_news_viewpager)).getChildAt(0);
		slides.setCurrentItem(1);
		assertEquals("磁湖绿道二期全线贯通", slideTitle.getText().toString());
		assertEquals("2/3", slideNumber.getText().toString());
		long t = SystemClock.uptimeMillis();
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		slides.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Intent slide = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailContentFragmentActivity.class.getName(), slide.getComponent().getClassName());
		assertEquals("1002", slide.getStringExtra("id"));
		assertEquals("/resource/huangshi/img/news/1002_top.png", slide.getStringExtra("imageUrl"));

		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> rows(list) == 16);
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(16, rows(list));
		shadowOf(list).performItemClick(15);
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(SpecialNewsActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1033", topic.getStringExtra("news_id"));
		shadowOf(list).performItemClick(16);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith(":8088/mingshengtongdao/index.php/Home/Index/info?infoId=501&tableType=5"));

		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> rows(list) == 10);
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
		for (JsonElement news : Data.array("news")) {
			news.getAsJsonObject().addProperty("newsIstop", "0");
		}
		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> !header.isShown());
		shadowOf(list).performItemClick(1);
		assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
		shadowOf(list).performItemClick(10);
		assertEquals("1010", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		Data.find(Data.array("news"), "newsId", "1004").addProperty("newsIstop", "1");
		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> header.isShown());
		assertEquals("市区新增五条公交线路", ((TextView) list.findViewById(R.id.top_news_title)).getText().toString());
		assertEquals("1/1", ((TextView) list.findViewById(R.id.tv_num)).getText().toString());
		shadowOf(list).performItemClick(0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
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
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, cell.getTop() + 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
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
		Intent order = shadowOf(main).getNextStartedActivity();
		CategoryOrderActivity screen = Robolectric.buildActivity(CategoryOrderActivity.class, order).setup().get();
		GridView subscribed = screen.findViewById(R.id.gv_order_list);
		GridView others = screen.findViewById(R.id.gv_no_order_list);
		TestSupport.waitFor(() -> subscribed.getAdapter() != null && subscribed.getCount() == 6);
		assertEquals(Arrays.asList("旅游", "健康", "财经"), names(others));

		shadowOf(subscribed).performItemClick(1);
		shadowOf(subscribed).performItemClick(5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育"), names(subscribed));
		String device = MoblieInfo.DEVICEID;
		TestSupport.waitFor(() -> Data.object("columnSubscriptions").has(device)
				&& Data.object("columnSubscriptions").get(device).toString().equals("[\"278\",\"42\",\"273\",\"34\",\"35\"]"));
		shadowOf(others).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("健康", "财经", "体育"), names(others));

		// 长按拖动：前三个栏目不动，也不能放到前三格
		dragCell(subscribed, 0, 4);
		dragCell(subscribed, 4, 1);
		assertEquals(Arrays.asList("头条", "本地", "民生", "政务", "教育", "旅游"), names(subscribed));
		dragCell(subscribed, 5, 3);
		assertEquals(Arrays.asList("头条", "本地", "民生", "旅游", "政务", "教育"), names(subscribed));

		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		TestSupport.waitFor(() -> tabTitles(main).equals(Arrays.asList("头条", "本地", "民生", "旅游", "政务", "教育")));
		assertEquals("[\"278\",\"42\",\"273\",\"12\",\"34\",\"35\"]", Data.object("columnSubscriptions").get(device).toString());
	}

	@Test
	public void specialTopicShowsItsIntroductionOverItsPagedNews() {
		SpecialNewsActivity topic = Robolectric.buildActivity(SpecialNewsActivity.class,
				new Intent().putExtra("news_id", "1033")).setup().get();
		assertEquals("专题", ((TextView) topic.findViewById(R.id.tv_title)).getText().toString());
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		TextView introduction = topic.findViewById(R.id.tv_special_description);
		ImageView picture = topic.findViewById(R.id.iv_special_img);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list) == 10 && introduction.length() > 0 && picture.getDrawable() != null);
		assertEquals("城市建设关系千家万户。本专题汇集近期黄石城市建设的各项进展，欢迎市民关注。", introduction.getText().toString());
		assertEquals("黄石港区新建三处口袋公园", title(list, 1));

		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> rows(list) == 12);
		assertEquals("下陆区新建社区卫生服务站", title(list, 12));
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> rows(list) == 10);
		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(topic).getNextStartedActivity();
		assertEquals(DetailContentFragmentActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("id"));
		topic.findViewById(R.id.btn_back).performClick();
		assertTrue(topic.isFinishing());
	}

	/** A load-more that fails leaves the list ready to load that page again. */
	@Test
	public void specialTopicLoadsMoreAgainAfterAFailure() {
		SpecialNewsActivity topic = Robolectric.buildActivity(SpecialNewsActivity.class,
				new Intent().putExtra("news_id", "1033")).setup().get();
		ListView list = ((PullToRefreshListView) topic.findViewById(R.id.lv_item_news)).getRefreshableView();
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		StubServer.stop();
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> "滑到底部加载更多".equals(footer.getText().toString()));
		StubServer.start();
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> rows(list) == 12);
	}
}
