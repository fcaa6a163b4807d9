/*
 * Stores and reads booleans and strings in one private preferences file. Every call opens the file
 * through getPreferences, and writes use commit, which writes to disk before returning.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地缓存：接口返回的数据和简单标记存在 SharedPreferences 文件 "cache_data" 中
 */
public class CacheUtils {
	private static final String CACHE_FILE_NAME = "cache_data";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		// Returns defValue when the key has never been stored.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void cacheBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static String getStringData(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void cacheStringData(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
