/*
 * Shows one news topic on Android: a header with the topic's description and image, and a paged,
 * pull-to-refresh list of its items, all keyed by the "news_id" intent extra. onCreate injects the
 * views and builds the list header, then posts two independent requests, one for the first list
 * page and one for the description. The index and isRefresh fields are shared between the refresh
 * listener and the request callbacks, so processData can tell whether to replace or append a page
 * and can roll the page number back when a load fails. Taps on list rows or banner pages open a
 * detail screen, another topic, or a web page, chosen by the item's newsType.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RollViewPager.ViewOnclickListener so that a tapped banner page is reported back
 * through viewOnclick with its page index.
 */
public class SpecialNewsActivity extends Activity implements AdapterView.OnItemClickListener, RollViewPager.ViewOnclickListener {
	/**
	 * The 1-based page number sent as "page". It rises before a pull-up request and falls back on
	 * failure, so after a failed load it still names the last page that loaded.
	 */
	private int index = 1;
	/**
	 * True for the first load and for pull-down, false for pull-up. Callbacks read it when the
	 * response arrives, not when the request is sent.
	 */
	protected boolean isRefresh = true;
	private String news_id;
	private Context context;
	/**
	 * topNews, topTitle and topImgUrl are parallel: entry i of each title and URL list comes from
	 * topNews entry i.
	 */
	private List<MinShengNews.MsNewsItem> topNews = new ArrayList<MinShengNews.MsNewsItem>();
	private List<String> topTitle = new ArrayList<String>();
	private List<String> topImgUrl = new ArrayList<String>();
	/**
	 * One indicator view per banner item, rebuilt by firstDot and handed to RollViewPager.
	 */
	private List<View> dotList = new ArrayList<View>();
	/**
	 * The same list instance backs the adapter, so it is changed in place and the adapter is then
	 * notified.
	 */
	private List<MinShengNews.MsNewsItem> listNewsItems = new ArrayList<MinShengNews.MsNewsItem>();
	private NewsAdapter newsAdapter;
	private View pager_msinfo_itempager;
	private View msinfo_layout_roll_view;
	@ViewInject(R.id.layout_top)
	private View layout_top;
	@ViewInject(R.id.layout_loading)
	private View layout_loading;
	@ViewInject(R.id.lv_item_news)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;
	@ViewInject(R.id.top_news_title)
	private TextView top_news_title;
	@ViewInject(R.id.top_news_viewpager)
	private LinearLayout top_news_viewpager;
	private View special_news_top;
	@ViewInject(R.id.ll_special_news_top)
	private View ll_special_news_top;
	/**专题描述*/
	@ViewInject(R.id.tv_special_description)
	private TextView tv_special_description;
	/**专题列表图*/
	@ViewInject(R.id.iv_special_img)
	private ImageView iv_special_img;
	
	private String title;
	

	
	@OnClick(value = { R.id.btn_back })
	private void click(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before inject, and inject must run before initView, which reads
		// the injected fields.
		setContentView(R.layout.pager_msinfo_item_pager);
		ViewUtils.inject(this);
		initView();
		context = this;
		// news_id must be read before the two requests below, since both post it.
		title = getIntent().getStringExtra("title");
		news_id = getIntent().getStringExtra("news_id");
		// The two requests run independently, and either response may arrive first.
		getNewItemPagerData();
		getSpecialDescription();
		SystemUtils.setStatusBarTint(this);
	}

	

