/*
 * Clears and measures the app's storage areas: the cache root in tmppath, the internal and
 * external cache dirs, databases and shared_prefs. Clearing goes through the recursive
 * deleteFilesByDirectory. Sizing goes through the recursive getDirSize, and formatFileSize turns
 * the byte total into display text. The database and prefs paths are built from /data/data/ plus
 * the package name. tmppath is read once from ConstantName.BASE_CACHE_PATH when the class loads.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

public class FileCadeUitl
{
	static String tmppath= ConstantName.BASE_CACHE_PATH;    
/**    
* 清除缓存图片目录    
* 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)和外部缓存    
* 清除本应用所有数据库(/data/data/com.xxx.xxx/databases)    
* 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)    
*/  
	public static void cleanApplicationData(Context context)
	{  
	    // This deletes the cache root folder itself as well as its contents, so code that later
	    // writes there has to create the folder again.
	    deleteFilesByDirectory(new File(tmppath)); 
	    cleanInternalCache(context);    
	    cleanExternalCache(context);   
	    cleanDatabases(context);    
	    cleanSharedPreference(context);    
	}    
	/**
	 * Depth-first delete: children go first because File.delete fails on a non-empty directory. A
	 * plain file skips the loop and is deleted at once. For a missing path, delete just returns
	 * false, and that result is ignored.
	 */
	static void deleteFilesByDirectory(File directory)
	{    
	    if (directory != null && directory.isDirectory())
	    {    
	        for (String child : directory.list()) {    
	            deleteFilesByDirectory(new File(directory, child));    
	        }    
	    }    
	    if (directory != null)
	    {
	        directory.delete();
	    }
	}    
	public static void cleanInternalCache(Context context)
	{    
	    context.getCacheDir();   
	    deleteFilesByDirectory(context.getCacheDir());    
	}    
	public static void cleanExternalCache(Context context)
	{    
	    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    {    
	        context.getExternalCacheDir();
	        deleteFilesByDirectory(context.getExternalCacheDir());    
	    }    
	}    
	public static void cleanDatabases(Context context)
	{    
	    deleteFilesByDirectory(new File("/data/data/"    
	            + context.getPackageName() + "/databases"));    
	}    
	public static void cleanSharedPreference(Context context)
	{    
	    deleteFilesByDirectory(new File("/data/data/"   
	            + context.getPackageName() + "/shared_prefs"));    
	} 
	//计算
	public static String getCountCadeSize(Context context)
	{   
		// Sums the same five areas that cleanApplicationData clears. getDirSize gives 0 for a null
		// or missing dir, so an absent external cache adds nothing.
		long imageCacheSize=getDirSize(new File(tmppath));
		long internalCacheSize=getDirSize(context.getCacheDir());
		long externalCacheSize=getDirSize(context.getExternalCacheDir());
		long sharedPrefsSize=getDirSize(new File("/data/data/"+ context.getPackageName() + "/shared_prefs"));
		long databasesSize=getDirSize(new File("/data/data/" + context.getPackageName() + "/databases"));
		long count=imageCacheSize+internalCacheSize+externalCacheSize+sharedPrefsSize+databasesSize;
		return formatFileSize(count);
	}
	/**
	 * For a subdirectory it adds whatever File.length reports for the directory entry before
	 * recursing. Example: a 100-byte file plus a subdir reporting 4096 that holds a 50-byte file
	 * gives 100+4096+50 = 4246.
	 */
	public static long getDirSize(File dir)
	{    
	    if (dir == null) {   
	        return 0;    
	    }   
	    if (!dir.isDirectory()) {   
	        return 0;    
	    }    
	    long dirSize = 0;    
	    File[] files = dir.listFiles();
	    for (File file : files) {   
	        if (file.isFile()) {   
	            dirSize += file.length();    
	        }
	        else if (file.isDirectory()) 
	        {    
	            dirSize += file.length();   
	            dirSize += getDirSize(file); // 递归调用继续统计    
	        }    
	    }   
	    return dirSize;    
	}    
	/**
	 * Picks the unit by the thresholds 1024, 1024² and 1024³ and always prints two decimals. For
	 * example, 1536 is below 1048576, so it becomes 1536/1024 = 1.50KB, and 512 becomes 512.00B.
	 */
	public static String formatFileSize(long fileS) 
	{    
	    java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");   
	    String fileSizeString = "";   
	    if (fileS < 1024) {    
	        fileSizeString = df.format((double) fileS) + "B";   
	    } else if (fileS < 1048576) {    
	        fileSizeString = df.format((double) fileS / 1024) + "KB";    
	    } else if (fileS < 1073741824) {   
	        fileSizeString = df.format((double) fileS / 1048576) + "MB";    
	    } else {    
	        fileSizeString = df.format((double) fileS / 1073741824) + "G";    
	    }   
	    return fileSizeString;    
}
//自定义===============================================================
	/**
	 * 清除 缓存文件
	 */
	public static void cleanCache(Context context)
	{
		// Only the direct children of each cache dir are deleted. A subdirectory that still holds
		// files fails to delete and stays.
		LogUtil.logZjp("cleanCache清除缓存。。");
		File file = context.getCacheDir();
		if (file != null && file.exists() && file.isDirectory())
		{
			for (File item : file.listFiles())
			{
				item.delete();
			}
		}
		file = context.getExternalCacheDir();
		if (file != null && file.exists() && file.isDirectory())
		{
			for (File item : file.listFiles())
			{
				item.delete();
			}
		}
		
		context.deleteDatabase("webview.db");
	    context.deleteDatabase("webviewCache.db");
	}
	  /**
     * 清除指定名称的数据库
     * @param context
     * @param dbName
     */
    public static void cleanDatabaseByName(Context context,String dbName) {
        context.deleteDatabase(dbName);
    }

	/**
	 * 清除 本应用内部缓存/data/data/包名/files 下的内容
	 */
	public static void cleanFiles(Context context)
	{
		deleteFilesByDirectory(context.getFilesDir());
	}
	
	/**
	 * 清除指定路径下的内容
	 * @param filePath 文件夹路径
	 */
	public static void cleanCustomCache(String filePath)
	{
		deleteFilesByDirectory(new File(filePath));
	}
	//自定义===============================================================<<
	//缓存图片===============
	public static String getImageCadeSize()
	{   
		File file=new File(tmppath);
		long size=getDirSize(file);
		return formatFileSize(size);
	}
	//shared_prefs===============
	public static String getShared_prefsSize()
	{
		// Measures a fixed package's shared_prefs path rather than one built from a Context, which
		// is why it takes no argument.
		File file=new File("/data/data/com.obvinix.xhjyM.act_new/shared_prefs");
		long size=getDirSize(file);
		return formatFileSize(size);
	}
	//内部缓存和外部缓存
	public static String getExtraOrDir(Context context)
	{    
		// Internal plus external cache; a null external dir counts as 0.
		long size=getDirSize(context.getCacheDir())+getDirSize(context.getExternalCacheDir());
		return formatFileSize(size);
	}
	//数据库
	public static String getDataBaseCade(Context context)
	{   
		long size= getDirSize(new File("/data/data/"+ context.getPackageName() + "/databases"));
		return formatFileSize(size);

	}
}
