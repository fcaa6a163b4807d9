/*
 * Stand-in for the app's backend server (not part of the project): the topic routes: a topic's detail
 * ("topics"), the comments on a topic (comment_type "5" in "comments", posted through CommentRoutes) and the
 * topics users propose ("prepTopics"). The topic list is HomeRoutes' Topic/getTopicList.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public final class TopicRoutes implements RouteGroup {
	/** Bean fields of TopicDetailBean. */
	private static final String[] DETAIL_FIELDS = {"topicCreatetime", "topicImg", "userNameOrNickname", "topicTitle",
			"topicDescription", "topicClicknum", "userId", "topicId", "topicIscomment", "topicImgBackground"};

	@Override
	public void register(Routes routes) {
		routes.xmd("Topic/getTopicDetail", TopicRoutes::topicDetail);
		routes.xmd("CommentInfo/getCommentsAboutTopicByAppointCommentId", TopicRoutes::topicComments);
		routes.xmd("ReserveTopic/submitPrepTopic", TopicRoutes::submitPrepTopic);
	}

	private static Reply topicDetail(Request request) {
		JsonObject topic = CommentRoutes.item("5", request.param("topic_id"));
		if (topic == null) {
			return Reply.rcode("-1", "话题不存在", null);
		}
		return Reply.rcode("1", "获取话题详情成功", Data.fields(topic, DETAIL_FIELDS));
	}

	/**
	 * A page of the topic's comments, newest first, from the anchor comment: each as BottomComment, with the
	 * comment it answers as FirstFloorCommentInfos (absent for a plain comment), whose text is quoted as
	 * "name:text".
	 */
	private static Reply topicComments(Request request) {
		String topicId = request.param("topic_id", "");
		if (CommentRoutes.item("5", topicId) == null) {
			return Reply.rcode("-1", "话题不存在", null);
		}
		List<JsonObject> rows = CommentRoutes.page(CommentRoutes.comments("5", topicId, false), request);
		if (rows.isEmpty()) {
			return Reply.rcode("120", "0".equals(request.param("appoint_comment_id", "0")) ? "没有评论" : "没有更多评论", null);
		}
		JsonArray data = new JsonArray();
		for (JsonObject comment : rows) {
			JsonObject bean = new JsonObject();
			String replyTo = Data.str(comment, "replycomment_id");
			JsonObject first = replyTo.isEmpty() ? null : Data.find(Data.array("comments"), "commentId", replyTo);
			if (first != null) {
				JsonObject quoted = item(first);
				quoted.addProperty("commentContent", CommentRoutes.name(first) + ":" + Data.str(first, "commentContent"));
				bean.add("FirstFloorCommentInfos", quoted);
			}
			bean.add("BottomComment", item(comment));
			data.add(bean);
		}
		return Reply.rcode("1", "获取话题评论成功", data);
	}

	/** A TopicCommentBean.TopicCommentItem. */
	private static JsonObject item(JsonObject comment) {
		JsonObject item = new JsonObject();
		item.addProperty("commentCreatetime", Data.str(comment, "commentLastupdatetime"));
		item.addProperty("userHeadUrl", Data.str(comment, "user_head_url"));
		item.addProperty("commentContent", Data.str(comment, "commentContent"));
		item.addProperty("commentId", Data.str(comment, "commentId"));
		item.addProperty("commentZannum", CommentRoutes.likes(comment));
		item.addProperty("userId", Data.str(comment, "user_id"));
		item.addProperty("userName", CommentRoutes.name(comment));
		item.add("commentImgs", CommentRoutes.images(comment));
		return item;
	}

	/** A topic a known user proposes, kept for review; the title is required. */
	private static Reply submitPrepTopic(Request request) {
		String userId = request.param("user_id", "");
		if (Data.user(userId) == null) {
			return Reply.rcode("-1", "，请先登录", null);
		}
		String title = request.param("topic_title", "").trim();
		if (title.isEmpty()) {
			return Reply.rcode("-1", "，话题标题不能为空", null);
		}
		JsonArray prepTopics = Data.array("prepTopics");
		JsonObject topic = new JsonObject();
		topic.addProperty("prepTopicId", Data.nextId(prepTopics, "prepTopicId"));
		topic.addProperty("user_id", userId);
		topic.addProperty("system_identification", request.param("system_identification", ""));
		topic.addProperty("topic_title", title);
		topic.addProperty("topic_description", request.param("topic_description", "").trim());
		prepTopics.add(topic);
		return Reply.rcode("1", "话题提交成功", null);
	}
}
