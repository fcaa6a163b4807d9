/*
 * Shows the current user's own published posts as a paged list and fetches each page from the
 * server in the background. onStart reloads page 1 every time the screen becomes visible,
 * replacing whatever the adapter held, while the load-more row asks for a later page and appends
 * it. Both paths go through load, which checks the network, shows a progress dialog, requests the
 * page and then fills the shared adapter list. The user id comes from ApplicationConfig.USERID as
 * read at each onStart.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.me.adapter.ReportListAdapter;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CustAsyncTask;
import com.ixbetia.huangshi3exp.util.CustRequest;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonReportActivity extends Activity implements View.OnClickListener {
	private Button btn_right;

	private ListView listview;
	private ReportListAdapter adapter;

	private LinearLayout ll_report,ll_load_more;
	private String useId;
	/**
	 * Rows requested per page; the load-more handler also uses it to work out which page comes
	 * next from the current list size.
	 */
	private int pagesize=10;
	public static String edit = "编辑";
	public int row = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_report);
		initView();
		SystemUtils.setStatusBarTint(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.logZjp("刷新我的爆料");
		// Runs on every return to this screen, so the list always restarts from the newest first
		// page.
		initData();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的发布");

		findViewById(R.id.btn_back).setOnClickListener(this);
		ll_report=(LinearLayout) findViewById(R.id.ll_report);
		ll_load_more=(LinearLayout) findViewById(R.id.ll_load_more);
		ll_load_more.setOnClickListener(this);


		listview = (ListView) findViewById(R.id.listview);
		adapter = new ReportListAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject jsObj = (JSONObject) view.getTag(com.baidu.navisdk.R.color.nsdk_color_download_list_def);
				jsObj.optString("type");
				jsObj.optString("id");
			}
		});


	}

	private void initData() {
		useId=ApplicationConfig.USERID;
		load(this,adapter, useId , 1,pagesize, "desc");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.ll_load_more:
			// Next page number from the list size: 20 items gives 20/10+1 = 3, while 25 items
			// gives 25/10+2 = 4.
			if (adapter.list.size()%pagesize==0) {
				// 能被整除 直接加载
				load(this,adapter, useId, adapter.list.size()/pagesize+1,pagesize, "desc");
			}else {
				// 不能被整除
				load(this,adapter, useId, adapter.list.size()/pagesize+2,pagesize, "desc");
			}
		}
	}

	/**
	 * Builds the query string from id, page and pageCount and sends it with an empty JSON body. A
	 * missing network shows a toast and returns before any dialog or task starts.
	 */
	private void load(Activity act, final ReportListAdapter adapter,final String id, final int page,final int pageCount,final String order) {
		boolean networkAvailable = CustAsyncTask.testNetwork2(getApplicationContext());
		if (!networkAvailable) {//网络没连接;
			Toast.makeText(getApplicationContext(), R.string.no_net,Toast.LENGTH_SHORT).show();
			return;
		}
		Hashtable<String, String> hashtable = new Hashtable<String, String>();
		final JSONObject jsonObj = new JSONObject(hashtable);
		final String param = "userId=" + id + "&page=" + page + "&rows=" + pageCount;
		AsyncTask<Object, Void, JSONObject> test = new AsyncTask<Object, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Object... params) {
				JSONObject result = null;
				try {
					String url = "/xmd/mobile/myRelease_mstdCatName.do?" + param;
					result = CustRequest.doRequest(url, jsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				// The dialog opened in onPreExecute is closed first, so it goes away on every
				// outcome, including a null result from a failed request.
				MeUtil.closeProgressDialog();
				if (result == null) {

				} else {
					JSONArray jsArr = result.optJSONArray("pdata");
					if (result != null && jsArr != null
							&& jsArr.length() > 0) {
						LogUtil.logZjp("爆料个数="+jsArr.length());
						List<JSONObject> list = new ArrayList<JSONObject>();
						for (int i = 0; i < jsArr.length(); i++) {
							list.add(jsArr.optJSONObject(i));
						}
						// Page 1 replaces the list and later pages append to it, so a refresh
						// never duplicates rows.
						if (page > 1) {
							adapter.list.addAll(list);
						} else {
							adapter.list.clear();
							adapter.list.addAll(list);
						}
						adapter.notifyDataSetChanged();

						// The list area and the load-more row are made visible only once some page
						// has returned at least one item.
						ll_report.setVisibility(View.VISIBLE);
						ll_load_more.setVisibility(View.VISIBLE);

					}else {
						// An empty page after the first means the end was reached, while an empty
						// first page means the user has no posts.
						if (page>1) {
							Toast.makeText(getApplicationContext(), "暂无更多发布", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getApplicationContext(), "暂无发布", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}

			@Override
			protected void onPreExecute() {
				MeUtil.showProgressDialog(PersonReportActivity.this, R.string.loading_net);
			}
		};
		test.execute();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonReportActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonReportActivity");
		MobclickAgent.onPause(this);
	}
}
