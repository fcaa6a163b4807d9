/*
 * Shows the signed-in user's saved items as a paged pull-to-refresh list. It lets the user tick
 * items for deletion in an edit mode and opens an item's detail page on tap. Views are bound by
 * annotation in onCreate, and then the first page is loaded. page and isRefresh are shared between
 * the pull callbacks and the request callbacks: a refresh goes back to page 1 and replaces the
 * list, a load-more moves on a page and appends, and a failed load-more steps the page back.
 * Deletion reads the selected ids from the adapter's static map, posts them, and on success
 * reloads from page 1.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.domain.PersonCollectBean;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.adapter.MyCollectListAdapter;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心用户收藏系列
 */
public class PersonCollectionActivity extends Activity implements CompoundButton.OnCheckedChangeListener,
		AdapterView.OnItemClickListener {

	@ViewInject(R.id.layout_loading)
	private RelativeLayout loading;
	@ViewInject(R.id.bt_delete)
	private Button bt_delete;
	@ViewInject(R.id.cb_right)
	private CheckBox cb_right;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_item_collect)
	private PullToRefreshListView lv_item_collect;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;

	private MyCollectListAdapter adapter;
	/**
	 * One-based page number sent to the server. Only load-more advances it, and any failed
	 * load-more rolls it back.
	 */
	private int page = 1;
	/**
	 * While true, pull gestures end the refresh animation without loading, and the adapter gets
	 * this flag with every data push.
	 */
	private Boolean editState = false;
	/**
	 * The one list given to the adapter: a refresh clears it, and a load-more appends to it.
	 */
	private List<PersonCollectBean> collectData = new ArrayList<PersonCollectBean>();
	/**
	 * Set by the last pull gesture. It starts true so the first load replaces the list.
	 */
	private boolean isRefresh = true;

	@OnClick({ R.id.btn_back, R.id.bt_delete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.bt_delete:
			deleteCollect();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_collection);
		// Must run after setContentView and before initView, because the annotated fields stay
		// null until injection.
		ViewUtils.inject(this);
		initView();
		loadCollectData();
		SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		tv_title.setText("我的收藏");
		cb_right.setVisibility(View.VISIBLE);
		cb_right.setChecked(false);
		cb_right.setOnCheckedChangeListener(this);

		// Load-more comes only from scrolling to the bottom, not from a pull-up gesture.
		lv_item_collect.setPullLoadEnabled(false);
		lv_item_collect.setScrollLoadEnabled(true);
		lv_item_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String data = Utils.getStringDate("HH:mm:ss");
				lv_item_collect.setLastUpdatedLabel(data);

				isRefresh = true;
				page = 1;
				if (!editState) {
					loadCollectData();
				} else {
					lv_item_collect.onPullDownRefreshComplete();
					lv_item_collect.onPullUpRefreshComplete();
				}
			}

			// 上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String data = Utils.getStringDate("HH:mm:ss");
				lv_item_collect.setLastUpdatedLabel(data);

				isRefresh = false;
				page += 1;
				if (!editState) {
					loadCollectData();
				} else {
					// 编辑时不加载，页码退回
					page -= 1;
					lv_item_collect.onPullDownRefreshComplete();
					lv_item_collect.onPullUpRefreshComplete();
				}
			}
		});
		lv_item_collect.getRefreshableView().setFooterDividersEnabled(true);
		lv_item_collect.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checkbox toggles edit mode. Both branches push the same list with the new flag so
		// every row redraws in the matching mode.
		if (isChecked) {
			cb_right.setText("取消");
			editState = true;
			bt_delete.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setData(collectData, editState);
				adapter.notifyDataSetChanged();
			}
		} else {
			cb_right.setText("编辑");
			editState = false;
			bt_delete.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.setData(collectData, editState);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 加载收藏数据
	 */
	private void loadCollectData() {
		loading.setVisibility(View.VISIBLE);
		// 向服务器端发送联网请求，得到收藏
		RequestParams params = new RequestParams();
		// USERID is the global set by a successful login.
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		params.addBodyParameter("page", page + "");
		params.addBodyParameter("system_identification", "1");
		String url = ContentValue.COLLECT_MY;
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading.setVisibility(View.GONE);
				try {
					processCollectData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// Example: a load-more that asked for page 2 and got a non-JSON reply sets
					// page back to 1, so the next scroll asks for page 2 again.
					if (!isRefresh) {
						page = page - 1;
					}
					lv_item_collect.onPullDownRefreshComplete();
					lv_item_collect.onPullUpRefreshComplete();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (!isRefresh) {
					page = page - 1;
				}
				loading.setVisibility(View.GONE);
				Toast.makeText(PersonCollectionActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
				lv_item_collect.onPullDownRefreshComplete();
				lv_item_collect.onPullUpRefreshComplete();
			}
		});
	}

	protected void processCollectData(String result) throws JSONException {
		loading.setVisibility(View.GONE);
		JSONObject jo_result = new JSONObject(result);
		String rcode = jo_result.optString("rcode");
		if (TextUtils.equals("1", rcode)) {
			// The data array is parsed again from its string form.
			JSONArray ja_data = new JSONArray(jo_result.optString("data"));
			if (isRefresh) {
				collectData.clear();
			}
			for (int i = 0; i < ja_data.length(); i++) {
				collectData.add(GsonUtil.jsonToBean(ja_data.get(i).toString(), PersonCollectBean.class));
			}
			// The adapter is created on the first successful load; later loads give it the same
			// list again.
			if (adapter == null) {
				adapter = new MyCollectListAdapter(this, collectData, editState);
				lv_item_collect.getRefreshableView().setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.setData(collectData, editState);
				adapter.notifyDataSetChanged();
			}
			// 每页10条，不满一页说明已加载全部
			lv_item_collect.setHasMoreData(ja_data.length() >= 10);
		} else if (TextUtils.equals("120", rcode)) {
			if (!isRefresh) {
				page = page - 1;
			}
			Toast.makeText(this, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.equals("-1", rcode)) {
			if (!isRefresh) {
				page = page - 1;
			}
			Toast.makeText(this, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
		}
		// Both ends are closed, whichever gesture started the load.
		lv_item_collect.onPullDownRefreshComplete();
		lv_item_collect.onPullUpRefreshComplete();
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollect() {
		// Only the map's values are sent. Example: values [12, 15] print as "[12, 15]", and
		// stripping the brackets gives collect_ids "12, 15".
		HashMap<Integer, String> id_collect = MyCollectListAdapter.id_collect;
		Collection<String> values = id_collect.values();
		if (values.size() > 0) {
			String string = values.toString();
			String collect_ids = string.substring(1, string.length() - 1);
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", ApplicationConfig.USERID);
			params.addBodyParameter("collect_ids", collect_ids);
			String url = ContentValue.COLLECT_DELETE;
			MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								processDeleteResult(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(PersonCollectionActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
						}
					});
		}else {
			Toast.makeText(this, "请选择删除项", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理删除请求后的结果
	 */
	protected void processDeleteResult(String result) throws JSONException {
		JSONObject jo_result = new JSONObject(result);
		String rcode = jo_result.optString("rcode");
		if (TextUtils.equals("1", rcode)) {
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// The list is cleared first, so the reload fills it even if a load-more left isRefresh
			// false.
			collectData.clear();
			page = 1;
			loadCollectData();

		} else if (TextUtils.equals("-1", rcode)) {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
		}
		// Runs after every delete reply, whatever its code, using the three-argument setData.
		if (adapter != null) {
			adapter.setData(collectData, editState, true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表项点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Marks the tapped row, then opens the detail page with that item's tableType and
		// relationId.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(this, DetailContentFragmentActivity.class);
		intent.putExtra("tableType", collectData.get(position).tableType);
		intent.putExtra("id", collectData.get(position).relationId);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired here and in onPause for the analytics agent.
		MobclickAgent.onPageStart("PersonCollectionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonCollectionActivity");
		MobclickAgent.onPause(this);
	}

}
