/*
 * Media and file helpers: copying a raw resource to external storage, starting pick and capture
 * intents, getting video thumbnails, and downloading one image into the image cache in the
 * background. The pick and capture helpers cast the Context to Activity and start for result with
 * the caller's code, so results come back to that Activity. The download chains several steps: the
 * md5 of the URL names the cache file, checkImgExist decides whether to fetch, getImgpath builds
 * the path, and the path is stored in AppConfig.sp under welcomeimg.
 */
package com.ixbetia.huangshi3exp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixbetia.huangshi3exp.app.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 文件操作类
 */
public  class FileUtil
{
	/**
	 * Copies only when storage is mounted and the target is missing or empty, so a complete
	 * earlier copy is kept. It reads 8192-byte chunks until read returns 0 or -1. Errors are
	 * printed and the copy stops where it got to.
	 */
	public static void copyDrawableToSD(Context ctx, int id,String filename)
	{
		if(isExternalStorageExist())
		{
			File file=new File(filename);
	    	if(!file.exists()||file.length()<=0)
	    	{
		         InputStream is =  ctx.getResources().openRawResource(id);
			     try
			     {
			    	 FileOutputStream fos = new FileOutputStream(filename);
			         byte[] buffer = new byte[8192];
			         int count = 0;
			         while((count = is.read(buffer)) > 0) 
			         {
			        	 fos.write(buffer, 0, count);
			         }
			         fos.close();
			         is.close();
			     } 
			     catch (FileNotFoundException e)
			     {e.printStackTrace();
	            } 
			     catch (IOException e)
			     {
			    	 e.printStackTrace();
	            }
	    	}
		}
	}
	/**
	 * 判断是否存在外部存储
	 * @return
	 */
	public static boolean isExternalStorageExist()
	{
		 return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
	}

	/**
	 * @description 选取视频(照片，拍摄，录音，同理)
	 * @param Context cxt，上下文
	 * @param int type，请求类型
	 */

	//选取视频
	public static void chooseVedio(Context cxt,int type){
		// The Context must be an Activity, since it is cast to start the picker; type comes back
		// as the request code.
		Intent i = new Intent(Intent.ACTION_PICK, null);
		
		i.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		((Activity) cxt).startActivityForResult(i, type);
	}

	//选取照片
	public static void choosePhoto(Context cxt,int type){
		Intent i = new Intent(Intent.ACTION_PICK, null);
		
		i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		
		((Activity) cxt).startActivityForResult(i, type);
	}

