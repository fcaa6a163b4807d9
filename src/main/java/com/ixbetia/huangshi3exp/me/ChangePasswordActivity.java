/*
 * Runs one of three account flows chosen by the integer STATE extra. Flow 1 requests an SMS code
 * for a mobile number, then shows the new-password form and posts to PASSWORD_FORGET. Flow 2
 * requests a code and binds the number through BOUND_PHONE. Flow 3 shows the old/new password form
 * and posts to PASSWORD_CHANGE. The layout holds two panels, the code panel and the password
 * panel, and VIEW_STATE records which one is visible so the back button can step between them.
 * Values read in onClick and the check methods (userName, validateCode, hashed passwords) are
 * shared fields that the request methods read later, so the checks must run first.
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
import android.widget.LinearLayout;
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
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_get_validatecode;
	private LinearLayout ll_change_password;
	private EditText et_username;
	private Button bt_get_verification_code;
	private EditText et_verification_code;
	private EditText et_password_former;
	private EditText et_password1;
	private EditText et_password2;
	private SharedPreferences sp_personal_info;
	/**
	 * 1 while the code panel is visible, 2 while the password panel is; only showValidateCodeView
	 * and showChangePasswordView set it.
	 */
	private int VIEW_STATE = 1;
	/**
	 * Flow selector read from the launching intent; it is 0 when the extra is missing, and then
	 * initView sets no title and leaves both panels as the layout defines them.
	 */
	private int STATE;
	private String userName;
	private String oldUserPassword;
	private String newUserPassword1;
	private String newUserPassword2;
	/**
	 * MD5 of the confirmed new password, set by checkForgetPassword or checkChangePassword and
	 * sent by changePassword.
	 */
	private String newUserPassword;
	private String validateCode;
	/**
	 * Static and replaced on every code request; the handler cancels whichever timer is current
	 * when the countdown ends.
	 */
	private static TimerTask task;
	private static Timer timer;
	/**
	 * Seconds left on the resend countdown; the handler resets it to 60 when it runs out.
	 */
	private long time;

	/**
	 * Runs on the main thread and gets one what=1 message per second from the TimerTask, so the
	 * button is only touched here and not on the timer thread. Example: time starts at 60, the
	 * first tick makes it 59 and the label shows 59 seconds; the sixtieth tick brings it to 0,
	 * re-enables the button, cancels the timer and restores 60.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				time--;
				if (time <= 0) {
					bt_get_verification_code.setClickable(true);
					bt_get_verification_code.setEnabled(true);
					bt_get_verification_code.setText("获取验证码");
					timer.cancel();
					time = 60;
				} else {
					bt_get_verification_code.setClickable(false);
					bt_get_verification_code.setEnabled(false);
					bt_get_verification_code.setText("已获取(" + time + "秒)");
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_message_dialog);
		// STATE must be read before initView, which branches on it.
		STATE = getIntent().getIntExtra("STATE", 0);
		initView();
		time = 60;
		SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		sp_personal_info = getSharedPreferences("personal_info", Context.MODE_PRIVATE);
		findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back).setOnClickListener(this);
		ll_get_validatecode = (LinearLayout) findViewById(com.obvinix.xhjyM.act_new.R.id.ll_get_validatecode);
		et_username = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_username);
		bt_get_verification_code = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_get_verification_code);
		bt_get_verification_code.setEnabled(true);
		bt_get_verification_code.setOnClickListener(this);
		// The view with id et_password serves as the verification code input in this layout.
		et_verification_code = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_password);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_sure).setOnClickListener(this);

		ll_change_password = (LinearLayout) findViewById(com.obvinix.xhjyM.act_new.R.id.ll_change_password);
		et_password_former = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_password_former);
		et_password1 = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_password1);
		et_password2 = (EditText) findViewById(com.obvinix.xhjyM.act_new.R.id.et_password2);
		findViewById(com.obvinix.xhjyM.act_new.R.id.bt_sure_change_password).setOnClickListener(this);
		
		TextView title = (TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_title);
		// Flows 1 and 2 start on the code panel with a numeric code field; flow 3 goes straight to
		// the password panel.
		if(STATE == 1){
			title.setText("忘记密码");
			et_username.setHint("请输入手机号");
			et_verification_code.setHint("请输入验证码");
			et_verification_code.setInputType(InputType.TYPE_CLASS_NUMBER);
			((ImageView)findViewById(com.obvinix.xhjyM.act_new.R.id.iv_username)).setImageResource(R.drawable.nsdk_drawable_rg_space_search_service_area_normal);
			showValidateCodeView();
		}else if(STATE == 2){
			title.setText("绑定手机");
			et_username.setHint("请输入手机号");
			et_verification_code.setHint("请输入验证码");
			et_verification_code.setInputType(InputType.TYPE_CLASS_NUMBER);
			((ImageView)findViewById(com.obvinix.xhjyM.act_new.R.id.iv_username)).setImageResource(R.drawable.nsdk_drawable_rg_space_search_service_area_normal);
			showValidateCodeView();
		}else if(STATE == 3){
			title.setText("修改密码");
			showChangePasswordView();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.obvinix.xhjyM.act_new.R.id.bt_get_verification_code:
			userName = et_username.getText().toString().trim();
			if (MeUtil.isMobile(userName)) {
				// The task and timer are only built here; getValidateCode schedules them after the
				// server accepts the request, so the countdown never starts on a failed send.
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 1;
						mHandler.sendMessage(message);
					}
				};
				timer = new Timer(true);
				if(STATE == 1){
					getValidateCode(userName,this,"1");
				}else if(STATE == 2){
					getValidateCode(userName,this,"2");
				}
			} else {
				Toast.makeText(this,com.obvinix.xhjyM.act_new.R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
			}
			break;
		case com.obvinix.xhjyM.act_new.R.id.btn_back:
			// In flow 1 the back button returns from the password panel to the code panel instead
			// of closing the screen.
			if(VIEW_STATE==2 && STATE==1)
				showValidateCodeView();
			else
				finish();
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_sure: 
			userName = et_username.getText().toString().trim();
			// Flow 1 only checks the code's format here and moves to the password panel; the code
			// itself reaches the server later, together with the new password, in changePassword.
			if (STATE == 1) {
				if (MeUtil.isMobile(userName)) {
					validateCode = et_verification_code.getText().toString().trim();
					if (MeUtil.isValidateCode(validateCode)) {
						showChangePasswordView();
					} else {
						Toast.makeText(this,com.obvinix.xhjyM.act_new.R.string.input_correct_validateCode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this,com.obvinix.xhjyM.act_new.R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
				}
			} else if (STATE == 2) {
				// Flow 2 sends the code to the server at once through boundPhone.
				if (MeUtil.isMobile(userName)) {
					validateCode = et_verification_code.getText().toString().trim();
					if (MeUtil.isValidateCode(validateCode)) {
						boundPhone();
					} else {
						Toast.makeText(this,com.obvinix.xhjyM.act_new.R.string.input_correct_validateCode, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this,com.obvinix.xhjyM.act_new.R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case com.obvinix.xhjyM.act_new.R.id.bt_sure_change_password:
			// Each flow validates its own form first, because the check fills newUserPassword (and
			// oldUserPassword for flow 3), which changePassword sends.
			if (STATE == 1) {
				if (checkForgetPassword()) {
					changePassword();
				}
			} else if (STATE == 3) {
				if (checkChangePassword()) {
					changePassword();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the mobile number with type "1" or "2" to match the flow, behind a loading dialog that
	 * both callbacks dismiss. An rcode of "1" starts the countdown and shows the server message,
	 * "-1" shows a network-error toast, and any other code shows the server message; a reply that
	 * is not valid JSON is only logged.
	 */
	public void getValidateCode(String user_mobile, final Context context,String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", user_mobile);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("type", type);
		String url = ContentValue.GETVALIDATECODE;
		DialogUtil.showLoadingDialog(this, true, "正在获取验证码");
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.showLoadingDialog(ChangePasswordActivity.this, false, "");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					String validateCode_rcode = jsonObject.optString("rcode");
					String validateCode_msg = jsonObject.optString("msg");
					if ("1".equals(validateCode_rcode)) {
						// start the countdown on the button once the code was sent
						timer.schedule(task, 1000, 1000);
						Toast.makeText(context, validateCode_msg, Toast.LENGTH_SHORT).show();
					} else if("-1".equals(validateCode_rcode)){
						Toast.makeText(context, com.obvinix.xhjyM.act_new.R.string.net_error, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, validateCode_msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.showLoadingDialog(ChangePasswordActivity.this, false, "");
				Toast.makeText(context, com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Used by flow 3. It checks, in order, that the old password is present, that both new fields
	 * are present and that they are equal; the first failure shows a toast and returns false. On
	 * success oldUserPassword is overwritten with its MD5 hash and the new password's hash goes
	 * into newUserPassword.
	 */
	private boolean checkChangePassword() {
		boolean flag =false;
		oldUserPassword = et_password_former.getText().toString().trim();
		newUserPassword1 = et_password1.getText().toString().trim();
		newUserPassword2 = et_password2.getText().toString().trim();
		if (TextUtils.isEmpty(oldUserPassword)) {
			 Toast.makeText(this,"原密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(newUserPassword1) ||TextUtils.isEmpty(newUserPassword2)) {
			Toast.makeText(this,"新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(newUserPassword1, newUserPassword2)) {
			Toast.makeText(this,"新密码两次输入不一样", Toast.LENGTH_SHORT).show();
		} else {
			oldUserPassword = Md5Util.md5(oldUserPassword);
			newUserPassword = Md5Util.md5(newUserPassword2);
			flag =true;
		}
		return flag;
	}
	/**
	 * Used by flow 1, which has no old-password field; the same empty and match checks apply to
	 * the two new fields.
	 */
	private boolean checkForgetPassword() {
		boolean flag =false;
		newUserPassword1 = et_password1.getText().toString().trim();
		newUserPassword2 = et_password2.getText().toString().trim();
		if (TextUtils.isEmpty(newUserPassword1) ||TextUtils.isEmpty(newUserPassword2)) {
			Toast.makeText(this,"新密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!TextUtils.equals(newUserPassword1, newUserPassword2)) {
			Toast.makeText(this,"新密码两次输入不一样", Toast.LENGTH_SHORT).show();
		} else {
			newUserPassword = Md5Util.md5(newUserPassword2);
			flag =true;
		}
		return flag;
	}
	/**
	 * Flow 3 identifies the user by ApplicationConfig.USERID and the old password hash; flow 1
	 * uses the mobile number and code saved when the code panel was confirmed. Both then add the
	 * new password hash.
	 */
	private void changePassword() {
		RequestParams params = new RequestParams();
		String url =null;
		if(STATE == 3){
			params.addBodyParameter("userId",ApplicationConfig.USERID);
			params.addBodyParameter("oldUserPassword", oldUserPassword);
			url = ContentValue.PASSWORD_CHANGE;
		}else if(STATE ==1){
			params.addBodyParameter("validateCode", validateCode);
			params.addBodyParameter("validateCodeUserMobile", userName);
			url = ContentValue.PASSWORD_FORGET;
		}
		params.addBodyParameter("newUserPassword", newUserPassword);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ChangePasswordActivity.this,com.obvinix.xhjyM.act_new.R.string.no_net, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// If the body is not valid JSON, jo_result and rcode stay null. Neither equals
				// check matches, and the jo_result == null test sends the case to the failure
				// toast, so optString is never called on null.
				MeUtil.closeProgressDialog();
				JSONObject jo_result = null;
				String rcode =null;
				try {
					jo_result = new JSONObject(response.result);
					rcode = jo_result.optString("rcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals("1", rcode)) {
					String data = jo_result.optString("data");
					// The server's data replaces the cached userInfoBean. The plain new password
					// is stored only when isRememberPassword is set, and null otherwise. The hash
					// is saved as passwordMd5, which boundPhone reads.
					sp_personal_info.edit().putString("userInfoBean",data)
							.putString("password", sp_personal_info.getBoolean("isRememberPassword", false) ? newUserPassword2 : null)
							.putString("passwordMd5", newUserPassword).commit();
					Toast.makeText(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if(TextUtils.equals("-1", rcode) || jo_result == null){
					Toast.makeText(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ChangePasswordActivity.this,jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
	/**
	 * Binds userName to the account by sending the user id, the stored password hash and the code.
	 * The hash comes from passwordMd5 and falls back to hashing the stored plain password when no
	 * hash was saved.
	 */
	private void boundPhone() {
		RequestParams params = new RequestParams();	
		params.addBodyParameter("userId",ApplicationConfig.USERID);
		params.addBodyParameter("oldUserPassword", sp_personal_info.getString("passwordMd5", Md5Util.md5(sp_personal_info.getString("password", ""))));
		params.addBodyParameter("validateCodeUserMobile", userName);
		params.addBodyParameter("validateCode", validateCode);
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, ContentValue.BOUND_PHONE, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ChangePasswordActivity.this, com.obvinix.xhjyM.act_new.R.string.no_net,Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				MeUtil.closeProgressDialog();
				JSONObject jo_result = null;
				String rcode = null;
				try {
					jo_result = new JSONObject(response.result);
					 rcode = jo_result.optString("rcode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals("1", rcode)) {
					String data = jo_result.optString("data");
					sp_personal_info.edit().putString("userInfoBean",data).commit();
					Toast.makeText(ChangePasswordActivity.this, "绑定手机成功",Toast.LENGTH_SHORT).show();
					// The screen closes first and then PersonDetailActivity is started from it.
					finish();
					Intent intent = new Intent(ChangePasswordActivity.this, PersonDetailActivity.class);
					startActivity(intent);
				} else if(TextUtils.equals("-1", rcode) || jo_result == null){
					Toast.makeText(ChangePasswordActivity.this, "绑定手机失败",Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ChangePasswordActivity.this, jo_result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
		});
	}
	
	private void showValidateCodeView(){
		VIEW_STATE=1;
		ll_get_validatecode.setVisibility(View.VISIBLE);
		ll_change_password.setVisibility(View.GONE);
	}
	
	private void showChangePasswordView(){
		VIEW_STATE=2;
		ll_get_validatecode.setVisibility(View.GONE);
		ll_change_password.setVisibility(View.VISIBLE);
		// Only flow 3 shows the old-password field; flow 1 reaches this panel after its code was
		// entered.
		if(STATE==3)
			et_password_former.setVisibility(View.VISIBLE);
		else
			et_password_former.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end, and resume and pause, are reported to the analytics agent in
		// matching pairs under the same page name.
		MobclickAgent.onPageStart("ChangePasswordActivity"); 
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ChangePasswordActivity");
		MobclickAgent.onPause(this);
	}
}
