/*
 * General helpers: building a full image address from a server path, formatting the current time,
 * and switching an activity between a light and a dark system theme.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：图片地址、当前时间文字、日夜间主题
 */
public class Utils {

	/**
	 * 服务器返回的图片路径变成完整地址：以 "http" 开头的原样返回，
	 * "/upload/a.jpg" 这样的路径接在 ContentValue.BASE_URL 之后；null 变成 ""。
	 */
	public static String matchImgUrl(String url) {
		if (url == null) {
			return "";
		}
		url = url.trim();
		// Trimmed first, so a leading space does not hide an absolute address; "https" also
		// matches the http prefix.
		if (url.length() == 0 || url.startsWith("http")) {
			return url;
		}
		if (!url.startsWith("/")) {
			// e.g. "upload/a.jpg" gets a leading slash before BASE_URL is prepended.
			url = "/" + url;
		}
		return ContentValue.BASE_URL + url;
	}

	/**
	 * 按给定格式返回当前时间，如 "HH:mm:ss" → "14:05:09"。
	 */
	public static String getStringDate(String pattern) {
		// A new formatter is built per call, using the default locale.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 切换日间/夜间主题。须在 setContentView 或 inflate 之前调用；
	 * 窗口背景也一并换成主题的背景。
	 */
	public static void changeTheme(Context context, boolean night) {
		if (!(context instanceof Activity)) {
			return;
		}
		Activity activity = (Activity) context;
		activity.setTheme(night ? android.R.style.Theme_Black_NoTitleBar
				: android.R.style.Theme_Light_NoTitleBar);
		// Reads windowBackground from the theme just set, and recycles the TypedArray once the
		// drawable is taken.
		TypedArray a = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		activity.getWindow().setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
	}
}
