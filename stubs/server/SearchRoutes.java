/*
 * Stand-in for the app's backend server (not part of the project): the search route (SearchActivity),
 * a search of the titles of the news and livelihood hot items.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SearchRoutes implements RouteGroup {
	/** The table types searched: news and livelihood hot. */
	private static final int[] SEARCHED = {1, 3};

	@Override
	public void register(Routes routes) {
		routes.xmd("Search/searchContent", SearchRoutes::searchContent);
	}

	/**
	 * keywords: the items whose title holds it, as SearchResultBean rows plus tableType (read by the list's
	 * row click); "120" with a message when none does.
	 */
	private static Reply searchContent(Request request) {
		String keywords = request.param("keywords", "").trim();
		if (keywords.isEmpty()) {
			return Reply.rcode("-1", "请输入搜索内容", null);
		}
		JsonArray results = new JsonArray();
		for (int searched : SEARCHED) {
			String[] kind = Data.tableType(searched);
			for (JsonElement element : Data.array(kind[0])) {
				JsonObject item = element.getAsJsonObject();
				if (!Data.str(item, kind[2]).contains(keywords)) {
					continue;
				}
				String tableType = Data.str(item, "tableType").isEmpty() ? String.valueOf(searched) : Data.str(item, "tableType");
				JsonObject row = new JsonObject();
				row.addProperty("src_title", Data.str(item, kind[2]));
				row.addProperty("src_type", tableType);
				row.addProperty("tableType", tableType);
				row.addProperty("src_id", Data.str(item, kind[1]));
				row.addProperty("src_clicknumber", Data.str(item, kind[6]));
				row.addProperty("src_listimgurl", Data.str(item, kind[4]));
				row.addProperty("src_lastupdatetime", Data.str(item, kind[5]));
				results.add(row);
			}
		}
		if (results.size() == 0) {
			return Reply.rcode("120", "没有找到与“" + keywords + "”相关的内容", null);
		}
		return Reply.rcode("1", "搜索成功", results);
	}
}
