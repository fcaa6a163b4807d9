// Stand-in for xUtils 2 (not served by any registry): a multipart part body, handed on to httpmime.
package com.lidroid.xutils.http.client.multipart.content;

/**
 * multipart 的一段内容，即 httpmime 的 ContentBody。
 */
public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
