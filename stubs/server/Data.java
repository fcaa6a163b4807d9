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
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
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
	/** Rows per page of the lists the app pages through. */
	public static final int PAGE_SIZE = 10;
	/**
	 * What the app's tableType names (1 news, 2 advert, 3 livelihood hot, 4 activity, 5 link): section, id,
	 * title, text, image(s, comma separated), time, click count.
	 */
	private static final String[][] TABLE_TYPES = {
		null,
		{"news", "newsId", "newsTitle", "newsContent", "newsListimgurl", "newsLastupdatetime", "newsClicknum"},
		{"adverts", "advertId", "advertTitle", "advertContent", "advertDetailimgurl", "advertLastupdatetime", "advertClicknum"},
		{"livelihoodHot", "lhotId", "lhotTitle", "lhotContent", "lhotImgurl", "lhotLastupdatetime", "lhotClickNum"},
		{"activities", "activeId", "activeTitle", "activeContent", "activeIndeximgurl", "activeCreatetime", "activeClicknum"},
		{"links", "linkId", "linkTitle", "linkContent", "linkImgurl", "linkCreatetime", "linkClicknum"},
	};

	private static JsonObject state = new JsonObject();

	private Data() {
	}

	static void load() {
		try {
			try (Reader reader = new InputStreamReader(new FileInputStream(FILE), StandardCharsets.UTF_8)) {
				JsonElement parsed = JsonParser.parseReader(reader);
				synchronized (LOCK) {
					state = parsed.getAsJsonObject();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + FILE + " under " + new File("").getAbsolutePath() + ": " + e, e);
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
	public static JsonArray page(Iterable<? extends JsonElement> items, int page, int size) {
		JsonArray out = new JsonArray();
		int skip = Math.max(page - 1, 0) * size;
		for (JsonElement item : items) {
			if (skip-- <= 0 && out.size() < size) {
				out.add(item);
			}
		}
		return out;
	}

	/** The fields of a tableType (see TABLE_TYPES), or null for another number. */
	public static String[] tableType(int tableType) {
		return tableType > 0 && tableType < TABLE_TYPES.length ? TABLE_TYPES[tableType] : null;
	}

	/** The item of a tableType and id, or null. */
	public static JsonObject item(int tableType, String id) {
		String[] kind = tableType(tableType);
		return kind == null || id == null ? null : find(array(kind[0]), kind[1], id);
	}

	/** The stored user of an id, or null. */
	public static JsonObject user(String userId) {
		return userId == null || userId.isEmpty() ? null : find(array("users"), "userId", userId);
	}

	/** The user as the app stores it (UserInfoBean fields): every stored field but the password. */
	public static JsonObject userBean(JsonObject user) {
		JsonObject bean = user.deepCopy();
		bean.remove("password");
		return bean;
	}

	/** The fields of an item as stored ("" when absent), e.g. the fields of a bean the app reads. */
	public static JsonObject fields(JsonObject item, String... fields) {
		JsonObject out = new JsonObject();
		for (String field : fields) {
			out.add(field, item.has(field) ? item.get(field) : new JsonPrimitive(""));
		}
		return out;
	}

	/** A value as text, "" when absent or null. */
	public static String str(JsonObject item, String key) {
		JsonElement value = item == null ? null : item.get(key);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	/** Text as a number, 0 when it is none. */
	public static long number(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** One more than the largest number under key, as text (ids of new items). */
	public static String nextId(JsonArray items, String key) {
		long max = 0;
		for (JsonElement item : items) {
			max = Math.max(max, number(str(item.getAsJsonObject(), key)));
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
