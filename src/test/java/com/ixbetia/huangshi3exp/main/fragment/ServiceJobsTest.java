/*
 * Checks the services tab of MainActivity and the screens its cells open. servicesTab starts
 * MainActivity, switches to the service tab and waits for a given number of cells in the general
 * grid. names reads each grid item's serviceName so a whole grid can be compared as one list. One
 * test first shows the cached list with the server stopped, then the fresh one after a restart;
 * the others click cells and follow the started Intents into BaseServiceActivity and
 * BaseWebViewActivity.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import static com.ixbetia.huangshi3exp.TestSupport.fetch;
import static com.ixbetia.huangshi3exp.TestSupport.pullDown;
import static com.ixbetia.huangshi3exp.TestSupport.scrollToEnd;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.domain.MinShengServiceDomain;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.obvinix.xhjyM.act_new.BaseServiceActivity;
import com.obvinix.xhjyM.act_new.R;

import java.nio.charset.StandardCharsets;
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

import server.StubServer;

/** The services tab: its two grids, what a tap on a service opens, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	/**
	 * The tests expect the stub server to answer unless they stop it themselves.
	 */
	@Rule
	public final TestRule stubServer = TestSupport.server();

	/** The main screen on its services tab, once the general grid holds cells cells. */
	private static MainActivity servicesTab(int cells) {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_tab_service).performClick();
		GridView general = main.findViewById(R.id.gv_service_general);
		// Waiting on the exact cell count, not just on the adapter, tells the cached grid (4
		// cells) apart from the server's grid (8 cells).
		waitFor(() -> general.getAdapter() != null && general.getCount() == cells);
		return main;
	}

	/** The names in a grid, "" for the cells that pad it to rows of four. */
	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			// Padding cells are MinShengServiceDomain items with a null serviceName; the cast
			// assumes every item in the grid is that type.
			String name = ((MinShengServiceDomain) grid.getItemAtPosition(i)).serviceName;
			names.add(name == null ? "" : name);
		}
		return names;
	}

	@Test
	public void servicesShowInTwoGridsCachedFirst() {
		// The cached payload has one general service and an empty department list; padded to a row
		// of four, it shows 天气 followed by three blanks.
		CacheUtils.cacheStringData(RuntimeEnvironment.getApplication(), ContentValue.MS_SERVICE,
				"{\"rcode\":1,\"data\":{\"LivelihoodDefaultService\":[{\"serviceId\":9,\"serviceName\":\"天气\",\"ifIosShow\":1,\"serviceType\":\"1\"}],"
				+ "\"DepartmentAndGovernmentServiceKey\":\"部门服务\",\"DepartmentAndGovernmentService\":[]}}");
		StubServer.stop();
		MainActivity offline = servicesTab(4);
		assertEquals(Arrays.asList("天气", "", "", ""), names(offline.findViewById(R.id.gv_service_general)));
		assertEquals("部门服务", text(offline, R.id.tv_service_department));

		// A new MainActivity after the restart gets 6 general services padded to 8, 4 department
		// services and the server's own department heading.
		StubServer.start();
		MainActivity main = servicesTab(8);
		assertEquals(Arrays.asList("政务公开", "健康资讯", "医院挂号", "公交查询", "违章查询", "家政服务", "", ""),
				names(main.findViewById(R.id.gv_service_general)));
		assertEquals(Arrays.asList("政务服务大厅", "不动产登记", "出入境办理", "教育招生"),
				names(main.findViewById(R.id.gv_service_department)));
		assertEquals("部门与政府服务", text(main, R.id.tv_service_department));
		// Once the data is in, the loading layout is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.ly_ms_loading).getVisibility());
	}

	@Test
	public void aServiceOpensItsNewsPageOrWebPageOrSaysItIsNotOpen() {
		MainActivity main = servicesTab(8);
		GridView general = main.findViewById(R.id.gv_service_general);
		GridView department = main.findViewById(R.id.gv_service_department);
		// General cell 5 and department cell 3 are not open yet: each toasts 该功能暂未开放 and starts
		// nothing, which the null from getNextStartedActivity confirms. ShadowToast.reset between
		// them makes sure the second check sees its own toast.
		shadowOf(general).performItemClick(5);
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(department).performItemClick(3);
		assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Department cell 1 opens a web page whose URL is built from ContentValue.HOST, port 8088
		// and the service's info id 509.
		shadowOf(department).performItemClick(1);
		Intent web = started(main, BaseWebViewActivity.class);
		assertEquals("不动产登记", web.getStringExtra("title"));
		assertEquals("http://" + ContentValue.HOST + ":8088/mingshengtongdao/index.php/Home/Index/info?infoId=509&tableType=5",
				web.getStringExtra("url"));
		shadowOf(general).performItemClick(2);
		assertEquals("医院挂号", shadowOf(main).getNextStartedActivity().getStringExtra("title"));

		// General cell 0 opens BaseServiceActivity with serviceId 34, a service whose content is a
		// list of news.
		shadowOf(general).performItemClick(0);
		Intent opened = started(main, BaseServiceActivity.class);
		assertEquals("34", opened.getStringExtra("serviceId"));
		BaseServiceActivity service = start(BaseServiceActivity.class, opened);
		assertEquals("政务公开", text(service, R.id.tv_title));
		// getRefreshableView returns the inner ListView that actually holds the rows.
		ListView list = ((PullToRefreshListView) service.findViewById(R.id.lv_item_news)).getRefreshableView();
		// The first page gives 11 rows; scrolling to the end adds 2 more (13), and a pull-down
		// refresh reloads from the first page, which brings the list back to 11.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 11);
		scrollToEnd(list);
		waitFor(() -> list.getCount() == 13);
		assertEquals("黄石启动年度政府信息公开检查", ((MinShengNews.MsNewsItem) list.getItemAtPosition(11)).newsTitle);
		pullDown(list);
		waitFor(() -> list.getCount() == 11);
		shadowOf(list).performItemClick(0);
		Intent detail = started(service, DetailContentFragmentActivity.class);
		assertEquals("1025", detail.getStringExtra("id"));
		service.findViewById(R.id.btn_back).performClick();
		assertTrue(service.isFinishing());
	}

	@Test
	public void webPageShowsTheUrlUnderItsTitleAndBackClosesIt() throws Exception {
		// The page is started directly with title and url extras; fetch checks that the stub
		// server really serves a heading with that title at the same URL.
		String url = "http://" + ContentValue.HOST + ":8088/mingshengtongdao/index.php/Home/Index/info?infoId=508&tableType=5";
		BaseWebViewActivity page = start(BaseWebViewActivity.class, new Intent().putExtra("title", "医院挂号").putExtra("url", url));
		assertEquals("医院挂号", text(page, R.id.tv_title));
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_base)).getLastLoadedUrl());
		assertTrue(new String(fetch(url), StandardCharsets.UTF_8).contains("<h1>医院挂号</h1>"));
		page.findViewById(R.id.btn_back).performClick();
		assertTrue(page.isFinishing());
	}
}
