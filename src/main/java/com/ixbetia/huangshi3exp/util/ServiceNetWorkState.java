/*
 * Reports connectivity from ConnectivityManager's per-type network info. testNetWork is true when
 * mobile or Wi-Fi is CONNECTED, while isWifiNet checks Wi-Fi alone.
 */
package com.ixbetia.huangshi3exp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 *测试网络状态（是否有网络连接） 
 */
public class ServiceNetWorkState{
    public static boolean testNetWork(Context c){
    	boolean flag = false;
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 检查移动网络，部分设备没有移动网络接口
        NetworkInfo mobileInfo = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        // A null or not-connected mobile entry falls through to Wi-Fi; the mobile entry is the
        // only one null-checked here.
        if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState()) {
            // 更新网络状态
        	flag = true;
            
        }else {
        	// Wi-Fi is checked only when mobile is not connected. Other network types, such as
        	// Ethernet, are never looked at.
        	NetworkInfo.State state = connManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();
            if (NetworkInfo.State.CONNECTED == state) {
                // 更新网络状态
            	flag = true;
               
            }
        }
        
        return flag;
    }
    
    public static boolean isWifiNet(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI).getState();
        // Any state other than CONNECTED, including CONNECTING, returns false.
        if (NetworkInfo.State.CONNECTED == state) {
           return true;         
        }
        return false;
    } 
}
