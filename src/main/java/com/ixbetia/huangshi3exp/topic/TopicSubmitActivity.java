/*
 * Lets a user start a topic by entering a title and a description, then posts them to the server
 * with the current user id. onClick checks the title before calling submit. submit shows a loading
 * dialog, sends the POST, and hides the dialog in whichever callback runs. On a success code the
 * screen closes; otherwise it shows a toast and stays open.
 */
package com.ixbetia.huangshi3exp.topic;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起话题：填写标题和描述，提交给后台。从广场进入，进入前已登录。
 */
public class TopicSubmitActivity extends Activity implements View.OnClickListener {

	private EditText et_topic_title;
	private EditText et_topic_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_topic_submit);
		et_topic_title = (EditText) findViewById(R.id.et_topic_title);
		et_topic_content = (EditText) findViewById(R.id.et_topic_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The title is trimmed, so a title of only spaces counts as empty and no request is
			// sent; the description may be empty.
			String title = et_topic_title.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				Toast.makeText(this, "请输入话题标题", Toast.LENGTH_SHORT).show();
			} else {
				submit(title, et_topic_content.getText().toString().trim());
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 提交话题
	 */
	private void submit(String title, String content) {
		RequestParams params = new RequestParams();
		// The user id is read from the shared static field at the moment of submitting.
		params.addBodyParameter("user_id", ApplicationConfig.USERID);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("topic_title", title);
		params.addBodyParameter("topic_description", content);
		// The dialog is shown before the request and hidden first thing in both callbacks, so it
		// does not outlive the request.
		DialogUtil.showLoadingDialog(this, true, "正在提交");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.TOPIC_SUBMIT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.showLoadingDialog(TopicSubmitActivity.this, false, "");
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Success is judged only by rcode being the string "1"; on any other value the
					// server msg is appended to the failure toast.
					if (TextUtils.equals("1", jsonObject.optString("rcode"))) {
						Toast.makeText(TopicSubmitActivity.this, "话题提交成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(TopicSubmitActivity.this, "话题提交失败" + jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// An unparsable response only logs the stack trace; the dialog is already
					// hidden and the screen stays open.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.showLoadingDialog(TopicSubmitActivity.this, false, "");
				// Any transport failure shows the generic no-network string; the error and msg are
				// not shown.
				Toast.makeText(TopicSubmitActivity.this, R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
