// Stand-in for xUtils 2 (not served by any registry): the error handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

/**
 * 网络请求失败：连接/读写出错，或服务器回了 300 及以上的状态码。
 */
public class HttpException extends Exception {

	/**
	 * This stub keeps no status code, unlike xUtils, whose HttpException also carries an exception
	 * code.
	 */
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
