/*
 * Shared helpers for the account screens: regex checks for phone numbers and codes, trimming
 * server timestamps, one app-wide progress dialog, and saving a bitmap as JPEG. The progress
 * dialog lives in a static field, so showProgressDialog and closeProgressDialog act on the same
 * single dialog.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Pattern;

/**
 * “我的”模块用到的校验、日期、进度框和图片保存
 */
public class MeUtil {

	/** 11 位大陆手机号：1 开头，第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 短信验证码：4 到 6 位数字 */
	private static final Pattern VALIDATE_CODE = Pattern.compile("^\\d{4,6}$");

	/**
	 * Only one progress dialog is tracked at a time; showProgressDialog replaces it.
	 */
	private static ProgressDialog progressDialog;

	public static boolean isMobile(String mobile) {
		// e.g. 13812345678 matches; 12812345678 fails on its second digit, and a 10-digit number
		// fails on length.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isValidateCode(String code) {
		return code != null && VALIDATE_CODE.matcher(code).matches();
	}

	/**
	 * 服务器时间截到分钟："2015-10-28 14:30:45.0" → "2015-10-28 14:30"；较短的原样返回，null 为 ""。
	 */
	public static String subDate(String date) {
		if (date == null) {
			return "";
		}
		// A string of exactly 16 characters is returned unchanged.
		return date.length() > 16 ? date.substring(0, 16) : date;
	}

	/**
	 * 显示一个不可取消的转圈进度框，文字取自字符串资源。
	 */
	public static void showProgressDialog(Activity activity, int strRes) {
		// Closing first means an earlier dialog is not left on screen without a reference.
		closeProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(strRes));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 关闭 showProgressDialog 打开的进度框；没有打开时什么也不做。
	 */
	public static void closeProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	/**
	 * 图片以 JPEG（质量 80）保存为 dir/name，目录不存在时创建。
	 */
	public static void saveCompressPic(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream replaces any existing file with the same name.
			out = new BufferedOutputStream(new FileOutputStream(new File(folder, name)));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// close runs even after a failure.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
