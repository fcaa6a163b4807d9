// Stand-in for xUtils 2 (not served by any registry): callbacks of HttpUtils, all run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * HttpUtils 的回调，均在主线程执行。
 */
public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);

	/** 进度：上传请求体时 isUploading 为 true，下载文件时为 false；total 未知时为 -1。 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	/**
	 * This stub has no onStart, unlike xUtils, which calls it before the request goes out.
	 */
	public void onCancelled() {
	}
}
