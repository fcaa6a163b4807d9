/*
 * Stand-in for the app's backend server (not part of the project): a file uploaded to the stub server,
 * stored under target/stub-uploads and served back at its path "/upload/..." (port 8288, ContentValue.BASE_URL).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public final class Upload {
	/** Path prefix of stored files. */
	public static final String PREFIX = "/upload/";
	static final File DIR = new File("target/stub-uploads");
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis());

	/** Where it is stored. */
	public final File file;
	/** The server path it is served at, e.g. "/upload/20151028/1445990000000_a.jpg". */
	public final String path;

	private Upload(File file, String path) {
		this.file = file;
		this.path = path;
	}

	/** Stores the content of the multipart field's file (fileName as the client sent it). */
	static Upload store(String field, String fileName, byte[] content) throws IOException {
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String base = new File(fileName.replace('\\', '/')).getName().replaceAll("[^A-Za-z0-9._-]", "_");
		String name = COUNTER.incrementAndGet() + "_" + (base.isEmpty() ? "file" : base);
		File folder = new File(DIR, day);
		folder.mkdirs();
		File file = new File(folder, name);
		Files.write(file.toPath(), content);
		String path = PREFIX + day + "/" + name;
		StubServer.log("stored upload " + field + " (" + fileName + ", " + content.length + " bytes) at " + path);
		return new Upload(file, path);
	}

	/** The stored file of a server path, or null. */
	static File find(String path) {
		if (!path.startsWith(PREFIX) || path.contains("..")) {
			return null;
		}
		File file = new File(DIR, path.substring(PREFIX.length()));
		return file.isFile() ? file : null;
	}
}
