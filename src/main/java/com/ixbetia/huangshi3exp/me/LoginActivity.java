/*
 * Handles username and password login. onStart refills the fields from the "personal_info"
 * preferences. verifyLoginInfo checks the input, and submitLogin posts the name with the MD5 of
 * the password. On rcode "1", processLoginData stores the user id in ApplicationConfig.USERID,
 * saves the returned profile JSON and password hash, and calls loginInPage to open the screen
 * named by the "from" extra before this one finishes. The isSubmit flag blocks a second login
 * click while a request is in progress; the register, password reset and fast-login buttons pass
 * the same "from" value on so those screens can route back the same way.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.ixbetia.huangshi3exp.domain.UserInfoBean;
import com.ixbetia.huangshi3exp.main.content.MinShengTongDaoActivity;
import com.ixbetia.huangshi3exp.minshenginfo.pager.CategoryOrderActivity;
import com.ixbetia.huangshi3exp.topic.TopicSubmitActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.MoblieInfo;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener ,Handler.Callback{

	private EditText et_username;
	private EditText et_password;
	/**
	 * Only ever set to 1, and only to be sent as the STATE extra to ChangePasswordActivity.
	 */
	private int STATE;
	/**
	 * Becomes true in the first onLoading callback and false again in onSuccess or onFailure;
	 * while true, login clicks only show a toast.
	 */
	private boolean isSubmit = false;

	/**
	 * Assigned in onStart; the checkbox listener, onClick and processLoginData all use it, so they
	 * rely on onStart having run first.
	 */
	private SharedPreferences sp_personal_info;
	private String userName;
	private String password;

	/**
	 * Target key for loginInPage; it may be null when the starting intent carries no "from" extra,
	 * and then no branch matches and nothing extra is opened.
	 */
	private String from;
	private CheckBox cb_remember_password;
	private boolean isThreeLogin = false;
	private boolean isRememberPassword = false;
	private String userId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_rg_hud_dialog);
		
		from = getIntent().getStringExtra("from");
		//初始化控件
		initView();
		SystemUtils.setStatusBarTint(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Read in onStart rather than onCreate, so the fields are refilled each time the screen
		// becomes visible again, for example on returning from another screen.
		sp_personal_info = getSharedPreferences("personal_info", MODE_PRIVATE);
		String userInfo = sp_personal_info.getString("userInfoBean", "");
		if (TextUtils.isEmpty(userInfo)) {
			userName = "";
			password = "";
			isRememberPassword = false;
		}else{
			// The username comes from the saved profile JSON, but the password comes from its own
			// key and is shown only when the remember flag is also set.
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(userInfo, UserInfoBean.class);
			userName = userInfoBean.userName;
			password = sp_personal_info.getString("password", "");
			isRememberPassword = sp_personal_info.getBoolean("isRememberPassword", false);
		}
		et_username.setText(userName);
		if (isRememberPassword) {
			et_password.setText(password);
			// setChecked fires the listener below, which writes the same flag value back to
			// preferences.
			cb_remember_password.setChecked(true);
		}else{
			et_password.setText("");
			cb_remember_password.setChecked(false);
		}
	}

	private void initView() {
		//设置标题
		TextView tv_title = (TextView)findViewById(com.obvinix.xhjyM.act_new.R.id.tv_title);
		tv_title.setText("登录");
		et_username = (EditText)findViewById(com.obvinix.xhjyM.act_new.R.id.et_username);
		et_password = (EditText)findViewById(com.obvinix.xhjyM.act_new.R.id.et_password);

		findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login_normal).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_register).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_forget_password).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login_fast).setOnClickListener(this);
		//快速登录界面用到的控件
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_get_verification_code).setVisibility(View.GONE);

		cb_remember_password = (CheckBox) findViewById(com.obvinix.xhjyM.act_new.R.id.cb_remember_password);
		cb_remember_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRememberPassword = true;
				}else{
					isRememberPassword = false;
				}
				// Saved as soon as the box is toggled, so the choice persists even if no login
				// follows.
				sp_personal_info.edit().putBoolean("isRememberPassword", isRememberPassword).commit();
			}
		});
	}
	public void onClick(View v) {

		switch (v.getId()) {
		case com.obvinix.xhjyM.act_new.R.id.btn_back:
			finish();
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_login_normal:
			//防止重复提交
			if (!isSubmit) {
				if (verifyLoginInfo()) {
					isThreeLogin = false;
					// Written before the request is sent, so it is recorded as false even if this
					// login then fails.
					sp_personal_info.edit().putBoolean("isThreeLogin", isThreeLogin).commit();
					submitLogin();
				}
			}else{
				Toast.makeText(this, "正在提交...", Toast.LENGTH_SHORT).show();
			}
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_register:
			// This screen is closed first, so pressing back from registration does not return
			// here.
			finish();
			
			Intent intentRegister = new Intent(this,RegisterActivity.class);
			intentRegister.putExtra("from", from);
			startActivity(intentRegister);
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_forget_password:
			Intent intentChangePassword = new Intent(this,ChangePasswordActivity.class);
			STATE = 1;
			intentChangePassword.putExtra("STATE", STATE);
			intentChangePassword.putExtra("from", from);
			startActivity(intentChangePassword);
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_login_fast:
			Intent loginFast = new Intent(this,LoginFastActivity.class);
			loginFast.putExtra("from", from);
			startActivity(loginFast);
			// Closed after starting fast login, so the two login screens do not stack.
			finish();
			break;
		}

	}

	/**
	 * 普通登录时，判断用户名和密码是否有效
	 * @return
	 */
	private boolean verifyLoginInfo() {
		// Checks run in order: empty name, empty password, then name length. Each failure shows
		// its own toast and returns false; the password length is not checked.
		boolean isValid = false;
		userName  = et_username.getText().toString().trim();
		password  = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(getApplicationContext(), "请输入用户名", Toast.LENGTH_SHORT).show();
			return isValid;
		}

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
			return isValid;
		}
		// The length is counted after trimming. Example: "ab" fails with "用户名为3-12位", while "abc"
		// through a 12-character name passes.
		if (userName.length()>=3 && userName.length()<=12 ) {
			isValid = true;
		}else{
			Toast.makeText(getApplicationContext(), "用户名为3-12位", Toast.LENGTH_SHORT).show();
		}
		return isValid;
	}

	private void submitLogin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", userName);//输入的信息
		// Only the MD5 of the trimmed password is sent; the plain text never goes into the
		// request.
		String user_password_md5= Md5Util.md5(password);
		params.addBodyParameter("user_password", user_password_md5);//输入的信息
		
		String url = ContentValue.LOGIN_GENERAL;
		// The loading dialog is shown here and hidden again in both onSuccess and onFailure.
		DialogUtil.showLoadingDialog(this,true,"正在登录...");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params , new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MeUtil.closeProgressDialog() ;
				isSubmit = false;
				try {
					processLoginData(responseInfo.result);
					// Runs only if parsing succeeded; a JSONException skips this line and goes
					// straight to the catch.
					DialogUtil.showLoadingDialog(LoginActivity.this, false, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException exception, String error) {
				isSubmit = false;
				DialogUtil.showLoadingDialog(LoginActivity.this, false, "");
				Toast.makeText(LoginActivity.this, com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// The flag is set here rather than in onClick, so it takes effect once the request
				// reports progress.
				isSubmit = true;
			}
		});

	}
	
	private void processLoginData(String result) throws JSONException {
		JSONObject jb_RESULT = new JSONObject(result);
		String rcode = jb_RESULT.optString("rcode");
		// rcode "1" means success, "-1" shows the generic net_error string, and any other code
		// shows the server's own msg text.
		if ("1".equals(rcode)) {//请求成功时
			// 保存用户的信息，包括userID等，作为用户的唯一标识，之后判断是否登录，都是根据userId是否为空
			String data =jb_RESULT.optString("data");
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(data, UserInfoBean.class);
			// Other screens decide whether the user is logged in by whether this static id is
			// empty.
			ApplicationConfig.USERID = userInfoBean.userId;
			
			//保存文件：密码原文只在记住密码时保存（登录页回填用），其余请求只需它的md5
			sp_personal_info.edit().putString("userInfoBean", data).putString("password", isRememberPassword ? password : null)
					.putString("passwordMd5", Md5Util.md5(password)).commit();
			// The server's msg text is shown as the success message.
			String msg = jb_RESULT.optString("msg");
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
			// Called before finish() so that the next screen is started from a context that is
			// still alive.
			loginInPage(LoginActivity.this,from);
			
			//跳转页面结束
			finish();
		}else if("-1".equals(rcode)){//请求失败
			Toast.makeText(LoginActivity.this, com.obvinix.xhjyM.act_new.R.string.net_error, Toast.LENGTH_SHORT).show();
		}else{ //用户名或密码错误
			String msg = jb_RESULT.optString("msg");
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 登录成功后，从哪个页面来就跳转到哪个页面
	 */
	public static void loginInPage(Activity context,String from) {
		
		// Static, so it works from any Activity passed in. Some values, such as "login",
		// "personExchange" and the two comment sources, start nothing, so the caller simply
		// returns to the previous screen; an unknown or null value behaves the same way.
		if ("login".equals(from)) {//从登录页面来，不跳转
		}else if ("personDetail".equals(from)) {//从个人资料页面来
			Intent intent = new Intent(context, PersonDetailActivity.class);
			context.startActivity(intent);
		}else if ("personCollection".equals(from)) {//从收藏页面来
			Intent intent = new Intent(context, PersonCollectionActivity.class);
			context.startActivity(intent);
		}else if ("personComment".equals(from)) {//从评论页面来
			Intent intent = new Intent(context, PersonCommentActivity.class);
			context.startActivity(intent);
		}else if ("personExchange".equals(from)) {//从我的兑换页面来，不跳转
		}else if ("personReport".equals(from)) {//从我的上报页面载入
			Intent intent = new Intent(context, PersonReportActivity.class);
			context.startActivity(intent);
		}else if ("feedback".equals(from)) {//从意见反馈页面载入
			Intent intent = new Intent(context, FeedbackActivity.class);
			context.startActivity(intent);
		}else if ("detailComment".equals(from) || "hotAndFreshComment".equals(from)) {//从详情的评论页面载入，不跳转
		}else if ("personOrder".equals(from)) {//从订单页面载入
			Intent intent = new Intent(context, CategoryOrderActivity.class);
			// The order screen receives the device id through a Bundle under the key "deviceId".
			String deviceId = new MoblieInfo().getDeviceId(context);
			Bundle bundle = new Bundle();
			bundle.putString("deviceId", deviceId);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else if ("MinShengTongDao".equals(from)) {//从民声通道页面来
			Intent intent = new Intent(context, MinShengTongDaoActivity.class);
			context.startActivity(intent);
		}else if ("TopicSubmitActivity".equals(from)) {//从TopicSubmitActivity页面来
			Intent intent = new Intent(context, TopicSubmitActivity.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


	

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
	/**
	 * Returns false, so this callback consumes no messages.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
