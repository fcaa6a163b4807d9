// Stand-in for xUtils 2 (not served by any registry): image display handed on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 用 Universal Image Loader 的单例加载并显示网络图片（内存缓存，默认也用磁盘缓存）。
 * 单例尚未初始化时由第一个 BitmapUtils 初始化：给了磁盘缓存目录与内存缓存大小就用它们，否则用默认配置。
 */
public class BitmapUtils {
	private final DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true);

	public BitmapUtils(Context context) {
		this(context, null, 0);
	}

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first instance configures the shared loader, so a later instance's cache path
		// and size are ignored, whereas xUtils keeps a separate global config for each disk cache
		// path.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
			if (diskCachePath != null) {
				config.diskCache(new UnlimitedDiskCache(new File(diskCachePath)));
			}
			if (memoryCacheSize > 0) {
				config.memoryCacheSize(memoryCacheSize);
			}
			imageLoader.init(config.build());
		}
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		options.bitmapConfig(config);
	}

	public void configDiskCacheEnabled(boolean enabled) {
		options.cacheOnDisk(enabled);
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container, options.build());
	}
}
