/*
 * Stand-in for the app's backend server (not part of the project): the stub server's state, in memory,
 * seeded from stubs/server/data.json at each start.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The whole state is one JsonObject (the parsed data.json); each top-level key is a section ("news",
 * "topics", ...). Routes read and change it; items keep the app's bean field names.
 */
public final class Data {
	/** Data file, relative to the working directory (the project root). */
	public static final String FILE = "stubs/server/data.json";
	/** Held while a route runs: routes run one at a time. */
	public static final Object LOCK = new Object();
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private static JsonObject state = new JsonObject();

	private Data() {
	}

	static void load() {
		try {
			File file = new File(FILE);
			InputStream in = file.isFile() ? new java.io.FileInputStream(file) : Data.class.getResourceAsStream("data.json");
			if (in == null) {
				throw new IllegalStateException("no " + FILE + " under " + new File("").getAbsolutePath());
			}
			try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				JsonElement parsed = JsonParser.parseReader(reader);
				synchronized (LOCK) {
					state = parsed.getAsJsonObject();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE + ": " + e, e);
		}
	}

	/** The whole state. */
	public static JsonObject state() {
		return state;
	}

	/** A list section, made empty when absent. */
	public static JsonArray array(String name) {
		if (!state.has(name) || !state.get(name).isJsonArray()) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	/** An object section, made empty when absent. */
	public static JsonObject object(String name) {
		if (!state.has(name) || !state.get(name).isJsonObject()) {
			state.add(name, new JsonObject());
		}
		return state.getAsJsonObject(name);
	}

	/** The first item whose key has the value, or null. */
	public static JsonObject find(JsonArray items, String key, String value) {
		for (JsonElement item : items) {
			if (item.isJsonObject() && str(item.getAsJsonObject(), key).equals(value)) {
				return item.getAsJsonObject();
			}
		}
		return null;
	}

	/** Page page (from 1) of size items; empty past the end. */
	public static JsonArray page(JsonArray items, int page, int size) {
		JsonArray out = new JsonArray();
		for (int i = Math.max(page - 1, 0) * size; i < items.size() && out.size() < size; i++) {
			out.add(items.get(i));
		}
		return out;
	}

	/** A value as text, "" when absent or null. */
	public static String str(JsonObject item, String key) {
		JsonElement value = item == null ? null : item.get(key);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** One more than the largest number under key, as text (ids of new items). */
	public static String nextId(JsonArray items, String key) {
		long max = 0;
		for (JsonElement item : items) {
			try {
				max = Math.max(max, Long.parseLong(str(item.getAsJsonObject(), key)));
			} catch (RuntimeException e) {
				// not a numeric id
			}
		}
		return String.valueOf(max + 1);
	}

	/** The time as the app shows it, "yyyy-MM-dd HH:mm:ss". */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonElement tree(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
	}
}
