/*
 * Shows short toasts from either a message string or a string resource id.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtil {

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
