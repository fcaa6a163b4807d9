// Stand-in for xUtils 2 (not served by any registry): request parameters (strings and files).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数。只有字符串参数时请求体为 UTF-8 表单，含文件参数时为 multipart/form-data。
 */
public class RequestParams {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private final List<String> fileNames = new ArrayList<String>();
	private final List<File> files = new ArrayList<File>();

	/**
	 * This stub takes only body parameters, unlike xUtils RequestParams, which also takes
	 * query-string parameters, headers and a whole body entity.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void addBodyParameter(String name, File file) {
		fileNames.add(name);
		files.add(file);
	}

	/** 供 HttpUtils 的 POST 用：请求体。 */
	public HttpEntity getEntity() {
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(bodyParams, UTF_8);
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
				.setCharset(UTF_8);
		ContentType text = ContentType.create("text/plain", UTF_8);
		for (NameValuePair param : bodyParams) {
			builder.addTextBody(param.getName(), param.getValue(), text);
		}
		for (int i = 0; i < files.size(); i++) {
			builder.addBinaryBody(fileNames.get(i), files.get(i));
		}
		return builder.build();
	}
}
