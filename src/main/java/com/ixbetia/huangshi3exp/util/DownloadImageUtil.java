/*
 * Static form of the DownloadImageTask logic: show takes the context and the target view on each
 * call and applies the same cache-then-network steps against ConstantName.CACHE_IMAGE_PATH. Cached
 * files are keyed by the MD5 of the absolute URL and are loaded through the file scheme when
 * present. Otherwise the shared image loader fetches the image, subject to the Wi-Fi-only setting.
 * This class's own AnimateFirstDisplayListener fades each new image in and saves it as a JPEG,
 * keeping a first-display list separate from DownloadImageTask's.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownloadImageUtil {
	private ImageView bmImage;
	private Context context;
	private static String tmppath = ConstantName.CACHE_IMAGE_PATH;//图片的缓存路径 
	
	public static void show(Context context, ImageView bmImage, String url){
		String tampPath;
		//如果图片已经存在，则使用图片的地址，如果图片不存在，使用图片的URL
		String hash = Md5Util.md5(url.startsWith("/") ? ApplicationConfig.SERVERADDRESS + url : url);
		if(checkImgExist(hash)){
			tampPath = getImgpath(hash);
			tampPath = ImageDownloader.Scheme.FILE.wrap(tampPath);
			ApplicationConfig.imageLoader.displayImage(tampPath, bmImage, ApplicationConfig.options, new AnimateFirstDisplayListener());
		}else{
			if(ApplicationConfig.isWifiDownloadImage){//仅在WiFi模式下才下载新图片
				if(ServiceNetWorkState.isWifiNet(context)){//如果是WiFi网络，下载图片
					if(url.startsWith("/")) url = ApplicationConfig.SERVERADDRESS + url;
					try {
						ApplicationConfig.imageLoader.displayImage(url, bmImage, ApplicationConfig.options, new AnimateFirstDisplayListener());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{//如果不是WiFi网络，不下载图片
					// In Wi-Fi-only mode off Wi-Fi, the view is left untouched apart from this
					// toast.
					Toast.makeText(context, "已设置仅在wifi模式下加载图片", Toast.LENGTH_SHORT).show();
				}
				
			}else{//下载图片
				if(url.startsWith("/")) url = ApplicationConfig.SERVERADDRESS + url;
				try {
					ApplicationConfig.imageLoader.displayImage(url, bmImage, ApplicationConfig.options, new AnimateFirstDisplayListener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	//检查图片是否存在
	public static boolean checkImgExist(String hash){
		// Because a missing directory is created here, the first check on a fresh device returns
		// false; empty files are treated as not cached.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(tmppath);
			if(!file.exists()){
				file.mkdirs();
			}else{
				File imgFile = new File(tmppath,hash);
				if(imgFile.exists()&&imgFile.length()>0){//如果图片存在，返回true
					return true;
				}
			}
		}
		return false;
	}

	public static String getImgpath(String hash){
		String imgFilePath = "";
		// An empty string comes back when external storage is not mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(tmppath);
			if(!file.exists()){
				file.mkdirs();
			}
			File imgFile = new File(tmppath,hash);
			imgFilePath = imgFile.getPath();

		}
		return imgFilePath;
	}

	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The static list makes the fade-in and the disk write happen once per URI per
				// process for this class's listeners.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
					String hash = Md5Util.md5(imageUri);
					String tmppathfile = tmppath + File.separator + hash;	
					File file = new File(tmppathfile);
					try {
						// Writes to the same tmppath/md5(uri) file that show checks, replacing any
						// earlier copy. A failure is only printed, and the image stays on screen.
						OutputStream outStream = new BufferedOutputStream(new FileOutputStream(file));
						loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
						outStream.flush();
						outStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
