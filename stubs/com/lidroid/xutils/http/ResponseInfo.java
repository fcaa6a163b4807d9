// Stand-in for xUtils 2 (not served by any registry): the reply handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

/**
 * 请求成功的结果：send 时为响应体字符串，download 时为下载好的文件。
 */
public class ResponseInfo<T> {
	/**
	 * This stub holds only the result, unlike xUtils, whose ResponseInfo also gives the status
	 * code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