	/**
	 * The header is added here, before processData attaches the adapter, so every list position is
	 * shifted by one; onItemClick subtracts that one.
	 */
	public void initView() {
		layout_top.setVisibility(View.VISIBLE);
		tv_title.setText("专题");
		special_news_top = View.inflate(this, R.layout.special_news_top, null);
		ViewUtils.inject(this,special_news_top);
		ptrlv.getRefreshableView().addHeaderView(special_news_top);
		
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to page 1 with isRefresh set, so processData clears the list before adding
				// the new page.
				index = 1;
				isRefresh = true;
				getNewItemPagerData();
				// The label shows when the request was sent, not when it finished.
				String label = Utils.getStringDate("HH:mm:ss");
				ptrlv.setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: with pages 1 and 2 loaded, index becomes 3; if that load fails or
				// returns rcode 120, index drops back to 2, so the next pull-up asks for page 3
				// again.
				index++;
				isRefresh = false;
				getNewItemPagerData();
				String label = Utils.getStringDate("HH:mm:ss");
				ptrlv.setLastUpdatedLabel(label);
			}
		});
		ptrlv.getRefreshableView().setSelector(R.drawable.selector_lv_bg);
		ptrlv.getRefreshableView().setOnItemClickListener(SpecialNewsActivity.this);
		
	}
	/**
	 * Hides the header block on network failure or when rcode is not "1". On a JSON parse error
	 * the block stays as it is. rcode is compared as a string here, while processData reads it
	 * with optInt.
	 */
	private void getSpecialDescription() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("news_id", news_id);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
				ContentValue.SPECIAL_NEWS_DESCRIPTION, param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ll_special_news_top.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							String rcode = jsonObject.optString("rcode");
							if (TextUtils.equals("1", rcode)) {
								// "data" is read as a string and parsed again; optString returns
								// the object's JSON text.
								JSONObject jo_data = new JSONObject(jsonObject.optString("data"));
								tv_special_description.setText(jo_data.optString("newsContent"));
								// The raw URL goes through Utils.matchImgUrl before the image is
								// loaded into the header.
								BitmapUtil.display(context,iv_special_img,Utils.matchImgUrl(jo_data.optString("newsListimgurl")));
							}else{
								ll_special_news_top.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	protected void getNewItemPagerData() {
		RequestParams param = new RequestParams();
		param.addBodyParameter("news_id", news_id);
		param.addBodyParameter("system_identification", "1");
		param.addBodyParameter("page", index + "");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
				ContentValue.SPECIAL_NEWS_LIST, param,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Both completion calls are made because the callback does not know which
						// gesture started the load; only a pull-up has its page number undone.
						ptrlv.onPullDownRefreshComplete();
						ptrlv.onPullUpRefreshComplete();
						if (!isRefresh) {
							index--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							processData(response.result, isRefresh);
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors go through onFailure with a null error, so they get the
							// same reset and page rollback as a network failure.
							onFailure(null, e.getMessage());
						}
					}
				});
	}

	/**
	 * 解析json数据
	 * @param json
	 * @throws JSONException
	 */
	protected void processData(String json, boolean isRefresh) throws JSONException {
		LogUtil.logZly("民生信息 = "+json);
		JSONObject jsonObject = new JSONObject(json);
		// optInt gives 0 when rcode is missing or not numeric. Such a response matches no branch
		// but still reaches the completion calls below.
		int rcode = jsonObject.optInt("rcode");
		if (rcode == 1) {
			Gson gson = new Gson();
			MinShengNews minShengNewsLst = gson.fromJson(json,MinShengNews.class);
			List<MinShengNews.MsNewsItem> newsItems = minShengNewsLst.data;
			// If data is null, the list keeps its old items, even on a refresh, and the adapter is
			// still created or notified below.
			if (newsItems != null) {
				// A refresh replaces the list with the new page; a pull-up appends to it.
				if(isRefresh){
					listNewsItems.clear();
				}
				for(int i=0;i<newsItems.size();i++){
						listNewsItems.add(newsItems.get(i));
				}
			}
			// The adapter is created on the first successful page; later pages hand it the same
			// list and notify it.
			if (null == newsAdapter) {
				newsAdapter = new NewsAdapter(this, listNewsItems);
				ptrlv.getRefreshableView().setAdapter(newsAdapter);
			} else {
				newsAdapter.setNews(listNewsItems);
				newsAdapter.notifyDataSetChanged();
			}
		} else if (rcode == 120) {
			// Judging by the toasts, 120 means there are no more pages and -1 means the server
			// failed. Both undo a pull-up's page increment.
			if(!isRefresh){
				index--;
			}
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();;
		} else if (rcode == -1) {
			if(!isRefresh){
				index--;
			}
			Toast.makeText(this, "请求服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
		// Loading more is turned off only by rcode 120; any other code turns it back on.
		ptrlv.setHasMoreData(rcode != 120);
		ptrlv.onPullDownRefreshComplete();// 主要控件刷新完成上拉下拉状态同时恢复
		ptrlv.onPullUpRefreshComplete();

	}

	/**
	 * Acts only when isRefresh is true. It collects items whose newsIstop is "1", builds the dots
	 * and a rolling banner from their titles and top image URLs, and replaces any earlier banner
	 * view. When there are no such items, the banner layout is hidden.
	 */
	private void processRollViewPagerDate(List<MinShengNews.MsNewsItem> newsItems) {
		if (isRefresh) {
			topNews.clear();
			topTitle.clear();
			topImgUrl.clear();
			for(int j=0;j<newsItems.size();j++){
				if(newsItems.get(j).newsIstop.equals("1"))
					topNews.add(newsItems.get(j));
			}
			if(topNews.size()>0){
				for (int i = 0; i < topNews.size(); i++) {
					topTitle.add(topNews.get(i).newsTitle);
					topImgUrl.add(topNews.get(i).newsTopimgurl);
				}
				firstDot(topTitle.size());
				RollViewPager view = new RollViewPager(context,dotList,this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				view.initTitleList(topTitle, top_news_title);
				view.initImgUrl(topImgUrl);
				view.startRoll();
				top_news_viewpager.removeAllViews();
				top_news_viewpager.addView(view, params);
				if (ptrlv.getRefreshableView().getHeaderViewsCount() < 1) {
					ptrlv.getRefreshableView().addHeaderView(msinfo_layout_roll_view);
				}
			}else{
				msinfo_layout_roll_view.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Builds size dots of 15 by 15 px with 5 px side margins. Dot 0 gets a different drawable so
	 * that it shows as the current page.
	 */
	private void firstDot(int size) {
		dots_ll.removeAllViews();
		dotList.clear();
		for (int i = 0; i < size; i++) {
			View dotView = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					15, 15);
			params.setMargins(5, 0, 5, 0);
			if (i == 0) {
				dotView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_normal);
			} else {
				dotView.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector_night);
			}
			dots_ll.addView(dotView, params);
			dotList.add(dotView);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the special_news_top header, so list index is position minus 1; for
		// example, tapping position 3 opens listNewsItems entry 2.
		if(position > 0){
			position = position - 1;
			// Records the tapped row so the adapter can mark it when it redraws.
			newsAdapter.setSelectedPosition(position);
			newsAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			// newsType is parsed as an int. Types 1 and 2 open the detail screen, 3 opens this
			// activity again for the nested topic with only news_id, 4 opens the item's outside
			// link in a web view, and any other type does nothing.
			switch (Integer.parseInt(listNewsItems.get(position).newsType)) {
			case 1:
			case 2:
				intent.putExtra("tableType", listNewsItems.get(position).tableType);
				intent.putExtra("id", listNewsItems.get(position).newsId);
				intent.putExtra("title", listNewsItems.get(position).newsTitle);
				intent.putExtra("imageUrl", listNewsItems.get(position).newsListimgurl);
				intent.setClass(context, DetailContentFragmentActivity.class);
				context.startActivity(intent);
				break;
			case 3:
				intent.putExtra("news_id", listNewsItems.get(position).newsId);
				intent.setClass(context, SpecialNewsActivity.class);
				context.startActivity(intent);
				break;
			case 4:
				intent.putExtra("url", listNewsItems.get(position).newsOutLink);
				intent.setClass(context, BaseWebViewActivity.class);
				context.startActivity(intent);
				break;
			default:
				break;
	}
	}
	}

	@Override
	public void viewOnclick(int position) {
		Intent intent = new Intent();
		switch (Integer.parseInt(listNewsItems.get(position).newsType)) {
		case 1:
		case 2:
			intent.putExtra("tableType", topNews.get(position).tableType);
			intent.putExtra("id", topNews.get(position).newsId);
			intent.putExtra("title", topNews.get(position).newsTitle);
			intent.putExtra("imageUrl", topNews.get(position).newsTopimgurl);
			intent.setClass(context, DetailContentFragmentActivity.class);
			context.startActivity(intent);
			break;
		case 3:
			intent.putExtra("news_id", listNewsItems.get(position).newsId);
			intent.setClass(context, SpecialNewsActivity.class);
			context.startActivity(intent);
			break;
		case 4:
			intent.putExtra("url", topNews.get(position).newsOutLink);
			intent.setClass(context, BaseWebViewActivity.class);
			context.startActivity(intent);
			break;
		default:
			break;
	}
	}
}
