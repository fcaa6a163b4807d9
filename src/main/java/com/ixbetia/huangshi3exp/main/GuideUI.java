/*
 * Guide screen whose start button clears the "is_first_in" flag through CacheUtils, then opens
 * MainActivity and finishes itself.
 */
package com.ixbetia.huangshi3exp.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obvinix.xhjyM.act_new.R;
import com.ixbetia.huangshi3exp.util.CacheUtils;

/**
 * 引导界面：第一次进入应用时显示，点"开始使用"后记下已不是第一次，进入主界面
 */
public class GuideUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Button bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
		bt_guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WelcomeUI 读同一个键，默认 true 表示第一次进入
				CacheUtils.cacheBooleanData(GuideUI.this, "is_first_in", false);
				startActivity(new Intent(GuideUI.this, MainActivity.class));
				// Finishing here means back from MainActivity does not show the guide again.
				finish();
			}
		});
	}
}
