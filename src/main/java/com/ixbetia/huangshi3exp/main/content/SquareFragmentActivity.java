/*
 * Shows the square page: a fixed top banner, a topic banner built from the first topic on page 1
 * of the topic list, and buttons that lead to topic detail, topic submission, the topic list or
 * back. onCreate sizes and loads the top banner and starts the topic request. That request's
 * callback fills topicListBean and the iv_topic image. A tap on iv_topic does nothing until the
 * bean has arrived with a topic id. Submitting a topic needs a logged-in user; without one, the
 * login screen opens first.
 */
package com.ixbetia.huangshi3exp.main.content;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixbetia.huangshi3exp.base.BaseFragmentActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.topic.TopicDetailAndCommentActivity;
import com.ixbetia.huangshi3exp.topic.TopicListActivity;
import com.ixbetia.huangshi3exp.topic.TopicListBean;
import com.ixbetia.huangshi3exp.topic.TopicSubmitActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.BitmapUtil;
import com.ixbetia.huangshi3exp.util.FitSizeUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragmentActivity extends BaseFragmentActivity {
	@ViewInject(R.id.iv_square)
	private ImageView iv_square; 
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_topic)
	private ImageView iv_topic;
	/**
	 * Stays null until getTopicList gets a successful reply; only the iv_topic click reads it.
	 */
	private TopicListBean topicListBean;
	@OnClick({R.id.btn_back,R.id.iv_topic,R.id.tv_more_gallery,R.id.bt_topic,R.id.bt_oldtopic,R.id.bt_newtopic})
	public void onclick(View v){
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.iv_topic:
			// Taps before the reply, or on a topic with an empty id, are ignored.
			if(topicListBean!=null && !TextUtils.isEmpty(topicListBean.topicId)){
				Intent i=new Intent(this,TopicDetailAndCommentActivity.class);
				i.putExtra("topic_id", topicListBean.topicId);
				startActivity(i);
			}
			break;
		case R.id.tv_more_gallery:
			// Broadcasts an intent whose action is "SquareFragmentActivity", then closes; what
			// happens next is up to receivers registered for that action.
			sendBroadcast(new Intent("SquareFragmentActivity"));
			finish();
			break;
		case R.id.bt_topic:
			// An empty USERID means no user is logged in. The login screen gets "from" set to
			// "TopicSubmitActivity".
			if (TextUtils.isEmpty(ApplicationConfig.USERID)) {
				Intent i = new Intent(SquareFragmentActivity.this,
						LoginActivity.class);
				i.putExtra("from", "TopicSubmitActivity");
				startActivity(i);
			} else {
				startActivity(new Intent(SquareFragmentActivity.this,
						TopicSubmitActivity.class));
			}
			break;
		case R.id.bt_oldtopic:
			startActivity(new Intent(SquareFragmentActivity.this,
					TopicListActivity.class));
			break;
		}
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_square);
		ViewUtils.inject(this);
		tv_title.setText("广场");
		// 设置banner的高度
		FitSizeUtil.setHeight_squaretop(this,iv_square);
		BitmapUtil.displayNoCache(this, iv_square, ContentValue.IMG_SQUARE_TOP);
		getTopicList();
		initFragment();
		
		SystemUtils.setStatusBarTint(SquareFragmentActivity.this);
	}
	/**
	 * 获取话题广场列表(仅获取第一条，话题Banner图使用)
	 */
	private void getTopicList() {
		RequestParams params = new RequestParams();
		// Only page 1 is requested because only its first entry is used.
		params.addBodyParameter("page", "1");
		MyHttpUtils.loadData(
				HttpRequest.HttpMethod.POST,
				ContentValue.TOPIC_LIST,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject json_result = new JSONObject(
									info.result);
							// The reply must have rcode "1", and its "data" field holds the array
							// as a string.
							if (TextUtils.equals("1",
									json_result.optString("rcode"))) {
								JSONArray jsonArray = new JSONArray(
										json_result.optString("data"));
								 // get(0) on an empty array throws JSONException, which is caught
								 // below, so topicListBean stays null and the banner stays empty.
								 topicListBean = GsonUtil.jsonToBean(
										jsonArray.get(0).toString(),TopicListBean.class);
								// 设置banner的高度
								FitSizeUtil.setHeight(iv_topic, 4.2);
								// The image URL is passed through Utils.matchImgUrl before
								// display.
								BitmapUtil.display(SquareFragmentActivity.this, iv_topic, Utils.matchImgUrl(topicListBean.topicListImg));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	private void initFragment() {
		// Looks up the fragment placed in the layout under fragement_minshenghotsquare and commits
		// a transaction that holds no operations.
		FragmentManager fm = getSupportFragmentManager();
		fm.findFragmentById(R.id.fragement_minshenghotsquare);
		fm.beginTransaction().commit();
	}
}
