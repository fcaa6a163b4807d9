/*
 * Shows two grids of services, a general set and a department/government set, and launches a
 * native or web screen when an item is tapped. onActivityCreated stores the context, builds two
 * reusable Intents, loads data and wires up the grid clicks. initData posts cached JSON to handler
 * and requests fresh JSON; both results go through processData. processData refills the two
 * service lists that the click listeners read by position, pads each list to whole rows of four,
 * and writes a successful reply back to the cache.
 */
package com.ixbetia.huangshi3exp.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.BaseServiceActivity;
import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixbetia.huangshi3exp.adapter.MsServiceAdapter;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.domain.MinShengServiceDomain;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ToastUtil;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MinShengServiceFragment extends Fragment {

	@ViewInject(R.id.btn_back)
	private Button bt_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.gv_service_general)
	private GridView gv_service_general;
	@ViewInject(R.id.tv_service_department)
	private TextView tv_service_department;
	@ViewInject(R.id.gv_service_department)
	private GridView gv_service_department;
	@ViewInject(R.id.mysv_service)
	private MyScrollView mysv_service;
	@ViewInject(R.id.ly_ms_loading)
	private View ly_loading;
	
	/**
	 * After processData fills a list, it may end with blank padding items, so its size is a
	 * multiple of four.
	 */
	private List<MinShengServiceDomain> servicelist_general = new ArrayList<MinShengServiceDomain>();
	private List<MinShengServiceDomain> servicelist_department = new ArrayList<MinShengServiceDomain>();
	private MsServiceAdapter adapter_general;
	private MsServiceAdapter adapter_department;
	private Context context;
	/**
	 * Reused for every tap: extras from the previous tap are overwritten, not cleared, before each
	 * start.
	 */
	private Intent intent;
	private Intent mWebIntent;
	/**
	 * Message code that the handler treats as cached JSON to parse.
	 */
	private static final int LOAD_CACHE_DATA = 0;

	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_service, container, false);
		ViewUtils.inject(this, view);
		// The listener's switch has only a default branch, so changes in scroll direction trigger
		// nothing.
		mysv_service.setScrollListener(new MyScrollView.ScrollListener() {
			@Override
			public void scrollOritention(int oritention) {
				switch (oritention) {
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
		// The Intents must exist before any grid click, since both listeners fill them; they are
		// built from the context set just above.
		initIntent();
		initData();
		gv_service_general
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// An ifIosShow of 1 opens the service, 0 shows a not-available toast, and
						// any other value does nothing.
						if (1 == servicelist_general.get(position).ifIosShow) {
							// Type "11" goes to BaseServiceActivity with the name and the id as a
							// string; every other type opens the web view on serviceRequrl.
							if (servicelist_general.get(position).serviceType
									.equals("11")) {
								intent.putExtra("title",
										servicelist_general.get(position).serviceName);
								intent.putExtra("serviceId",
										servicelist_general.get(position).serviceId + "");
								context.startActivity(intent);
							}else {
								mWebIntent.putExtra("title",
										servicelist_general.get(position).serviceName);
								mWebIntent.putExtra("url",
										servicelist_general.get(position).serviceRequrl);
								context.startActivity(mWebIntent);
							}
						} else if (servicelist_general.get(position).ifIosShow == 0) {
							ToastUtil.showShort(context, "该功能暂未开放");
						}
					}
				});
		gv_service_department
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Department items never open BaseServiceActivity; any shown item opens
						// the web view with its name and URL.
						if (1 == servicelist_department.get(position).ifIosShow) {
							mWebIntent.putExtra("title",
									servicelist_department.get(position).serviceName);
							mWebIntent.putExtra("url",
									servicelist_department.get(position).serviceRequrl);
							context.startActivity(mWebIntent);
						} else if (servicelist_department.get(position).ifIosShow == 0) {
							ToastUtil.showShort(context, "该功能暂未开放");
						}
					}
				});
	}

	private void initData() {
		// The cache is read on the calling thread. The new thread only posts the message, so
		// processData still runs on the handler's looper.
		final String resultData = CacheUtils.getStringData(context, ContentValue.MS_SERVICE, "");
		if(!TextUtils.isEmpty(resultData)) {
			new Thread(){
				public void run() {
						Message msg = Message.obtain();
						msg.what = LOAD_CACHE_DATA;
						msg.obj = resultData;
						handler.sendMessage(msg);
				};
			}.start();
		}
		// The network request goes out whether or not cached data existed; if both arrive,
		// whichever processData call runs later decides what the grids show.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("area_id", "27");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.MS_SERVICE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The loading view is hidden before parsing, so a body that fails to parse
						// still removes it. A failed request leaves it showing, since onFailure is
						// empty.
						ly_loading.setVisibility(View.INVISIBLE);
						try {
							processData(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	protected void processData(String result) throws JSONException {
		JSONObject jo = new JSONObject(result);
		int rcode = jo.optInt("rcode");
		if(rcode == 1) {
			// Only a reply with rcode 1 is cached, and it is cached before its data is checked. A
			// success with a missing data object therefore still replaces the cache.
			CacheUtils.cacheStringData(context, ContentValue.MS_SERVICE, result);
			JSONObject jo_data = jo.optJSONObject("data");
			if (jo_data != null) {
				// The department section is parsed only inside this branch. A reply without
				// LivelihoodDefaultService leaves both grids and the department heading unchanged.
				if (jo_data.optJSONArray("LivelihoodDefaultService") != null) {
					JSONArray ja_data_general = jo_data
							.optJSONArray("LivelihoodDefaultService");
					servicelist_general.clear();
					for (int i = 0; i < ja_data_general.length(); i++) {
						MinShengServiceDomain service = GsonUtil.jsonToBean(ja_data_general.get(i).toString(),
								MinShengServiceDomain.class);
						servicelist_general.add(service);
					}
					// Pads the list to complete rows of four: with 6 services, 6 % 4 is 2, so 4 -
					// 2 = 2 blank items are added, giving 8. A count already divisible by four
					// gets no padding.
					if (servicelist_general.size() % 4 != 0) {
						int add_general = 4 - servicelist_general.size() % 4;
						for (int i = 0; i < add_general; i++) {
							MinShengServiceDomain add_service = new MinShengServiceDomain();
							servicelist_general.add(add_service);
						}
					}
					// The first parse creates and attaches the adapter; later parses pass the
					// refilled list to the existing adapter and notify it.
					if (adapter_general == null) {
						adapter_general = new MsServiceAdapter(context,
								servicelist_general);
						gv_service_general.setAdapter(adapter_general);
					} else {
						adapter_general.setData(servicelist_general);
						adapter_general.notifyDataSetChanged();
					}
					String sevicename_department = jo_data
							.optString("DepartmentAndGovernmentServiceKey");
					// The department heading also comes from the reply; optString yields an empty
					// string when the key is missing.
					tv_service_department.setText(sevicename_department);
					if (jo_data.optJSONArray("DepartmentAndGovernmentService") != null) {
						JSONArray ja_data_department = jo_data
								.optJSONArray("DepartmentAndGovernmentService");
						servicelist_department.clear();
						for (int i = 0; i < ja_data_department.length(); i++) {
							MinShengServiceDomain service = GsonUtil.jsonToBean(ja_data_department.get(i).toString(),
									MinShengServiceDomain.class);
							servicelist_department.add(service);
						}
						// Applies the same row-of-four padding rule as the general grid.
						if (servicelist_department.size() % 4 != 0) {
							int add_department = 4 - servicelist_department.size() % 4;
							for (int i = 0; i < add_department; i++) {
								MinShengServiceDomain add_service = new MinShengServiceDomain();
								servicelist_department.add(add_service);
							}
						}
						if (adapter_department == null) {
							adapter_department = new MsServiceAdapter(context,
									servicelist_department);
							gv_service_department.setAdapter(adapter_department);
						} else {
							adapter_department.setData(servicelist_department);
							adapter_department.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	/**
	 * The handler is created when the fragment is constructed, so it is bound to the looper of
	 * that thread. It runs processData on cached JSON and only prints parse errors.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD_CACHE_DATA:
				String resultData = (String) msg.obj;
				try {
					processData(resultData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Both targets use the fragment's context, so this must run after context is set in
	 * onActivityCreated.
	 */
	private void initIntent() {
		intent = new Intent(context, BaseServiceActivity.class);
		mWebIntent = new Intent(context, BaseWebViewActivity.class);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		intent = null;
		mWebIntent = null;
	}


}
