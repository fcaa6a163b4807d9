// Stand-in for xUtils 2 (not served by any registry): a multipart/form-data entity, handed on to httpmime.
package com.lidroid.xutils.http.client.multipart;

/**
 * multipart/form-data 请求体，即 httpmime 的 MultipartEntity（一个 HttpEntity，可交给 HttpPost.setEntity）；
 * addPart(String, ContentBody) 继承自它。
 */
@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
