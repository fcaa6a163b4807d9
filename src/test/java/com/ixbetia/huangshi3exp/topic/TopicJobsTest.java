/*
 * Robolectric tests for the topic screens, run against the stub server, whose topics, comments and
 * prepTopics arrays the tests change through Data and read back. Each test starts a screen, uses
 * waitFor until its requests have filled the list, then taps, scrolls or pulls down, and checks
 * both the views and the server's stored records. The helper topic opens a topic page, popup picks
 * an entry from the photo popup, and row scrolls a list position to the top and returns its view.
 * Because ListView reuses its views, a View from row must be read before the list moves again.
 */
package com.ixbetia.huangshi3exp.topic;

import static com.ixbetia.huangshi3exp.TestSupport.comment;
import static com.ixbetia.huangshi3exp.TestSupport.fetch;
import static com.ixbetia.huangshi3exp.TestSupport.login;
import static com.ixbetia.huangshi3exp.TestSupport.mediaStore;
import static com.ixbetia.huangshi3exp.TestSupport.picture;
import static com.ixbetia.huangshi3exp.TestSupport.pullDown;
import static com.ixbetia.huangshi3exp.TestSupport.rows;
import static com.ixbetia.huangshi3exp.TestSupport.scrollToEnd;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.Utils;
import com.obvinix.xhjyM.act_new.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Topics: the list, a topic's page, posting (with photos), replying, liking and proposing a topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	/**
	 * The rule gives each test the stub server with its data; tests stop and start it through
	 * server.StubServer so that requests fail.
	 */
	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Test
	public void topicListPagesOnScrollRefreshesOnPullAndOpensATopic() {
		TopicListActivity list = start(TopicListActivity.class, new Intent());
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.ptrlv_topic_list)).getRefreshableView();
		// The test waits for the first page of ten topics, then idles so the rows are laid out
		// before getChildAt reads them.
		waitFor(() -> rows.getAdapter() != null && rows(rows) == 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("话题列表", text(list, R.id.tv_title));
		assertEquals("你心中最美的黄石景点是哪里？", text(rows.getChildAt(0), R.id.tv_topic_list_title));
		// a load-more without the server ends its loading, and the next one still asks for page 2
		TextView footer = (TextView) ((ViewGroup) rows.getAdapter().getView(rows.getCount() - 1, null, rows)).getChildAt(1);
		server.StubServer.stop();
		scrollToEnd(rows);
		waitFor(() -> "滑到底部加载更多".equals(footer.getText().toString()));
		server.StubServer.start();
		// Going back to the top first is needed so that the next scroll to the end counts as
		// reaching the end again.
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		scrollToEnd(rows);
		// Twelve rows are the ten from page 1 plus the two topics that page 2 returns.
		waitFor(() -> rows(rows) == 12);

		// A copy of the first topic gets a new id, title and a later creation time, and the list
		// must show it first after the pull-down.
		JsonObject fresh = Data.array("topics").get(0).getAsJsonObject().deepCopy();
		fresh.addProperty("topicId", "99");
		fresh.addProperty("topicTitle", "新话题");
		fresh.addProperty("topicCreatetime", "2015-11-01 09:00:00");
		Data.array("topics").add(fresh);
		pullDown(rows);
		// Ten rows after the refresh show that it replaces the list with page 1 instead of adding
		// to the twelve rows already shown.
		waitFor(() -> rows(rows) == 10 && "新话题".equals(((TopicListBean) rows.getAdapter().getItem(0)).topicTitle));

		// Position 1 now holds the topic that was first before the refresh (id 1), because the new
		// topic sits at 0.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent open = started(list, TopicDetailAndCommentActivity.class);
		assertEquals("1", open.getStringExtra("topic_id"));
		assertEquals("你心中最美的黄石景点是哪里？", open.getStringExtra("topicTitle"));
	}

	@Test
	public void topicPageShowsHeaderCommentsWithFirstFloorAndPicturesAndPagesFromTheLastComment() {
		// Seven more comments bring topic 1 from three rows to exactly ten, so the first page
		// holds them all and a load-more finds nothing.
		for (int i = 1; i <= 7; i++) {
			comment("5010", "70" + i, "早些的发言" + i, "2015-10-2" + i + " 08:00:00");
		}
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		// The wait includes the header title, so the header checks below do not run before it is
		// filled in.
		waitFor(() -> rows.getAdapter() != null && rows(rows) == 10 && text(page, R.id.tv_topic_title).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		// The header shows the server's title, not the 话题1 extra that topic() passes.
		assertEquals("你心中最美的黄石景点是哪里？", text(page, R.id.tv_topic_title));
		assertEquals("发起人：家园黄石小编", text(page, R.id.tv_topic_user));
		assertTrue(text(page, R.id.tv_topic_description).startsWith("你心中最美的黄石景点是哪里？ 欢迎"));
		// Positions start at 1 because position 0 is the topic header (getHeaderViewsCount is used
		// below). Rows 2 and 3 show pictures, and row 1 does not.
		View reply = row(rows, 2);
		assertEquals("同感，周末还能看到很多人跑步。", text(reply, R.id.tv_content_first));
		assertEquals("市民1:磁湖的晚霞最美，推荐傍晚去团城山公园。", text(reply, R.id.tv_content_bottom));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_imgs).getVisibility());
		View pictures = row(rows, 3);
		assertEquals("市民1", text(pictures, R.id.tv_name));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.ll_imgs).getVisibility());
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.ll_imgs).getVisibility());
		waitFor(() -> ((ImageView) page.findViewById(R.id.iv_topic)).getDrawable() != null);
		// All ten comments are already shown, so a load-more must end with 没有更多评论 and add nothing.
		scrollToEnd(rows);
		waitFor(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, rows(rows));
		// A newer comment, 708, is added. The toast record is reset so the later wait needs a new
		// 没有更多评论 toast, not the one from above.
		comment("5010", "708", "新的发言", "2015-10-29 08:00:00");
		ShadowToast.reset();
		pullDown(rows);
		// getItem(getHeaderViewsCount()) is the first comment under the header; after the refresh
		// it must be the newest one.
		waitFor(() -> "新的发言".equals(((TopicCommentBean) rows.getAdapter().getItem(rows.getHeaderViewsCount())).BottomComment.commentContent));
		scrollToEnd(rows);
		// The refreshed first page holds the ten newest of the eleven comments, so one load-more
		// brings the oldest (11 rows) and the next one finds none.
		waitFor(() -> rows(rows) == 11);
		scrollToEnd(rows);
		waitFor(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, rows(rows));

		page.findViewById(R.id.bt_comment).performClick();
		Intent post = started(page, CommentTopicActivity.class);
		assertEquals("1", post.getStringExtra("topic_id"));
		// from is true for a new post on the topic; a reply started by tapping a comment passes
		// false, as the reply test checks.
		assertTrue(post.getBooleanExtra("from", false));

		TopicDetailAndCommentActivity empty = topic("2");
		// Topic 2 has no comments, so the page shows view_topic_detail_two with its own title and
		// user labels and hides the comment list.
		waitFor(() -> empty.findViewById(R.id.view_topic_detail_two).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.ptrlv_topic_comment).getVisibility());
		assertEquals("说说你家门口的变化", text(empty, R.id.tv_topic_title2));
		assertEquals("发起人：家园黄石小编", text(empty, R.id.tv_topic_user2));
	}

	@Test
	public void postOnATopicWithUpToThreePhotosStoresItAndTheTopicPageListsIt() throws Exception {
		mediaStore(null);
		login(RuntimeEnvironment.getApplication());
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		// The page is opened before posting, so the test can see it pick up the new post without
		// being reopened: three comments, then four.
		waitFor(() -> rows.getAdapter() != null && rows(rows) == 3);
		CommentTopicActivity post = start(CommentTopicActivity.class, new Intent().putExtra("topic_id", "1").putExtra("from", true));
		assertEquals("话题发言", text(post, R.id.tv_title));
		((EditText) post.findViewById(R.id.et_comment)).setText("团城山的樱花也很美");

		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		// The red and green PNG files are later compared byte for byte with what the server
		// stored.
		File a = picture(new File(cache, "a.png"), Color.RED), b = picture(new File(cache, "b.png"), Color.GREEN);
		popup(post, R.id.btn_album);
		// The album entry starts ScanImageActivity for a result, and that result lists the chosen
		// files' paths under urls.
		Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(ScanImageActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls",
				new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath()))));
		popup(post, R.id.btn_camera);
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to the file named in EXTRA_OUTPUT. The test writes a blue
		// picture there and returns a null result intent, so the post screen must take the photo
		// from the path it chose itself.
		File shot = picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.BLUE);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		ViewGroup photos = (ViewGroup) post.findViewById(R.id.hlv_photo);
		// Picking a again makes four photos, since the same file may appear twice; sending with
		// four is refused with a toast.
		popup(post, R.id.btn_album);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList(a.getPath()))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, photos.getChildCount());
		post.findViewById(R.id.bt_right).performClick();
		assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
		// Deleting the fourth photo, the second copy of a, leaves a, b and the camera shot.
		photos.getChildAt(3).findViewById(R.id.tv_photo_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, photos.getChildCount());

		post.findViewById(R.id.bt_right).performClick();
		waitFor(post::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The stored comment has comment_type 5 and the topic id as relation_id. Its three images,
		// fetched from the server by their stored paths, match a, b and the shot in that order.
		JsonObject stored = Data.find(Data.array("comments"), "commentContent", "团城山的樱花也很美");
		assertEquals("5", stored.get("comment_type").getAsString());
		assertEquals("1", stored.get("relation_id").getAsString());
		JsonArray images = stored.getAsJsonArray("commentImgs");
		assertEquals(3, images.size());
		File[] sent = {a, b, shot};
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(Files.readAllBytes(sent[i].toPath()), fetch(Utils.matchImgUrl(images.get(i).getAsString())));
		}
		// The open page refreshes after the post. The new comment is first under the header and
		// shows the logged-in user's name.
		waitFor(() -> rows(rows) == 4 && "团城山的樱花也很美".equals(((TopicCommentBean) rows.getAdapter().getItem(1)).BottomComment.commentContent));
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.ll_imgs).getVisibility());
		assertEquals("黄石市民", text(row(rows, 1), R.id.tv_name));
		// first is the view of row 1, which has three pictures. Scrolling to row 4 reuses that
		// same View for a comment with two pictures, and iv_img3 must then be INVISIBLE, so the
		// adapter hides the third slot instead of leaving the old picture there.
		View first = row(rows, 1);
		waitFor(() -> ((ImageView) first.findViewById(R.id.iv_img3)).getDrawable() != null);
		row(rows, 2);
		row(rows, 3);
		View twoPictures = row(rows, 4);
		assertEquals(first, twoPictures);
		assertEquals(View.INVISIBLE, twoPictures.findViewById(R.id.iv_img3).getVisibility());

		// With USERID empty the user counts as logged out, and sending opens the login screen
		// instead of posting.
		ApplicationConfig.USERID = "";
		CommentTopicActivity loggedOut = start(CommentTopicActivity.class, new Intent().putExtra("topic_id", "1").putExtra("from", true));
		((EditText) loggedOut.findViewById(R.id.et_comment)).setText("没登录");
		loggedOut.findViewById(R.id.bt_right).performClick();
		started(loggedOut, LoginActivity.class);
	}

	@Test
	public void tappingATopicCommentQuotesItAndStoresTheReply() {
		login(RuntimeEnvironment.getApplication());
		// The commented-on content now contains a colon, so the reply screen must keep the 市民1:
		// name and the full content apart even with a colon inside the content.
		Data.find(Data.array("comments"), "commentContent", "磁湖的晚霞最美，推荐傍晚去团城山公园。").addProperty("commentContent", "磁湖的晚霞最美，时间:傍晚。");
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows(rows) == 3);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a comment row opens the post screen as a reply, with from false.
		rows.performItemClick(row(rows, 2), 2, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertFalse(open.getBooleanExtra("from", true));
		CommentTopicActivity reply = start(CommentTopicActivity.class, open);
		assertEquals("回复", text(reply, R.id.tv_title));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.view_comment_comment).getVisibility());
		assertEquals("市民1:", text(reply, R.id.tv_name));
		assertEquals("磁湖的晚霞最美，时间:傍晚。", text(reply, R.id.tv_content_first));
		assertEquals("同感，周末还能看到很多人跑步。", text(reply, R.id.tv_content_bottom));
		((EditText) reply.findViewById(R.id.et_comment)).setText("照片拍得真好");
		reply.findViewById(R.id.bt_right).performClick();
		waitFor(reply::isFinishing);
		// After the reply is sent, the server record points at the answered comment, and the page
		// then lists the reply first, with that comment and its author prefix as the first floor.
		assertEquals("5009", Data.find(Data.array("comments"), "commentContent", "照片拍得真好").get("replycomment_id").getAsString());
		waitFor(() -> rows(rows) == 4);
		TopicCommentBean first = (TopicCommentBean) rows.getAdapter().getItem(1);
		assertEquals("照片拍得真好", first.BottomComment.commentContent);
		assertEquals("市民2:同感，周末还能看到很多人跑步。", first.FirstFloorCommentInfos.commentContent);
	}

	@Test
	public void likingATopicCommentCountsOncePerUser() {
		login(RuntimeEnvironment.getApplication());
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows(rows) == 3);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 3 is comment 5008 with six likes. A like adds one both on the label and in the
		// server's record, and a second like by the same user shows 已赞 and leaves the count at 7.
		assertEquals("6", text(row(rows, 3), R.id.tv_zannum));
		row(rows, 3).findViewById(R.id.tv_zannum).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", text(row(rows, 3), R.id.tv_zannum));
		assertEquals(7, Data.find(Data.array("comments"), "commentId", "5008").get("commentZannum").getAsInt());
		row(rows, 3).findViewById(R.id.tv_zannum).performClick();
		waitFor(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, Data.find(Data.array("comments"), "commentId", "5008").get("commentZannum").getAsInt());
	}

	@Test
	public void proposingATopicRefusesAnEmptyTitleAndStoresIt() {
		login(RuntimeEnvironment.getApplication());
		TopicSubmitActivity submit = start(TopicSubmitActivity.class, new Intent());
		// The refusal is immediate: the toast is checked without waiting for any request.
		submit.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入话题标题", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.et_topic_title)).setText("社区菜市场该不该搬迁");
		((EditText) submit.findViewById(R.id.et_topic_content)).setText("说说你的看法");
		submit.findViewById(R.id.btn_submit).performClick();
		waitFor(submit::isFinishing);
		assertEquals("话题提交成功", ShadowToast.getTextOfLatestToast());
		// The proposal is stored as the first entry of prepTopics, with the id of the user that
		// login() signed in (1001).
		JsonObject stored = Data.array("prepTopics").get(0).getAsJsonObject();
		assertEquals("1001", stored.get("user_id").getAsString());
		assertEquals("社区菜市场该不该搬迁", stored.get("topic_title").getAsString());
		assertEquals("说说你的看法", stored.get("topic_description").getAsString());
	}

	private static TopicDetailAndCommentActivity topic(String id) {
		// topicTitle is only an intent extra; the tests expect the page header to show the
		// server's title instead.
		return start(TopicDetailAndCommentActivity.class, new Intent().putExtra("topic_id", id).putExtra("topicTitle", "话题" + id));
	}

	/** Opens the photo popup and taps one of its buttons. */
	private static void popup(Activity post, int button) {
		post.findViewById(R.id.bt_add_photo).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(button).performClick();
	}

	/** The row at a list position, scrolled to the top. */
	private static View row(ListView rows, int position) {
		// setSelection puts the position at the top, and after idling, the child at position minus
		// the first visible position is the view now bound to it. The same View object can later
		// be reused for another position.
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}
}
