/*
 * Builds the home page: three image shortcuts and a paged news list loaded from
 * ContentValue.HOME_NEWS_LIST. When the activity is created, the fragment resets to page 1 in
 * refresh mode and shows any cached JSON first. The cached JSON is handed to a Handler on the main
 * thread. A fresh server request follows, and its response goes through the same
 * processNewsListData. That method either replaces or appends items in listNewsItems, which
 * NewsAdapter shares. The "more" button switches to append mode and advances page, and every
 * failure path steps page back so the next tap retries the same page. Item clicks open a screen
 * chosen by the item's newsType.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.base.BaseFragment;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.MinShengNews;
import com.ixbetia.huangshi3exp.main.content.JingCaiHuoDongActivity;
import com.ixbetia.huangshi3exp.main.content.SquareFragmentActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.minshenginfo.pager.NewsAdapter;
import com.ixbetia.huangshi3exp.minshenginfo.pager.SpecialNewsActivity;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页页面
 *
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.sv_main)
	private ScrollView sv_main;
	@ViewInject(R.id.iv_square)
	private ImageView iv_square;//广场

	@ViewInject(R.id.iv_activity)
	private ImageView iv_activity;//活动
	
	@ViewInject(R.id.iv_goodmorning)
	private ImageView iv_goodmorning;//早黄石

	@ViewInject(R.id.lv_home_news)
	private ListView lv_home_news;
	private NewsAdapter newsAdapter;

	/**
	 * One-based page number sent to the server; it is reset to 1 in onActivityCreated, incremented
	 * by bt_more and decremented again when that load fails.
	 */
	private int page = 1;
	/**
	 * True for the first page (clear list, write cache) and false after "more" (append, no cache
	 * write); processNewsListData and the failure callback both read it.
	 */
	private boolean isRefresh = true;

	@ViewInject(R.id.bt_more)
	private  Button bt_more;
	private View view;
	private Context context;
	/**
	 * The list is handed to NewsAdapter and mutated in place, so onItemClick positions index
	 * directly into it.
	 */
	private List<MinShengNews.MsNewsItem> listNewsItems=new ArrayList<MinShengNews.MsNewsItem>();
	private final static int LOAD_CACHE_DATA=0;
	/**
	 * Created on the thread that constructs the fragment, so cached JSON posted from the
	 * background thread is parsed and bound on that thread.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOAD_CACHE_DATA:
				String resultData=(String) msg.obj;
				try {
					// Cached data runs through the same path as a server reply with isRefresh
					// true, so it clears the list and is written back to the cache.
					processNewsListData(resultData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}	
	};
	@OnClick(value={R.id.iv_square,R.id.iv_goodmorning,R.id.iv_activity,R.id.bt_more})
	private void onclick(View v){
		switch(v.getId()){
		case R.id.iv_square:
			Intent intent=new Intent(context, SquareFragmentActivity.class);
			context.startActivity(intent);
			break;
		// For example, page 1 becomes 2; if the reply fails or returns rcode 120 or -1, page drops
		// back to 1.
		case R.id.bt_more:
			isRefresh = false;
			page ++;
			getNewsListData();
			break;
		case R.id.iv_goodmorning:
			getMorningHuangshi();
			break;
		case R.id.iv_activity:
			//跳转到活动列表界面
			Intent intent1=new Intent(context, JingCaiHuoDongActivity.class);
			startActivity(intent1);
			break;
		}
	}
	/**
	 * 获取早黄石
	 */
	private void getMorningHuangshi() {
		RequestParams params = new RequestParams();
		// Always asks for page 1, and only the first element of MorningHuangshiData is used.
		params.addBodyParameter("page", "1");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.MORNING_HUANGSHI, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				try {
					processMorningHuangshi(resp.result);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			private void processMorningHuangshi(String result) throws JSONException {
				JSONObject jsonObject = new JSONObject(result);
				// optInt yields 0 when rcode is absent, so any reply without rcode 1 is ignored.
				int rcode = jsonObject.optInt("rcode");
				if (rcode == 1){
					//取出data
					JSONObject jo_data = (JSONObject)jsonObject.opt("data");
					JSONArray ja_morning = jo_data.optJSONArray("MorningHuangshiData");
					// Type "1" opens the detail screen with the same four extras that onItemClick
					// sends for news types 1 and 2; other types start nothing.
					if (TextUtils.equals("1",jo_data.optString("MorningHuangshiType"))){
						MinShengNews.MsNewsItem jsonToBean = GsonUtil.jsonToBean(ja_morning.get(0).toString(), MinShengNews.MsNewsItem.class);
						Intent i = new Intent();
						i.putExtra("tableType",jsonToBean.tableType);
						i.putExtra("id",jsonToBean.newsId);
						i.putExtra("title",jsonToBean.newsTitle);
						i.putExtra("imageUrl",jsonToBean.newsListimgurl);
						i.setClass(context, DetailContentFragmentActivity.class);
						context.startActivity(i);
					} else if (TextUtils.equals("2",jo_data.optString("MorningHuangshiType"))){

					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		ViewUtils.inject(this, view);
		// The layout root is cast to MyScrollView; this local shadows the injected sv_main field,
		// which onActivityCreated uses later.
		MyScrollView sv_main= (MyScrollView) view;
		sv_main.setScrollListener(new MyScrollView.ScrollListener() {
			@Override
			public void scrollOritention(int oritention) {
				switch (oritention){
					default:
						break;
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initFragment();
		showThreeImg();
		lv_home_news.setOnItemClickListener(this);
		// Scrolls to the top and makes the list unfocusable, so a ListView nested in a ScrollView
		// does not pull the initial scroll position down to itself.
		sv_main.smoothScrollTo(0, 0);
		lv_home_news.setFocusable(false);
		// Reset here because fields survive view recreation, and the first load must replace the
		// list and refresh the cache.
		page = 1;
		isRefresh = true;
		initNewsListData();
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		FragmentManager fm = getFragmentManager();
		// 获得rollviewpager
		fm.findFragmentById(R.id.fragement_home_rollviewpager);
		// 获得areafunction
		fm.findFragmentById(R.id.fragement_home_areafunction);
		fm.beginTransaction().commit();
	}
	/**
	 * 初始化banner栏目3个item的数据
	 */
	private void showThreeImg() {
	}

	
	
	/**
	 * 初始化新闻列表：先显示缓存数据，再从服务器获取
	 */
	private void initNewsListData() {
		// 获取保存的数据
		String url=ContentValue.HOME_NEWS_LIST;
		// The request URL doubles as the cache key; the empty default means nothing is cached, so
		// the cached display step is skipped.
		String resultData = CacheUtils.getStringData(context, url, "");
		if (!TextUtils.isEmpty(resultData)) {// 有json数据才解析
		// The thread does no parsing itself; it only posts the string so processNewsListData runs
		// through the Handler.
		new Thread(){
			public void run() {
				Message msg=Message.obtain();
				msg.what=LOAD_CACHE_DATA;
				msg.obj=resultData;
				handler.sendMessage(msg);
			};
		}.start();
		}
		// Always issued, even when cached data exists; with isRefresh still true, its reply
		// replaces the cached items.
		getNewsListData();// 从服务器获取最新数据
	}

	/**
	 * 从服务器获取新闻列表数据可刷新可加载更多
	 */
	private void getNewsListData() {
		RequestParams params=new RequestParams();
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("page", page+"");
		//提交请求
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.HOME_NEWS_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> resp) {
				try {
					processNewsListData(resp.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed first-page load shows nothing and leaves any cached list in place; only
				// a failed "more" rolls back page and shows a toast.
				if (!isRefresh) {
					page--;
					ToastUtil.showShort(context, "请求网络失败");
				}
			}
		});
	}

	private void processNewsListData(String result) throws JSONException {
		LogUtil.logZly("民生信息 = " + result);
		JSONObject rcode_Json = new JSONObject(result);
		int rcode=rcode_Json.optInt("rcode");
		if(rcode==1){
			// Only first-page replies are cached, so the cache always holds page 1 for the next
			// start.
			if (isRefresh) {
				CacheUtils.cacheStringData(context, ContentValue.HOME_NEWS_LIST, result);
			}
			MinShengNews minShengNewsLst=GsonUtil.jsonToBean(result, MinShengNews.class);
			List<MinShengNews.MsNewsItem> newsItems = minShengNewsLst.data;
			if(newsItems!=null){
				// Refresh replaces and "more" appends; for example, 10 items on page 1 plus 10 on
				// page 2 give 20 rows.
				if(isRefresh){
				listNewsItems.clear();
				}
				for (int i = 0; i < newsItems.size(); i++) {
					listNewsItems.add(newsItems.get(i));
				}
			}
			// The adapter is created once around the shared list; later replies only update it and
			// notify it.
			if (newsAdapter == null) {
				newsAdapter = new NewsAdapter(context, listNewsItems);
				lv_home_news.setAdapter(newsAdapter);
				// 加载listview数据
			} else {
				// 加载
				newsAdapter.setNews(listNewsItems);
				newsAdapter.notifyDataSetChanged();
			}
		}else if(rcode==120){
			ToastUtil.showShort(context, "没有更多数据");
			if (!isRefresh) {
				page--;
			}
		}else if(rcode==-1){
			if (!isRefresh) {
				page--;
			}
			ToastUtil.showShort(context, "请求服务器失败,请稍后重试");
		}
	}

	
	/**
	 * 跳转到新闻详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i=new Intent();
		// newsType must be a numeric string or parseInt throws; values other than 1 to 4 start
		// nothing.
		switch (Integer.parseInt(listNewsItems.get(position).newsType)) {
		case 1:
		case 2:
			i.putExtra("tableType", listNewsItems.get(position).tableType);
			i.putExtra("id", listNewsItems.get(position).newsId);
			i.putExtra("title", listNewsItems.get(position).newsTitle);
			i.putExtra("imageUrl", listNewsItems.get(position).newsListimgurl);
			i.setClass(context, DetailContentFragmentActivity.class);
			context.startActivity(i);
			break;
		// Topic items pass only the id, under a different extra name than the detail screen uses.
		case 3://专题
			i.putExtra("news_id", listNewsItems.get(position).newsId);
			i.setClass(context, SpecialNewsActivity.class);
			context.startActivity(i);
			break;
		case 4://外链
			i.putExtra("url", listNewsItems.get(position).newsOutLink);
			i.setClass(context, BaseWebViewActivity.class);
			context.startActivity(i);
			break;
		}
	}
}
