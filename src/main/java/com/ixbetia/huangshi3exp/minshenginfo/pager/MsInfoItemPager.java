/*
 * Shows one news column, chosen by sectionId, as a paged pull-to-refresh list with a rolling
 * slideshow header built from the items flagged as top news. initData first replays that column's
 * cached JSON on the main thread through the handler and then posts a network request for the
 * current page. Both paths end in processData, which checks rcode, caches page-one results,
 * rebuilds the slideshow only on refresh, and then replaces or appends listNewsItems before
 * updating the adapter. The index and isRefresh fields are shared between the refresh listener,
 * the request callback and processData. Tapping a row or a slide opens a detail, special-topic or
 * web activity, chosen by the item's newsType.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.base.NewsBasePager;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：民生信息里面的每个条目<br>
 */
public class MsInfoItemPager extends NewsBasePager implements AdapterView.OnItemClickListener, RollViewPager.ViewOnclickListener {
	/**
	 * The handler uses this message code to mark a message whose obj is the cached JSON string.
	 */
	private static final int LOAD_CACHE_DATA = 0;

	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;// 幻灯片
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;

	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.layout_loading)
	private View layout_loading;

	private View msinfo_layout_roll_view;
	private View pager_msinfo_itempager;
	private NewsAdapter newsAdapter;

	/**
	 * Page number sent as the "page" parameter, starting at 1; a failed load-more decrements it
	 * again, so the next pull-up requests the same page.
	 */
	private int index = 1;
	/**
	 * When true, a result replaces the list, rebuilds the slideshow and is cached; when false, it
	 * is appended to the list.
	 */
	protected boolean isRefresh = true;
	/**
	 * topNews, topTitle and topImgUrl are parallel lists with the same order, so a slide position
	 * indexes all three.
	 */
	private List<MinShengNews.MsNewsItem> topNews = new ArrayList<MinShengNews.MsNewsItem>();
	private List<String> topTitle = new ArrayList<String>();
	private List<String> topImgUrl = new ArrayList<String>();
	private List<View> dotList = new ArrayList<View>();

	/**
	 * Backing list shared with the adapter; row positions are mapped into it after the header
	 * count is subtracted.
	 */
	private List<MinShengNews.MsNewsItem> listNewsItems = new ArrayList<MinShengNews.MsNewsItem>();

	/** 在主线程中处理缓存数据 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_CACHE_DATA:
				String resultData = (String) msg.obj;
				try {
					// Runs on the main thread because processData touches views; a JSON error in
					// the cache is only logged, and the network load still follows.
					processData(resultData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	private String sectionId;

	public MsInfoItemPager(Context context, String sectionId) {
		super(context, sectionId);
		this.sectionId = sectionId;
	}

	@Override
	public View initView() {
		// The roll view layout becomes the list header; injection runs on both inflated layouts,
		// so each annotated field gets its view from whichever layout holds its id.
		msinfo_layout_roll_view = View.inflate(context, R.layout.msinfo_layout_roll_view, null);
		ViewUtils.inject(this, msinfo_layout_roll_view);

		pager_msinfo_itempager = View.inflate(context, R.layout.pager_msinfo_item_pager, null);
		ViewUtils.inject(this, pager_msinfo_itempager);

		// 设置上拉下拉的显示模式
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		// 设置上拉下拉的监听事件
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always goes back to page 1 in replace mode.
				index = 1;
				isRefresh = true;
				getNewItemPagerData();
				String data = Utils.getStringDate("HH:mm:ss");
				ptrlv.setLastUpdatedLabel(data);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request; onFailure and the error rcodes roll it
				// back.
				index++;
				isRefresh = false;
				getNewItemPagerData();
				String data = Utils.getStringDate("HH:mm:ss");
				ptrlv.setLastUpdatedLabel(data);
			}
		});
		/** 未选择一个条目的时候设置ListView的默认背景 */
		ptrlv.getRefreshableView().setSelector(R.drawable.selector_lv_bg);
		ptrlv.getRefreshableView().setOnItemClickListener(this);
		return pager_msinfo_itempager;
	}

	@Override
	public void initData() {
		/** 读取缓存中的数据 */
		final String resultData = CacheUtils.getStringData(context, ContentValue.GET_NEWS_BY_COLUMN + sectionId, "");
		if (!TextUtils.isEmpty(resultData)) {
			// The thread only posts the message; the network request below starts at once, so
			// cached content normally appears first and is later replaced on success.
			new Thread() {
				@Override
				public void run() {
					Message msg = Message.obtain();
					msg.what = LOAD_CACHE_DATA;
					msg.obj = resultData;
					handler.sendMessage(msg);
				}

			}.start();
		}
		getNewItemPagerData();
	}

	/**
	 * 功能：请求民生信息获取新闻资讯条目的网络数据<br>
	 * 
	 */
	protected void getNewItemPagerData() {
		RequestParams params = new RequestParams();
		/** 栏目的ID */
		params.addBodyParameter("columnId", sectionId);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("page", index + "");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.GET_NEWS_BY_COLUMN, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				// Only a failed load-more shows a toast; a failed refresh leaves the current,
				// possibly cached, content without a message.
				if (!isRefresh) {
					ToastUtil.showShort(context, "请求网络失败");
				}
				// Both completion calls are made so that whichever indicator is active is stopped.
				ptrlv.onPullDownRefreshComplete();
				ptrlv.onPullUpRefreshComplete();
				if (!isRefresh) {
					index--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					processData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure is passed to onFailure with a null error, so it rolls back
					// the page and resets the indicators the same way.
					onFailure(null, e.getMessage());
				}
			}
		});
	}

	/**
	 * 功能：处理请求网络获取到的数据<br>
	 * 
	 * @param result
	 * @throws JSONException
	 */
	protected void processData(String result) throws JSONException {
		LogUtil.logZly("民生信息 = " + result);
		JSONObject jsonObject = new JSONObject(result);
		// optInt gives 0 when rcode is missing; 0 matches no branch, so only the indicators are
		// reset and hasMoreData becomes true.
		int rcode = jsonObject.optInt("rcode");
		if (rcode == 1) {
			// Only replace-mode results are cached, so the cache holds a first-page response,
			// which is what initData replays.
			if (isRefresh) {
				/** 读取到网络数据再保存到缓存中 */
				CacheUtils.cacheStringData(context, ContentValue.GET_NEWS_BY_COLUMN + sectionId, result);
			}
			Gson gson = new Gson();
			MinShengNews minShengNewsLst = gson.fromJson(result, MinShengNews.class);

			List<MinShengNews.MsNewsItem> newsItems = minShengNewsLst.data;
			// The slideshow is built from this same response before the merge; the method does
			// nothing in load-more mode.
			processRollViewPagerData(newsItems);

			if (newsItems != null) {
				// Example: page 1 gives 10 rows, a pull-up adds page 2 for 20 rows, and a
				// pull-down clears back to the 10 rows of page 1.
				if (isRefresh) {
					listNewsItems.clear();
				}
				for (int i = 0; i < newsItems.size(); i++) {
					listNewsItems.add(newsItems.get(i));
				}
			}
			// The adapter is created on the first successful result; later calls pass it the same
			// list object again.
			if (newsAdapter == null) {
				newsAdapter = new NewsAdapter(context, listNewsItems);
				ptrlv.getRefreshableView().setAdapter(newsAdapter);
			} else {
				newsAdapter.setNews(listNewsItems);
				newsAdapter.notifyDataSetChanged();
			}
		} else if (rcode == 120) {
			if (!isRefresh) {
				index--;
			}
			ToastUtil.showShort(context, "没有更多数据");
		} else if (rcode == -1) {
			if (!isRefresh) {
				index--;
			}
			ToastUtil.showShort(context, "请求服务器失败,请稍后重试");
		}
		// Any rcode other than 120, including errors, turns loading of more data back on.
		ptrlv.setHasMoreData(rcode != 120);
		ptrlv.onPullDownRefreshComplete();
		ptrlv.onPullUpRefreshComplete();
	}

	/**
	 * 功能：处理幻灯片数据<br>
	 * 
	 * @param newsItems
	 */
	private void processRollViewPagerData(List<MinShengNews.MsNewsItem> newsItems) {
		if (isRefresh && newsItems != null) {
			topNews.clear();
			topTitle.clear();
			topImgUrl.clear();

			for (int i = 0; i < newsItems.size(); i++) {
				// An item becomes a slide only when newsIstop is the string "1".
				if ("1".equals(newsItems.get(i).newsIstop)) {
					topNews.add(newsItems.get(i));
				}
			}

			/** 有幻灯片数据时显示幻灯片，否则隐藏 */
			if (topNews.size() > 0) {
				for (int j = 0; j < topNews.size(); j++) {
					topTitle.add(topNews.get(j).newsTitle);
					topImgUrl.add(Utils.matchImgUrl(topNews.get(j).newsTopimgurl));
				}

				// A new RollViewPager is made on each refresh; the container is emptied before it
				// is added, so only one is ever shown.
				RollViewPager rollViewPager = new RollViewPager(context, dotList, this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				rollViewPager.initTitleList(topTitle, top_news_title);
				rollViewPager.initImgUrl(topImgUrl);
				rollViewPager.initNum(tv_num);
				rollViewPager.startRoll();
				// The counter starts at the first slide, for example "1/3" for three top items.
				tv_num.setText("1/" + topTitle.size());
				top_news_viewpager.removeAllViews();
				top_news_viewpager.addView(rollViewPager, layoutParams);
				msinfo_layout_roll_view.setVisibility(View.VISIBLE);

				// The header is added at most once and stays in the list afterwards; when there
				// are no slides it is only hidden, which is why onItemClick subtracts the header
				// count.
				if (!(ptrlv.getRefreshableView().getHeaderViewsCount() >= 1)) {
					ptrlv.getRefreshableView().addHeaderView(msinfo_layout_roll_view);
				}

			} else {
				msinfo_layout_roll_view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 
	 * 功能：初始化指示点，第一个点与其他点使用不同的背景<br>
	 * 
	 * @param size
	 */
	private void firstDot(int size) {
		this.dots_ll.removeAllViews();
		dotList.clear();
		for (int i = 0; i < size; i++) {
			View view = new View(context);
			// Dot size follows the window width, for example 1080 / 50 = 21, giving 21×21 dots
			// with a 21-pixel left margin.
			int dot_d = ApplicationConfig.WIDTH_WIN / 50;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dot_d, dot_d);
			layoutParams.setMargins(dot_d, 0, 0, 0);
			if (i == 0) {
				view.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
			} else {
				view.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector_night);
			}
			dots_ll.addView(view, layoutParams);
			// dotList is the same list that was passed to RollViewPager, so dots built here are
			// the ones it receives.
			dotList.add(view);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 幻灯片头部加上后一直在列表里（没有幻灯片时只是隐藏），行号减去头部个数
		position -= ptrlv.getRefreshableView().getHeaderViewsCount();
		// With one header, a tap on the header gives -1 and is ignored, and a tap on the first
		// news row gives 0.
		if (position < 0) {
			return;
		}

		// The adapter is told which row is selected and redraws before the new screen opens.
		newsAdapter.setSelectedPosition(position);
		newsAdapter.notifyDataSetChanged();
		Intent i = new Intent();
		switch (Integer.parseInt(listNewsItems.get(position).newsType)) {
		// (1、2:新闻; 3:专题; 4:外链)
		case 1:
		case 2:
			i.putExtra("tableType", listNewsItems.get(position).tableType);
			i.putExtra("id", listNewsItems.get(position).newsId);
			i.putExtra("title", listNewsItems.get(position).newsTitle);
			// List rows pass newsListimgurl as the image, while slides pass newsTopimgurl.
			i.putExtra("imageUrl", listNewsItems.get(position).newsListimgurl);
			i.setClass(context, DetailContentFragmentActivity.class);
			context.startActivity(i);
			break;
		case 3:
			i.putExtra("news_id", listNewsItems.get(position).newsId);
			i.setClass(context, SpecialNewsActivity.class);
			context.startActivity(i);
			break;
		case 4:
			i.putExtra("url", listNewsItems.get(position).newsOutLink);
			i.setClass(context, BaseWebViewActivity.class);
			context.startActivity(i);
			break;

		default:
			break;
		}
	}

	@Override
	public void viewOnclick(int position) {
		final String newsType = listNewsItems.get(position).newsType;
		Intent i = new Intent();
		// position is a slide index, so the item is looked up in topNews, which has the same order
		// as the slide titles and images.
		switch (Integer.parseInt(topNews.get(position).newsType)) {
		// (1、2:新闻; 3:专题; 4:外链)
		case 1:
		case 2:
			i.putExtra("tableType", topNews.get(position).tableType);
			i.putExtra("id", topNews.get(position).newsId);
			i.putExtra("title", topNews.get(position).newsTitle);
			i.putExtra("imageUrl", topNews.get(position).newsTopimgurl);
			i.setClass(context, DetailContentFragmentActivity.class);
			context.startActivity(i);
			break;
		case 3:
			i.putExtra("news_id", topNews.get(position).newsId);
			i.setClass(context, SpecialNewsActivity.class);
			context.startActivity(i);
			break;
		case 4:
			i.putExtra("url", topNews.get(position).newsOutLink);
			i.setClass(context, BaseWebViewActivity.class);
			context.startActivity(i);
			break;
		default:
			break;
		}

	}

}
