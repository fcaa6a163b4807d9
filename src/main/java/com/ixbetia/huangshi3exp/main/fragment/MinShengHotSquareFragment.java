/*
 * Shows a short list of popular items fetched from the MSRD_LIST endpoint and opens a detail
 * screen when one is tapped. onCreateView inflates the layout and injects the list.
 * onActivityCreated stores the activity as context and calls loadData, whose POST callback passes
 * the body to processData. processData fills the shared data list and the adapter. onItemClick
 * reads that same list by position, so it relies on processData having run; page and isRefresh
 * together decide whether a failed load rolls the page number back.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.base.BaseFragment;
import com.ixbetia.huangshi3exp.domain.MSRDListBean;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.adapter.MSRDListAdapter;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinShengHotSquareFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_msrd_ptrlv)
	private ListViewForScrollView lv_msrd_ptrlv;

	private View view;
	private Context context;
	/**
	 * Sent as the order_Way body field on every request; no code in this class reassigns it.
	 */
	private String order_Way = "hot";
	/**
	 * One-based page number sent with each request; the failure paths decrement it only when
	 * isRefresh is false.
	 */
	private int page = 1;
	private List<MSRDListBean> data = new ArrayList<MSRDListBean>();
	private MSRDListAdapter adapter;
	
	/**
	 * When true, a successful response replaces the contents of data instead of appending to them.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_square_hot, container, false);
		// Injection must come before the listener line, because lv_msrd_ptrlv stays null until
		// ViewUtils fills the @ViewInject field.
		ViewUtils.inject(this, view);
		lv_msrd_ptrlv.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		loadData();
	}
	
	private void loadData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("order_Way", order_Way);
		params.addBodyParameter("area_id", "27");
		params.addBodyParameter("page", page+"");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.MSRD_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					processData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body goes through the same path as a network failure, so the
					// page rollback and the toast apply to it too; the null exception argument is
					// never read there.
					onFailure(null, e.getMessage());
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(!isRefresh)
					page--;
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void processData(String json) throws JSONException {
		JSONObject json_result = new JSONObject(json);
		// Only an rcode of "1" counts as success; any other value leaves the list as it is and
		// shows the server's msg text instead.
		if(TextUtils.equals("1", json_result.optString("rcode"))) {
			JSONArray jsonArray = new JSONArray(json_result.optString("data"));
			if(isRefresh)
				data.clear();
			for(int i = 0; i < jsonArray.length(); i++){
				MSRDListBean listBean = GsonUtil.jsonToBean(jsonArray.get(i).toString(), MSRDListBean.class);
				data.add(listBean);
			}
			//只显示五条
			if(data.size() > 5) {
				data = data.subList(0, 5);
			}
			// The first success creates the adapter and makes the list visible; later successes
			// hand the new list to the existing adapter and refresh it.
			if(adapter == null){
				adapter = new MSRDListAdapter(context, data);
				lv_msrd_ptrlv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				lv_msrd_ptrlv.setVisibility(View.VISIBLE);
			}else {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}else {
			if(!isRefresh)
				page--;
			Toast.makeText(context, json_result.optString("msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.notifyDataSetChanged();
		Intent intent = new Intent(context, DetailContentFragmentActivity.class);
		// position indexes data directly, so it must line up with the adapter's rows; the three
		// extras tell DetailContentFragmentActivity which item to open.
		intent.putExtra("tableType", data.get(position).tableType);
		intent.putExtra("id", data.get(position).lhotId);
		intent.putExtra("title", data.get(position).lhotTitle);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}
