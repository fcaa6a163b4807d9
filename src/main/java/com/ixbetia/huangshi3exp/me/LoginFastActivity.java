/*
 * Logs a user in with a mobile number and a one-time code that the server sends. Tapping the code
 * button checks the number, builds a fresh timer and tick task, and posts the code request. Only a
 * success reply schedules the task, whose once-a-second messages drive the handler's 60-second
 * countdown, which locks the button until it ends. Tapping the login button validates both fields,
 * stores that this was not a third-party login, and posts the number and code. A success reply
 * stores the returned user JSON, sets the global user id, opens the page named by the "from" extra
 * and closes this screen.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.domain.UserInfoBean;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFastActivity extends Activity implements View.OnClickListener {

	private EditText et_username, et_validatecode;
	private Button bt_get_verification_code;
	/**
	 * Blocks a second login tap while a request is under way. It is set only by the request's
	 * progress callback and cleared when the request succeeds or fails.
	 */
	private boolean isSubmit = false;
	/**
	 * Written to preferences under "isThreeLogin" before each login; this screen only ever stores
	 * false.
	 */
	private boolean isThreeLogin = false;// 是否三方登录
	/**
	 * phoneNum is re-read from the input both when a code is requested and when login is
	 * validated, so the login posts whatever number is typed at that moment.
	 */
	private String userName, validatecode, phoneNum;
	
	/**
	 * Seconds left in the countdown; set to 60 in onCreate and again whenever the countdown
	 * reaches zero.
	 */
	private long time;
	/**
	 * Static, so every instance shares one timer and task; each code request replaces both with
	 * new objects.
	 */
	private static Timer timer;
	private static TimerTask task;
	/**
	 * Preferences file "personal_info", holding the last user JSON under "userInfoBean" and the
	 * "isThreeLogin" flag.
	 */
	private SharedPreferences sp_personal_info;
	/**
	 * Caller's "from" extra, passed to loginInPage to pick the page opened after a successful
	 * login.
	 */
	private String from;
	
	//用于更新按钮上显示的时间，避免在线程中更新UI界面
		private Handler mHandler= new Handler(){
			// The Handler is created on the main thread, so the timer thread only posts what=1
			// messages and all button changes happen here. Example: the first tick turns 60 into
			// 59 and shows it on the disabled button; the tick that brings time to 0 re-enables
			// the button.
			@Override
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 1){
					time --;
					if(time <= 0){
						bt_get_verification_code.setClickable(true);
						bt_get_verification_code.setEnabled(true);
						bt_get_verification_code.setText("获取验证码");
						// Stops the ticks; each later code request builds a new Timer rather than
						// reusing this one.
						timer.cancel();
						// Reset so the next countdown starts again from 60.
						time = 60;
					}else{
						bt_get_verification_code.setClickable(false);
						bt_get_verification_code.setEnabled(false);
						bt_get_verification_code.setText("已获取(" + time + "秒)");
					}
				}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_route_desc_window);
		from = getIntent().getStringExtra("from");
		initView();
		time = 60;
		SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		((TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_title)).setText("快速登录");
		((ImageView) findViewById(com.obvinix.xhjyM.act_new.R.id.iv_username))
				.setImageResource(R.drawable.nsdk_drawable_rg_space_search_service_area_normal);
		et_username = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_username);
		et_username.setHint("请输入手机号");
		et_validatecode = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_password);
		et_validatecode.setHint("请输入验证码");
		et_validatecode.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置输入类型为纯数字
		findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back).setOnClickListener(this);
		bt_get_verification_code = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_get_verification_code);
		bt_get_verification_code.setOnClickListener(this);
		Button bt_sure = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_sure);
		bt_sure.setText("登   录");
		bt_sure.setOnClickListener(this);
		
		sp_personal_info = getSharedPreferences("personal_info", Activity.MODE_PRIVATE);
		String userInfo = sp_personal_info.getString("userInfoBean", "");
		// Prefills the phone field with the userName saved by an earlier successful login, if any.
		if (!TextUtils.isEmpty(userInfo)) {
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(userInfo, UserInfoBean.class);
			userName = userInfoBean.userName;
			et_username.setText(userName);
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.obvinix.xhjyM.act_new.R.id.bt_get_verification_code:
			phoneNum = et_username.getText().toString().trim();
			// A number that fails MeUtil.isMobile gets a toast and sends no request.
			if (MeUtil.isMobile(phoneNum)) {
				// The task is only created here. It is scheduled after a success reply, so a
				// failed request leaves the button usable.
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what=1;
						mHandler.sendMessage(message);
					}
				};
				// The true argument makes it a daemon timer, so its thread does not keep the
				// process alive.
				timer = new Timer(true);
				// 获取验证码网络请求
				getValidateCode(phoneNum,this,"1");
			} else {
				Toast.makeText(getApplicationContext(), com.obvinix.xhjyM.act_new.R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
			}
			break;
		case com.obvinix.xhjyM.act_new.R.id.btn_back:
			finish();
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_sure:
			// While isSubmit is true, taps only show a "submitting" toast.
			if (!isSubmit) {
				if (verifyLoginInfo()) {
					isThreeLogin = false;
					// commit() writes the flag synchronously before the login request is posted.
					sp_personal_info.edit().putBoolean("isThreeLogin", isThreeLogin).commit();
					submitFastLogin();
				}
			}else {
				Toast.makeText(this, "正在提交...", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * 获取验证码网络请求
	 * @param user_mobile
	 */
	public void getValidateCode(String user_mobile,final Context context,final String type) {
		// Posts user_mobile, system_identification "1" and the given type ("1" from this screen).
		// The loading dialog opened here is hidden by both callbacks.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", user_mobile);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("type", type);
		String url = ContentValue.GETVALIDATECODE;
		DialogUtil.showLoadingDialog(LoginFastActivity.this, true, "正在获取验证码...");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.showLoadingDialog(LoginFastActivity.this, false, "");
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							//解析验证码回调
							String validateCode_rcode = jsonObject.optString("rcode");
							String validateCode_msg = jsonObject.optString("msg");

							// rcode "1" starts the countdown and shows the server's msg, "-1"
							// shows the generic network-error text, and any other code shows msg.
							// A reply that is not JSON is only printed.
							if("1".equals(validateCode_rcode)){
								// First tick after one second, then one every second.
								timer.schedule(task, 1000, 1000);
								Toast.makeText(context, validateCode_msg, Toast.LENGTH_SHORT).show();
							}else if("-1".equals(validateCode_rcode)){
								Toast.makeText(context, com.obvinix.xhjyM.act_new.R.string.net_error, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, validateCode_msg, Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}


					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DialogUtil.showLoadingDialog(LoginFastActivity.this, false, "");
						Toast.makeText(context, com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * 验证用户信息的填写合法性
	 */
	private boolean verifyLoginInfo(){
		// Fills phoneNum and validatecode, which submitFastLogin then posts. Returns true only
		// when the number passes isMobile and the code is non-empty, showing a toast for the first
		// check that fails.
		phoneNum = et_username.getText().toString().trim();
		validatecode = et_validatecode.getText().toString().trim();
		boolean flag = false;
		if (!MeUtil.isMobile(phoneNum)) {
			Toast.makeText(getApplicationContext(), com.obvinix.xhjyM.act_new.R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(validatecode)) {
			Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 快速登录网络请求
	 */
	private void submitFastLogin() {
		// Posts user_mobile and validateCode; the reply goes through processData.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", phoneNum);
		params.addBodyParameter("validateCode", validatecode);
		String url = ContentValue.LOGIN_FAST;

		DialogUtil.showLoadingDialog(LoginFastActivity.this, true, "正在登录...");

		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Cleared before parsing, so a later tap can retry whatever the reply
						// holds.
						isSubmit = false;
						try {
							processData(responseInfo.result);
							DialogUtil.showLoadingDialog(LoginFastActivity.this, false, "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						isSubmit = false;
						DialogUtil.showLoadingDialog(LoginFastActivity.this, false, "");
						Toast.makeText(LoginFastActivity.this, com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Set while the request reports progress, which makes onClick refuse
						// further taps.
						isSubmit = true;
					}
				});
	}

	/**
	 * 登录请求后处理数据
	 */
	private void processData(String result) throws JSONException {
		JSONObject jb_RESULT = new JSONObject(result);
		String rcode = jb_RESULT.optString("rcode");
		String msg = jb_RESULT.optString("msg");
		// On rcode "1" the raw "data" string is saved under "userInfoBean", the same key initView
		// reads to prefill the phone field next time.
		if (TextUtils.equals("1", rcode)) {
			String data = jb_RESULT.optString("data");
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(data, UserInfoBean.class);
			ApplicationConfig.USERID = userInfoBean.userId;
			sp_personal_info.edit().putString("userInfoBean", data).commit();
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// Called before finish() so the next page is started from this activity.
			loginInPage(this, from);
			finish();
		} else if (TextUtils.equals("-1", rcode)) {
			Toast.makeText(this, com.obvinix.xhjyM.act_new.R.string.net_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps the "from" value to the page to open after login. "login", "personExchange", null or
	 * any unknown value open nothing, so the user lands back on the previous screen.
	 */
	public static void loginInPage(Activity context, String from){
		if (!"login".equals(from)) {
			if ("personDetail".equals(from)) {
				context.startActivity(new Intent(context, PersonDetailActivity.class));
			} else if ("personCollection".equals(from)) {
				context.startActivity(new Intent(context, PersonCollectionActivity.class));
			} else if ("personComment".equals(from)) {
				context.startActivity(new Intent(context, PersonCommentActivity.class));
			} else if ("personExchange".equals(from)) {
				// 无需跳转
			} else if ("personReport".equals(from)) {
				context.startActivity(new Intent(context, PersonReportActivity.class));
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired here and in onPause, so the analytics agent times each
		// visible span of this screen.
		MobclickAgent.onPageStart("LoginFastActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginFastActivity");
		MobclickAgent.onPause(this);
	}
}
