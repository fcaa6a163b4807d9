/*
 * Starts push delivery when the saved push switch is on, and checks phone numbers by delegating to
 * MeUtil.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

/**
 * 用户相关：推送开关、手机号校验
 */
public class UserUtil {

	/**
	 * 读设置页保存的推送开关（"service_subscription" 中的 "isReceivePush"，默认开），
	 * 开着就启动推送服务；返回开关状态。
	 */
	public static boolean isStartPush(Context context) {
		boolean isReceivePush = context.getSharedPreferences("service_subscription",
				Context.MODE_PRIVATE).getBoolean("isReceivePush", true);
		if (isReceivePush) {
			// The api key comes from the manifest meta-data entry "api_key"; the second argument
			// is passed as 0.
			PushManager.startWork(context.getApplicationContext(), 0,
					ApplicationConfig.getMetaValue(context.getApplicationContext(), "api_key"));
		}
		return isReceivePush;
	}

	/** 同 MeUtil.isMobile */
	public static boolean checkMobileNO(String mobile) {
		return MeUtil.isMobile(mobile);
	}
}
