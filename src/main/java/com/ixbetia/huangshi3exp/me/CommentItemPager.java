/*
 * Shows a user's comments in a pull-to-refresh list, loaded page by page from the URL given to the
 * constructor. initData clears the list and requests the current page; pulling down resets page to
 * 1 and pulling up advances it. Every path goes through loadCommentData, whose callback parses the
 * reply in processCommentData and fills the shared data list behind the adapter. A failed load
 * steps page back so the next pull asks for the same page again.
 */
package com.ixbetia.huangshi3exp.me;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.ixbetia.huangshi3exp.base.NewsBasePager;
import com.ixbetia.huangshi3exp.domain.PersonCommentBean;
import com.ixbetia.huangshi3exp.me.adapter.MyCommentListAdapter;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshBase;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItemPager extends NewsBasePager implements AdapterView.OnItemClickListener {

	private String url;
	private int i;
	/**
	 * Passed to the adapter on every refresh; it stays false unless the four-argument constructor
	 * is used.
	 */
	private boolean editState;
	@ViewInject(R.id.lv_item_comment)
	private PullToRefreshListView lv_item_comment;
	@ViewInject(R.id.layout_loading)
	private RelativeLayout loading;
	@ViewInject(R.id.tv_no_data)
	private TextView tv_no_data;

	private MyCommentListAdapter adapter;
	/**
	 * One-based page number sent with each request; it is changed before the request goes out, so
	 * the callbacks see the page being loaded.
	 */
	private int page = 1;
	private List<PersonCommentBean> data = new ArrayList<PersonCommentBean>();
	
	public CommentItemPager(Context context, String url,int i, boolean editState) {
		super(context);
		this.url = url;
		this.i = i;
		this.editState = editState;
	}

	public CommentItemPager(Context context, String url, int i) {
		super(context);
		this.url = url;
		this.i = i;
	}

	public CommentItemPager(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public View initView() {
		View pager_comment_item = View.inflate(context, R.layout.pager_comment_item, null);
		ViewUtils.inject(this, pager_comment_item);
		// Loading more is driven by scrolling to the end rather than by pulling up.
		lv_item_comment.setPullLoadEnabled(false);
		lv_item_comment.setScrollLoadEnabled(true);
		lv_item_comment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// update updatetime
				String date = Utils.getStringDate("HH:mm:ss");
				lv_item_comment.setLastUpdatedLabel(date);
				page = 1;
				loadCommentData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// update updatetime
				String date = Utils.getStringDate("HH:mm:ss");
				lv_item_comment.setLastUpdatedLabel(date);
				page = page+1;
				loadCommentData();
			}
		});
		
		lv_item_comment.getRefreshableView().setOnItemClickListener(this);
		return pager_comment_item;
	}

	@Override
	public void initData() {
		// Clears the old items before the first request; page is not reset here.
		data.clear();
		loading.setVisibility(View.VISIBLE);
		loadCommentData();
	}

	private void loadCommentData() {
		loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification","1");
		params.addBodyParameter("user_id",ApplicationConfig.USERID);
		params.addBodyParameter("page",page+"");
		loadData(HttpRequest.HttpMethod.POST, this.url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading.setVisibility(View.GONE);//隐藏loading
				try {
					processCommentData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed reply is handled like a network failure, so the page is rolled
					// back and the spinner hidden.
					onFailure(null, e.getMessage());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// 加载更多失败时退回页码，下次仍请求这一页
				if(page>1){
					page = page-1;
				}
				// 已有数据时不显示无数据提示
				tv_no_data.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				loading.setVisibility(View.GONE);
				Toast.makeText(context, R.string.no_net, Toast.LENGTH_SHORT).show();
				lv_item_comment.onPullDownRefreshComplete();
				lv_item_comment.onPullUpRefreshComplete();
			}
		});
		
	}
	

	private void processCommentData(String  result) throws JSONException {
		JSONObject jo_result = new JSONObject(result);
		String rcode = jo_result.optString("rcode");
		if(TextUtils.equals("1",rcode)){
			
			JSONArray ja_data = new JSONArray(jo_result.optString("data"));
			// the first page replaces the list instead of appending to it
			if(page == 1){
				data.clear();
			}
			for (int i = 0; i < ja_data.length(); i++) {
				// Each array element is turned into a PersonCommentBean through its JSON text.
				data.add(GsonUtil.jsonToBean(ja_data.get(i).toString(), PersonCommentBean.class));
			}
			
			//显示数据
			if(adapter == null){
				// The adapter is created once; later pages pass the list and editState again and
				// notify it.
				adapter = new MyCommentListAdapter(context, data,editState);
				lv_item_comment.getRefreshableView().setAdapter(adapter);
			}else{
				adapter.setData(data,editState);
				adapter.notifyDataSetChanged();
			}
			
			//show  data
			tv_no_data.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);//隐藏loading
			
			lv_item_comment.setHasMoreData(ja_data.length() >= 10);//设置是否加载全部（每页10条，不满一页即已加载全部）
			lv_item_comment.onPullDownRefreshComplete();
			lv_item_comment.onPullUpRefreshComplete();
		}else{
			// Any rcode other than "1" keeps the current items and shows the server message; the
			// no-data hint appears only when the first page fails this way.
			if(page>1){
				//show  data
				tv_no_data.setVisibility(View.GONE);
			}else{
				tv_no_data.setVisibility(View.VISIBLE);
			}
			Toast.makeText(context, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
			lv_item_comment.onPullDownRefreshComplete();
			lv_item_comment.onPullUpRefreshComplete();
			
		}
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

}
