/*
 * Colours the status bar, either with the app's tint colour or a given ARGB value, and reports the
 * SDK version. Both overloads end in the colour overload, which does nothing below Android 5.0.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.obvinix.xhjyM.act_new.R;

/**
 * 状态栏着色与系统版本
 */
public class SystemUtils {

	/**
	 * 状态栏染成标题栏颜色 R.color.statusbar_tint。
	 */
	public static void setStatusBarTint(Activity activity) {
		setStatusBarTint(activity, activity.getResources().getColor(R.color.statusbar_tint));
	}

	/**
	 * 状态栏染成给定的 ARGB 颜色，0 为透明（Android 5.0 起生效）。
	 */
	public static void setStatusBarTint(Activity activity, int color) {
		// setStatusBarColor exists only from API 21, so older systems keep their status bar
		// unchanged.
		if (SystemUtil.getSystemVersion() < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// Translucent status is cleared and system-bar background drawing enabled, otherwise the
		// colour set next is not drawn.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}

	public static class SystemUtil {
		/** 系统 SDK 版本号 */
		public static int getSystemVersion() {
			return Build.VERSION.SDK_INT;
		}
	}
}
