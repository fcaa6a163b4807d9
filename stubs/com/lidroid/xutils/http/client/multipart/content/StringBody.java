// Stand-in for xUtils 2 (not served by any registry): a text part, handed on to httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.nio.charset.Charset;

/**
 * text/plain 文本段，按给定字符集编码。
 */
public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {

	public StringBody(String text, Charset charset) {
		super(text, ContentType.create("text/plain", charset));
	}
}
