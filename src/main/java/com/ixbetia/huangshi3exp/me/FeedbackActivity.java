/*
 * Collects a feedback text of at most maxNum characters and posts it with ApplicationConfig.USERID
 * to ContentValue.FEEDBACK, closing the screen when the server reports success. A text watcher
 * clips longer input and updates the character counter. The submit click re-reads and trims the
 * input into the shared text field, and submit() sends that field. processFeedbackData reads the
 * reply's rcode: "1" shows a success toast and finishes, "-1" shows a failure toast, and any other
 * code, including a missing one, does nothing.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面
 *
 */
public class FeedbackActivity extends Activity implements View.OnClickListener{
	

	private Button btn_back;
	private Button btn_submit;
	private EditText et_text;
	
	/**
	 * Character limit; onCreate sets it to 120 before setListener attaches the watcher, so the
	 * first edit is already checked against 120 and not 0.
	 */
	private int maxNum;
	private TextView tv_count;
	/**
	 * While typing it holds the possibly clipped input; on submit it is overwritten with the
	 * trimmed text, which is what is sent as fb_content.
	 */
	private String text =""; 
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and session resume, paired with the end and pause calls in onPause.
		MobclickAgent.onPageStart("FeedbackActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_bubble_view);
		maxNum = 120;
		initView();
		setListener();
		SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		//设置标题
		TextView tv_title = (TextView)findViewById(com.obvinix.xhjyM.act_new.R.id.tv_title);
		tv_title.setText("意见反馈");
		//返回按钮
		btn_back = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back);
		//提交按钮
		btn_submit = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.btn_submit);
		//内容
		et_text = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_text);
		tv_count = (TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_count);
	}

	private void setListener() {
		btn_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		et_text.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Example: pasting 130 characters gives s.length() 130 > 120, so only the first
				// 120 are kept and the toast reads "最多输入120字".
				if (s.length() >maxNum) {
					Toast.makeText(getApplicationContext(), "最多输入"+maxNum+"字", Toast.LENGTH_SHORT).show();
					//重新给editText设置内容
					text = s.subSequence(0, maxNum).toString();
					// setText fires afterTextChanged again; on that pass the length is exactly
					// 120, not over the limit, so it takes the else branch and does not loop.
					et_text.setText(text);
					// 保持光标在最后
					et_text.setSelection(text.length());
				}else{
					text = s.toString();
				}
				// The counter shows the length after clipping, so it never goes above maxNum.
				tv_count.setText(text.length()+"个字");
			}
		});
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case com.obvinix.xhjyM.act_new.R.id.btn_submit:
		
			// Trimmed before the empty check, so input of only spaces counts as empty and is not
			// sent.
			text = et_text.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				submit();
			}else{
				Toast.makeText(this, "意见反馈内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case com.obvinix.xhjyM.act_new.R.id.btn_back:
			finish();
			break;
		}
	}
	private void submit() {
		RequestParams params =new RequestParams();
		params.addBodyParameter("userId", ApplicationConfig.USERID);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("fb_content", text);
		
		String url = ContentValue.FEEDBACK;
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params , new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A body that is not valid JSON is only printed; the user sees no toast and
					// the screen stays open.
					processFeedbackData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String error) {
				Toast.makeText(FeedbackActivity.this, com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	private void processFeedbackData(String reuslt) throws JSONException {
		JSONObject jb_RESULT = new JSONObject(reuslt);
		String rcode =jb_RESULT.optString("rcode");
		// optString returns "" when rcode is absent, which matches neither branch.
		if(TextUtils.equals("1",rcode)){
			Toast.makeText(FeedbackActivity.this, "意见反馈成功", Toast.LENGTH_SHORT).show();
			finish();
		}else if(TextUtils.equals("-1",rcode)){
			Toast.makeText(FeedbackActivity.this, "sorry~反馈失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Finishes the activity when a message with what == 1 arrives; other codes are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}
	};
	
}
