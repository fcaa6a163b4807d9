// Stand-in for xUtils 2 (not served by any registry): HTTP over java.net off the main thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用 HttpURLConnection 在后台线程发请求，回调都投递到主线程。
 * 连接出错或状态码 >= 300 时回调 onFailure。
 */
public class HttpUtils {
	/** 两次进度回调的最小间隔（开始与结束总会回调）。 */
	private static final long PROGRESS_INTERVAL_MS = 1000;
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

	/**
	 * This pool is unbounded, so every request gets its own thread at once, whereas xUtils by
	 * default runs requests on a pool of three threads and queues the rest.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** 连接与读取超时（毫秒）。 */
	private int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 发请求，成功时 result 为响应体字符串。POST 把参数作请求体；params 可为 null。
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Nothing is returned, so unlike xUtils, whose send and download return an HttpHandler
		// that can cancel, a request here always runs to its end. onStart is never called here
		// either, though xUtils calls it before the request.
		final Handler main = new Handler(Looper.getMainLooper());
		final int timeoutMs = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, timeoutMs);
					conn.setRequestMethod(method.name());
					// Only POST uses params, and only their entity as the body; other methods
					// ignore params, and query-string params are never appended to the URL as
					// xUtils does.
					if (method == HttpRequest.HttpMethod.POST) {
						writeBody(conn, params == null ? null : params.getEntity(), main, callBack);
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(main, callBack, new HttpException(code + " " + conn.getResponseMessage()));
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try {
						copy(in, body);
					} finally {
						in.close();
					}
					final String result = new String(body.toByteArray(), charsetOf(conn.getContentType()));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (Exception e) {
					// An error here goes straight to onFailure with no retry, unlike xUtils, which
					// retries a failing request, by default three times.
					fail(main, callBack, new HttpException(messageOf(e), e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	/**
	 * 把 url 下载到 target，成功时 result 为该文件。
	 * autoResume：target 已有内容时从其末尾续传（服务器回 206 才追加，否则重写）；
	 * autoRename：响应头 Content-Disposition 给出文件名时，下载完改为同目录下该名字（已有同名文件则不改）。
	 */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final int timeoutMs = timeout;
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					File file = new File(target);
					long start = autoResume && file.exists() ? file.length() : 0;
					conn = open(url, timeoutMs);
					if (start > 0) {
						conn.setRequestProperty("Range", "bytes=" + start + "-");
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(main, callBack, new HttpException(code + " " + conn.getResponseMessage()));
						return;
					}
					boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
					long offset = append ? start : 0;
					long length = conn.getContentLength();
					long total = length < 0 ? -1 : offset + length;
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new ProgressOutputStream(new FileOutputStream(file, append), offset, total,
							false, main, callBack);
					try {
						copy(in, out);
					} finally {
						in.close();
						out.close();
					}
					if (autoRename) {
						file = rename(file, conn.getHeaderField("Content-Disposition"));
					}
					final File result = file;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<File>(result));
						}
					});
				} catch (Exception e) {
					fail(main, callBack, new HttpException(messageOf(e), e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		return conn;
	}

	/** 写 POST 请求体（entity 为 null 时为空体），写的过程中回调上传进度。 */
	private static void writeBody(HttpURLConnection conn, HttpEntity entity, Handler main,
			RequestCallBack<?> callBack) throws IOException {
		conn.setDoOutput(true);
		if (entity == null) {
			conn.setFixedLengthStreamingMode(0);
			conn.getOutputStream().close();
			return;
		}
		conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
		long length = entity.getContentLength();
		if (length >= 0) {
			conn.setFixedLengthStreamingMode(length);
		} else {
			conn.setChunkedStreamingMode(0);
		}
		OutputStream out = new ProgressOutputStream(conn.getOutputStream(), 0, length, true, main, callBack);
		try {
			entity.writeTo(out);
		} finally {
			out.close();
		}
	}

	private static File rename(File file, String contentDisposition) {
		if (contentDisposition == null) {
			return file;
		}
		Matcher matcher = FILENAME.matcher(contentDisposition);
		if (!matcher.find()) {
			return file;
		}
		File named = new File(file.getAbsoluteFile().getParentFile(), new File(matcher.group(1).trim()).getName());
		if (named.exists() || !file.renameTo(named)) {
			return file;
		}
		return named;
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			Matcher matcher = CHARSET.matcher(contentType);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return "UTF-8";
	}

	private static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void fail(Handler main, final RequestCallBack<?> callBack, final HttpException error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	/** 计数写出的字节，在主线程回调 onLoading：开始、结束各一次，其间至多每秒一次。 */
	private static class ProgressOutputStream extends FilterOutputStream {
		private final long total;
		private final boolean isUploading;
		private final Handler main;
		private final RequestCallBack<?> callBack;
		private long current;
		private long lastReport;
		private boolean closed;

		ProgressOutputStream(OutputStream out, long current, long total, boolean isUploading, Handler main,
				RequestCallBack<?> callBack) {
			super(out);
			this.current = current;
			this.total = total;
			this.isUploading = isUploading;
			this.main = main;
			this.callBack = callBack;
			report();
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			current++;
			maybeReport();
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			current += len;
			maybeReport();
		}

		@Override
		public void close() throws IOException {
			if (closed) {
				return;
			}
			closed = true;
			super.close();
			report();
		}

		private void maybeReport() {
			if (now() - lastReport >= PROGRESS_INTERVAL_MS) {
				report();
			}
		}

		private static long now() {
			return System.nanoTime() / 1000000;
		}

		private void report() {
			lastReport = now();
			final long now = current;
			main.post(new Runnable() {
				@Override
				public void run() {
					callBack.onLoading(total, now, isUploading);
				}
			});
		}
	}
}
