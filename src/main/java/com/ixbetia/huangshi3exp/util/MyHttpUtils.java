/*
 * Wraps the xUtils HttpUtils client for asynchronous requests. It also builds a Base64 string from
 * the stored user name and password joined by a colon.
 */
package com.ixbetia.huangshi3exp.util;

import android.util.Base64;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求工具类
 */
public class MyHttpUtils {
	private static String username = "admin";
	private static String password = "YOUR_PASSWORD";
	public static String host = "192.168.1.116";
	private static int	port = 8080;

	/**通过http请求数据，最外面封装一层，使用简单。
	 * @param httpMethod
	 * @param url
	 * @param params
	 * @param requestCallBack
	 */
	public static void loadData(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams params,
			RequestCallBack<String> requestCallBack) {
		// Each call creates a new client with a 10000 ms timeout and hands the response to
		// requestCallBack.
		HttpUtils http = new HttpUtils(10000);
		http.send(httpMethod, url, params, requestCallBack);
	}

	/**
	 * 将用户名和密码进行Base64编码，用于请求时的身份验证
	 * @return
	 */
	public static String encodeBase64Str() {
		String res = null;
		try {
			// With Base64.DEFAULT the output ends with a newline, and that newline stays in the
			// returned string.
			String keyValue =username + ":" + password;
			// 采用android.util.Base64进行编码
			res =Base64.encodeToString(keyValue.getBytes(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
