/*
 * Keeps a static in-memory push log string and writes the push bind flag to the default
 * SharedPreferences.
 */
package com.ixbetia.huangshi3exp.push;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 推送的绑定状态和日志
 */
public class PushUtile {

	/** 收到的推送内容，每条一行 */
	public static String logStringCache = "";

	/**
	 * 在默认 SharedPreferences 中记下是否已绑定推送（键 "bind_flag"）。
	 */
	public static void setBind(Context context, boolean flag) {
		// commit writes synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("bind_flag", flag).commit();
	}
}
