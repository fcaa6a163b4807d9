/*
 * Runs a keyword search against the server and lists the hits, and tapping a hit opens its detail
 * page. The keyword comes first from the launching intent and later from the edit box when the
 * search icon is tapped. initData rejects empty input, search posts the request, and
 * processSearchData parses the reply into jsonArray. The adapter and onItemClick both read
 * jsonArray by position. Analytics page tracking is started in onResume and ended in onPause as a
 * pair.
 */
package com.ixbetia.huangshi3exp.main.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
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
import com.ixbetia.huangshi3exp.domain.SearchResultBean;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.adapter.SearchResultAdapter;
import com.ixbetia.huangshi3exp.util.KeyBoardUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.et_search)
	private EditText et_search;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.lv_search)
	private ListView lv_search;

	@ViewInject(R.id.tv_show)
	private TextView tv_show;

	@ViewInject(R.id.loading)
	private View loading;

	private SearchResultAdapter adapter;

	private String keywords;

	private ArrayList<SearchResultBean> data;

	/**
	 * Last parsed result array, or null when the server's rcode was not "1". List positions index
	 * straight into it, so it must always match what the adapter was last given.
	 */
	private JSONArray jsonArray;

	private SearchResultBean bean;

	/**
	 * The search icon re-reads and trims the box, so "  bus " searches "bus" and a box of only
	 * spaces becomes empty, which initData then rejects.
	 */
	@OnClick({ R.id.btn_back, R.id.iv_search })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// The keyboard is hidden before finishing so it does not stay open over the previous
			// screen.
			KeyBoardUtils.closeKeybord(et_search, getApplicationContext());
			finish();
			break;

		case R.id.iv_search:
			keywords = et_search.getText().toString().trim();
			initData();
			break;

		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		ViewUtils.inject(this);
		keywords = getIntent().getStringExtra("keyword");
		et_search.setText(keywords);
		// Puts the cursor after the prefilled keyword so typing continues at its end.
		et_search.setSelection(keywords.length());
		lv_search.setSelector(R.drawable.selector_lv_bg);
		lv_search.setOnItemClickListener(this);
		initData();
		SystemUtils.setStatusBarTint(this);
	}

	private void initData() {

		// Null or "" keywords only show a prompt and reopen the keyboard; no request is sent.
		if (TextUtils.isEmpty(keywords)) {
			Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
					.show();
			KeyBoardUtils.openKeybord(et_search, SearchActivity.this);
		} else {
			KeyBoardUtils.closeKeybord(et_search, SearchActivity.this);
			search();
		}
	}

	private void search() {
		// The spinner stays visible until one of the two callbacks hides it.
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("keywords", keywords);
		MyHttpUtils.loadData(
				HttpRequest.HttpMethod.POST,
				ContentValue.SEARCH_KEYWORDS,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On network failure the previous list is left as it was; only the spinner
						// and message line are hidden.
						loading.setVisibility(View.GONE);
						tv_show.setVisibility(View.GONE);
						Toast.makeText(SearchActivity.this, R.string.no_net,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						loading.setVisibility(View.GONE);
						System.out.println(info.result);
						// A reply that is not valid JSON is only printed, and the list keeps its
						// old contents.
						try {
							processSearchData(info.result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	protected void processSearchData(String result) throws JSONException {

		// rcode "1" means hits were found, and "data" holds the array as a string that is parsed a
		// second time. The adapter is created on the first reply and reused through setData
		// afterwards, so every search refreshes the same ListView. Any other rcode gives the
		// adapter null and shows the server's "msg" in tv_show.
		JSONObject jsonObject = new JSONObject(result);
		String rcode = jsonObject.optString("rcode");
		if ("1".equals(rcode)) {
			tv_show.setVisibility(View.GONE);
			String json = jsonObject.optString("data");
			jsonArray = new JSONArray(json);
			if (adapter == null) {
				adapter = new SearchResultAdapter(this, jsonArray, keywords);
				lv_search.setAdapter(adapter);
			} else {
				adapter.setData(jsonArray, keywords);
			}
		} else {
			jsonArray = null;
			if (adapter == null) {
				adapter = new SearchResultAdapter(this, jsonArray, keywords);
				lv_search.setAdapter(adapter);
			} else {
				adapter.setData(jsonArray, keywords);
			}
			tv_show.setVisibility(View.VISIBLE);
			tv_show.setText((String) (jsonObject.opt("msg")));
		}
		// Runs after either branch, so the list redraws for both hits and no hits.
		adapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Position p maps to element p of jsonArray; its src_id and src_title are sent as "id"
			// and "title". A JSONException from a bad index is only printed.
			JSONObject data = (JSONObject) jsonArray.get(position);
			Intent intent = new Intent(SearchActivity.this,
					DetailContentFragmentActivity.class);
			intent.putExtra("tableType", data.optString("tableType"));
			intent.putExtra("id", data.optString("src_id"));
			intent.putExtra("title", data.optString("src_title"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchActivity");
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchActivity");
		MobclickAgent.onPause(this);
	}
}
