/*
 * Turns the activity window's fullscreen flag on or off.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 全屏切换
 */
public class ScreenUtil {

	public static void fullScreen(boolean enable, Activity activity) {
		if (enable) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
