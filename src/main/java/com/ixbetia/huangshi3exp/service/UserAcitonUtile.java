/*
 * Static helpers that gather the app version name, a device id from MoblieInfo, and the Build
 * brand and model strings.
 */
package com.ixbetia.huangshi3exp.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ixbetia.huangshi3exp.util.MoblieInfo;

/**
 * 上报用的应用与设备信息
 */
public class UserAcitonUtile {

	/** 应用的 versionName，如 "1.0" */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException if the package lookup fails, so callers must catch it.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	/** 设备id，取法见 MoblieInfo.getDeviceId */
	public static String getDeviceId(Context context) {
		return new MoblieInfo().getDeviceId(context);
	}

	/** 手机品牌 */
	public static String getphoneBrand() {
		return Build.BRAND;
	}

	/** 手机型号 */
	public static String getphoneModel() {
		return Build.MODEL;
	}
}