	//图片拍照
	public static File takePhoto(Context cxt,int type){
		// Returns the target file so the caller can read the photo once the camera returns. It is
		// null when storage is not mounted. The name uses only hour, minute and second, so a shot
		// taken at the same time of day reuses the same name.
		File file=null;
		
		if(isExternalStorageExist()){
			//创建指定文件夹和文件用于存储拍摄的照片
			File dir = new File(Environment.getExternalStorageDirectory()+File.separator+"download");
			if (!dir.exists()) {
				dir.mkdirs();
			}
			//系统级别的拍照
			final Intent intent=new Intent(MediaStore .ACTION_IMAGE_CAPTURE);
			//创建照片文件,照片以当前时间区别
			file=new File(dir,Utils.getStringDate("HH-mm-ss")+".jpg");
			//图片的uri
			final Uri uri=Uri.fromFile(file);
			//方向控制系统拍摄的照片图片的显示方向,0为不变
			intent.putExtra("orientation", 0);
			//指定拍摄照片的保存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT,uri); 
			((Activity) cxt).startActivityForResult(intent, type);
	
		}else{	
			Toast.makeText(cxt, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
		return file;
	}


	//视频拍照
	public static void takeVideo(Context cxt,int type){
		if(isExternalStorageExist()){
			final Intent intent=new Intent(MediaStore .ACTION_VIDEO_CAPTURE);
			// A value of 1 asks for high quality. No EXTRA_OUTPUT is set, so the camera app picks
			// where the video goes.
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			((Activity) cxt).startActivityForResult(intent, type);
		}else{		
			Toast.makeText(cxt, "内存卡不存在", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 通过ContentProvider获得视频的缩略图
	 * @param cxt
	 * @param resolver
	 * @param videoPath
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getVideoThumbnail(Context cxt, ContentResolver resolver, String videoPath) {
        
	    // Finds the media store row whose DATA equals videoPath, takes its _ID and asks for a
	    // MINI_KIND thumbnail in RGB_565. It returns null when no row matches. If several rows
	    // match, the loop keeps the last id. The query uses cxt's resolver, while the thumbnail
	    // call uses the passed resolver.
	    Bitmap bitmap = null;
	    ContentResolver testcr = cxt.getContentResolver();
	    String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID,};
	    String whereClause = MediaStore.Video.Media.DATA + " = ?";
	    Cursor cursor = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
	          projection, whereClause, new String[] { videoPath }, null);
	    int _id = 0;
	    String videoPath1 = "";
	    if (cursor == null || cursor.getCount() == 0) {
	       if (cursor != null) cursor.close();
	       return null;
	    }
	    if (cursor.moveToFirst()) {

	    	int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
	        int _dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

	        do{
	        	_id = cursor.getInt(_idColumn);
	        	videoPath1 = cursor.getString(_dataColumn);
	         } while (cursor.moveToNext());
	    }
	    cursor.close();
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inDither = false;
	    options.inPreferredConfig = Bitmap.Config.RGB_565;
	    bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, _id, MediaStore.Video.Thumbnails.MINI_KIND, options);
	    return bitmap;
	}

	/**
	 * 
	 * @param filePath  视频文件的路径
	 * @return 视频文件缩略图
	 */
	@SuppressLint("NewApi")
	public static Bitmap getVideoThumbnail1(String filePath)  
	{  
	    // Decodes a frame straight from the file. Any runtime failure, such as a bad path, yields
	    // null, and the retriever is released in finally either way.
	    Bitmap bitmap = null;  
	  
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
	    try  
	    {  
	        retriever.setDataSource(filePath);  
	        bitmap = retriever.getFrameAtTime();  
	    }   
	    catch(IllegalArgumentException e)  
	    {  
	        e.printStackTrace();  
	    }   
	    catch (RuntimeException e)  
	    {  
	        e.printStackTrace();  
	    }   
	    finally  
	    {  
	        try  
	        {  
	            retriever.release();  
	        }   
	        catch (Exception e)  
	        {  
	            e.printStackTrace();  
	        }  
	    }  
	    return bitmap;  
	}
	/**
	 * 下载添加页图片
	 * @param url
	 */
	public static void downLoadImg(final String url){
		// The fetch runs on an AsyncTask only when storage is mounted. The file is named by the
		// md5 of url, but the bytes are read from Utils.matchImgUrl(url).
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			
			new AsyncTask<Object, Void, Object>() {
				@Override
				protected Object doInBackground(
						Object... arg0) {
					String mdurl = Md5Util.md5(url);
					String hashpath=FileUtil.getImgpath(mdurl);
					
						try {
							// Downloads only when no non-empty cached copy exists, then stores the
							// new path under welcomeimg.
							if(!FileUtil.checkImgExist(mdurl)){
								
								InputStream in = new URL(Utils.matchImgUrl(url)).openStream();
								// save to sd card
							FileOutputStream fos = new FileOutputStream(hashpath);
							try {
								byte[] buf = new byte[1024];
								while (true) {
									int len = in.read(buf, 0, 1024);
									if (len == -1)
										break;
									fos.write(buf, 0, len);
								}
							} finally {
								fos.close();
								in.close();
							}
							AppConfig.sp.edit().putString("welcomeimg", hashpath).commit();
							}
							// When the file was already cached, the path is written only if
							// welcomeimg is still empty; an existing value is left as it is.
							if(TextUtils.isEmpty(AppConfig.sp.getString("welcomeimg", ""))){
								AppConfig.sp.edit().putString("welcomeimg", hashpath).commit();;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					return null;
				}
			}.execute();
		}
	}
	/**
	 * True only if storage is mounted, the cache folder already existed and it holds a non-empty
	 * file named hash. A missing folder is created with mkdir and false is returned.
	 */
	public static boolean checkImgExist(String hash){
		boolean flag = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String tmppath = ConstantName.CACHE_IMAGE_PATH;
			File file = new File(tmppath);
			if (!file.exists()) {
				file.mkdir();
			} else {
				File file2=new File(tmppath, hash);
				if (file2.exists() && file2.length()>0)
					flag = true;
			}
		}
		return flag;
	}
	/**
	 * Gives the path of hash inside the image cache, creating the folders with mkdirs. When
	 * storage is not mounted it returns an empty path.
	 */
	public static String getImgpath(String hash){
		String path ="";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String tmppath = ConstantName.CACHE_IMAGE_PATH;
			File file = new File(tmppath);
			if (!file.exists())
				file.mkdirs();
			File imgfile = new File(tmppath, hash);
			path=imgfile.getPath();
		} 
		return path;
	}

	
}
