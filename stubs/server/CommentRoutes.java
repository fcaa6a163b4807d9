/*
 * Stand-in for the app's backend server (not part of the project): the comment routes of the detail page
 * and the topics: hot and fresh comment lists of a news or livelihood hot item, posting a comment or a
 * reply (with pictures on a topic) and liking a comment. Comments live in the section "comments", one item
 * per comment: commentId, commentContent, commentZannum, userName, commentLastupdatetime, user_nickname,
 * user_head_url, user_id, relation_id, comment_type (the table type: 1 news, 3 livelihood hot, 5 topic),
 * replycomment_id, commentImgs (server paths) and zanUserIds (who liked it); PersonRoutes lists the same
 * items under My comments.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommentRoutes implements RouteGroup {
	/** Bean fields of DetailCommentBean stored under their own names (commentZannum is an int). */
	private static final String[] BEAN_FIELDS = {"commentId", "commentContent", "userName", "commentLastupdatetime",
			"user_nickname", "user_head_url"};

	@Override
	public void register(Routes routes) {
		routes.xmd("Details/getCommentsForNewsByAppointCommentId", request -> itemComments(request, "1", request.param("news_id")));
		routes.xmd("Details/getHotCommentsByAppointCommentId", request -> itemComments(request, "3", request.param("lhot_id")));
		routes.xmd("CommentInfo/addCommentInfo", CommentRoutes::addComment);
		routes.xmd("CommentInfo/commentInfoZan", CommentRoutes::like);
	}

	/**
	 * The item a comment of this table type is on, and the field saying whether it takes comments ("0"
	 * closed, else open): section, id field, open field, title field.
	 */
	private static String[] kind(String commentType) {
		switch (commentType) {
		case "1":
			return new String[] {"news", "newsId", "newsIsComment", "newsTitle"};
		case "3":
			return new String[] {"livelihoodHot", "lhotId", "livelihoodHotIsComment", "lhotTitle"};
		case "5":
			return new String[] {"topics", "topicId", "topicIscomment", "topicTitle"};
		default:
			return null;
		}
	}

	/** The stored item of a table type and id, or null. */
	static JsonObject item(String commentType, String id) {
		String[] kind = kind(commentType);
		return kind == null || id == null ? null : Data.find(Data.array(kind[0]), kind[1], id);
	}

	/** The title of the item a comment is on, or "". */
	static String title(JsonObject comment) {
		String commentType = Data.str(comment, "comment_type");
		JsonObject item = item(commentType, Data.str(comment, "relation_id"));
		return item == null ? "" : Data.str(item, kind(commentType)[3]);
	}

	/** The comments on an item, ordered: by likes (then newest) when hot, else newest first. */
	static List<JsonObject> comments(String commentType, String relationId, boolean hot) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement element : Data.array("comments")) {
			JsonObject comment = element.getAsJsonObject();
			if (Data.str(comment, "comment_type").equals(commentType) && Data.str(comment, "relation_id").equals(relationId)) {
				list.add(comment);
			}
		}
		Collections.sort(list, (a, b) -> {
			if (hot && likes(a) != likes(b)) {
				return Integer.compare(likes(b), likes(a));
			}
			int byTime = Data.str(b, "commentLastupdatetime").compareTo(Data.str(a, "commentLastupdatetime"));
			return byTime != 0 ? byTime : Long.compare(Data.number(Data.str(b, "commentId")), Data.number(Data.str(a, "commentId")));
		});
		return list;
	}

	/**
	 * One page of the ordered comments: the Data.PAGE_SIZE after the anchor comment when the app sends one
	 * (not "0") that is in the list, otherwise page "page" (from 1).
	 */
	static List<JsonObject> page(List<JsonObject> ordered, Request request) {
		String anchor = request.param("appoint_comment_id", "0");
		int from = (Math.max(request.intParam("page", 1), 1) - 1) * Data.PAGE_SIZE;
		for (int i = 0; i < ordered.size() && !anchor.equals("0"); i++) {
			if (Data.str(ordered.get(i), "commentId").equals(anchor)) {
				from = i + 1;
				break;
			}
		}
		return ordered.subList(Math.min(from, ordered.size()), Math.min(from + Data.PAGE_SIZE, ordered.size()));
	}

	static int likes(JsonObject comment) {
		return (int) Data.number(Data.str(comment, "commentZannum"));
	}

	/** The name a comment shows: nickname, else user name. */
	static String name(JsonObject comment) {
		String nickname = Data.str(comment, "user_nickname");
		return nickname.isEmpty() ? Data.str(comment, "userName") : nickname;
	}

	/** The pictures of a comment (server paths), [] when none. */
	static JsonArray images(JsonObject comment) {
		JsonElement images = comment.get("commentImgs");
		return images != null && images.isJsonArray() ? images.getAsJsonArray() : new JsonArray();
	}

	/** A page of hot or fresh (order_Way) comments on a news (1) or livelihood hot (3) item. */
	private static Reply itemComments(Request request, String commentType, String relationId) {
		if (item(commentType, relationId) == null) {
			return Reply.rcode("-1", "内容不存在", null);
		}
		boolean hot = "hot".equals(request.param("order_Way"));
		List<JsonObject> rows = page(comments(commentType, relationId, hot), request);
		if (rows.isEmpty()) {
			return Reply.rcode("120", "0".equals(request.param("appoint_comment_id", "0")) ? "暂无评论" : "没有更多评论了", null);
		}
		JsonArray data = new JsonArray();
		for (JsonObject comment : rows) {
			JsonObject bean = Data.fields(comment, BEAN_FIELDS);
			bean.addProperty("commentType", commentType);
			bean.addProperty("relationId", relationId);
			bean.addProperty("userId", Data.str(comment, "user_id"));
			bean.addProperty("commentZannum", likes(comment));
			data.add(bean);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("rcode", "1");
		answer.addProperty(hot ? "hotCommentsNoteKey" : "freshCommentInfosNoteKey", hot ? "热门评论" : "最新评论");
		answer.add("data", data);
		answer.addProperty("msg", "获取评论成功");
		return Reply.json(answer);
	}

	/**
	 * A comment (or, with replycomment_id, a reply to a comment on the same item) by a known user on an item
	 * that takes comments; a topic comment may bring pictures file_name0..file_name2.
	 */
	private static Reply addComment(Request request) {
		JsonObject user = Data.user(request.param("user_id"));
		if (user == null) {
			return Reply.rcode("-1", "失败，请先登录", null);
		}
		String content = request.param("comment_content", "").trim();
		if (content.isEmpty()) {
			return Reply.rcode("-1", "失败，内容不能为空", null);
		}
		String commentType = request.param("comment_type", "");
		String relationId = request.param("relation_id", "");
		JsonObject item = item(commentType, relationId);
		if (item == null) {
			return Reply.rcode("-1", "失败，评论的内容不存在", null);
		}
		if ("0".equals(Data.str(item, kind(commentType)[2]))) {
			return Reply.rcode("-1", "暂未开放", null);
		}
		JsonArray comments = Data.array("comments");
		String replyTo = request.param("replycomment_id", "");
		JsonObject first = replyTo.isEmpty() ? null : Data.find(comments, "commentId", replyTo);
		if (!replyTo.isEmpty() && (first == null || !Data.str(first, "relation_id").equals(relationId)
				|| !Data.str(first, "comment_type").equals(commentType))) {
			return Reply.rcode("-1", "失败，回复的评论不存在", null);
		}
		JsonArray images = new JsonArray();
		for (int i = 0; i < 3; i++) {
			Upload file = request.file("file_name" + i);
			if (file != null && file.file.length() > 0) {
				images.add(file.path);
			}
		}
		JsonObject comment = new JsonObject();
		String id = Data.nextId(comments, "commentId");
		String now = Data.now();
		comment.addProperty("commentId", id);
		comment.addProperty("commentContent", content);
		comment.addProperty("commentZannum", 0);
		comment.addProperty("userName", Data.str(user, "userName"));
		comment.addProperty("commentLastupdatetime", now);
		comment.addProperty("user_nickname", Data.str(user, "userNickname"));
		comment.addProperty("user_head_url", Data.str(user, "userHeadUrl"));
		comment.addProperty("user_id", Data.str(user, "userId"));
		comment.addProperty("relation_id", relationId);
		comment.addProperty("comment_type", commentType);
		comment.addProperty("replycomment_id", replyTo);
		comment.add("commentImgs", images);
		comment.add("zanUserIds", new JsonArray());
		comments.add(comment);
		return Reply.rcode("1", "成功", id);
	}

	/** One like per user and comment: "1" counted, "130" already liked by this user. */
	private static Reply like(Request request) {
		String userId = request.param("user_id", "");
		if (Data.user(userId) == null) {
			return Reply.rcode("-1", "请先登录", null);
		}
		JsonObject comment = Data.find(Data.array("comments"), "commentId", request.param("comment_id", ""));
		if (comment == null) {
			return Reply.rcode("-1", "评论不存在", null);
		}
		JsonElement users = comment.get("zanUserIds");
		if (users == null || !users.isJsonArray()) {
			users = new JsonArray();
			comment.add("zanUserIds", users);
		}
		if (users.getAsJsonArray().contains(new JsonPrimitive(userId))) {
			return Reply.rcode("130", "已赞", null);
		}
		users.getAsJsonArray().add(userId);
		comment.addProperty("commentZannum", likes(comment) + 1);
		return Reply.rcode("1", "点赞成功", likes(comment));
	}
}
