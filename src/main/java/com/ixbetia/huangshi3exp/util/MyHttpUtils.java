package com.ixbetia.huangshi3exp.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 网络请求工具类
 */
public class MyHttpUtils {
    /*
    * 最外面封装一层，使用简单
    * */
	public static void loadData(HttpRequest.HttpMethod httpMethod, String url,
			RequestParams params,
			RequestCallBack<String> requestCallBack) {
		// Creates a new client per call with a 10000 ms timeout. The callback receives the
		// response body as a String.
		HttpUtils http = new HttpUtils(10000);
		http.send(httpMethod, url, params, requestCallBack);
	}
}
