/*
 * Stand-in for the app's backend server (not part of the project): one request to the stub server, with its
 * query, form (urlencoded) and multipart parameters parsed; uploaded files are stored by Upload.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
	private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");

	/** The decoded path without the query, e.g. "/xmd-server/Topic/getTopicList". */
	public final String path;
	private final String method;
	/** The local port the request came in on. */
	private final int port;
	private final byte[] body;

	private final HttpExchange exchange;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, Upload> files = new LinkedHashMap<String, Upload>();

	Request(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		port = exchange.getLocalAddress().getPort();
		body = readAll(exchange.getRequestBody());
		parseUrlencoded(exchange.getRequestURI().getRawQuery());
		String type = header("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			Matcher m = BOUNDARY.matcher(type);
			if (m.find()) {
				parseMultipart(m.group(1));
			}
		} else if (body.length > 0 && (type == null || type.toLowerCase().contains("x-www-form-urlencoded"))) {
			parseUrlencoded(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	/** A query, form or multipart text field; null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** A field, or def when absent or empty. */
	public String param(String name, String def) {
		String value = params.get(name);
		return value == null || value.isEmpty() ? def : value;
	}

	/** A field as an int, or def when absent or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** An uploaded file by its field name; null when absent. It is already stored and served at its path. */
	public Upload file(String name) {
		return files.get(name);
	}

	private String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The host name the client used (Host header without the port). */
	private String host() {
		String host = header("Host");
		if (host == null || host.isEmpty()) {
			return exchange.getLocalAddress().getHostString();
		}
		if (host.startsWith("[")) {
			return host.substring(0, host.indexOf(']') + 1);
		}
		int colon = host.indexOf(':');
		return colon < 0 ? host : host.substring(0, colon);
	}

	/**
	 * An absolute URL for a server path, on the port that serves it (see {@link StubServer#portOf}), for
	 * answers the app loads as they are (web links, the weather picture). Absolute URLs and "" stay as given.
	 */
	public String url(String serverPath) {
		if (serverPath == null || serverPath.isEmpty() || serverPath.startsWith("http")) {
			return serverPath == null ? "" : serverPath;
		}
		int port = StubServer.portOf(serverPath);
		return "http://" + host() + (port == 80 ? "" : ":" + port) + serverPath;
	}

	private void parseUrlencoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	/** The parts between the "--boundary" lines (CRLF line ends, as httpmime writes them). */
	private void parseMultipart(String boundary) throws IOException {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			// Past the boundary and its CRLF (its "--" after the last one); the content ends at the CRLF before the next.
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headerEnd = indexOf(body, headersEnd, start);
			if (next < 0 || headerEnd < 0 || headerEnd > next) {
				break;
			}
			part(new String(body, start, headerEnd - start, StandardCharsets.UTF_8), headerEnd + 4, Math.max(headerEnd + 4, next - 2));
			at = next;
		}
	}

	private void part(String headers, int from, int to) throws IOException {
		String disposition = null;
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase().startsWith("content-disposition:")) {
				disposition = line;
			}
		}
		if (disposition == null) {
			return;
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		Matcher fileName = FILENAME.matcher(disposition);
		if (fileName.find()) {
			if (to > from || !fileName.group(1).isEmpty()) {
				byte[] content = new byte[to - from];
				System.arraycopy(body, from, content, 0, content.length);
				files.put(name.group(1), Upload.store(name.group(1), fileName.group(1), content));
			}
		} else {
			params.put(name.group(1), new String(body, from, to - from, StandardCharsets.UTF_8));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return method + " :" + port + path + (params.isEmpty() ? "" : " " + params) + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
