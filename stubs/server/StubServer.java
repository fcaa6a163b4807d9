/*
 * Stand-in for the app's backend server (not part of the project, not to be had): a small HTTP server on
 * the ports the app's addresses name, 8288 (/xmd-server/..., uploaded files), 8088 (/mingshengtongdao/...
 * pages and the weather JSON), 8089 (/resource/... images) and 80 (/xmd/...), on the host of the system
 * property xmd.host (default 127.0.0.1; the app reads the same property, see util.ContentValue.HOST).
 * State is in memory, seeded from stubs/server/data.json; each area's routes are a RouteGroup.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
	/** The ports the app calls. */
	private static final int[] PORTS = {8288, 8088, 8089, 80};

	private static final List<HttpServer> SERVERS = new ArrayList<HttpServer>();
	private static Routes routes;
	private static ExecutorService executor;

	private StubServer() {
	}

	/** Every route group. A new area adds its class here, in one line. */
	private static RouteGroup[] groups() {
		return new RouteGroup[] {
			new FileRoutes(),
			new StartRoutes(),
			new HomeRoutes(),
			new SearchRoutes(),
			new AccountRoutes(),
			new PersonRoutes(),
			new NewsRoutes(),
			new DetailRoutes(),
			new CommentRoutes(),
			new TopicRoutes(),
			new ChannelRoutes(),
		};
	}

	/** Loads the data file and starts serving; does nothing when already running. */
	public static synchronized void start() {
		if (!SERVERS.isEmpty()) {
			return;
		}
		String host = System.getProperty("xmd.host", "127.0.0.1");
		Data.load();
		Codes.clear();
		Routes table = new Routes();
		for (RouteGroup group : groups()) {
			group.register(table);
		}
		routes = table;
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "stub-server");
			thread.setDaemon(true);
			return thread;
		});
		for (int port : PORTS) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
				server.createContext("/", StubServer::handle);
				server.setExecutor(executor);
				// Started from a daemon thread, so its dispatcher thread is a daemon too and an in-process
				// server does not keep the JVM alive.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
				SERVERS.add(server);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				stop();
				throw new IllegalStateException("interrupted while starting the stub server", e);
			} catch (IOException e) {
				stop();
				throw new IllegalStateException("stub server cannot bind " + host + ":" + port + ": " + e, e);
			}
		}
		log("serving " + host + " on ports 8288, 8088, 8089, 80 (data " + Data.FILE + ")");
	}

	/** Stops serving; the next start() reloads the data file. */
	public static synchronized void stop() {
		for (HttpServer server : SERVERS) {
			server.stop(0);
		}
		SERVERS.clear();
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Starts the server and waits. */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.currentThread().join();
	}

	/** The port that serves a server path: pages 8088, images 8089, /xmd/ 80, the rest 8288. */
	static int portOf(String path) {
		if (path.startsWith("/mingshengtongdao/")) {
			return 8088;
		}
		if (path.startsWith("/resource/")) {
			return 8089;
		}
		if (path.startsWith("/xmd/")) {
			return 80;
		}
		return 8288;
	}

	/** One line in the server's log (standard output). */
	static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		String what = exchange.getRequestMethod() + " :" + exchange.getLocalAddress().getPort() + exchange.getRequestURI();
		try {
			Request request = new Request(exchange);
			what = request.toString();
			Route route = routes.find(request.path);
			if (route == null) {
				log("no route for " + request.path);
				reply = Reply.status(404, "no route " + request.path);
			} else {
				synchronized (Data.LOCK) {
					reply = route.handle(request);
				}
			}
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			log("500 " + what + "\n" + trace);
			reply = Reply.status(500, e.toString());
		}
		log(reply.status + " " + (what.length() > 300 ? what.substring(0, 300) + "..." : what));
		try {
			reply.send(exchange);
		} finally {
			exchange.close();
		}
	}
}
