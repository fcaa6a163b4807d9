/*
 * Shows a list of the user's comments in two modes, comments the user wrote and comments replying
 * to the user, fetched page by page with POST and parsed from JSON into PersonCommentBean objects.
 * Those beans live in one list that is shared with MyCommentListAdapter. Pulling down resets to
 * page one and replaces the list, pulling up advances the page and appends, and abandoned or
 * failed loads roll the page back so a retry asks for the same page. An edit checkbox puts the
 * adapter into edit mode and shows the delete button. Deleting sends the ids held in the adapter's
 * static id_comments map, then reloads page one.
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
import android.widget.RadioButton;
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
import com.ixbetia.huangshi3exp.domain.PersonCommentBean;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.adapter.MyCommentListAdapter;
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

/*******************************************************
 * 功   能:     个人评论界面
 ********************************************************/
public class PersonCommentActivity extends Activity implements
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.cb_right)
	private CheckBox cb_right;// 编辑
	@ViewInject(R.id.rb_comment_my)
	private RadioButton rb_comment_my;// 我的评论
	@ViewInject(R.id.rb_comment_other)
	private RadioButton rb_comment_other;// 评论我的

	@ViewInject(R.id.ptrlv_comment)
	private PullToRefreshListView ptrlv_comment;// 评论列表
	@ViewInject(R.id.layout_loading)
	private RelativeLayout loading;// 加载中
	@ViewInject(R.id.bt_delete)
	private Button bt_delete; // 删除评论
	private MyCommentListAdapter adapter;
	/**
	 * Stays equal to the last page actually shown, because every abandoned or failed pull-up
	 * decrements it again.
	 */
	private int page = 1;//评论的页码（默认为第一页）
	private List<PersonCommentBean> data = new ArrayList<PersonCommentBean>();// 评论数据集合
	/**
	 * True selects COMMENT_MINE, false selects COMMENT_ANSWER; it is also passed to the adapter on
	 * every setData.
	 */
	private boolean ISMYCOMMENT = true;//是否是我的评论，默认为true，为我的评论
	/**
	 * While true, pulls finish without any request, so the rows under the user's selections do not
	 * change.
	 */
	private boolean editState = false;// 编辑状态（默认不是编辑状态）
	/**
	 * True means the next response replaces data, false means it is appended; it also decides
	 * whether a failure rolls page back.
	 */
	private boolean isRefresh = true;// 刷新状态（是否下拉刷新）

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_personal_comment);
		ViewUtils.inject(this);// 注入view和事件
		initView();

		// The overlay is hidden again in both onSuccess and onFailure.
		loading.setVisibility(View.VISIBLE);
		loadCommentData();

		SystemUtils.setStatusBarTint(this);
	}

	/** 
	 * 初始化界面控件
	 */
	private void initView() {
		tv_title.setText("我的评论");// 设置标题
		cb_right.setVisibility(View.VISIBLE);
		cb_right.setChecked(false);// 编辑初始化不选中
		cb_right.setOnCheckedChangeListener(this);// 编辑（checkbox）切换事件
		rb_comment_my.setChecked(true);// 我的评论（radiobutton）初始状态选中
		// 下拉刷新控件属性设置
		ptrlv_comment.setPullLoadEnabled(false);
		ptrlv_comment.setScrollLoadEnabled(true);
		ptrlv_comment
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String date = Utils.getStringDate("HH:mm:ss");
						ptrlv_comment.setLastUpdatedLabel(date);// 刷新时间
						// Page one plus isRefresh true makes processCommentData clear the old rows
						// before adding the new ones.
						isRefresh = true;
						page = 1;
						if (!editState) {
							loadCommentData();// 加载数据
						} else {
							// Both completion calls are made so the indicator stops whichever pull
							// started it.
							ptrlv_comment.onPullDownRefreshComplete();
							ptrlv_comment.onPullUpRefreshComplete();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String date = Utils.getStringDate("HH:mm:ss");
						ptrlv_comment.setLastUpdatedLabel(date);// 刷新时间
						isRefresh = false;
						// Example: with page 2 shown, pulling up requests page 3; if that load
						// fails, page drops back to 2.
						page = page + 1;
						if (!editState) {
							loadCommentData();// 加载数据
						} else {
							// While editing, nothing is loaded, so the page goes back too.
							page = page - 1;
							ptrlv_comment.onPullDownRefreshComplete();
							ptrlv_comment.onPullUpRefreshComplete();
						}
					}
				});
		ptrlv_comment.getRefreshableView().setOnItemClickListener(this);// 给listview设置item点击事件
	}

	/**
	 * 加载评论数据
	 */
	private void loadCommentData() {
		// 请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification","1");
		params.addBodyParameter("user_id", ApplicationConfig.USERID);// 用户id
		params.addBodyParameter("page", page+"");// 页码
		String url = "";
		// 根据ISMYCOMMENT改变请求路径
		if (ISMYCOMMENT) {
			url = ContentValue.COMMENT_MINE;
		} else {// 评论我的
			url = ContentValue.COMMENT_ANSWER;
		}
		//处理网络请求
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loading.setVisibility(View.GONE);
						try {
							// A JSONException skips the completion calls at the end of
							// processCommentData, so this catch stops the indicators itself.
							processCommentData(responseInfo.result);
						} catch (JSONException e) {
							e.printStackTrace();
							// Only a pull-up increments page, so only a pull-up rolls it back; a
							// refresh stays at page 1.
							if (!isRefresh) {
								page = page - 1;
							}
							ptrlv_comment.onPullDownRefreshComplete();
							ptrlv_comment.onPullUpRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (!isRefresh) {
							page = page - 1;//无网络改变页码
						}
						loading.setVisibility(View.GONE);
						Toast.makeText(PersonCommentActivity.this,
								R.string.no_net, Toast.LENGTH_SHORT).show();
						ptrlv_comment.onPullDownRefreshComplete();
						ptrlv_comment.onPullUpRefreshComplete();
					}
				});

	}

	/**
	 * 处理评论数据
	 * 
	 * @param result
	 * @throws JSONException 
	 */
	private void processCommentData(String result) throws JSONException  {
		loading.setVisibility(View.GONE);
			JSONObject jo_result = new JSONObject(result);
			String rcode = jo_result.optString("rcode");
			if (TextUtils.equals("1", rcode)) {
				// 评论数据
				JSONArray ja_data = new JSONArray(jo_result.optString("data"));
				if(isRefresh){
					// Cleared only on refresh, so a pull-up adds the new page after the existing
					// rows.
					data.clear();
				}
				// 遍历json获取bean对象
				for (int i = 0; i < ja_data.length(); i++) {
					// Each array element is converted to JSON text and mapped to a bean through
					// Gson.
					PersonCommentBean bean = GsonUtil.jsonToBean(ja_data.get(i).toString(),PersonCommentBean.class);
					data.add(bean);
				}
				// The adapter is created on the first response that reaches here; later responses
				// hand the same data list back through setData.
				if (adapter == null) {
					adapter = new MyCommentListAdapter(PersonCommentActivity.this, data,
							editState, ISMYCOMMENT);
					
					ptrlv_comment.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.setData(data, editState, true, ISMYCOMMENT);

					adapter.notifyDataSetChanged();
				}
				// 每页10条，不满一页说明已加载全部
				ptrlv_comment.setHasMoreData(ja_data.length() >= 10);
			} else if (TextUtils.equals("120", rcode)) {
				// 当数据为第一页清空数据
				if (page == 1) {
					// Example: switching to a tab that answers rcode 120 on page 1 clears the
					// other tab's rows from the list.
					data.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				// A pull-up answered with 120 keeps the rows and rolls the page back.
				if (!isRefresh)
					page--;
				// 展示提示信息
				Toast.makeText(PersonCommentActivity.this, jo_result.optString("msg"),
						Toast.LENGTH_SHORT).show();
			} else {// 其他返回码
				// Any other code rolls back a pull-up, keeps the current rows and marks the list
				// as having no more data.
				if (!isRefresh)
					page--;
				// 当展示adapter为空
				if (adapter == null) {
					adapter = new MyCommentListAdapter(PersonCommentActivity.this, data,
							editState, ISMYCOMMENT);
					ptrlv_comment.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.setData(data, editState, false, ISMYCOMMENT);
					adapter.notifyDataSetChanged();
				}
				//展示提示信息
				Toast.makeText(PersonCommentActivity.this, 
						jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
				ptrlv_comment.setHasMoreData(false);
			}
			// 刷新完成后状态恢复
			ptrlv_comment.onPullDownRefreshComplete();
			ptrlv_comment.onPullUpRefreshComplete();
		}
		

	/** 
	 * 删除选中的一条或多条评论
	 */
	private void deleteComment() {
		// The values are comment id strings; the map is static, so it is shared with the adapter
		// rather than owned by this activity.
		HashMap<Integer, String> id_comments = MyCommentListAdapter.id_comments;
		Collection<String> values = id_comments.values();
		int count = values.size();
		if (count <= 0) {
			Toast.makeText(this, "请选择删除项", Toast.LENGTH_SHORT).show();
		} else {
			// The collection prints as "[a, b]", so cutting the brackets leaves ids separated by
			// comma and space. Example: 12 and 15 give "[12, 15]", then "12, 15". The order
			// follows HashMap iteration, not the order of selection.
			String string = values.toString();
			// 删除的评论id字符串，截掉首尾的[]
			String comment_ids = string.substring(1, string.length() - 1);
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", ApplicationConfig.USERID);// 用户id
			params.addBodyParameter("comment_ids", comment_ids);// 删除id字符串
			
			MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
					ContentValue.COMMENT_DELETE,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								processDeleteResult(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							Toast.makeText(PersonCommentActivity.this,
									R.string.no_net, Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 处理删除评论结果
	 * 
	 * @param result  响应结果
	 * @throws JSONException 
	 */

	protected void processDeleteResult(String result) throws JSONException {
		JSONObject jo_result = new JSONObject(result);
		String rcode = jo_result.optString("rcode");
			if (TextUtils.equals("1", rcode)) {
				Toast.makeText(PersonCommentActivity.this, "删除成功", Toast.LENGTH_SHORT)
						.show();
				// Cleared here because isRefresh may still be false from an earlier pull-up, in
				// which case the reload would append instead of replace.
				data.clear();
				page = 1;
				loadCommentData();// 再次加载第一页数据
			} else if (TextUtils.equals("-1", rcode)) {
				Toast.makeText(PersonCommentActivity.this, "删除失败", Toast.LENGTH_SHORT)
						.show();
			} else {

				Toast.makeText(PersonCommentActivity.this, jo_result.optString("msg"),
						Toast.LENGTH_SHORT).show();
			}
			//刷新数据
			if (adapter != null) {
				// Runs for every rcode; after a successful delete the list shows empty until the
				// reload arrives.
				adapter.setData(data, editState, true, ISMYCOMMENT);
				adapter.notifyDataSetChanged();
			}
	}

	// 点击事件资源id 
	@OnClick({ R.id.btn_back, R.id.bt_delete, R.id.rb_comment_my,// 我的评论
			R.id.rb_comment_other })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:// 标题返回键
			finish();
			return;
		case R.id.bt_delete:// 删除评论按钮
			// The delete button is visible only in edit mode, which is reachable only on the "my
			// comments" tab.
			deleteComment();// 删除选中评论（评我的不能编辑）
			return;
		case R.id.rb_comment_my:// 我的评论
			cb_right.setVisibility(View.VISIBLE);
			// editState is left as it is here, and the checkbox stays unchecked after a switch
			// from the other tab.
			ISMYCOMMENT = true;
			page = 1;
			isRefresh = true;//重置刷新状态
			loadCommentData();// 加载数据
			return;
		case R.id.rb_comment_other:// 评论我的
			// Unchecking fires onCheckedChanged when the box was checked, which leaves edit mode
			// and hides the delete button before the reload.
			cb_right.setVisibility(View.GONE);
			cb_right.setChecked(false);
			ISMYCOMMENT = false;
			page = 1;
			isRefresh = true;
			loadCommentData();
			return;
		default:
			break;
		}
	}

	/**
	 * 监听编辑状态切换
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {// 编辑状态
			cb_right.setText("取消");
			editState = true;
			bt_delete.setVisibility(View.VISIBLE);// 显示删除
			// 我的数据不为空
			if (adapter != null) {
				// The third argument is false here, while successful loads and deletes pass true.
				adapter.setData(data, editState, false, ISMYCOMMENT);
				adapter.notifyDataSetChanged();// 更新数据
			}
		} else {// 不是编辑状态
			cb_right.setText("编辑");
			editState = false;
			bt_delete.setVisibility(View.GONE);// 隐藏删除
			// 我的数据不为空
			if (adapter != null) {
				adapter.setData(data, editState, false, ISMYCOMMENT);
				adapter.notifyDataSetChanged();// 更新数据
				
			}
		}
	}

	/**
	 * item监听，进入内容详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped row as selected in the adapter before leaving the screen.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
		// 跳到内容详情Activity
		Intent intent = new Intent(this, DetailContentFragmentActivity.class);
		// tableType and relationId of the tapped bean tell the detail screen which content to
		// open.
		intent.putExtra("tableType", data.get(position).tableType);
		intent.putExtra("id", data.get(position).relationId);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page statistics; onPageStart here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("PersonCommentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonCommentActivity");
		MobclickAgent.onPause(this);
	}

}
