/*
 * Builds a tabbed pager of information columns for this device, showing a cached column list first
 * and then the server's list. onActivityCreated injects the views, creates MyHandler and passes it
 * to ApplicationConfig, reads the device id, and calls initData. initData posts any cached JSON to
 * MyHandler from a background thread and also fetches fresh JSON over the network. Both routes end
 * in processData, which rebuilds the shared titles and pagers lists and the adapter. A message
 * with what 2 on MyHandler starts another fetch.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.viewpagerindicator.TabPageIndicator;
import com.ixbetia.huangshi3exp.base.NewsBasePager;
import com.ixbetia.huangshi3exp.domain.NewsSection;
import com.ixbetia.huangshi3exp.minshenginfo.pager.CategoryOrderActivity;
import com.ixbetia.huangshi3exp.minshenginfo.pager.MsInfoItemPager;
import com.ixbetia.huangshi3exp.minshenginfo.pager.MsInfo_PagerAdapter;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MoblieInfo;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.List;

public class MinShengInfoFragment extends Fragment {
	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.viewpager)
	private ViewPager vp;
	@ViewInject(R.id.bt_refresh)
	private Button bt_refresh;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	@ViewInject(R.id.ib_order_category)
	private ImageButton ib_order_category;
	@ViewInject(R.id.loading)
	private View loading;
	
	/**
	 * Titles and pagers are kept index-aligned: processData clears both together and adds to both
	 * in the same step, so tab i names pager i.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<NewsBasePager> pagers = new ArrayList<NewsBasePager>();
	private MsInfo_PagerAdapter adapter;
	private Context context;
	private String top_title;
	private String deviceId;
	/**
	 * Sent as the areaId request field and also passed on to the category screen.
	 */
	private String area_id="27";
	private MyHandler myHandler;

	@OnClick({R.id.btn_back,R.id.ib_order_category})
	@SuppressLint("NewApi") public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_order_category:
			Intent i = new Intent(context,CategoryOrderActivity.class);
			i.putExtra("area_id", area_id);
			i.putExtra("deviceId", deviceId);
			startActivityForResult(i, 1);
			break;
		default:
			break;
		}
	}

	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_info,container,false);		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are injected here rather than in onCreateView, so no code that touches the
		// injected fields may run before this line.
		ViewUtils.inject(this, view);
		context=getActivity();
		// The handler is created on the thread running onActivityCreated, so its messages are
		// handled on that thread's looper. This lets the cache thread hand results back for view
		// updates.
		this.myHandler=new MyHandler();
		ApplicationConfig.getApplication().setHandler(myHandler);
		initView();
		initData();
	}
	

	private void initView() {
		deviceId = new MoblieInfo().getDeviceId(context);
	}

	private void initData() {
		new Thread(){
			public void run() {
					// The cache lookup runs on the new thread; an empty result posts nothing, so a
					// first launch waits for the network reply.
					String result = CacheUtils.getStringData(context, ContentValue.CATLIST_NEWS_BY_DEVICE, "");
					if(!TextUtils.isEmpty(result)) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = result;
						myHandler.sendMessage(msg);
					}
			};
		}.start();
		
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
//		参数：deviceId（设备ID）、areaId（地市ID）

		params.addBodyParameter("deviceId",deviceId);
		params.addBodyParameter("areaId",area_id);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.CATLIST_NEWS_BY_DEVICE,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.logZly("栏目信息:"+responseInfo.result);
						processData(responseInfo.result);
						// The loading view is hidden on every completed request; a failure leaves
						// any tabs already built from the cache in place.
						loading.setVisibility(View.GONE);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loading.setVisibility(View.GONE);
					}
				});
	}

	protected void processData(String json) {
		Gson gson = new Gson();
		NewsSection newsSection;
		try {
			newsSection = gson.fromJson(json, NewsSection.class);
		} catch (JsonSyntaxException e) {// 不是 JSON 的回答：不动现有栏目
			e.printStackTrace();
			return;
		}
		// Only an rcode of 1 rebuilds the tabs and is written back to the cache, so a failed reply
		// never overwrites the cached JSON.
		if(newsSection != null && newsSection.rcode==1){
			CacheUtils.cacheStringData(context, ContentValue.CATLIST_NEWS_BY_DEVICE, json);
			titles.clear();
			pagers.clear();
			for (int i = 0; i < newsSection.data.size(); i++) {
				// Only columns whose order is "1" become tabs: with columns ordered "1", "0", "1",
				// two tabs are built, from the first and third entries.
				if("1".equals(newsSection.data.get(i).order)) {
					titles.add(newsSection.data.get(i).columnName);
					pagers.add(new MsInfoItemPager(context,newsSection.data.get(i).columnId));
				}
			}
			indicator.setVisibility(View.VISIBLE);
			// The first build attaches a new adapter. Later builds swap in the lists and must
			// notify both the adapter and the indicator so the tab strip matches the pages.
			if(adapter == null) {
				adapter = new MsInfo_PagerAdapter(pagers,titles);
				vp.setAdapter(adapter);
			}else {
				adapter.setData(pagers, titles);
				adapter.notifyDataSetChanged();
				indicator.notifyDataSetChanged();
			}
			// The indicator is re-attached after every rebuild so that it reads the current
			// adapter contents.
			indicator.setViewPager(vp);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				processData(result);
				break;
			case 2:
				getData();
				break;
			default:
				break;
			}
		}
	}
	
}
