/*
 * Stand-in for the app's backend server (not part of the project): the personal data routes: profile update
 * and avatar upload (they change the user in "users"), my collections ("collections"), my comments and the
 * replies to them ("comments"), feedback ("feedbacks") and my posts ("releases", on the /xmd/ server).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PersonRoutes implements RouteGroup {
	/** Profile fields: request parameter, then user field. */
	private static final String[][] BASIC_INFO = {
		{"newUserNickname", "userNickname"},
		{"newUserAddress", "userAddress"},
		{"newUserSex", "userSex"},
		{"newUserBirthday", "userBirthday"},
	};
	/** Bean fields of a post row (ReportListAdapter, PersonReportActivity). */
	private static final String[] RELEASE_FIELDS = {"id", "title", "catName", "inputTime", "commentCount", "type"};

	@Override
	public void register(Routes routes) {
		routes.xmd("Appuser/updateAppuserBasicinfo", PersonRoutes::updateBasicInfo);
		routes.xmd("Appuser/uploadAppUserIcon", PersonRoutes::uploadIcon);
		routes.xmd("Appuser/getCollect", PersonRoutes::getCollect);
		routes.xmd("Appuser/deleteCollect", PersonRoutes::deleteCollect);
		routes.xmd("CommentInfo/getMyTalk", request -> comments(request, false));
		routes.xmd("CommentInfo/getAnswer", request -> comments(request, true));
		routes.xmd("CommentInfo/deleteCommentInfo", PersonRoutes::deleteComments);
		routes.xmd("Appuser/feedBack", PersonRoutes::feedBack);
		routes.add("/xmd/mobile/myRelease_mstdCatName.do", PersonRoutes::myRelease);
	}

	/** Nickname, address, sex ("0"/"1" male, "2" female) and birthday, for the user who knows the password (md5). */
	private static Reply updateBasicInfo(Request request) {
		JsonObject user = Data.user(request.param("userId"));
		if (user == null) {
			return Reply.rcode("-1", "用户不存在", null);
		}
		if (!Data.str(user, "password").equalsIgnoreCase(request.param("oldUserPassword", ""))) {
			return Reply.rcode("2", "密码错误，请重新登录", null);
		}
		String sex = request.param("newUserSex");
		if (sex != null && !sex.isEmpty() && !Arrays.asList("0", "1", "2").contains(sex)) {
			return Reply.rcode("3", "性别不正确", null);
		}
		for (String[] field : BASIC_INFO) {
			String value = request.param(field[0]);
			if (value != null) {
				user.addProperty(field[1], value.trim());
			}
		}
		return Reply.rcode("1", "修改个人信息成功", Data.userBean(user));
	}

	/** Multipart userId and the picture "fileName": it becomes the user's avatar. */
	private static Reply uploadIcon(Request request) {
		JsonObject user = Data.user(request.param("userId"));
		if (user == null) {
			return Reply.rcode("-1", "用户不存在", null);
		}
		Upload icon = request.file("fileName");
		if (icon == null || icon.file.length() == 0) {
			return Reply.rcode("-1", "没有收到头像图片", null);
		}
		user.addProperty("userHeadUrl", icon.path);
		JsonObject data = new JsonObject();
		data.addProperty("userHeadUrl", icon.path);
		return Reply.rcode("1", "头像上传成功", data);
	}

	/** The items of a section whose key is the value, newest (last added) first. */
	private static List<JsonObject> ownItems(String section, String key, String value) {
		List<JsonObject> own = new ArrayList<JsonObject>();
		for (JsonElement item : Data.array(section)) {
			if (item.isJsonObject() && Data.str(item.getAsJsonObject(), key).equals(value)) {
				own.add(item.getAsJsonObject());
			}
		}
		Collections.reverse(own);
		return own;
	}

	private static Reply getCollect(Request request) {
		String userId = request.param("user_id", "");
		if (Data.user(userId) == null) {
			return Reply.rcode("-1", "请先登录", null);
		}
		int page = request.intParam("page", 1);
		JsonArray rows = new JsonArray();
		for (JsonElement item : Data.page(ownItems("collections", "user_id", userId), page, Data.PAGE_SIZE)) {
			JsonObject bean = Data.fields(item.getAsJsonObject(), "collectId", "relationImgUrl", "relationTitle");
			bean.addProperty("relationId", Data.str(item.getAsJsonObject(), "relation_id"));
			bean.addProperty("tableType", Data.str(item.getAsJsonObject(), "collecttype"));
			rows.add(bean);
		}
		if (rows.size() == 0) {
			return Reply.rcode("120", page > 1 ? "没有更多收藏了" : "暂无收藏", null);
		}
		return Reply.rcode("1", "获取收藏成功", rows);
	}

	/** Ids as the app joins them: "a, b". */
	private static Set<String> ids(String joined) {
		Set<String> ids = new HashSet<String>();
		for (String id : (joined == null ? "" : joined).split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** Removes the user's items of the section whose idKey is one of ids; returns how many. */
	private static int removeOwn(String section, String idKey, Set<String> ids, String userId) {
		int removed = 0;
		for (Iterator<JsonElement> it = Data.array(section).iterator(); it.hasNext();) {
			JsonObject item = it.next().getAsJsonObject();
			if (ids.contains(Data.str(item, idKey)) && Data.str(item, "user_id").equals(userId)) {
				it.remove();
				removed++;
			}
		}
		return removed;
	}

	private static Reply deleteCollect(Request request) {
		String userId = request.param("user_id", "");
		Set<String> ids = ids(request.param("collect_ids"));
		if (Data.user(userId) == null || ids.isEmpty() || removeOwn("collections", "collectId", ids, userId) == 0) {
			return Reply.rcode("-1", "删除失败", null);
		}
		return Reply.rcode("1", "删除成功", null);
	}

	/**
	 * A PersonCommentBean: my* is the comment of the row, other* the comment it answers (if any), type "0" a
	 * comment on the item, "1" a reply; tableType the item's table type.
	 */
	private static JsonObject commentBean(JsonObject comment) {
		JsonObject bean = new JsonObject();
		bean.addProperty("commentId", Data.str(comment, "commentId"));
		bean.addProperty("relationId", Data.str(comment, "relation_id"));
		bean.addProperty("tableType", Data.str(comment, "comment_type"));
		bean.addProperty("title", CommentRoutes.title(comment));
		bean.addProperty("myUserId", Data.str(comment, "user_id"));
		bean.addProperty("myUserName", CommentRoutes.name(comment));
		bean.addProperty("myUserHeadUrl", Data.str(comment, "user_head_url"));
		bean.addProperty("myCommentContent", Data.str(comment, "commentContent"));
		bean.addProperty("myCommentZannum", Data.str(comment, "commentZannum"));
		bean.addProperty("myCommentCreatetime", Data.str(comment, "commentLastupdatetime"));
		String replyTo = Data.str(comment, "replycomment_id");
		bean.addProperty("type", replyTo.isEmpty() ? "0" : "1");
		JsonObject other = replyTo.isEmpty() ? null : Data.find(Data.array("comments"), "commentId", replyTo);
		if (other != null) {
			bean.addProperty("otherUserId", Data.str(other, "user_id"));
			bean.addProperty("otherUserName", CommentRoutes.name(other));
			bean.addProperty("otherUserHeadUrl", Data.str(other, "user_head_url"));
			bean.addProperty("otherCommentContent", Data.str(other, "commentContent"));
			bean.addProperty("otherCommentZannum", Data.str(other, "commentZannum"));
			bean.addProperty("otherCommentCreatetime", Data.str(other, "commentLastupdatetime"));
		}
		return bean;
	}

	/** getMyTalk: the user's comments; getAnswer (answers): other users' replies to the user's comments. */
	private static Reply comments(Request request, boolean answers) {
		String userId = request.param("user_id", "");
		if (Data.user(userId) == null) {
			return Reply.rcode("-1", "请先登录", null);
		}
		List<JsonObject> rows;
		if (answers) {
			Set<String> mine = new HashSet<String>();
			for (JsonObject comment : ownItems("comments", "user_id", userId)) {
				mine.add(Data.str(comment, "commentId"));
			}
			rows = new ArrayList<JsonObject>();
			for (JsonElement item : Data.array("comments")) {
				JsonObject comment = item.getAsJsonObject();
				if (mine.contains(Data.str(comment, "replycomment_id")) && !Data.str(comment, "user_id").equals(userId)) {
					rows.add(comment);
				}
			}
			Collections.reverse(rows);
		} else {
			rows = ownItems("comments", "user_id", userId);
		}
		int page = request.intParam("page", 1);
		JsonArray beans = new JsonArray();
		for (JsonElement comment : Data.page(rows, page, Data.PAGE_SIZE)) {
			beans.add(commentBean(comment.getAsJsonObject()));
		}
		if (beans.size() == 0) {
			return Reply.rcode("120", page > 1 ? "没有更多评论了" : "暂无评论", null);
		}
		return Reply.rcode("1", "获取评论成功", beans);
	}

	private static Reply deleteComments(Request request) {
		String userId = request.param("user_id", "");
		Set<String> ids = ids(request.param("comment_ids"));
		if (Data.user(userId) == null || ids.isEmpty() || removeOwn("comments", "commentId", ids, userId) == 0) {
			return Reply.rcode("-1", "删除失败", null);
		}
		return Reply.rcode("1", "删除成功", null);
	}

	private static Reply feedBack(Request request) {
		String content = request.param("fb_content", "").trim();
		if (content.isEmpty()) {
			return Reply.rcode("-1", "反馈内容不能为空", null);
		}
		JsonArray feedbacks = Data.array("feedbacks");
		JsonObject feedback = new JsonObject();
		feedback.addProperty("feedbackId", Data.nextId(feedbacks, "feedbackId"));
		feedback.addProperty("userId", request.param("userId", ""));
		feedback.addProperty("system_identification", request.param("system_identification", ""));
		feedback.addProperty("fb_content", content);
		feedbacks.add(feedback);
		return Reply.rcode("1", "意见反馈成功", null);
	}

	/** {"pdata":[...]}: page page of rows of the user's posts, newest (inputTime) first. */
	private static Reply myRelease(Request request) {
		List<JsonObject> own = ownItems("releases", "userId", request.param("userId", ""));
		Collections.sort(own, (a, b) -> Data.str(b, "inputTime").compareTo(Data.str(a, "inputTime")));
		int rows = Math.max(request.intParam("rows", Data.PAGE_SIZE), 1);
		JsonArray pdata = new JsonArray();
		for (JsonElement item : Data.page(own, request.intParam("page", 1), rows)) {
			pdata.add(Data.fields(item.getAsJsonObject(), RELEASE_FIELDS));
		}
		JsonObject reply = new JsonObject();
		reply.add("pdata", pdata);
		return Reply.json(reply);
	}
}
