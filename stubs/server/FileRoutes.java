/*
 * Stand-in for the app's backend server (not part of the project): the files it serves: placeholder
 * images under /resource/ (the image server on 8089; any port answers) and uploaded files under /upload/.
 */
package server;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;

public final class FileRoutes implements RouteGroup {
	@Override
	public void register(Routes routes) {
		routes.prefix("/resource/", request -> Reply.bytes(Placeholder.forPath(request.path), "image/png"));
		routes.prefix(Upload.PREFIX, FileRoutes::uploaded);
	}

	private static Reply uploaded(Request request) throws Exception {
		File file = Upload.find(request.path);
		if (file == null) {
			return Reply.status(404, "no uploaded file " + request.path);
		}
		String type = URLConnection.guessContentTypeFromName(file.getName());
		return Reply.bytes(Files.readAllBytes(file.toPath()), type == null ? "application/octet-stream" : type);
	}
}
