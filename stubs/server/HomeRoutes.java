/*
 * Stand-in for the app's backend server (not part of the project): the routes of the home tab: home news
 * list, carousel, area functions, good morning, the activities page, and the topic and livelihood hot lists
 * (shared with the topic and livelihood areas; they answer by page, order and area as asked).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeRoutes implements RouteGroup {
	/** Bean fields of HomeViewPagerBean. */
	private static final String[] CAROUSEL_FIELDS = {"cfTitle", "cfImgUrl", "cfRelationType", "cfRelationId", "cfOutLink"};
	/** Bean fields of FuncItem. */
	private static final String[] FUNCTION_FIELDS = {"afId", "afName", "afImgurl", "areadId", "afType", "afRelationId", "serviceRequrl"};

	@Override
	public void register(Routes routes) {
		routes.xmd("News/getHomePageNewsList", HomeRoutes::homePageNewsList);
		routes.xmd("CarouselFigure/getCarouselFigures", HomeRoutes::carouselFigures);
		routes.xmd("AreaFunction/getFunctions", HomeRoutes::functions);
		routes.xmd("News/getMorningHuangshiOrNewsList", HomeRoutes::morningHuangshi);
		routes.xmd("Topic/getTopicList", HomeRoutes::topicList);
		routes.xmd("LivelihoodHot/getlivelihoodHotList", HomeRoutes::livelihoodHotList);
		routes.web("Home/Index/active", HomeRoutes::activePage);
	}

	/** The fields of an item, the link one (a page the app opens as it is) made absolute. */
	private static JsonObject bean(Request request, JsonObject item, String[] fields, String link) {
		JsonObject bean = Data.fields(item, fields);
		bean.addProperty(link, request.url(Data.str(item, link)));
		return bean;
	}

	/** Page "page" of the news marked homePage "1"; "120" past the end. */
	private static Reply homePageNewsList(Request request) {
		if (request.param("system_identification") == null) {
			return Reply.rcode("-1", "缺少系统标识", null);
		}
		JsonArray home = new JsonArray();
		for (JsonElement item : Data.array("news")) {
			if ("1".equals(Data.str(item.getAsJsonObject(), "homePage"))) {
				home.add(item);
			}
		}
		JsonArray rows = Data.page(home, request.intParam("page", 1), Data.PAGE_SIZE);
		if (rows.size() == 0) {
			return Reply.rcode("120", "没有更多数据", null);
		}
		JsonArray data = new JsonArray();
		for (JsonElement item : rows) {
			data.add(NewsRoutes.newsBean(request, item.getAsJsonObject()));
		}
		return Reply.rcode("1", "获取首页新闻成功", data);
	}

	private static Reply carouselFigures(Request request) {
		JsonArray data = new JsonArray();
		for (JsonElement item : Data.array("carousel")) {
			data.add(bean(request, item.getAsJsonObject(), CAROUSEL_FIELDS, "cfOutLink"));
		}
		return Reply.rcode("1", "获取轮播图成功", data);
	}

	/** The functions of the area asked for (area_id). */
	private static Reply functions(Request request) {
		String area = request.param("area_id", "");
		JsonArray data = new JsonArray();
		for (JsonElement item : Data.array("areaFunctions")) {
			if (Data.str(item.getAsJsonObject(), "areadId").equals(area)) {
				data.add(bean(request, item.getAsJsonObject(), FUNCTION_FIELDS, "serviceRequrl"));
			}
		}
		return Reply.rcode("1", "获取地区功能成功", data);
	}

	/** Today's type ("1" good morning page, "2" news list) and its news items. */
	private static Reply morningHuangshi(Request request) {
		JsonObject morning = Data.object("morningHuangshi");
		JsonArray news = new JsonArray();
		JsonElement ids = morning.get("newsIds");
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement id : ids.getAsJsonArray()) {
				JsonObject item = Data.find(Data.array("news"), "newsId", id.getAsString());
				if (item != null) {
					news.add(NewsRoutes.newsBean(request, item));
				}
			}
		}
		if (news.size() == 0) {
			return Reply.rcode("120", "暂无早黄石", null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("MorningHuangshiType", Data.str(morning, "MorningHuangshiType"));
		data.add("MorningHuangshiData", news);
		return Reply.rcode("1", "获取早黄石成功", data);
	}

	/** Page "page" of the topics, newest first; "120" past the end. */
	private static Reply topicList(Request request) {
		List<JsonObject> topics = sorted(Data.array("topics"), "topicCreatetime", false);
		return pageOf(topics, request.intParam("page", 1), "获取话题列表成功");
	}

	/**
	 * Page "page" of the livelihood hot items of area_id (all areas when absent), order_Way "hot" by clicks,
	 * otherwise ("fresh") newest first; "120" past the end.
	 */
	private static Reply livelihoodHotList(Request request) {
		String area = request.param("area_id", "");
		JsonArray items = new JsonArray();
		for (JsonElement item : Data.array("livelihoodHot")) {
			if (area.isEmpty() || Data.str(item.getAsJsonObject(), "areaId").equals(area)) {
				items.add(item);
			}
		}
		boolean hot = "hot".equals(request.param("order_Way"));
		List<JsonObject> rows = sorted(items, hot ? "lhotClickNum" : "lhotLastupdatetime", hot);
		return pageOf(rows, request.intParam("page", 1), "获取民生热点成功");
	}

	/** The items in descending order of key (as numbers when numeric). */
	private static List<JsonObject> sorted(JsonArray items, final String key, final boolean numeric) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement item : items) {
			list.add(item.getAsJsonObject());
		}
		Collections.sort(list, (a, b) -> numeric ? Long.compare(Data.number(Data.str(b, key)), Data.number(Data.str(a, key)))
				: Data.str(b, key).compareTo(Data.str(a, key)));
		return list;
	}

	private static Reply pageOf(List<JsonObject> items, int page, String msg) {
		JsonArray rows = Data.page(items, page, Data.PAGE_SIZE);
		if (rows.size() == 0) {
			return Reply.rcode("120", "没有更多数据", null);
		}
		return Reply.rcode("1", msg, rows);
	}

	/** The activities page of an area (areaId): each activity with its picture, linking to its detail page. */
	private static Reply activePage(Request request) {
		String area = request.param("areaId", "");
		StringBuilder body = new StringBuilder("<h1>精彩活动</h1>");
		int count = 0;
		for (JsonElement element : Data.array("activities")) {
			JsonObject active = element.getAsJsonObject();
			if (!Data.str(active, "areaId").equals(area)) {
				continue;
			}
			count++;
			String link = request.url("/mingshengtongdao/index.php/Home/Index/info?infoId=" + Data.str(active, "activeId") + "&tableType=4");
			body.append("<div class=\"active\"><a href=\"").append(Reply.escape(link)).append("\"><img src=\"")
					.append(Reply.escape(request.url(Data.str(active, "activeIndeximgurl")))).append("\" width=\"100%\"><h2>")
					.append(Reply.escape(Data.str(active, "activeTitle"))).append("</h2></a><p>")
					.append(Reply.escape(Data.str(active, "activeIndeximgcontent"))).append("</p><p class=\"info\">")
					.append(Reply.escape(Data.str(active, "activeCreatetime"))).append(" 浏览：")
					.append(Reply.escape(Data.str(active, "activeClicknum"))).append("</p></div>");
		}
		if (count == 0) {
			body.append("<p>本地区暂无活动。</p>");
		}
		return Reply.page("精彩活动", body.toString());
	}
}
