/*
 * Personal-centre screen that shows the signed-in user's name, points and avatar, or a login
 * prompt, and routes taps to the related screens. The theme and the "from" extra are read in
 * onCreate, and initData redraws the header on every onStart. Login state is decided only by
 * whether ApplicationConfig.USERID is non-empty. Profile details are parsed from the
 * "userInfoBean" JSON string stored in the "personal_info" preferences. Screens that need an
 * account send a logged-out user to LoginActivity instead, with a "from" extra naming where the
 * tap came from.
 */
package com.ixbetia.huangshi3exp.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.domain.UserInfoBean;
import com.ixbetia.huangshi3exp.minshenginfo.pager.CategoryOrderActivity;
import com.ixbetia.huangshi3exp.set.PersonalSetActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.DownloadImageTask;
import com.ixbetia.huangshi3exp.util.GloableParams;
import com.ixbetia.huangshi3exp.util.GsonUtil;
import com.ixbetia.huangshi3exp.util.MoblieInfo;
import com.ixbetia.huangshi3exp.util.SharePop;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PersonalActivity extends Activity implements View.OnClickListener {

	private SharedPreferences sp_personal_info;
	private TextView tv_username;
	private LinearLayout ll_username;
	private Button bt_score;
	private Button bt_login_out;
	private Button bt_login;
	private ImageView iv_person_image;
	private String url;
	private String userName;
	private Double gold;
	List<String> url2 = new ArrayList<String>();

	/**
	 * Holds the "from" intent extra; initData treats "register" as a one-shot signal and then
	 * overwrites it.
	 */
	private String from = "from";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//夜间模式
		Utils.changeTheme(this, GloableParams.NIGHT_THEME);
		// The layout is resolved through the imported R class, while every view id below goes
		// through the app's own R class.
		setContentView(R.layout.nsdk_layout_rg_ui_layout);
		from = getIntent().getStringExtra("from");
		initView();
		SystemUtils.setStatusBarTint(this,Color.TRANSPARENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
			// Runs on each return to the screen, so a login or logout done elsewhere shows up here
			// straight away.
			initData();
	}

	private void initView() {
		findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_person_detail).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_collection).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_comment).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_order).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_set).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_feedback).setOnClickListener(this);
		findViewById(com.obvinix.xhjyM.act_new.R.id.ll_share).setOnClickListener(this);
		ll_username = (LinearLayout) findViewById(com.obvinix.xhjyM.act_new.R.id.ll_username);
		iv_person_image = (ImageView) findViewById(com.obvinix.xhjyM.act_new.R.id.iv_person_image);
		iv_person_image.setOnClickListener(this);
		tv_username = (TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_username);
		bt_score = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_score);
		bt_login = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login);
		bt_login_out = (Button) findViewById(com.obvinix.xhjyM.act_new.R.id.bt_login_out);
		bt_score.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		bt_login_out.setOnClickListener(this);
	}

	private void initData() {
		// The stored profile is parsed on every call, but its fields are read only when a user id
		// is set.
		sp_personal_info = getSharedPreferences("personal_info", MODE_PRIVATE);
		String userInfo = sp_personal_info.getString("userInfoBean", "");
		UserInfoBean userInfoBean = GsonUtil.jsonToBean(userInfo, UserInfoBean.class);

		if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {

			userName = userInfoBean.userName;
			gold = userInfoBean.userPoint;
			url =userInfoBean.userHeadUrl;

			tv_username.setText(userName);
			// gold is a Double, so 12 points shows as "积分  : 12.0", and a null value shows as
			// "null".
			bt_score.setText("积分  : " + gold);

			if (!TextUtils.isEmpty(url)) {
				new DownloadImageTask(iv_person_image, this).execute(Utils.matchImgUrl(url));
			} else {
				iv_person_image.setImageResource(com.obvinix.xhjyM.act_new.R.drawable.unlogin_icon1);
			}

			bt_login.setVisibility(View.GONE);
			ll_username.setVisibility(View.VISIBLE);
			bt_login_out.setVisibility(View.VISIBLE);
			// While logged in, tapping the avatar does nothing. While logged out, it stays
			// clickable and shares the login case in onClick.
			iv_person_image.setClickable(false);
		} else {

			tv_username.setText("");
			bt_login.setVisibility(View.VISIBLE);
			ll_username.setVisibility(View.GONE);
			bt_login_out.setVisibility(View.GONE);
			iv_person_image.setImageResource(com.obvinix.xhjyM.act_new.R.drawable.unlogin_icon1);
			iv_person_image.setClickable(true);
		}

		if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {//登录了
			// The binding dialog opens whenever a logged-in user's stored status is the string
			// "0", so it can reappear on each onStart until that stored value changes.
			if (TextUtils.equals("0", userInfoBean.usernameMobileBindStatus)) {//显示绑定窗口
				DialogUtil.showVerifyDialog(this);
			}
		}

		if (TextUtils.equals("register", from)) {//注册
			RegisterActivity.showChangeInfo(this);
			// Resetting the marker stops the change-info prompt from showing again on later
			// onStart calls.
			from = "from";
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case com.obvinix.xhjyM.act_new.R.id.bt_login:
			// Login button and avatar fall through to one case, and both open login tagged
			// "login".
			case com.obvinix.xhjyM.act_new.R.id.iv_person_image:
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("from", "login");
				startActivity(loginIntent);

				break;
			case com.obvinix.xhjyM.act_new.R.id.btn_back:
				finish();
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_person_detail:
				if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
					startActivity(new Intent(this, PersonDetailActivity.class));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("from", "personDetail");
					startActivity(intent);
				}

				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_order:
				// Order screen opens without any login check, and receives a fixed area_id plus
				// this device's id.
				Intent intent = new Intent(this, CategoryOrderActivity.class);
				String deviceId = new MoblieInfo().getDeviceId(this);
				Bundle b_order = new Bundle();
				b_order.putString("area_id", "27");
				b_order.putString("deviceId", deviceId);
				intent.putExtras(b_order);
				startActivity(intent);
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_collection:
				if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
					startActivity(new Intent(this, PersonCollectionActivity.class));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent2 = new Intent(this, LoginActivity.class);
					intent2.putExtra("from", "personCollection");
					startActivity(intent2);
				}
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_comment:
				if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
					startActivity(new Intent(this, PersonCommentActivity.class));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent2 = new Intent(this, LoginActivity.class);
					loginIntent2.putExtra("from", "personComment");
					startActivity(loginIntent2);
				}
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_set:
				startActivity(new Intent(this, PersonalSetActivity.class));
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_feedback:
				if (!TextUtils.isEmpty(ApplicationConfig.USERID)) {
					startActivity(new Intent(this, FeedbackActivity.class));
				} else {
					Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
					Intent loginIntent2 = new Intent(this, LoginActivity.class);
					loginIntent2.putExtra("from", "feedback");
					startActivity(loginIntent2);
				}
				break;
			case com.obvinix.xhjyM.act_new.R.id.ll_share:
				SharePop.shareSDK(this);
				break;
			case com.obvinix.xhjyM.act_new.R.id.bt_login_out:
				loginOut();
				break;
		}
	}

	private void loginOut() {
		// Only the in-memory user id is cleared. The stored profile in "personal_info" is left as
		// it is, and initData then redraws the logged-out header from the empty id.
		ApplicationConfig.USERID = "";
		Toast.makeText(this, "登出成功", Toast.LENGTH_SHORT).show();
		initData();

	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name given here must match the one in onPause, so that start and end of each
		// visit are paired.
		MobclickAgent.onPageStart("PersonalActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalActivity");
		MobclickAgent.onPause(this);
	}

}
