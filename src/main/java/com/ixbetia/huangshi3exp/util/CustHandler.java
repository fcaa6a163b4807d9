/*
 * Defines the integer codes that CustAsyncTask puts in Message.what, and a handler that receives
 * those messages. The base handleMessage acts on no code, so screens subclass it and keep their
 * activity in pAct.
 */
package com.ixbetia.huangshi3exp.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * 定制操作状态消息处理
 */
public class CustHandler extends Handler {
	/**
	 * 显示进度条
	 */
	public final static int SHOW_PROGRESSDIALOG = 1;
	/**
	 * 关闭进度条
	 */
	public final static int CLOSE_PROGRESSDIALOG = 2;
	/**
	 * 显示错误信息
	 */
	public final static int SHOW_ERRORMESSAGE = 3;
	/**
	 * 显示成功操作
	 */
	public final static int RESPONSE_SUC = 0;
	/**
	 * 远程请求失败
	 */
	public final static int CONN_ERROR = 4;

	
	public static final int SHOW_PROGRESSWORN = 11;
	
	/**
	 * 网络连接不畅通
	 */
	public final static int INTNET_CONN_ERROR = 10;
	@Override
	public void handleMessage(Message msg) {
		JSONObject obj = (JSONObject)msg.obj;
		switch (msg.what) {
		  // RESPONSE_SUC and CONN_ERROR fall through to the default break, so this class does
		  // nothing with any message. A message whose obj is not a JSONObject fails at the cast
		  // above.
		  case CustHandler.RESPONSE_SUC:
			  
		  case CustHandler.CONN_ERROR:
		  
		  default:
			  break;
		}
	}

	public Activity pAct;

	public CustHandler(Activity activity) {
		pAct = activity;
	}
}
