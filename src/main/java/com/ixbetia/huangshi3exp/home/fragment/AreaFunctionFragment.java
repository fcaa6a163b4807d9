/*
 * Shows a five-column grid of function entries and opens the tapped entry's URL in
 * BaseWebViewActivity. At start it replays the cached JSON reply, if there is one, through the
 * Handler, and then requests fresh data by POST. Both paths go through processFunctionData. That
 * method rewrites the cache and the shared funcItems list only when rcode is 1 and the data array
 * is not empty. The adapter and the click handler both index funcItems by grid position.
 */
package com.ixbetia.huangshi3exp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.base.BaseFragment;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.FuncItem;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaFunctionFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	/*
	 * 缓存数据
	 */
	private static final int LOAD_CACHE_DATA = 0;
	private View view;
	@ViewInject(R.id.ly_grid)
	private LinearLayout ly_grid;
	private MyGridView gridView;// 网格控件
	/**
	 * Cleared and refilled in place, never replaced, so the adapter created once keeps reading the
	 * same list.
	 */
	private List<FuncItem> funcItems = new ArrayList<FuncItem>();
	private MyGrideAdpter myGrideAdpter;
	private Context context;
	/**
	 * Bound to the looper of the thread that creates the fragment, so the cached reply posted from
	 * the background thread is parsed and bound there; bad cached JSON is only printed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_CACHE_DATA:
				String resultData = (String) msg.obj;
				try {
					processFunctionData(resultData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}

		};

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_function, container,
				false);
		// Fills the @ViewInject fields, such as ly_grid, from this view; this must happen before
		// initView uses ly_grid.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both initView and initData need context, so it is set first; ly_grid was already
		// injected in onCreateView.
		context = getActivity();
		initView();
		initData();
	}

	private void initView() {
		gridView = new MyGridView(context);
		// 去掉默认背景
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Empties the container first, so it holds only this one grid.
		ly_grid.removeAllViews();
		ly_grid.addView(gridView, layoutParams);

		gridView.setOnItemClickListener(this);
	}

	private void initData() {
		// The request URL also serves as the cache key; an empty string means nothing is cached
		// yet.
		final String resultData = CacheUtils.getStringData(context,
				ContentValue.HOME_AREA_FUNCTION, "");

		// The cache is shown first, and the network request is still sent every time, so the grid
		// can be filled twice: once from the cache, then from the fresh reply.
		if (!TextUtils.isEmpty(resultData)) {
			new Thread() {
				public void run() {
					Message msg = Message.obtain();
					msg.what = LOAD_CACHE_DATA;
					msg.obj = resultData;
					handler.sendMessage(msg);
				}
			}.start();
		}
		// 请求网络数据
		getFunctionData();
	}

	private void getFunctionData() {
		RequestParams params = new RequestParams();
		// Fixed values, so every call asks for the same area's functions.
		params.addBodyParameter("area_id", "27");
		params.addBodyParameter("system_identification", "1");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
				ContentValue.HOME_AREA_FUNCTION,
				params, new RequestCallBack<String>() {

					// A failed request leaves whatever the cache put on screen; nothing is retried
					// or reported.
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							processFunctionData(arg0.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Throws JSONException on malformed text. Only rcode 1 counts as success; a missing rcode
	 * reads as 0 and is ignored. The raw reply is cached as soon as rcode is 1, before the data
	 * array is read. A replay from the cache therefore writes the same string back.
	 */
	private void processFunctionData(String result) throws JSONException {
		JSONObject jo = new JSONObject(result);
		int rcode = jo.optInt("rcode");
		if (rcode == 1) {
			CacheUtils.cacheStringData(context,
					ContentValue.HOME_AREA_FUNCTION, result);
			String js_data = jo.optString("data");
			JSONArray ja_data = new JSONArray(js_data);
			// An empty array keeps the previous list. For example, if the cache showed 10 entries
			// and the fresh reply has data [], the 10 entries stay.
			if (ja_data.length() >= 1) {
				funcItems.clear();
				for (int i = 0; i < ja_data.length(); i++) {
					funcItems.add(GsonUtil.jsonToBean(ja_data.get(i)
							.toString(), FuncItem.class));
				}
				// 解析完数据 填充
				if (myGrideAdpter == null || gridView.getAdapter() == null) {
					myGrideAdpter = new MyGrideAdpter();
					gridView.setAdapter(myGrideAdpter);
				} else
					myGrideAdpter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent();
		// position indexes funcItems directly, the same index the adapter uses for its items.
		i.putExtra("title", funcItems.get(position).afName);
		i.putExtra("url", funcItems.get(position).serviceRequrl);
		i.setClass(context, BaseWebViewActivity.class);
		context.startActivity(i);
	}

	class MyGrideAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return funcItems.size();
		}

		@Override
		public Object getItem(int position) {
			return funcItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled view reuses the holder stored in its tag, so a new view is inflated only when
		 * convertView is null. The icon URL passes through Utils.matchImgUrl before it is loaded.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gvh;
			if (convertView != null) {
				gvh = (GridViewHolder) convertView.getTag();
			} else {
				gvh = new GridViewHolder();
				convertView = View.inflate(context, R.layout.main_grid_item,
						null);
				gvh.ly_home_grid_item = (LinearLayout) convertView
						.findViewById(R.id.ly_home_grid_item);
				gvh.iv = (ImageView) convertView.findViewById(R.id.iv_grid);
				gvh.tv = (TextView) convertView.findViewById(R.id.tv_grid);
				convertView.setTag(gvh);
			}

			BitmapUtil.display(context, gvh.iv,
					Utils.matchImgUrl(funcItems.get(position).afImgurl));
			gvh.tv.setText(funcItems.get(position).afName);

			return convertView;
		}

	}

	class GridViewHolder {
		public LinearLayout ly_home_grid_item;
		public ImageView iv;
		public TextView tv;

	}
}
