/*
 * Stand-in for the app's backend server (not part of the project): the search route (SearchActivity),
 * a search of the titles of the news and livelihood hot items.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SearchRoutes implements RouteGroup {
	/**
	 * What is searched, per section: section, tableType when the item has none, id, title, update time,
	 * click count, list picture.
	 */
	private static final String[][] SOURCES = {
		{"news", "1", "newsId", "newsTitle", "newsLastupdatetime", "newsClicknum", "newsListimgurl"},
		{"livelihoodHot", "3", "lhotId", "lhotTitle", "lhotLastupdatetime", "lhotClickNum", "lhotImgurl"},
	};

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
		for (String[] source : SOURCES) {
			for (JsonElement element : Data.array(source[0])) {
				JsonObject item = element.getAsJsonObject();
				if (!Data.str(item, source[3]).contains(keywords)) {
					continue;
				}
				String tableType = Data.str(item, "tableType").isEmpty() ? source[1] : Data.str(item, "tableType");
				JsonObject row = new JsonObject();
				row.addProperty("src_title", Data.str(item, source[3]));
				row.addProperty("src_type", tableType);
				row.addProperty("tableType", tableType);
				row.addProperty("src_id", Data.str(item, source[2]));
				row.addProperty("src_clicknumber", Data.str(item, source[5]));
				row.addProperty("src_listimgurl", Data.str(item, source[6]));
				row.addProperty("src_lastupdatetime", Data.str(item, source[4]));
				results.add(row);
			}
		}
		if (results.size() == 0) {
			return Reply.rcode("120", "没有找到与“" + keywords + "”相关的内容", null);
		}
		return Reply.rcode("1", "搜索成功", results);
	}
}
