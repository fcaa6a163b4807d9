/*
 * Settings screen with toggles for Wi-Fi image download and push receipt, saved to two
 * SharedPreferences files, plus a cache-clear confirmation dialog, a version check, an about page
 * and a day/night theme switch. onCreate applies the theme before inflating the layout, initView
 * binds views and listeners, and initCheckBoxSwitch restores the toggles, whose listeners then
 * write the values back and start or stop push. Toggling the theme re-runs onCreate on the same
 * instance.
 */
package com.ixbetia.huangshi3exp.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.obvinix.xhjyM.act_new.R;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.broadcast.WifiStateBroadcastReceiver;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.FileCadeUitl;
import com.ixbetia.huangshi3exp.util.GloableParams;
import com.ixbetia.huangshi3exp.util.LogUtil;
import com.ixbetia.huangshi3exp.util.SystemUtils;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.util.VersionUpdateUtil;

public class PersonalSetActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	public static Boolean wifiIscontect = false;
	public static WifiStateBroadcastReceiver netbrost;
	public static Button btn_right_menu;
	/**
	 * Backed by the "personal_set" file; holds isWifiDownloadImage, while sp uses
	 * "service_subscription" for isReceivePush.
	 */
	private SharedPreferences sp_personal_set;
	// 推送
	private SharedPreferences sp;
	private CheckBox cb_wifi_switch;
	private CheckBox cb_receive_switch;

	// 接收推送
	private boolean isReceivePush;
	// wifi自动下载图片
	private boolean isWifiDownloadImage;

	TextView tv_cache;
	RelativeLayout clearCade;
	RelativeLayout aboutHome;
	private TextView tv_version;
	private Dialog dialog;
	RelativeLayout rl_check_version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so the theme toggle in onClick can call onCreate again with the same bundle.
		this.savedInstanceState = savedInstanceState;
		// The theme must be applied before setContentView so the inflated views pick it up.
		Utils.changeTheme(this, GloableParams.NIGHT_THEME);
		setContentView(R.layout.act_personal_set);
		// initView must come first: initCheckBoxSwitch reads sp_personal_set and sp, which only
		// initView assigns.
		initView();
		initCheckBoxSwitch();

		SystemUtils.setStatusBarTint(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.left_set);
		tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(ApplicationConfig.new_version_name);
		findViewById(R.id.btn_back).setOnClickListener(this);
		clearCade = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		aboutHome = (RelativeLayout) findViewById(R.id.rl_abouthome);

		cb_wifi_switch = (CheckBox) findViewById(R.id.cb_wifi_switch);
		cb_wifi_switch.setOnCheckedChangeListener(this);

		cb_receive_switch = (CheckBox) findViewById(R.id.cb_receive_switch);
		cb_receive_switch.setOnCheckedChangeListener(this);

		tv_cache = (TextView) findViewById(R.id.tv_cache);
		clearCade.setOnClickListener(this);
		rl_check_version.setOnClickListener(this);
		aboutHome.setOnClickListener(this);

		// Shows the cache size as computed by FileCadeUitl when the screen is built.
		String cadeSize = FileCadeUitl.getCountCadeSize(this);
		tv_cache.setText(cadeSize);
		sp_personal_set = getApplicationContext().getSharedPreferences(
				"personal_set", MODE_PRIVATE);
		sp = getApplicationContext().getSharedPreferences("service_subscription",
				MODE_PRIVATE);
		tv_night_theme = (TextView) findViewById(R.id.tv_night_theme);
		tv_night_theme.setOnClickListener(this);
		if (GloableParams.NIGHT_THEME) {
			tv_night_theme.setText("日间模式");
		} else {
			tv_night_theme.setText("夜间模式");
		}

		// Built once and reused; its sure and cancel buttons route back to this activity's
		// onClick.
		dialog = getDialog();

	}

	private TextView tv_night_theme;
	private Bundle savedInstanceState;

	@Override
	public void onClick(View v) {
		// Ids from the screen and from the dialog buttons share this switch, because both register
		// this activity as their listener.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.bt_sure:
			LogUtil.logZjp("点击清楚缓存");
			// After clearing, the cache label is blanked rather than recomputed.
			FileCadeUitl.cleanApplicationData(this);
			tv_cache.setText("");
			Toast.makeText(this, "清理缓存成功", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
			break;

		case R.id.bt_cancel:
			dialog.dismiss();
			break;

		case R.id.rl_clear_cache:
			dialog.show();
			break;
		case R.id.rl_check_version:
			// A new_version_name containing 最新版本 means there is nothing newer, so only a toast
			// appears; any other value opens the update dialog.
			if (ApplicationConfig.new_version_name.contains("最新版本")) {
				Toast.makeText(PersonalSetActivity.this, "已是最新版本",
						Toast.LENGTH_SHORT).show();
			} else {
				checkUpdate();
			}
			break;
		case R.id.rl_abouthome:
			Intent intent = new Intent(PersonalSetActivity.this,
					AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_night_theme:
			// Flips the global flag, then re-runs onCreate so changeTheme, setContentView and
			// initView rebuild the screen; tv_night_theme by then refers to the new view.
			if (GloableParams.NIGHT_THEME) {
				GloableParams.NIGHT_THEME = false;
				onCreate(savedInstanceState);
				tv_night_theme.setText("夜间模式");
			} else {
				GloableParams.NIGHT_THEME = true;
				onCreate(savedInstanceState);
				tv_night_theme.setText("日间模式");
			}

			break;

		default:
			break;

		}
	}

	private void checkUpdate() {
		// A new VersionUpdateUtil is created for each request and bound to this activity.
		VersionUpdateUtil util = new VersionUpdateUtil(PersonalSetActivity.this);
		util.showUpdateDialog();
	}

	// 开启或关闭接收消息
	public void closeBaiduSerivce(Boolean isChecked) {
		// Unchecked stops push work; checked starts it with the api_key value read through
		// ApplicationConfig.getMetaValue.
		if (!isChecked) {
			LogUtil.logZjp("关闭推送000");
			// 暂停推送
			PushManager.stopWork(this.getApplicationContext());

		} else {
			LogUtil.logZjp("开启推送111");
			// 开启推送
			PushManager.startWork(this.getApplicationContext(), 0,
					ApplicationConfig.getMetaValue(this.getApplicationContext(),
							"api_key"));

		}
	}

	private Dialog getDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_clear_catch, null);
		Dialog dialog = new Dialog(this, R.style.dialog);

		dialog.setContentView(layout);
		// Touching outside the dialog closes it, the same as pressing cancel.
		dialog.setCanceledOnTouchOutside(true);

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		// The dialog width is 80% of ApplicationConfig.WIDTH_WIN, e.g. 720 gives 576; the cast
		// drops any fraction.
		p.width = (int) (ApplicationConfig.WIDTH_WIN * 0.8);
		dialog.getWindow().setAttributes(p);

		layout.findViewById(R.id.bt_sure).setOnClickListener(this);
		layout.findViewById(R.id.bt_cancel).setOnClickListener(this);
		return dialog;

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle stores its state in a field and persists it with commit, which writes
		// synchronously. The Wi-Fi toggle also updates ApplicationConfig.isWifiDownloadImage, and
		// the push toggle starts or stops push at once.
		switch (buttonView.getId()) {
		case R.id.cb_wifi_switch:
			if (isChecked) {
				isWifiDownloadImage = true;
			} else {
				isWifiDownloadImage = false;
			}
			ApplicationConfig.isWifiDownloadImage = isWifiDownloadImage;
			sp_personal_set
					.edit()
					.putBoolean("isWifiDownloadImage", isWifiDownloadImage)
					.commit();
			break;
		case R.id.cb_receive_switch:
			if (isChecked) {
				isReceivePush = true;
			} else {
				isReceivePush = false;
			}
			closeBaiduSerivce(isReceivePush);
			sp.edit().putBoolean("isReceivePush", isReceivePush).commit();
			break;

		default:
			break;
		}
	}

	public void initCheckBoxSwitch() {
		// The defaults differ when nothing is saved: Wi-Fi image download is off and push receipt
		// is on. setChecked notifies the listener only when the state actually changes, so
		// restoring can also call closeBaiduSerivce and rewrite the preferences.
		if (sp_personal_set.getBoolean("isWifiDownloadImage", false)) {
			cb_wifi_switch.setChecked(true);
		} else {
			cb_wifi_switch.setChecked(false);
		}

		if (sp.getBoolean("isReceivePush", true)) {
			cb_receive_switch.setChecked(true);
		} else {
			cb_receive_switch.setChecked(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the saved toggles each time the screen returns to the foreground.
		initCheckBoxSwitch();
		MobclickAgent.onPageStart("PersonalSetActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PersonalSetActivity");
		MobclickAgent.onPause(this);

	}
}
