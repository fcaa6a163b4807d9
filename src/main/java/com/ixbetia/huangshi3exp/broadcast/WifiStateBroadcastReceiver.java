/*
 * Recomputes the shared flag ApplicationConfig.is_can_download_pic each time a broadcast arrives,
 * using the Wi-Fi connection state and the setting ApplicationConfig.isWifiDownloadImage. Pictures
 * are allowed when the setting is off. When the setting is on, they are allowed only while Wi-Fi
 * is CONNECTED. The constructor writes the static isWifiOpen, so every instance shares one value.
 */
package com.ixbetia.huangshi3exp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.LogUtil;

public class WifiStateBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so each new receiver overwrites this value for all instances; onReceive does not
	 * read it.
	 */
	public static Boolean isWifiOpen = true;

	public WifiStateBroadcastReceiver(Boolean isWifiOpen) {
		WifiStateBroadcastReceiver.isWifiOpen = isWifiOpen;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo, which getNetworkInfo returns when the device does not support that
		// network type, counts as DISCONNECTED, so with the setting on, pictures are turned off.
		State state = wifiInfo != null ? wifiInfo.getState() : State.DISCONNECTED;
		Boolean is_wifi_download_image = ApplicationConfig.isWifiDownloadImage;
		if (is_wifi_download_image) {
			LogUtil.logZjp("wifi 设置打开");
			if (State.CONNECTED == state) {
				ApplicationConfig.is_can_download_pic = true;
			} else {
				ApplicationConfig.is_can_download_pic = false;
			}

		} else {
			LogUtil.logZjp("wifi 设置关闭");
			ApplicationConfig.is_can_download_pic = true;
		}
		// 移动网络
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileInfo != null) {
			state = mobileInfo.getState();
			if (State.CONNECTED != state) {

			}
		}

	}

}
