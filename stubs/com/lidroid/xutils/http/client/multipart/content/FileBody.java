// Stand-in for xUtils 2 (not served by any registry): a file part, handed on to httpmime.
package com.lidroid.xutils.http.client.multipart.content;

import org.apache.http.entity.ContentType;

import java.io.File;

/**
 * 文件段，文件名取 file 的名字。
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file, String mimeType) {
		super(file, ContentType.create(mimeType));
	}
}
