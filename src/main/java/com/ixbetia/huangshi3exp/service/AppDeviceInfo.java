/*
 * Plain data holder describing the device the app runs on: at construction the fields take the SDK
 * level, ApplicationConfig.USERID and the brand and model from UserAcitonUtile, and the rest start
 * as empty strings for callers to fill.
 */
package com.ixbetia.huangshi3exp.service;

import android.os.Build;

import com.ixbetia.huangshi3exp.util.ApplicationConfig;

public class AppDeviceInfo {

	// 百度的推送用户id
	public String baiduUserId = "";
	// 百度的推送频道id
	public String baiduChannelId = "";
	// 用户id
	// 应用留存用户的唯一标示userid
	public String userId = ApplicationConfig.USERID;
	// 操作系统名称.
	public String osName = "android";
	// 操作系统版本号.
	public int osVersion = Build.VERSION.SDK_INT;
	// 应用版本号.
	public String appVersion = "";
	// 设备标示.
	public String deviceId = "";
	// 手机品牌
	public String phoneBrand = UserAcitonUtile.getphoneBrand();
	// 手机型号
	public String phoneModel = UserAcitonUtile.getphoneModel();
	// 设备分辨率
	public String resolution = "";
	// 设备联网方式
	public String netWork = "";
}
