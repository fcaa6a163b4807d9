/*
 * Stand-in for the app's backend server (not part of the project): the detail page routes: related items and
 * the advert under a news or livelihood-hot page (with its click count and whether the user collected it),
 * adding an item to the user's collections ("collections") and marking it not interesting ("notInterested").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DetailRoutes implements RouteGroup {
	/** Related rows under a page. */
	private static final int RELATED_COUNT = 3;

	@Override
	public void register(Routes routes) {
		routes.xmd("Details/getNewsDetailsPageRelatedAndAdvert", request -> related(request, 1, "news_id"));
		routes.xmd("Details/getLivelihoodHotDetailsPageRelatedAndAdvert", request -> related(request, 3, "lhot_id"));
		routes.xmd("Appuser/addCollect", DetailRoutes::addCollect);
		routes.xmd("Appuser/notInterested", DetailRoutes::notInterested);
	}

	/** The user's collection of the item, or null. */
	private static JsonObject collection(String userId, String relationId, int tableType) {
		for (JsonElement element : Data.array("collections")) {
			JsonObject collect = element.getAsJsonObject();
			if (Data.str(collect, "user_id").equals(userId) && Data.str(collect, "relation_id").equals(relationId)
					&& Data.str(collect, "collecttype").equals(String.valueOf(tableType))) {
				return collect;
			}
		}
		return null;
	}

	/**
	 * The advert (the newest one), the newest items of the same column (news) or department (hot), the title,
	 * time, click count and source of the item, and whether the user has collected it. Field names as the page reads them.
	 */
	private static Reply related(Request request, int tableType, String idParam) {
		String[] kind = Data.tableType(tableType);
		JsonObject item = Data.item(tableType, request.param(idParam, ""));
		if (item == null) {
			return Reply.rcode("-1", "内容不存在", null);
		}
		String relatedBy = tableType == 1 ? "columnId" : "deptName";
		List<JsonObject> others = new ArrayList<JsonObject>();
		for (JsonElement element : Data.array(kind[0])) {
			JsonObject other = element.getAsJsonObject();
			if (other != item && Data.str(other, relatedBy).equals(Data.str(item, relatedBy))) {
				others.add(other);
			}
		}
		Collections.sort(others, (a, b) -> Data.str(b, kind[5]).compareTo(Data.str(a, kind[5])));
		JsonArray relateds = new JsonArray();
		for (JsonObject other : others.subList(0, Math.min(RELATED_COUNT, others.size()))) {
			JsonObject row = new JsonObject();
			row.addProperty("rc_id", Data.str(other, kind[1]));
			row.addProperty("rc_title", Data.str(other, kind[2]));
			row.addProperty("rc_lastupdatetime", Data.str(other, kind[5]));
			row.addProperty("rc_listimgurl", Data.str(other, kind[4]));
			relateds.add(row);
		}
		JsonArray adverts = new JsonArray();
		JsonObject newest = null;
		for (JsonElement element : Data.array("adverts")) {
			JsonObject advert = element.getAsJsonObject();
			if (newest == null || Data.str(advert, "advertLastupdatetime").compareTo(Data.str(newest, "advertLastupdatetime")) > 0) {
				newest = advert;
			}
		}
		if (newest != null) {
			JsonObject advert = new JsonObject();
			advert.addProperty("advertDetailimgurl", Data.str(newest, "advertDetailimgurl"));
			advert.addProperty("advertId", Data.str(newest, "advertId"));
			adverts.add(advert);
		}
		JsonObject collect = collection(request.param("user_id", ""), Data.str(item, kind[1]), tableType);
		JsonObject data = new JsonObject();
		String prefix = tableType == 1 ? "news" : "livelihoodHot";
		data.add(prefix + "DetailAdvert", adverts);
		data.add(prefix + "DetailRelateds", relateds);
		if (tableType == 1) {
			data.addProperty("newsTitle", Data.str(item, kind[2]));
			data.addProperty("newsDetailNewsLastUpdatetime", Data.str(item, kind[5]));
			data.addProperty("newsDetailNewsClick", Data.str(item, kind[6]));
			data.addProperty("newsDetailNewsSource", Data.str(item, "newsSource"));
			data.addProperty("newsIsComment", "0".equals(Data.str(item, "newsIsComment")) ? "0" : "1");
		} else {
			data.addProperty("livelihoodHotTitle", Data.str(item, kind[2]));
			data.addProperty("livelihoodHotLastupdatetime", Data.str(item, kind[5]));
			data.addProperty("livelihoodHotClick", Data.str(item, kind[6]));
			data.addProperty("livelihoodHotIsComment", "0".equals(Data.str(item, "livelihoodHotIsComment")) ? "0" : "1");
		}
		data.addProperty("collectId", collect == null ? "" : Data.str(collect, "collectId"));
		data.addProperty("ifCollected", collect == null ? "0" : "1");
		data.addProperty("advertNote", newest == null ? "" : "推广：" + Data.str(newest, "advertTitle"));
		data.addProperty("relatedNote", "相关阅读");
		return Reply.rcode("1", "获取成功", data);
	}

	/** Stores a collection (the fields My collections lists); "122" when the user has it already; data = its collectId. */
	private static Reply addCollect(Request request) {
		String userId = request.param("user_id", "");
		int tableType = (int) Data.number(request.param("collecttype", ""));
		JsonObject item = Data.item(tableType, request.param("relation_id"));
		if (Data.user(userId) == null || item == null) {
			return Reply.rcode("-1", "收藏失败", null);
		}
		String[] kind = Data.tableType(tableType);
		String relationId = Data.str(item, kind[1]);
		JsonObject existing = collection(userId, relationId, tableType);
		if (existing != null) {
			return Reply.rcode("122", "已收藏该信息", Data.str(existing, "collectId"));
		}
		JsonArray collections = Data.array("collections");
		JsonObject collect = new JsonObject();
		collect.addProperty("collectId", Data.nextId(collections, "collectId"));
		collect.addProperty("user_id", userId);
		collect.addProperty("relation_id", relationId);
		collect.addProperty("collecttype", String.valueOf(tableType));
		collect.addProperty("relationImgUrl", Data.str(item, kind[4]).split(",")[0].trim());
		collect.addProperty("relationTitle", Data.str(item, kind[2]));
		collections.add(collect);
		return Reply.rcode("1", "收藏成功", Data.str(collect, "collectId"));
	}

	/** Marks an item not interesting for the user; "130" when marked already. */
	private static Reply notInterested(Request request) {
		String userId = request.param("userId", "");
		int tableType = (int) Data.number(request.param("relationType", ""));
		JsonObject item = Data.item(tableType, request.param("relationId"));
		if (Data.user(userId) == null || item == null) {
			return Reply.rcode("-1", "提交失败", null);
		}
		String relationId = Data.str(item, Data.tableType(tableType)[1]);
		JsonArray marks = Data.array("notInterested");
		for (JsonElement element : marks) {
			JsonObject mark = element.getAsJsonObject();
			if (Data.str(mark, "userId").equals(userId) && Data.str(mark, "relationId").equals(relationId)
					&& Data.str(mark, "relationType").equals(String.valueOf(tableType))) {
				return Reply.rcode("130", "已提交过", null);
			}
		}
		JsonObject mark = new JsonObject();
		mark.addProperty("userId", userId);
		mark.addProperty("relationId", relationId);
		mark.addProperty("relationType", String.valueOf(tableType));
		marks.add(mark);
		return Reply.rcode("1", "提交成功", null);
	}
}
