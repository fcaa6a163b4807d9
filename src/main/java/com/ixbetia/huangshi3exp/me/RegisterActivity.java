/*
 * Three-step phone registration: step 1 takes a mobile number and requests an SMS code, step 2
 * takes the code, and step 3 takes a password and submits everything. STATE (1–3) selects the
 * step; changeState shows that step's panel and highlights its title, and the back button lowers
 * STATE or finishes on step 1. Step 1 advances only when the code request returns rcode "1", while
 * step 2 advances after a local format check, so the server sees the code only at submit. On
 * success the user JSON is saved to "personal_info", USERID is set, the activity finishes and a
 * "RegisterActivity" broadcast is sent for PersonalFragment.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvinix.xhjyM.act_new.R;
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
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.ixbetia.huangshi3exp.util.MeUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.MyHttpUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity  implements
		View.OnClickListener {

	/**
	 * Current step, 1 to 3; every assignment is followed by changeState so the visible panel
	 * matches.
	 */
	private int STATE = 1;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private EditText et1_telephone;
	private EditText et2_validate;
	private EditText et3_password;

	/**
	 * Captured at the click that leaves each step and reused together in submitRegister. phoneNum
	 * only changes when the code button is pressed again.
	 */
	private String phoneNum;
	private String validateCode;
	private String user_password;
	/**
	 * TV_BULE colours the current step's title and TV_GRAY the others; both are ARGB ints for
	 * setTextColor.
	 */
	private static int TV_BULE = 0xFF5FA2EC;
	private static int TV_GRAY = 0xFF7C7C7C;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_new);
		initView();
		SystemUtils.setStatusBarTint(this);
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("注册");
		findViewById(R.id.btn_back).setOnClickListener(this);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		et1_telephone = (EditText) findViewById(R.id.et1_telephone);
		et2_validate = (EditText) findViewById(R.id.et2_validate);
		et3_password = (EditText) findViewById(R.id.et3_password);
		findViewById(R.id.bt1_getvalidate).setOnClickListener(this);
		findViewById(R.id.bt2_next).setOnClickListener(this);
		findViewById(R.id.bt3_register).setOnClickListener(this);
		// STATE starts at 1, so this shows the phone-number panel first.
		changeState();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Back walks one step down instead of leaving, except on step 1.
			switch (STATE) {
			case 1:
				finish();
				break;
			case 2:
				STATE = 1;
				changeState();
				break;
			case 3:
				STATE = 2;
				changeState();
				break;
			default:
				break;
			}
			break;
		case R.id.bt1_getvalidate:
			phoneNum = et1_telephone.getText().toString().trim();
			if (MeUtil.isMobile(phoneNum)) {
				getValidateCode();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.input_correct_mobile, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt2_next:
			validateCode = et2_validate.getText().toString().trim();
			// Only the local format check from MeUtil.isValidateCode decides this; no request is
			// made until submitRegister sends the code with the password.
			if (MeUtil.isValidateCode(validateCode)) {
				STATE = 3;
				changeState();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.input_correct_validateCode, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt3_register:
			user_password = et3_password.getText().toString().trim();
			if (!TextUtils.isEmpty(user_password)) {
				submitRegister();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.password_not_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * No default case, so a STATE outside 1 to 3 leaves the panels unchanged. Steps 2 and 3 also
	 * move focus and the visible cursor to that step's field.
	 */
	private void changeState() {
		switch (STATE) {
		case 1:
			tv1.setTextColor(TV_BULE);
			tv2.setTextColor(TV_GRAY);
			tv3.setTextColor(TV_GRAY);
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.GONE);
			break;
		case 2:
			tv1.setTextColor(TV_GRAY);
			tv2.setTextColor(TV_BULE);
			tv3.setTextColor(TV_GRAY);
			et2_validate.requestFocus();
			et2_validate.setCursorVisible(true);
			et1_telephone.clearFocus();
			et1_telephone.setCursorVisible(false);
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.GONE);
			break;
		case 3:
			tv1.setTextColor(TV_GRAY);
			tv2.setTextColor(TV_GRAY);
			tv3.setTextColor(TV_BULE);
			et3_password.requestFocus();
			et3_password.setCursorVisible(true);
			et2_validate.clearFocus();
			et2_validate.setCursorVisible(false);
			ll_1.setVisibility(View.GONE);
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * 获得验证码接口，需要传递手机号；然后会发送到用户的手机上
	 */
	private void getValidateCode() {
		// Sends the trimmed phone number with fixed system_identification "1" and type "2".
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", phoneNum);
		params.addBodyParameter("system_identification", "1");
		params.addBodyParameter("type", "2");

		String url = ContentValue.GETVALIDATECODE;
		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String validateCode_rcode = jsonObject.optString("rcode");
					String validateCode_msg = jsonObject.optString("msg");
					// optString returns "" for a missing key, so a reply without rcode falls to
					// the last branch and shows msg. "-1" shows a generic network-error string
					// instead.
					if ("1".equals(validateCode_rcode)) {
						STATE = 2;
						changeState();
						Toast.makeText(RegisterActivity.this, validateCode_msg,
								Toast.LENGTH_SHORT).show();
					} else if ("-1".equals(validateCode_rcode)) {
						Toast.makeText(
								RegisterActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								RegisterActivity.this,
								validateCode_msg,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the screen stays on step 1.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(RegisterActivity.this, R.string.no_net,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 最后一步，提交注册，然后根据返回值来判断是否注册成功
	 */
	private void submitRegister() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_mobile", phoneNum);
		params.addBodyParameter("validateCode", validateCode);

		// The server receives only the MD5 of the password; the plain text stays in user_password
		// for the preference write.
		String user_password_md5 = Md5Util.md5(user_password);
		params.addBodyParameter("user_password", user_password_md5);
		// android来源
		params.addBodyParameter("user_source", "android");

		String url = ContentValue.REGISTER_MOBILE;
		// Both callbacks hide this loading dialog first, so it closes on success, on parse errors
		// and on failure.
		DialogUtil.showLoadingDialog(RegisterActivity.this, true, "正在注册");

		MyHttpUtils.loadData(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.showLoadingDialog(RegisterActivity.this, false, "");

				try {

					// A JSONException from a malformed body propagates out of processRegisterData
					// and is caught here, leaving the user on step 3.
					processRegisterData(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.showLoadingDialog(RegisterActivity.this, false, "");
				Toast.makeText(RegisterActivity.this, R.string.no_net,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 处理注册返回数据以及操作
	 * 
	 * @param result
	 * @throws JSONException
	 */
	private void processRegisterData(String result) throws JSONException {
		// On rcode "1", parses "data" into UserInfoBean, stores the raw JSON, and sets USERID,
		// which PersonalFragment reads as logged in.
		JSONObject jb_RESULT = new JSONObject(result);
		String rcode = jb_RESULT.optString("rcode");
		String msg = jb_RESULT.optString("msg");
		if ("1".equals(rcode)) {
			// 注册成功,挑转完善资料页面

			// 1.存用户信息
			SharedPreferences sp_personal_info = getSharedPreferences(
					"personal_info", Context.MODE_PRIVATE);
			String data = jb_RESULT.optString("data");
			UserInfoBean userInfoBean = GsonUtil.jsonToBean(data, UserInfoBean.class);

			ApplicationConfig.USERID = userInfoBean.userId;
			// The plain password is written only when "isRememberPassword" is already true;
			// otherwise null is put, which SharedPreferences treats as removing the key. The MD5
			// is always stored.
			sp_personal_info.edit().putString("userInfoBean", data)
					.putString("password", sp_personal_info.getBoolean("isRememberPassword", false) ? user_password : null)
					.putString("passwordMd5", Md5Util.md5(user_password))
					.commit();
			Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
			// The broadcast after finish reaches PersonalFragment's receiver, which opens the
			// complete-profile dialog there.
			finish();
			// 发送广播，跳转完善资料页面
			Intent intent = new Intent();
			intent.setAction("RegisterActivity");
			sendBroadcast(intent);
		} else if ("-1".equals(rcode)) {
			Toast.makeText(RegisterActivity.this, R.string.net_error,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册完毕，展示对话框，用户查看
	 * 
	 * @param context
	 */
	public static void showChangeInfo(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.dialog_user_info, null);
		// A dialog not dismissed by outside touches: "sure" closes it and opens
		// PersonDetailActivity with the given context, "cancel" only closes it.
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		view.findViewById(R.id.bt_sure).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(context,
								PersonDetailActivity.class);
						context.startActivity(intent);
					}
				});
		view.findViewById(R.id.bt_cancel).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng page tracking under "RegisterActivity", paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("RegisterActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity"); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}


}
