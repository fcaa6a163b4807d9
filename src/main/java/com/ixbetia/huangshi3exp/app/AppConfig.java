/*
 * Holds one process-wide SharedPreferences handle named "welcome". The first initSet call creates
 * it, and sp stays null until then.
 */
package com.ixbetia.huangshi3exp.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

/**
 * AppConfig 应用配置类：用于保存用户相关信息及设置
 * 
 */
public class AppConfig extends Application {
	public static SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();

	}

	public static void initSet(Activity context) {
		if (sp == null) {
			sp = context.getSharedPreferences("welcome", MODE_PRIVATE);
		}
	}
}
