/*
 * Reads the system brightness setting and overrides brightness for a single activity window, both
 * on a 0 to 255 scale.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0-255）
 */
public class BrightnessUtils {

	/**
	 * 只调当前窗口的亮度，不改系统设置；context 须是 Activity。
	 */
	public static void setCurWindowBrightness(Context context, int brightness) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window brightness is a fraction from 0 to 1, e.g. 128 becomes about 0.5.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * 系统设置中的屏幕亮度，读不到时为 255。
	 */
	public static int getScreenBrightness(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 255);
	}
}
