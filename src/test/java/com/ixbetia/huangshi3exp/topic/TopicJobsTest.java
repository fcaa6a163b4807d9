package com.ixbetia.huangshi3exp.topic;

import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Topics: the list, a topic's page, posting (with photos), replying, liking and proposing a topic. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
		// The device's media store, which hands a camera's file:// output back as it is.
		ContentProvider media = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	@Test
	public void topicListPagesOnScrollRefreshesOnPullAndOpensATopic() {
		TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.ptrlv_topic_list);
		ListView rows = pull.getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && count(rows) == 10);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("话题列表", text(list, R.id.tv_title));
		assertEquals("你心中最美的黄石景点是哪里？", text(rows.getChildAt(0), R.id.tv_topic_list_title));
		scrollToEnd(pull);
		waitFor(() -> count(rows) == 12);

		JsonObject fresh = Data.array("topics").get(0).getAsJsonObject().deepCopy();
		fresh.addProperty("topicId", "99");
		fresh.addProperty("topicTitle", "新话题");
		fresh.addProperty("topicCreatetime", "2015-11-01 09:00:00");
		Data.array("topics").add(fresh);
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(pull);
		waitFor(() -> count(rows) == 10 && "新话题".equals(((TopicListBean) rows.getAdapter().getItem(0)).topicTitle));

		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TopicDetailAndCommentActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("topic_id"));
		assertEquals("你心中最美的黄石景点是哪里？", open.getStringExtra("topicTitle"));
	}

	@Test
	public void topicPageShowsHeaderCommentsWithFirstFloorAndPicturesAndPagesFromTheLastComment() {
		for (int i = 1; i <= 8; i++) {
			comment("70" + i, "早些的发言" + i, "2015-10-2" + i + " 08:00:00");
		}
		TopicDetailAndCommentActivity page = topic("1");
		PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment);
		ListView rows = pull.getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && count(rows) == 10 && text(page, R.id.tv_topic_title).length() > 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("你心中最美的黄石景点是哪里？", text(page, R.id.tv_topic_title));
		assertEquals("发起人：家园黄石小编", text(page, R.id.tv_topic_user));
		assertTrue(text(page, R.id.tv_topic_description).startsWith("你心中最美的黄石景点是哪里？ 欢迎"));
		View reply = row(rows, 2);
		assertEquals("同感，周末还能看到很多人跑步。", text(reply, R.id.tv_content_first));
		assertEquals("市民1:磁湖的晚霞最美，推荐傍晚去团城山公园。", text(reply, R.id.tv_content_bottom));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_imgs).getVisibility());
		View pictures = row(rows, 3);
		assertEquals("市民1", text(pictures, R.id.tv_name));
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.ll_imgs).getVisibility());
		assertEquals(View.GONE, row(rows, 1).findViewById(R.id.ll_imgs).getVisibility());
		waitFor(() -> ((ImageView) page.findViewById(R.id.iv_topic)).getDrawable() != null);
		scrollToEnd(pull);
		waitFor(() -> count(rows) == 11);
		scrollToEnd(pull);
		waitFor(() -> "没有更多评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(11, count(rows));

		page.findViewById(R.id.bt_comment).performClick();
		Intent post = shadowOf(page).getNextStartedActivity();
		assertEquals(CommentTopicActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1", post.getStringExtra("topic_id"));
		assertTrue(post.getBooleanExtra("from", false));
		page.findViewById(R.id.bt_share).performClick();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

		TopicDetailAndCommentActivity empty = topic("2");
		waitFor(() -> empty.findViewById(R.id.view_topic_detail_two).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.ptrlv_topic_comment).getVisibility());
		assertEquals("说说你家门口的变化", text(empty, R.id.tv_topic_title2));
		assertEquals("发起人：家园黄石小编", text(empty, R.id.tv_topic_user2));
	}

	@Test
	public void postOnATopicWithUpToThreePhotosStoresItAndTheTopicPageListsIt() throws Exception {
		TestSupport.login(RuntimeEnvironment.getApplication());
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && count(rows) == 3);
		CommentTopicActivity post = post(new Intent().putExtra("topic_id", "1").putExtra("from", true));
		assertEquals("话题发言", text(post, R.id.tv_title));
		((EditText) post.findViewById(R.id.et_comment)).setText("团城山的樱花也很美");

		File a = picture("a.png", Color.RED), b = picture("b.png", Color.GREEN), c = picture("c.png", Color.BLUE);
		popup(post, R.id.btn_album);
		Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(ScanImageActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(post).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls",
				new ArrayList<String>(Arrays.asList(a.getPath(), b.getPath()))));
		popup(post, R.id.btn_camera);
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.copy(c.toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		ViewGroup photos = (ViewGroup) post.findViewById(R.id.hlv_photo);
		popup(post, R.id.btn_album);
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("urls", new ArrayList<String>(Arrays.asList(a.getPath()))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, photos.getChildCount());
		post.findViewById(R.id.bt_right).performClick();
		assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
		photos.getChildAt(3).findViewById(R.id.tv_photo_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, photos.getChildCount());

		post.findViewById(R.id.bt_right).performClick();
		waitFor(post::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = Data.find(Data.array("comments"), "commentContent", "团城山的樱花也很美");
		assertEquals("5", stored.get("comment_type").getAsString());
		assertEquals("1", stored.get("relation_id").getAsString());
		JsonArray images = stored.getAsJsonArray("commentImgs");
		assertEquals(3, images.size());
		File[] sent = {a, b, shot};
		for (int i = 0; i < 3; i++) {
			try (InputStream in = new URL(Utils.matchImgUrl(images.get(i).getAsString())).openStream()) {
				assertArrayEquals(Files.readAllBytes(sent[i].toPath()), readAll(in));
			}
		}
		waitFor(() -> count(rows) == 4 && "团城山的樱花也很美".equals(((TopicCommentBean) rows.getAdapter().getItem(1)).BottomComment.commentContent));
		assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.ll_imgs).getVisibility());
		assertEquals("黄石市民", text(row(rows, 1), R.id.tv_name));
		View first = row(rows, 1);
		waitFor(() -> ((ImageView) first.findViewById(R.id.iv_img3)).getDrawable() != null);
		row(rows, 2);
		row(rows, 3);
		View twoPictures = row(rows, 4);
		assertEquals(first, twoPictures);
		assertEquals(View.INVISIBLE, twoPictures.findViewById(R.id.iv_img3).getVisibility());

		ApplicationConfig.USERID = "";
		CommentTopicActivity loggedOut = post(new Intent().putExtra("topic_id", "1").putExtra("from", true));
		((EditText) loggedOut.findViewById(R.id.et_comment)).setText("没登录");
		loggedOut.findViewById(R.id.bt_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingATopicCommentQuotesItAndStoresTheReply() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && count(rows) == 3);
		shadowOf(Looper.getMainLooper()).idle();
		rows.performItemClick(row(rows, 2), 2, 0);
		Intent open = shadowOf(page).getNextStartedActivity();
		assertFalse(open.getBooleanExtra("from", true));
		CommentTopicActivity reply = post(open);
		assertEquals("回复", text(reply, R.id.tv_title));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.view_comment_comment).getVisibility());
		assertEquals("市民1:", text(reply, R.id.tv_name));
		assertEquals("磁湖的晚霞最美，推荐傍晚去团城山公园。", text(reply, R.id.tv_content_first));
		assertEquals("同感，周末还能看到很多人跑步。", text(reply, R.id.tv_content_bottom));
		((EditText) reply.findViewById(R.id.et_comment)).setText("照片拍得真好");
		reply.findViewById(R.id.bt_right).performClick();
		waitFor(reply::isFinishing);
		assertEquals("5009", Data.find(Data.array("comments"), "commentContent", "照片拍得真好").get("replycomment_id").getAsString());
		waitFor(() -> count(rows) == 4);
		TopicCommentBean first = (TopicCommentBean) rows.getAdapter().getItem(1);
		assertEquals("照片拍得真好", first.BottomComment.commentContent);
		assertEquals("市民2:同感，周末还能看到很多人跑步。", first.FirstFloorCommentInfos.commentContent);
	}

	@Test
	public void likingATopicCommentCountsOncePerUser() {
		TestSupport.login(RuntimeEnvironment.getApplication());
		TopicDetailAndCommentActivity page = topic("1");
		ListView rows = ((PullToRefreshListView) page.findViewById(R.id.ptrlv_topic_comment)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && count(rows) == 3);
		shadowOf(Looper.getMainLooper()).idle();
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
		TestSupport.login(RuntimeEnvironment.getApplication());
		TopicSubmitActivity submit = Robolectric.buildActivity(TopicSubmitActivity.class).setup().get();
		submit.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入话题标题", ShadowToast.getTextOfLatestToast());
		((EditText) submit.findViewById(R.id.et_topic_title)).setText("社区菜市场该不该搬迁");
		((EditText) submit.findViewById(R.id.et_topic_content)).setText("说说你的看法");
		submit.findViewById(R.id.btn_submit).performClick();
		waitFor(submit::isFinishing);
		assertEquals("话题提交成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = Data.array("prepTopics").get(0).getAsJsonObject();
		assertEquals("1001", stored.get("user_id").getAsString());
		assertEquals("社区菜市场该不该搬迁", stored.get("topic_title").getAsString());
		assertEquals("说说你的看法", stored.get("topic_description").getAsString());
	}

	/** A plain comment by user 9002 on topic 1, stored as the server stores one. */
	private static void comment(String id, String content, String time) {
		JsonObject comment = Data.find(Data.array("comments"), "commentId", "5010").deepCopy();
		comment.addProperty("commentId", id);
		comment.addProperty("commentContent", content);
		comment.addProperty("commentLastupdatetime", time);
		Data.array("comments").add(comment);
	}

	private static TopicDetailAndCommentActivity topic(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailAndCommentActivity.class)
				.putExtra("topic_id", id).putExtra("topicTitle", "话题" + id);
		return Robolectric.buildActivity(TopicDetailAndCommentActivity.class, intent).setup().get();
	}

	private static CommentTopicActivity post(Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), CommentTopicActivity.class);
		return Robolectric.buildActivity(CommentTopicActivity.class, intent).setup().get();
	}

	/** Opens the photo popup and taps one of its buttons. */
	private static void popup(Activity post, int button) {
		post.findViewById(R.id.bt_add_photo).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(button).performClick();
	}

	/** The row at a list position, scrolled to the top. */
	private static View row(ListView rows, int position) {
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	/** Comment or topic rows, without the list's header and footer. */
	private static int count(ListView rows) {
		return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/** Scrolls the list to its last row and lets it settle, as a fling to the end does. */
	private static void scrollToEnd(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		rows.setSelection(rows.getCount() - rows.getFooterViewsCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger dragging the list down from its top by 400 px and letting go. */
	private static void pullDown(PullToRefreshListView list) {
		long now = SystemClock.uptimeMillis();
		float[] ys = {10, 40, 410};
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 50, ys[1], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 50, ys[2], 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 50, ys[2], 0));
	}

	private static File picture(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		assertNotNull(view);
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
