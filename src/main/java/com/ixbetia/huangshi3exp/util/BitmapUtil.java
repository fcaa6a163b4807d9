/*
 * Shows network images in ImageViews through the shared loader set up in
 * ApplicationConfig.onCreate, so it works only after the application has been created. display
 * uses the shared cached options; displayNoCache uses an options object built once on first use
 * that skips both memory and disk cache.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络图片显示，交给 Universal Image Loader（ApplicationConfig.imageLoader）
 */
public class BitmapUtil {

	/** 不缓存：每次都从网上取 */
	private static DisplayImageOptions noCacheOptions;

	/**
	 * 用默认选项（内存和磁盘缓存）显示图片。
	 */
	public static void display(Context context, ImageView imageView, String url) {
		ApplicationConfig.imageLoader.displayImage(url, imageView, ApplicationConfig.options);
	}

	/**
	 * 不用缓存显示图片，适合地址不变、内容会换的图。
	 */
	public static void displayNoCache(Context context, ImageView imageView, String url) {
		if (noCacheOptions == null) {
			noCacheOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		ApplicationConfig.imageLoader.displayImage(url, imageView, noCacheOptions);
	}
}
