package com.ixbetia.huangshi3exp.util;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的文件路径
 */
public class ConstantName {
	/** 应用缓存根目录，清除缓存时整个删除 */
	public static final String BASE_CACHE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "huangshi3exp";
	/** 图片缓存目录 */
	public static final String CACHE_IMAGE_PATH = BASE_CACHE_PATH + File.separator + "image";
	/** 分享用的应用图标，SharePop.shareSDK 从此处读取 */
	public static final String SHARE_APK_LOGO = Environment.getExternalStorageDirectory()
			+ File.separator + "download" + File.separator + "家园民生通道.png";
}
