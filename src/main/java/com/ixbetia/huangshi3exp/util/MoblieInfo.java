/*
 * Finds a device identifier by trying, in order, the telephony device id, the SIM serial, the
 * android_id setting, the hardware serial and finally DeviceUuidFactory. It moves on whenever a
 * value is null or made only of zeros.
 */
package com.ixbetia.huangshi3exp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 获取设备id的工具类
 */
public class MoblieInfo {
	public  static  String  DEVICEID="";
	public  static  String  IMEI="";

	/**
	 * 获得设备id，imeil(移动设备国际识别码)
	 */
	@SuppressLint("NewApi")
	public String getDeviceId(Context  c) {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		DEVICEID = tm.getDeviceId();
		if (DEVICEID== null|| DEVICEID.matches("^0*$")) {
			// 获取SIM卡序列号
			DEVICEID= tm.getSimSerialNumber();
			if (DEVICEID== null|| DEVICEID.matches("^0*$")) {
				// 获取ANDROID_ID
				DEVICEID= Settings.System.getString(c.getContentResolver(),"android_id");
				// android_id also falls through when it equals one fixed value that this check
				// rejects.
				if (DEVICEID== null|| DEVICEID.matches("^0*$")|| DEVICEID.equals("9774d56d682e549c")) {
					DEVICEID= Build.SERIAL;	// 获取硬件序列号
					if (DEVICEID== null|| DEVICEID.matches("^0*$")) {
						DeviceUuidFactory uuid = new DeviceUuidFactory(c);
						DEVICEID= uuid.getDeviceUuid().toString();	//获取设备的唯一ID
					}
				}
			}
		}
		// The result is kept in both static fields, which stay empty until getDeviceId has run on
		// an instance.
		IMEI=DEVICEID;
		return DEVICEID;
	}
}
