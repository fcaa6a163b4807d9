/*
 * Stand-in for the app's backend server (not part of the project): the routes of the livelihood channel
 * (MinShengTongDaoActivity): whether the user has an untreated question, the user's record page by page,
 * a follow-up (text, or a picture or video uploaded as multipart), a new question, rating a reply, and the
 * department's reply to a question. Questions live in the section "channelQuestions" (liveId, userId,
 * questionStatus "0" untreated / "1" treated, the push ids the app sent); every line of the
 * record lives in "channelRecords" with the fields of MstdRecodeItem plus userId, in the order written.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class ChannelRoutes implements RouteGroup {
	/** Bean fields of MstdRecodeDomain.MstdRecodeItem. */
	private static final String[] BEAN_FIELDS = {"rlhId", "satisfaction", "replyType", "recordType", "liveId", "askQuestionType",
			"imgheigh", "iconUrl", "livelihoodContent", "recordName", "imgwidth", "recordTime"};

	@Override
	public void register(Routes routes) {
		routes.xmd("LivelihoodChannel/checkHot", ChannelRoutes::checkHot);
		routes.xmd("LivelihoodChannel/getLivelihoodChannelRecord", ChannelRoutes::record);
		routes.xmd("LivelihoodChannel/askQuestion", request -> ask(request, false));
		routes.xmd("LivelihoodChannel/newQuestion", request -> ask(request, true));
		routes.xmd("LivelihoodChannel/submitReplyLivelihoodChannelSatisfaction", ChannelRoutes::rate);
		// The department's side; the app never calls it: only tests and tries do, to have a reply to rate.
		routes.xmd("LivelihoodChannel/replyQuestion", ChannelRoutes::reply);
	}

	/** The number of the user's untreated questions (0 for an unknown user). */
	private static Reply checkHot(Request request) {
		String userId = request.param("userId", "0");
		int untreated = 0;
		for (JsonElement question : Data.array("channelQuestions")) {
			if (Data.str(question.getAsJsonObject(), "userId").equals(userId)
					&& "0".equals(Data.str(question.getAsJsonObject(), "questionStatus"))) {
				untreated++;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("untreated", untreated);
		return Reply.rcode("1", "查询成功", data);
	}

	/** Page "page" of the user's record counted from the newest (page 1 = the newest lines), oldest first within the page; "120" past the start. */
	private static Reply record(Request request) {
		String userId = request.param("userId", "0");
		JsonArray mine = new JsonArray();
		for (JsonElement record : Data.array("channelRecords")) {
			if (Data.str(record.getAsJsonObject(), "userId").equals(userId)) {
				mine.add(record);
			}
		}
		int page = Math.max(request.intParam("page", 1), 1);
		int end = mine.size() - (page - 1) * Data.PAGE_SIZE;
		if (end <= 0) {
			return Reply.rcode("120", "没有更多记录", null);
		}
		JsonArray data = new JsonArray();
		for (int i = Math.max(end - Data.PAGE_SIZE, 0); i < end; i++) {
			data.add(Data.fields(mine.get(i).getAsJsonObject(), BEAN_FIELDS));
		}
		return Reply.rcode("1", "获取记录成功", data);
	}

	/**
	 * A line from the user: type "1" text (content), "2" video or "3" picture (the multipart file
	 * "fileName", stored and given by its server path). A new question always opens one; a follow-up goes
	 * to the user's latest question (opening one when there is none) and makes it untreated again.
	 */
	private static Reply ask(Request request, boolean newQuestion) {
		JsonObject user = Data.user(request.param("userId"));
		if (user == null) {
			return Reply.rcode("-1", "请先登录", null);
		}
		String type = request.param("type", "1");
		String content;
		if ("1".equals(type)) {
			content = request.param("content", "").trim();
			if (content.isEmpty()) {
				return Reply.rcode("-1", "请输入内容", null);
			}
		} else if ("2".equals(type) || "3".equals(type)) {
			Upload file = request.file("fileName");
			if (file == null || !file.file.isFile() || file.file.length() == 0) {
				return Reply.rcode("-1", "缺少文件", null);
			}
			content = file.path;
		} else {
			return Reply.rcode("-1", "类型错误", null);
		}
		String userId = Data.str(user, "userId");
		JsonArray questions = Data.array("channelQuestions");
		JsonObject question = null;
		if (!newQuestion) {
			for (JsonElement element : questions) {
				if (Data.str(element.getAsJsonObject(), "userId").equals(userId)) {
					question = element.getAsJsonObject();
				}
			}
		}
		if (question == null) {
			question = new JsonObject();
			question.addProperty("liveId", Data.nextId(questions, "liveId"));
			question.addProperty("userId", userId);
			questions.add(question);
		}
		question.addProperty("questionStatus", "0");
		question.addProperty("pushType", request.param("pushType", ""));
		question.addProperty("baiduUserid", request.param("baiduUserid", ""));
		question.addProperty("channelId", request.param("channelId", ""));
		JsonObject record = add(userId, Data.str(question, "liveId"), "1", "0", type, content, Data.str(user, "userNickname"),
				Data.str(user, "userHeadUrl"));
		return Reply.rcode("1", newQuestion ? "提问成功" : "发送成功", Data.fields(record, BEAN_FIELDS));
	}

	private static JsonObject add(String userId, String liveId, String recordType, String replyType, String askQuestionType,
			String content, String name, String iconUrl) {
		JsonArray records = Data.array("channelRecords");
		JsonObject record = new JsonObject();
		record.addProperty("rlhId", Data.nextId(records, "rlhId"));
		record.addProperty("userId", userId);
		record.addProperty("liveId", liveId);
		record.addProperty("recordType", recordType);
		record.addProperty("replyType", replyType);
		record.addProperty("askQuestionType", askQuestionType);
		record.addProperty("satisfaction", "-1");
		record.addProperty("livelihoodContent", content);
		record.addProperty("recordName", name);
		record.addProperty("iconUrl", iconUrl);
		record.addProperty("recordTime", Data.now());
		record.addProperty("imgheigh", "");
		record.addProperty("imgwidth", "");
		records.add(record);
		return record;
	}

	/** The user's rating of a reply (rlh_satisfaction "100" satisfied, "0" not), once per reply. */
	private static Reply rate(Request request) {
		JsonObject record = Data.find(Data.array("channelRecords"), "rlhId", request.param("rlh_id", ""));
		String value = request.param("rlh_satisfaction", "");
		if (record == null || !"2".equals(Data.str(record, "recordType")) || !"2".equals(Data.str(record, "replyType"))
				|| !Data.str(record, "userId").equals(request.param("user_id", ""))) {
			return Reply.rcode("-1", "失败，没有这条回复", null);
		}
		if (!"100".equals(value) && !"0".equals(value)) {
			return Reply.rcode("-1", "失败，评分无效", null);
		}
		if (!"-1".equals(Data.str(record, "satisfaction"))) {
			return Reply.rcode("-1", "失败，已评过分", null);
		}
		record.addProperty("satisfaction", value);
		return Reply.rcode("1", "成功", null);
	}

	/**
	 * The department's reply to a question (liveId, content, deptName; replyType "2" a reply the user rates,
	 * "1" a notice): added to the asker's record; a reply makes the question treated.
	 */
	private static Reply reply(Request request) {
		JsonObject question = Data.find(Data.array("channelQuestions"), "liveId", request.param("liveId", ""));
		String content = request.param("content", "").trim();
		if (question == null || content.isEmpty()) {
			return Reply.rcode("-1", question == null ? "没有这个问题" : "请输入内容", null);
		}
		String replyType = request.param("replyType", "2");
		if ("2".equals(replyType)) {
			question.addProperty("questionStatus", "1");
		}
		JsonObject record = add(Data.str(question, "userId"), Data.str(question, "liveId"), "2", replyType,
				"1", content, request.param("deptName", "民生通道"), "/resource/huangshi/img/dept/channel.png");
		return Reply.rcode("1", "回复成功", Data.fields(record, BEAN_FIELDS));
	}
}
