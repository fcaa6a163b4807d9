/*
 * Application object that holds app-wide state in static fields: login user, server address,
 * session id, screen size, network type, detail-view counts and the image loader. onCreate runs
 * before any screen, initialises the Universal Image Loader that BitmapUtil uses, and fills
 * resolution and network type. Other code reads and writes these statics directly. getMetaValue
 * reads manifest meta-data for callers such as UserUtil.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.service.Details;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序类（在清单中注册）：全局的用户、服务器、屏幕与图片加载设置。
 * 继承 AppConfig，欢迎页的配置仍由 AppConfig 保存。
 */
public class ApplicationConfig extends AppConfig {

	/** 当前登录用户id，"" 表示未登录 */
	public static String USERID = "";
	/** "/xmd/" 服务器地址，调用处再拼接 "/xmd/mobile/..." 等路径 */
	public static String SERVERADDRESS = ContentValueUrl.URL2;
	/** 会话id，非空时作为 JSESSIONID 发送 */
	public static String SESSIONID = "";
	/** 屏幕宽高（像素），MainActivity 启动时赋值 */
	public static int WIDTH_WIN;
	/**
	 * Height in pixels; assigned together with WIDTH_WIN.
	 */
	public static int HEIGHT_WIN;
	/** 仅在WiFi下加载图片 */
	public static boolean isWifiDownloadImage;
	/** 当前网络下能否下载图片 */
	public static boolean is_can_download_pic = true;
	/** 服务器上的最新版本名，或 "已是最新版本" */
	public static String new_version_name = "";
	/** 设备分辨率，如 "1080*1920" */
	public static String resolution = "";
	/** 联网方式，如 "WIFI"、"MOBILE" */
	public static String netWork = "";
	/** 详情页浏览记录：类型_id → 次数 */
	public static Map<String, Details> detailsMap = new HashMap<String, Details>();
	/** 图片加载器及默认显示选项，onCreate 中初始化 */
	public static ImageLoader imageLoader;
	/**
	 * Shared with BitmapUtil.display; built once in onCreate.
	 */
	public static DisplayImageOptions options;

	/**
	 * Set in onCreate; null until the application object has been created.
	 */
	private static ApplicationConfig application;

	/**
	 * Only stored and returned through setHandler and getHandler.
	 */
	private Handler handler;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;

		// The loader singleton must be initialised before it is used for display; imageLoader and
		// options set here are what BitmapUtil relies on.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		DisplayMetrics dm = getResources().getDisplayMetrics();
		resolution = dm.widthPixels + "*" + dm.heightPixels;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connected network, netWork keeps whatever value it had.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			netWork = info.getTypeName();
		}
	}

	/** 正在运行的应用程序对象 */
	public static ApplicationConfig getApplication() {
		return application;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 读取清单中 application 下的 meta-data 值，没有时返回 null。
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// GET_META_DATA is needed, otherwise metaData is not filled in.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				Object value = ai.metaData.get(metaKey);
				// toString lets a numeric meta-data value come back as text.
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
}
