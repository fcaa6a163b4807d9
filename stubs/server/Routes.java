/*
 * Stand-in for the app's backend server (not part of the project): the route table of the stub server.
 */
package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Path to handler. Paths are the same on every port (the app names each path on one port only).
 * Exact paths win over prefixes; among prefixes the longest wins.
 */
public final class Routes {
	/** Path of the xmd-server calls (port 8288): ContentValue.BASE_URL2. */
	private static final String XMD = "/xmd-server/";
	/** Path of the web pages and the weather JSON (port 8088): ContentValue.BASE_URL1 + "/index.php/". */
	private static final String WEB = "/mingshengtongdao/index.php/";

	private final Map<String, Route> exact = new HashMap<String, Route>();
	private final Map<String, Route> prefixes = new HashMap<String, Route>();

	/** An exact path, e.g. "/xmd/mobile/delete_store.do". */
	public void add(String path, Route route) {
		if (exact.put(path, route) != null) {
			throw new IllegalStateException("route registered twice: " + path);
		}
	}

	/** An xmd-server call, e.g. xmd("ClientVersion/getFreshClientVersion", ...). */
	public void xmd(String name, Route route) {
		add(XMD + name, route);
	}

	/** A web page or JSON on 8088, e.g. web("Home/Index/weather.html", ...). */
	public void web(String name, Route route) {
		add(WEB + name, route);
	}

	/** Every path starting with prefix, e.g. "/upload/". */
	public void prefix(String prefix, Route route) {
		if (prefixes.put(prefix, route) != null) {
			throw new IllegalStateException("prefix registered twice: " + prefix);
		}
	}

	Route find(String path) {
		Route route = exact.get(path);
		if (route != null) {
			return route;
		}
		String best = null;
		for (String prefix : prefixes.keySet()) {
			if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		return best == null ? null : prefixes.get(best);
	}
}
