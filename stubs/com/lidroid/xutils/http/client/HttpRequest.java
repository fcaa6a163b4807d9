// Stand-in for xUtils 2 (not served by any registry): holds the request method enum.
package com.lidroid.xutils.http.client;

/**
 * 只保留请求方法枚举。
 */
public class HttpRequest {

	/**
	 * This stub has only GET and POST, unlike xUtils, which also lists PUT, DELETE, HEAD and
	 * others.
	 */
	public enum HttpMethod {
		GET, POST
	}
}
