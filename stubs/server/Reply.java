/*
 * Stand-in for the app's backend server (not part of the project): the answer of one stub server route.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class Reply {
	final int status;
	final String contentType;
	final byte[] body;

	private Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** Any JSON: a JsonElement as it is, another object through Gson (keys = field names). */
	public static Reply json(Object value) {
		return new Reply(200, "application/json;charset=UTF-8", Data.GSON.toJson(Data.tree(value)).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The app's usual form {"rcode":rcode,"msg":msg,"data":data}; data is left out when null.
	 * rcode "1" success, "120" nothing (more), "-1" failure, or the code a caller reads.
	 */
	public static Reply rcode(String rcode, String msg, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("rcode", rcode);
		o.addProperty("msg", msg);
		if (data != null) {
			o.add("data", Data.tree(data));
		}
		return json(o);
	}

	/** An HTML page of the server's web pages (detail, weather, activities): title and body (HTML). */
	public static Reply page(String title, String body) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title) + "</title>"
				+ "<style>body{margin:12px;font-size:16px;color:#222}h1{font-size:20px}h2{font-size:17px}"
				+ ".info,.now{color:#666;font-size:13px}a{color:#222;text-decoration:none}td{padding:4px 8px}</style></head><body>"
				+ body + "</body></html>";
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** Text made safe inside HTML (and its attributes). */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static Reply bytes(byte[] content, String contentType) {
		return new Reply(200, contentType, content);
	}

	/** Another status with a plain text body, e.g. status(404, "no such item"). */
	public static Reply status(int status, String text) {
		return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	void send(HttpExchange exchange) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
