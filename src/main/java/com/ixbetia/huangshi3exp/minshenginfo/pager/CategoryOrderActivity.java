/*
 * Shows the news columns for one device and area in two grids: subscribed columns, which can be
 * reordered by dragging, and unsubscribed columns. Column data comes from a cached response read
 * on a worker thread and from a POST request, and both go through processCategInfo, which fills
 * the two shared lists the adapters display. Taps move items between the lists, and taps or
 * leaving post handler message 2, which sends the comma-joined subscribed ids. When the activity
 * is closing, the application handler gets message 2 once that save is answered, or at once when
 * offline.
 */
package com.ixbetia.huangshi3exp.minshenginfo.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import com.umeng.analytics.MobclickAgent;
import com.view.DragGridView;
import com.ixbetia.huangshi3exp.domain.NewsSection;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ServiceNetWorkState;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.dp2pxUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目订阅界面
 */
public class CategoryOrderActivity extends Activity {

	/**
	 * Handler code for a cached JSON string in msg.obj; codes 1 (refresh both grids) and 2 (send
	 * the subscription) are used as bare literals.
	 */
	private static final int LOAD_CACHE_DATA = 0;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.gv_order_list)
	private DragGridView gv_order_list;
	@ViewInject(R.id.gv_no_order_list)
	private GridView gv_no_order_list;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	private MyCategoryOrderAdpater orderAdpater;
	private MyCategoryNoOrderAdpater noOrderAdapter;
	private Context context;
	@ViewInject(R.id.dy_loading)
	private View dy_loading;
	/**
	 * Defaults to 3 columns; initView raises it to 4 on wide screens.
	 */
	private int column = 3;
	private String area_id;
	// 判断订阅还是取消订阅
	private boolean flag = false;
	/**
	 * Both lists are handed to the adapters by reference, so they are only ever cleared and
	 * refilled in place, never replaced.
	 */
	private List<NewsSection.NewsSectionItem> orderList = new ArrayList<NewsSection.NewsSectionItem>();
	private List<NewsSection.NewsSectionItem> no_orderList = new ArrayList<NewsSection.NewsSectionItem>();
	private String deviceId;
	/**
	 * Replaced by the first element of the "data" array that processCategoryNumber reads.
	 */
	private int category_num = 2;

	/**
	 * Built on the main thread, so messages posted from the cache thread are handled on the UI
	 * thread, where views may be touched.
	 */
	private Handler mHanlder = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_CACHE_DATA:
				String resultData = (String) msg.obj;
				processCategInfo(resultData);
				break;
			case 1:
				orderAdpater.notifyDataSetChanged();
				noOrderAdapter.notifyDataSetChanged();
				break;
			case 2:
				// 发送栏目改变协议
				sendCategory(flag);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(com.baidu.navisdk.R.layout.nsdk_layout_common_progress_dialog_animation);
		// Must run before initView, because the @ViewInject fields stay null until injection.
		ViewUtils.inject(this);
		area_id = "27";
		// The starting intent must carry extras with a "deviceId" string, or getExtras() yields
		// null here.
		deviceId = this.getIntent().getExtras().getString("deviceId");
		initView();
		initData();
		SystemUtils.setStatusBarTint(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CategoryOrderActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CategoryOrderActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		findViewById(R.id.iv_shade_top_bottom).setVisibility(View.VISIBLE);
		tv_title.setText("订阅");
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current order is sent only when online; the application handler is told about
				// the change when the save is answered (see sendCategory), or at once when offline.
				if (ServiceNetWorkState.testNetWork(CategoryOrderActivity.this)) {
					// 发送网络栏目订阅情况
					mHanlder.sendEmptyMessage(2);
				} else {
					// 更改订阅列表情况标志
					ApplicationConfig.getApplication().getHandler()
							.sendEmptyMessage(2);
				}
				// Message 2 is handled only after finish() returns, so isFinishing() is already
				// true when the save is answered and notifyIfClosed passes the change on.
				finish();
			}
		});
		// 根据手机分辨率大小判断显示的列数
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int dp = dp2pxUtil.px2dip(this, width);
		// Example: a 360 dp wide screen gives (360 - 10) / 4 = 87 ≥ 80, so 4 columns; at 320 dp,
		// 310 / 4 = 77, so it stays at 3.
		if ((dp - 10) / 4 >= 80) {
			column = 4;
			gv_order_list.setNumColumns(column);
			gv_no_order_list.setNumColumns(column);
		}
		// 对订阅的栏目进行的操作
		gv_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsSection.NewsSectionItem newsSectionItem = orderList.get(position);
				// Columns 42, 34 and 35 cannot be unsubscribed; taps on them are ignored.
				if (orderList.get(position).columnId.equals("42")
						|| orderList.get(position).columnId.equals("34")
						|| orderList.get(position).columnId.equals("35")) {
					return;
				}
				// False means no success toast when this removal is saved.
				flag = false;
				// 取消订阅栏目
				orderList.remove(position);
				no_orderList.add(newsSectionItem);
				// 刷新数据，显示最新的栏目情况
				mHanlder.sendEmptyMessage(1);
				// 发送栏目改变协议
				mHanlder.sendEmptyMessage(2);
			}
		});
		// 拖动订阅的栏目的顺序
		gv_order_list.setOnChangeListener(new DragGridView.OnChanageListener() {

			@Override
			public void onChange(int from, int to) {
				NewsSection.NewsSectionItem temp = orderList.get(from);
				// Items with ids 278, 42 or 273 cannot be dragged.
				if ("278".equals(temp.columnId) || "42".equals(temp.columnId)
						|| "273".equals(temp.columnId)) {
					return;
				}

				// Drops into slots 0–2 are refused, so the first three positions keep their
				// columns.
				if (to < 3) {
					return;
				}
				// 直接交互item
				if (from < to) {
					for (int i = from; i < to; i++) {
						Collections.swap(orderList, i, i + 1);
					}
				} else if (from > to) {
					for (int i = from; i > to; i--) {
						Collections.swap(orderList, i, i - 1);
					}
				}
				orderList.set(to, temp);

				// Only the grid is refreshed; the new order reaches the server with the next
				// message 2, from a tap or on leaving.
				orderAdpater.notifyDataSetChanged();
			}
		});
		// 对未订阅栏目进行的操作
		gv_no_order_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// True asks sendCategory to toast on a successful save.
				flag = true;
				// 订阅栏目
				NewsSection.NewsSectionItem newsSectionItem = no_orderList.get(position);
				no_orderList.remove(position);
				orderList.add(newsSectionItem);
				// 刷新数据，显示最新的栏目情况
				mHanlder.sendEmptyMessage(1);
				// 发送栏目改变协议
				mHanlder.sendEmptyMessage(2);
			}
		});

	}

	private void initData() {
		// 读取栏目数据缓存
		new Thread() {
			public void run() {
				String resultData = CacheUtils.getStringData(
						CategoryOrderActivity.this, "CATLIST_NEWS_BY_DEVICE", "");
				// An empty cache posts nothing, and the grids wait for the network response.
				if (!TextUtils.isEmpty(resultData)) {
					Message msg = Message.obtain();
					msg.what = LOAD_CACHE_DATA;
					msg.obj = resultData;
					mHanlder.sendMessage(msg);
				}
			}
		}.start();
		// 获取栏目信息
		getCategoryInfo();
	}

	private void getCategoryInfo() {

		RequestParams params = new RequestParams();

		params.addBodyParameter("deviceId", deviceId);
		params.addBodyParameter("areaId", area_id);
		String url = ContentValue.CATLIST_NEWS_BY_DEVICE;
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processCategInfo(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						Toast.makeText(getApplicationContext(), "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void processCategInfo(String result) {

		Gson gson = new Gson();
		NewsSection newsSection = gson.fromJson(result, NewsSection.class);
		int rcode = newsSection.rcode;
		// Any other rcode leaves the lists, the adapters and the cache untouched.
		if (rcode == 1) {
			// 将订阅栏目进行缓存
			CacheUtils.cacheStringData(CategoryOrderActivity.this,
					"CATLIST_NEWS_BY_DEVICE", result);

			// Cleared in place so the adapters, which hold these same lists, see the new contents.
			orderList.clear();
			no_orderList.clear();
			for (int i = 0; i < newsSection.data.size(); i++) {
				// Any order value other than "1" counts as unsubscribed.
				if (newsSection.data.get(i).order.equals("1")) {
					orderList.add(newsSection.data.get(i));
				} else {
					no_orderList.add(newsSection.data.get(i));
				}
			}
			// 订阅栏目设置适配器
			if (orderAdpater == null) {
				orderAdpater = new MyCategoryOrderAdpater(this, orderList);
				gv_order_list.setAdapter(orderAdpater);
			} else {
				orderAdpater.notifyDataSetChanged();
			}
			// 未订阅栏目设置适配器
			if (noOrderAdapter == null) {
				noOrderAdapter = new MyCategoryNoOrderAdpater(this,
						no_orderList);
				gv_no_order_list.setAdapter(noOrderAdapter);
			} else {
				noOrderAdapter.notifyDataSetChanged();
			}
		}
	}

	private void getCategoryNumber() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification", "1");

		String url = ContentValue.GET_CATEGORY_NUMBER;
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processCategoryNumber(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						Toast.makeText(getApplicationContext(), "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	protected void processCategoryNumber(String result) {
		try {

			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray.length() > 0) {
				LogUtil.logZly("categoryNum = " + category_num);
				// Only the first element of "data" is used; an empty array keeps the previous
				// value.
				category_num = jsonArray.optInt(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 发送栏目的改变
	protected void sendCategory(final boolean showToast) {
		// Offline, nothing is sent; the exit paths then notify the application handler themselves.
		if (ServiceNetWorkState.testNetWork(this)) {
			String columnIds = getColumnIds();
			LogUtil.logZly("columnIds = " + columnIds);
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("deviceId", deviceId);
			rp.addBodyParameter("areaId", area_id);
			rp.addBodyParameter("columnIds", columnIds);
			// 订阅栏目
			String url = ContentValue.SUBSCRIBE_CATEGORY;
			MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, rp,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// 对返回值进行解析
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.optInt("rcode") == 1) {
									if (showToast) {
										Toast.makeText(
												CategoryOrderActivity.this,
												"订阅成功", Toast.LENGTH_SHORT)
												.show();
									}
									// Reset after a successful save, so later saves show no toast
									// unless another subscribe tap sets the flag again.
									flag = false;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Called after both success and failure, so a closing activity always
							// passes the change on once the request ends.
							notifyIfClosed();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(CategoryOrderActivity.this,
									"网络请求失败", Toast.LENGTH_SHORT).show();
							notifyIfClosed();
						}
					});
		}

	}

	/** 返回时发出的保存有了回答后才让媒体页重新加载栏目，免得它先于保存读到旧的顺序 */
	private void notifyIfClosed() {
		if (isFinishing()) {
			ApplicationConfig.getApplication().getHandler().sendEmptyMessage(2);
		}
	}

	// 拼接已订阅栏目的ID，以逗号分隔
	private String getColumnIds() {
		// Example: ids 12 and 7 build "12,7,", which is trimmed to "12,7". A single id "5," has
		// length 2 and becomes "5". An empty list gives "" and is left as is.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < orderList.size(); i++) {
			sb.append(orderList.get(i).columnId);
			sb.append(",");
		}
		String result = sb.toString();
		if (result.length() > 1) {
			result = result.substring(0, result.length() - 1);
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same steps as the back button: send if online (the application is
		// notified when the save is answered), else notify the application, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same steps as the back button in initView: queue the send when online, otherwise
			// notify the application at once, then finish.
			if (ServiceNetWorkState.testNetWork(this)) {
				// 发送网络栏目订阅情况
				mHanlder.sendEmptyMessage(2);
			} else {
				// 更改订阅列表情况标志
				ApplicationConfig.getApplication().getHandler()
						.sendEmptyMessage(2);
			}
			finish();
		}
		// Every key, back included, still goes on to the default handling after this.
		return super.onKeyDown(keyCode, event);
	}
}
