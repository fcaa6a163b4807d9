/*
 * Shows an about screen: onCreate sets the layout, then fills in the title, the version label and
 * the back button, and tints the status bar. onResume and onPause report the page start and end to
 * MobclickAgent analytics.
 */
package com.ixbetia.huangshi3exp.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.umeng.analytics.MobclickAgent;
import com.ixbetia.huangshi3exp.util.SystemUtils;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nsdk_layout_common_dialog);

		// upadtetitile must run after setContentView, because it looks up its views in that
		// layout.
		upadtetitile("关于家园");
		
		SystemUtils.setStatusBarTint(this);
	}

	@SuppressLint("NewApi")
	public void upadtetitile(String name) {
		((TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_title)).setText(name);

		TextView tv_version_name = ((TextView) findViewById(com.obvinix.xhjyM.act_new.R.id.tv_version_name));

		// The label shows the package versionName prefixed with V, e.g. 2.1 becomes V2.1; if the
		// package lookup fails, the label keeps its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			tv_version_name.setText("V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Button btn = ((Button) findViewById(com.obvinix.xhjyM.act_new.R.id.btn_back));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AboutActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutActivity");
		MobclickAgent.onPause(this);

	}
}
