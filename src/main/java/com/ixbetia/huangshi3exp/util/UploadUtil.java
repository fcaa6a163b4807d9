/*
 * Holds the single listener that an upload reports to: start, total size, bytes sent, result text,
 * or an over-size stop. The instance is created lazily on first getInstance.
 */
package com.ixbetia.huangshi3exp.util;

/**
 * 文件上传的结果回调登记处（单例）
 */
public class UploadUtil {

	private static UploadUtil uploadUtil;

	private UploadSucessResultListener uploadSucessResultListener;

	private UploadUtil() {
	}

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setUploadSucessResultListener(UploadSucessResultListener listener) {
		// Only one listener is held; setting a new one replaces the old.
		this.uploadSucessResultListener = listener;
	}

	/**
	 * 上传过程的回调
	 */
	public interface UploadSucessResultListener {
		/** 上传完成，result 为服务器返回的文字 */
		void uploadResult(String result);

		/** 上传开始前 */
		void preDialog();

		/** 文件总大小（字节） */
		void setMaxProgress(long maxSize);

		/** 已上传的字节数 */
		void setDialogProgress(long progress);

		/** 文件过大，不上传 */
		void closeDialog();
	}
}
