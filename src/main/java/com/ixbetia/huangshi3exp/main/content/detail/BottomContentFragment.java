/*
 * Drives the bottom bar of a detail page, in one of two modes. In topic mode (isInTopic), comment
 * opens the topic comment screen, share shares the topic, and the more-comments, collect and
 * divider views are hidden. In item mode the fragment reads tableType, id, title and imageUrl from
 * its arguments. It then loads the click count, comment permission and collect state, and the
 * collect check box sends collect and uncollect requests. The load reply and the click handlers
 * share collectId, ifCollected and isComment through fields. The topic constructor also writes its
 * values into arguments, so a fragment rebuilt by the system can restore them in onCreateView.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.topic.CommentTopicActivity;
import com.ixbetia.huangshi3exp.topic.TopicDetailAndCommentActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.SharePop;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页面所有的点击事件,小部件的初始化
 * 
 **/

public class BottomContentFragment extends Fragment implements
		CompoundButton.OnCheckedChangeListener, RelatedContentAndADFragment.GetTitleListener {
	@ViewInject(R.id.ll_comment_more2)
	private LinearLayout ll_comment_more2;
	@ViewInject(R.id.ll_collect)
	private LinearLayout ll_collect;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.bt_collect)
	private CheckBox bt_collect;
	@ViewInject(R.id.bt_comment_more2)
	private Button bt_comment_more2;
	@ViewInject(R.id.bt_set)
	private Button bt_set;
	@ViewInject(R.id.line_1)
	private View line_1;
	@ViewInject(R.id.line_2)
	private View line_2;
	/**
	 * tableType "1" selects the news endpoint and keys, and "3" selects the lhot ones; with any
	 * other value no fields are read from the reply.
	 */
	private String tableType;
	private String id;
	private String title;
	private String imageUrl;
	private String clickNumber;
	/**
	 * Set from the load reply and from a successful collect reply; sent as collect_ids when
	 * uncollecting.
	 */
	private String collectId;
	private String ifCollected = "0";
	/**
	 * Defaults to "1", so commenting is allowed until a load reply says otherwise.
	 */
	private String isComment = "1";
	private boolean isInTopic = false;// 判断是否是在话题里面，默认是不是在话题中
	private Context context;
	private WebSettings ws;
	private SharedPreferences sp_personal_set;
	private WebView wv;
	private String topic_id;
	private String topicTitle;

	/**
	 * Leaves context and topic fields unset; onCreateView fills them from the host activity and
	 * the arguments.
	 */
	public BottomContentFragment() {
	}

	/**
	 * Item-mode constructor. ws, sp_personal_set and webview are used only by the settings dialog
	 * behind bt_set. They are kept only in fields and not in arguments, so they are null in a
	 * fragment rebuilt through the no-argument constructor.
	 */
	public BottomContentFragment(Context context, WebSettings ws,
			SharedPreferences sp_personal_set, WebView webview, boolean isInTopic) {
		this.context = context;
		this.ws = ws;
		this.sp_personal_set = sp_personal_set;
		this.wv = webview;
		this.isInTopic = isInTopic;
	}

	public BottomContentFragment(Context context, String topic_id,
			String topicTitle, boolean isInTopic) {
		this.context = context;
		this.isInTopic = isInTopic;
		this.topic_id = topic_id;
		this.topicTitle = topicTitle;
		// Copies the topic values into arguments so they can be read back after recreation.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isInTopic", isInTopic);
		bundle.putString("topic_id", topic_id);
		bundle.putString("topicTitle", topicTitle);
		setArguments(bundle);
	}

	@OnClick({ R.id.ll_comment, R.id.bt_comment, R.id.ll_comment_more2,
			R.id.bt_comment_more2, R.id.bt_set, R.id.btn_back_bottom,
			R.id.ll_share, R.id.bt_share })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.ll_comment:
		case R.id.bt_comment:
			if (isInTopic) {// 话题中的评论
				// Opens the topic comment screen with "topic_id" and "from" set to true.
				Intent intent = new Intent(context, CommentTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topic_id", topic_id);
				bundle.putBoolean("from", true);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {// 新闻或民生热点中的评论
				// isComment comes from the load reply. A logged-in user gets the comment dialog.
				// Otherwise the login screen opens and is given tableType and id.
				if (TextUtils.equals("1", isComment)) {
					if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
						// 若此新闻对应评论区，则弹出评论popu
						DialogUtil.showCommentNewsDialog(context, id,
								tableType, null);
					} else {
						Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(context, LoginActivity.class);
						i.putExtra("tableType", tableType);
						i.putExtra("id", id);
						startActivity(i);
					}
				} else {
					Toast.makeText(context, "评论暂未开放", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_share:
		case R.id.bt_share:
			Log.d("devuser", "BottomContentFragment---ll_share");
			if (isInTopic) {// 话题中的分享
				SharePop.shareTopic(context, topic_id, null, topicTitle);
			} else {// 新闻或民生热点中的分享
				// A null or empty imageUrl is shared as ""; any other value goes through
				// Utils.matchImgUrl first.
				if (TextUtils.isEmpty(imageUrl)) {
					imageUrl = "";
				} else {
					imageUrl = Utils.matchImgUrl(imageUrl);
				}
				SharePop.shareNews(context, id, imageUrl, title, tableType);
			}
			break;
		case R.id.ll_comment_more2:
		case R.id.bt_comment_more2:
			// Opens the comment list for this item with its tableType and id.
			Intent intent = new Intent(context,
					HotAndFreshCommentActivity.class);
			intent.putExtra("tableType", tableType);
			intent.putExtra("id", id);
			context.startActivity(intent);
			break;
		case R.id.bt_set:
			DialogUtil.showDetailSetDialog(context, ws, sp_personal_set, wv);
			break;
		case R.id.btn_back_bottom:
			// The host must be TopicDetailAndCommentActivity in topic mode and
			// DetailContentFragmentActivity otherwise, because context is cast to that class.
			if (isInTopic) {
				((TopicDetailAndCommentActivity) context).finish();
			} else {
				((DetailContentFragmentActivity) context).back();
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.bottom_content_fragment, null);
		ViewUtils.inject(this, view);
		// 由系统重建时只有无参构造：界面取自所在的 Activity，话题的值取自参数
		context = getActivity();
		// Each fallback is the current field value, so an argument overrides a field only when it
		// is present; getArguments() must be non-null here.
		isInTopic = getArguments().getBoolean("isInTopic", isInTopic);
		topic_id = getArguments().getString("topic_id", topic_id);
		topicTitle = getArguments().getString("topicTitle", topicTitle);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Topic mode sends no request and attaches no check-box listener.
		if (isInTopic) {
			ll_comment_more2.setVisibility(View.GONE);
			ll_collect.setVisibility(View.GONE);
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.GONE);
		} else {
			tableType = getArguments().getString("tableType");
			id = getArguments().getString("id");
			title = getArguments().getString("title");
			imageUrl = getArguments().getString("imageUrl");
			// The listener is attached before initData, so when processData calls setChecked(true)
			// on an unchecked box, onCheckedChanged runs and sends a collect request. rcode "122"
			// (already collected) shows nothing. setChecked(false) on a box that is already
			// unchecked does not call it.
			bt_collect.setOnCheckedChangeListener(this);
			initData();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 用户点击了收藏图标
		if (isChecked) {
			if (TextUtils.isEmpty(ApplicationConfig.USERID)) {
				// Unchecking here calls onCheckedChanged again with false, but with USERID still
				// empty nothing is sent.
				bt_collect.setChecked(false);
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				collect();
			}
		} else if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {// 未登录时的取消勾选不是取消收藏
			cancleCollect();
		}
	}

	@Override
	public void getTitleAndDate(String title, String date, String newssource,
			String clickNumber, String ifCollected, String collectId) {
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// url stays null for any tableType other than "1" or "3".
		String url = null;
		RequestParams params = new RequestParams();
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		// 根据不同的type，判断是民生热点页数据还是新闻页数据
		if (TextUtils.equals(tableType, "1")) {
			params.addBodyParameter("news_id", id);
			url = ContentValue.NEWS_RELATED;
		} else if (TextUtils.equals(tableType, "3")) {
			params.addBodyParameter("lhot_id", id);
			url = ContentValue.MSRD_RELATED;
		}
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						try {
							processData(result);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 解析详情数据，设置点击数和收藏状态。
	 * 
	 * @param result
	 *            数据源
	 * @throws JSONException
	 */
	private void processData(String result) throws JSONException {
		JSONObject jb_result = new JSONObject(result);
		// Only rcode "1" is used, and "data" holds an object as a string. The field names depend
		// on tableType; for example, "3" reads livelihoodHotClick and livelihoodHotIsComment.
		if (TextUtils.equals("1", jb_result.optString("rcode"))) {
			JSONObject jb_data = new JSONObject(jb_result.optString("data"));
			// 根据不同的type，判断是民生热点页数据还是新闻页数据
			if (TextUtils.equals(tableType, "1")) {
				clickNumber = jb_data.optString("newsDetailNewsClick");
				isComment = jb_data.optString("newsIsComment");
			} else if (TextUtils.equals(tableType, "3")) {
				clickNumber = jb_data.optString("livelihoodHotClick");
				isComment = jb_data.optString("livelihoodHotIsComment");
			}
			collectId = jb_data.optString("collectId");
			ifCollected = jb_data.optString("ifCollected");
			// An empty click count shows the fixed text "123".
			if (TextUtils.isEmpty(clickNumber)) {
				tv_num.setText("123");
			} else {
				tv_num.setText(clickNumber);
			}
			if (TextUtils.equals("1", ifCollected)) {
				bt_collect.setChecked(true);
			} else {
				bt_collect.setChecked(false);
			}
		}
	}

	/**
	 * 收藏的方法
	 */
	private void collect() {
		// Login is checked again here. relation_id and collecttype come from static fields of
		// DetailContentFragmentActivity, not from this fragment's arguments.
		if (TextUtils.isEmpty(ApplicationConfig.USERID)) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("user_id", ApplicationConfig.USERID);
			params.addBodyParameter("relation_id", DetailContentFragmentActivity.id);
			params.addBodyParameter("collecttype", DetailContentFragmentActivity.tableType + "");
			params.addBodyParameter("system_identification", "1");
			MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
					ContentValue.COLLECT_INFO, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							JSONObject jo_result;
							try {
								jo_result = new JSONObject(info.result);
								String rcode = jo_result.optString("rcode");
								// "1" stores the returned id in collectId for a later uncollect;
								// "122" is silent; "-1" shows a toast. Any other code changes
								// nothing.
								if (TextUtils.equals(rcode, "1")) {// 收藏成功
									Toast.makeText(context, "收藏成功",
											Toast.LENGTH_SHORT).show();
									collectId = jo_result.optString("data");
								} else if (TextUtils.equals(rcode, "122")) {// 已经收藏该新闻
								} else if (TextUtils.equals(rcode, "-1")) {// 收藏失败
									Toast.makeText(context, "收藏失败",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(context, R.string.no_net,
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * 取消收藏的方法
	 */
	private void cancleCollect() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		String collectId = RelatedContentAndADFragment.collectId;
		// Sends this.collectId, taken from the load reply or from the last successful collect.
		params.addBodyParameter("collect_ids", this.collectId);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST,
				ContentValue.COLLECT_DELETE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// rcode stays null if parsing fails, so neither toast is shown.
						String rcode = null;
						try {
							rcode = new JSONObject(info.result)
									.optString("rcode");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.equals("1", rcode)) {
							Toast.makeText(context, "取消收藏成功",
									Toast.LENGTH_SHORT).show();
						} else if (TextUtils.equals("-1", rcode)) {
							Toast.makeText(context, "取消收藏失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(context, R.string.no_net,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

}
