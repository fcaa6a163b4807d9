/*
 * Stand-in for the app's backend server (not part of the project): the routes of the news columns tab and
 * the services tab: a device's column subscription and its order, a column's news pages, a special topic's
 * introduction and news pages, and the services group (whose web services are pages on this server).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class NewsRoutes implements RouteGroup {
	/** Bean fields of MinShengNews.MsNewsItem. */
	private static final String[] NEWS_FIELDS = {"newsTopimgurl", "newsCreatetime", "newsId", "newsIstop", "newsLastupdatetime",
		"newsListimgurl", "newsListstyletype", "newsTitle", "newsType", "tableType", "newsClicknum", "newsOutLink"};
	/** Bean fields of MinShengServiceDomain. */
	private static final String[] SERVICE_FIELDS = {"ifIosShow", "serviceId", "serviceImgurl", "serviceKey", "serviceName",
		"serviceRequrl", "serviceType"};
	/** The service groups of the services reply. */
	private static final String[] SERVICE_GROUPS = {"LivelihoodDefaultService", "DepartmentAndGovernmentService"};
	/** The one area the app asks for (Huangshi). */
	private static final String AREA = "27";

	@Override
	public void register(Routes routes) {
		routes.xmd("ColumnInfo/getColumnSubscribe", NewsRoutes::columnSubscription);
		routes.xmd("ColumnInfo/columnSubscribe", NewsRoutes::subscribe);
		routes.xmd("News/getNewsListByColumnId", NewsRoutes::columnNews);
		routes.xmd("News/getSubjectNewsIntroduct", NewsRoutes::subjectIntroduction);
		routes.xmd("News/getSubjectNewses", NewsRoutes::subjectNews);
		routes.xmd("LivelihoodServices/getLivelihoodServicesGroup", NewsRoutes::servicesGroup);
	}

	/**
	 * The columns of the area as NewsSectionItem rows: the device's subscribed columns in its order with
	 * order "1", then the others with "0". A device that never saved uses the seeded orders of "columns".
	 */
	private static Reply columnSubscription(Request request) {
		String device = request.param("deviceId", "");
		if (device.isEmpty() || !AREA.equals(request.param("areaId", ""))) {
			return Reply.rcode("-1", "缺少设备号或地区", null);
		}
		JsonArray columns = Data.array("columns");
		List<String> subscribed = new ArrayList<String>();
		JsonElement saved = Data.object("columnSubscriptions").get(device);
		if (saved != null) {
			for (JsonElement id : saved.getAsJsonArray()) {
				subscribed.add(id.getAsString());
			}
		} else {
			for (JsonElement item : columns) {
				if ("1".equals(Data.str(item.getAsJsonObject(), "order"))) {
					subscribed.add(Data.str(item.getAsJsonObject(), "columnId"));
				}
			}
		}
		JsonArray data = new JsonArray();
		for (String id : subscribed) {
			JsonObject item = Data.find(columns, "columnId", id);
			if (item != null) {
				data.add(column(item, "1"));
			}
		}
		for (JsonElement item : columns) {
			if (!subscribed.contains(Data.str(item.getAsJsonObject(), "columnId"))) {
				data.add(column(item.getAsJsonObject(), "0"));
			}
		}
		return Reply.rcode("1", "获取栏目成功", data);
	}

	private static JsonObject column(JsonObject item, String order) {
		JsonObject row = new JsonObject();
		row.addProperty("columnId", Data.str(item, "columnId"));
		row.addProperty("columnName", Data.str(item, "columnName"));
		row.addProperty("order", order);
		return row;
	}

	/** Saves a device's subscribed columns in the order given ("5,12,..."; "" none); unknown ids are refused. */
	private static Reply subscribe(Request request) {
		String device = request.param("deviceId", "");
		String ids = request.param("columnIds");
		if (device.isEmpty() || ids == null || !AREA.equals(request.param("areaId", ""))) {
			return Reply.rcode("-1", "缺少设备号、地区或栏目", null);
		}
		Set<String> order = new LinkedHashSet<String>();
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			if (Data.find(Data.array("columns"), "columnId", id.trim()) == null) {
				return Reply.rcode("-1", "没有编号为" + id.trim() + "的栏目", null);
			}
			order.add(id.trim());
		}
		JsonArray saved = new JsonArray();
		for (String id : order) {
			saved.add(id);
		}
		Data.object("columnSubscriptions").add(device, saved);
		return Reply.rcode("1", "订阅成功", null);
	}

	/** One page of a column's news (a native service's page too: its serviceId is the column); "120" past the end. */
	private static Reply columnNews(Request request) {
		String column = request.param("columnId", "");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement item : Data.array("news")) {
			if (Data.str(item.getAsJsonObject(), "columnId").equals(column)) {
				items.add(item.getAsJsonObject());
			}
		}
		return newsPage(request, items);
	}

	/** The special topic of news_id (a news item with subjectNewsIds), or null. */
	private static JsonObject subject(Request request) {
		JsonObject topic = Data.find(Data.array("news"), "newsId", request.param("news_id", ""));
		return topic != null && topic.has("subjectNewsIds") ? topic : null;
	}

	/** A special topic's introduction and picture. */
	private static Reply subjectIntroduction(Request request) {
		JsonObject topic = subject(request);
		if (topic == null) {
			return Reply.rcode("-1", "专题不存在", null);
		}
		JsonObject data = new JsonObject();
		data.addProperty("newsContent", Data.str(topic, "newsContent"));
		data.addProperty("newsListimgurl", Data.str(topic, "newsListimgurl"));
		return Reply.rcode("1", "获取专题简介成功", data);
	}

	/** One page of a special topic's news, in the topic's order; "120" past the end. */
	private static Reply subjectNews(Request request) {
		JsonObject topic = subject(request);
		if (topic == null) {
			return Reply.rcode("-1", "专题不存在", null);
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement id : topic.getAsJsonArray("subjectNewsIds")) {
			JsonObject item = Data.find(Data.array("news"), "newsId", id.getAsString());
			if (item != null) {
				items.add(item);
			}
		}
		return newsPage(request, items);
	}

	/** A news item as an MsNewsItem row (also of the home tab), its outside link as a full URL. */
	static JsonObject newsBean(Request request, JsonObject item) {
		JsonObject row = Data.fields(item, NEWS_FIELDS);
		row.addProperty("newsOutLink", request.url(Data.str(item, "newsOutLink")));
		return row;
	}

	/** Page "page" of the items as MsNewsItem rows; "120" when it is empty. */
	private static Reply newsPage(Request request, List<JsonObject> items) {
		JsonArray data = new JsonArray();
		for (JsonElement item : Data.page(items, request.intParam("page", 1), Data.PAGE_SIZE)) {
			data.add(newsBean(request, item.getAsJsonObject()));
		}
		if (data.size() == 0) {
			return Reply.rcode("120", "没有更多数据", null);
		}
		return Reply.rcode("1", "获取新闻成功", data);
	}

	/** The area's general and department services; the web services' pages as full URLs. */
	private static Reply servicesGroup(Request request) {
		if (!AREA.equals(request.param("area_id", ""))) {
			return Reply.rcode("-1", "该地区暂无服务", null);
		}
		JsonObject services = Data.object("services");
		JsonObject data = new JsonObject();
		for (String group : SERVICE_GROUPS) {
			JsonArray rows = new JsonArray();
			JsonElement items = services.get(group);
			if (items != null && items.isJsonArray()) {
				for (JsonElement item : items.getAsJsonArray()) {
					JsonObject row = Data.fields(item.getAsJsonObject(), SERVICE_FIELDS);
					row.addProperty("serviceRequrl", request.url(Data.str(item.getAsJsonObject(), "serviceRequrl")));
					rows.add(row);
				}
			}
			data.add(group, rows);
		}
		data.addProperty("DepartmentAndGovernmentServiceKey", Data.str(services, "DepartmentAndGovernmentServiceKey"));
		return Reply.rcode("1", "获取服务成功", data);
	}
}
