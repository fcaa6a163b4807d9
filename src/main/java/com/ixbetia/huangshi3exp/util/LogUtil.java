/*
 * Writes info-level log lines under three fixed tags, each only while the static isShow flag is
 * true; the flag starts false.
 */
package com.ixbetia.huangshi3exp.util;

import android.util.Log;

public class LogUtil
{
	public static boolean isShow=false;
	public static void logZjp(String msg)
	{
		if(isShow)
		{
			Log.i("zjp", msg);
		}
	}
	public static void logLzg(String msg)
	{		
		if(isShow)
		{
		Log.i("lzg", msg);
		}
	}
	public static void logZly(String msg)
	{
		if(isShow)
		{
			Log.i("zly", msg);
		}
	}
}
