/*
 * These Robolectric tests check the livelihood hot tab of MainActivity and the
 * MinShengTongDaoActivity channel against a stub server. startMain opens MainActivity on the hot
 * tab and waits until push binding has stored a channel id. openChannel logs in, opens the channel
 * from bt_ask and waits for its first page. Those helpers set the main, hot and controller fields
 * that the tests read, so each test calls one of them first unless it starts the screens itself.
 * Server-side state is read through Data via record and changed from outside the app through post,
 * which sends a form the way another client would.
 */
package com.ixbetia.huangshi3exp.main.content;

import static com.ixbetia.huangshi3exp.TestSupport.drag;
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
import static com.ixbetia.huangshi3exp.TestSupport.type;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.domain.MSRDListBean;
import com.ixbetia.huangshi3exp.domain.MstdRecodeDomain.MstdRecodeItem;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.push.MyPushMessageReceiver;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.obvinix.xhjyM.act_new.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** The livelihood hot tab of MainActivity and the livelihood channel it opens. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
	/**
	 * The application context is used for login, preferences and cache files.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * main and hot are set by startMain; controller is set only when the channel is built through
	 * Robolectric.buildActivity, and tests use it to stop and restart the channel.
	 */
	private MainActivity main;
	private View hot;
	private ActivityController<MinShengTongDaoActivity> controller;

	@Rule
	public final TestRule stubServer = TestSupport.server();

	/** MainActivity as the app starts it (push binding, screen size), on the hot tab. */
	private void startMain() {
		main = start(MainActivity.class, new Intent());
		// The gallery tab button shows the fragment whose view holds the hot list and the ask
		// buttons.
		main.findViewById(R.id.rb_main_tab_gallery).performClick();
		hot = main.getSupportFragmentManager().findFragmentById(R.id.fragement_minshenghot).getView();
		// Questions sent later must carry the push ids, so the test waits until binding has saved
		// baiduChannelId.
		waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app).getString("baiduChannelId", "").isEmpty());
	}

	/** The logged-in user opens the channel from the hot tab and its first page shows. */
	private MinShengTongDaoActivity openChannel() {
		login(app);
		startMain();
		hot.findViewById(R.id.bt_ask).performClick();
		// started() takes the intent MainActivity issued, and building through a controller leaves
		// the lifecycle in the test's hands.
		controller = Robolectric.buildActivity(MinShengTongDaoActivity.class, started(main, MinShengTongDaoActivity.class)).setup();
		ListView list = list(controller.get());
		// 10 is the size of the first page of records.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		return controller.get();
	}

	private static ListView list(Activity channel) {
		// PullToRefreshListView wraps the real ListView, and the adapter and rows belong to that
		// inner view.
		return ((PullToRefreshListView) channel.findViewById(R.id.pslv)).getRefreshableView();
	}

	private static MstdRecodeItem item(ListView list, int position) {
		return (MstdRecodeItem) list.getAdapter().getItem(position);
	}

	/** A POST to the stub server, as the department's side (or anything else outside the app) sends it. */
	private static String post(String path, String... pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		// pairs alternate key and value, so post(p, "liveId", "4", "content", "x") sends
		// liveId=4&content=x. Every key needs a value, or pairs[i + 1] goes out of bounds.
		for (int i = 0; i < pairs.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		}
		// setDoOutput makes the request a POST to BASE_URL2 plus the path.
		HttpURLConnection connection = (HttpURLConnection) new URL(ContentValue.BASE_URL2 + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			// The \A delimiter reads the whole body as one token, but an empty body would make
			// next() throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static JsonObject record(String rlhId) {
		// This finds the server's copy of a channel record by its rlhId.
		return Data.find(Data.array("channelRecords"), "rlhId", rlhId);
	}

	@Test
	public void hotListRefreshesPagesAndOpensItsRows() {
		startMain();
		ListView list = ((PullToRefreshListView) hot.findViewById(R.id.lv_msrd_ptrlv)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && rows(list) == 10);
		assertEquals("老旧小区加装电梯如何申请", ((MSRDListBean) list.getItemAtPosition(0)).lhotTitle);
		// deepCopy keeps record 303 unchanged while the copy gets a new id, title and a later
		// update time.
		JsonObject fresh = Data.find(Data.array("livelihoodHot"), "lhotId", "303").deepCopy();
		fresh.addProperty("lhotId", "399");
		fresh.addProperty("lhotTitle", "新开通的社区食堂");
		fresh.addProperty("lhotLastupdatetime", "2015-10-29 08:00:00");
		Data.array("livelihoodHot").add(fresh);

		// After the pull-down the copy with the newer time comes first, and the page still holds
		// 10 rows.
		pullDown(list);
		waitFor(() -> "新开通的社区食堂".equals(((MSRDListBean) list.getItemAtPosition(0)).lhotTitle));
		assertEquals(10, rows(list));
		scrollToEnd(list);
		// Scrolling to the end loads the five remaining rows, and scrolling again finds none.
		waitFor(() -> rows(list) == 15);
		scrollToEnd(list);
		waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("路面坑洼影响出行", ((MSRDListBean) list.getItemAtPosition(14)).lhotTitle);

		// Tapping row 1 opens the detail screen with tableType 3 and id 303.
		shadowOf(list).performItemClick(1);
		Intent detail = started(main, DetailContentFragmentActivity.class);
		assertEquals("3", detail.getStringExtra("tableType"));
		assertEquals("303", detail.getStringExtra("id"));
	}

	@Test
	public void askOpensTheLoginFirstAndTheChannelAfterIt() {
		startMain();
		// When the user is not logged in, asking opens the login screen with a from extra. A
		// successful login sets USERID to 1001 and then opens the channel.
		hot.findViewById(R.id.bt_ask).performClick();
		Intent login = started(main, LoginActivity.class);
		assertEquals("MinShengTongDao", login.getStringExtra("from"));
		LoginActivity screen = start(LoginActivity.class, login);
		type(screen, R.id.et_username, "huangshi01");
		type(screen, R.id.et_password, "123456");
		screen.findViewById(R.id.bt_login_normal).performClick();
		waitFor(() -> "1001".equals(ApplicationConfig.USERID));
		started(screen, MinShengTongDaoActivity.class);

		// Once logged in, iv_ask_gallery opens the channel directly and iv_to_square opens the
		// square.
		hot.findViewById(R.id.iv_ask_gallery).performClick();
		started(main, MinShengTongDaoActivity.class);
		hot.findViewById(R.id.iv_to_square).performClick();
		started(main, SquareFragmentActivity.class);
	}

	@Test
	public void recordShowsQuestionsAndRepliesNewestLastAndOlderPagesOnPullDown() {
		MinShengTongDaoActivity channel = openChannel();
		ListView list = list(channel);
		// getView with no recycled view builds a fresh row. Row 7 is the user's own question on
		// the right, row 8 is the department's rated reply on the left, and row 9 is a closing
		// notice.
		View own = list.getAdapter().getView(7, null, list);
		assertEquals("请问居住证办理需要准备哪些材料？", text(own, R.id.mstd_tv_content_right));
		assertEquals("问题编号 【4】", text(own, R.id.tv_ask_right_id));
		assertEquals("2015-10-27 10:10", text(own, R.id.mstd_tv_date_right));
		View reply = list.getAdapter().getView(8, null, list);
		assertEquals("市公安局", text(reply, R.id.mstd_tv_left_name));
		assertEquals("问题编号 【4】", text(reply, R.id.tv_ask_left_id));
		assertEquals("您对此回答的评分为：满意", text(reply, R.id.tv_ask_left_pl));
		assertEquals("本问题已办结，如有新的问题请点击“我要提问”。", item(list, 9).livelihoodContent);
		// 通知（不评分）用了回复行的旧视图，也不显示评分
		assertEquals(View.GONE, list.getAdapter().getView(9, reply, list).findViewById(R.id.ly_huifu).getVisibility());

		// 没有待处理的问题：服务器答复后提问表单自己打开；点遮罩关上
		waitFor(() -> {
			// The form opens only after the server's answer about pending questions, so the clock
			// is moved on while polling.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return channel.findViewById(R.id.fram2).getVisibility() == View.VISIBLE;
		});
		// Tapping the mask closes the form, and the 400 ms of fake time let its closing run out.
		channel.findViewById(R.id.middle).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.GONE, channel.findViewById(R.id.fram2).getVisibility());

		pullDown(list);
		// Pulling down adds the two older records at the top, giving 12 rows, with the oldest
		// question first.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("小区门口的路灯坏了一个星期了，晚上出行很不方便，请问什么时候能修好？", item(list, 0).livelihoodContent);
		assertEquals("1", item(list, 0).recordType);
	}

	@Test
	public void newQuestionAndFollowUpArePostedWithTheUserAndPushIds() {
		MinShengTongDaoActivity channel = openChannel();
		ListView list = list(channel);
		type(channel, R.id.new_content, "小区垃圾清运不及时");
		channel.findViewById(R.id.submit).performClick();
		// Submitting the form adds the new question as row 10 with liveId 5.
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals("小区垃圾清运不及时", item(list, 10).livelihoodContent);
		assertEquals("5", item(list, 10).liveId);
		type(channel, R.id.et_ask_question, "每天早上八点前能清运吗？");
		channel.findViewById(R.id.tv_send).performClick();
		// The follow-up is sent under the same liveId and shows as the user's own row.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("每天早上八点前能清运吗？", text(list.getAdapter().getView(11, null, list), R.id.mstd_tv_content_right));
		assertEquals("5", item(list, 11).liveId);

		// The server stored the question with the user id, an open status and both push ids from
		// the preferences.
		JsonObject question = Data.find(Data.array("channelQuestions"), "liveId", "5");
		assertEquals("1001", question.get("userId").getAsString());
		assertEquals("0", question.get("questionStatus").getAsString());
		assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("baiduUserId", ""), question.get("baiduUserid").getAsString());
		assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("baiduChannelId", ""), question.get("channelId").getAsString());
		assertEquals("每天早上八点前能清运吗？", record(item(list, 11).rlhId).get("livelihoodContent").getAsString());
	}

	/** Opens the picture or video popup and taps one of its buttons. */
	private static ShadowActivity.IntentForResult popup(Activity channel, int open, int button) {
		// The popup comes from the application's latest PopupWindow, and the return value is the
		// activity started for a result by the button.
		channel.findViewById(open).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		window.getContentView().findViewById(button).performClick();
		return shadowOf(channel).getNextStartedActivityForResult();
	}

	@Test
	public void photoAndVideoAreUploadedStoredShownAndOpenedFromTheServer() throws Exception {
		MinShengTongDaoActivity channel = openChannel();
		ListView list = list(channel);
		// External storage is set as mounted again here for the media steps.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		channel.findViewById(R.id.cb_open).performClick();
		assertEquals(View.VISIBLE, channel.findViewById(R.id.ll_bottom).getVisibility());

		ShadowActivity.IntentForResult camera = popup(channel, R.id.tv_picture, R.id.btn_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// picture writes a blue image file, and mediaStore registers its path so the app's media
		// query can resolve it.
		File photo = picture(new File(app.getCacheDir(), "camera.png"), Color.BLUE);
		mediaStore(photo.getPath());
		// The camera result carries no data, so the app relies on the registered media path.
		shadowOf(channel).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getAdapter().getCount() == 11);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		MstdRecodeItem shown = item(list, 10);
		assertEquals("3", shown.askQuestionType);
		assertEquals(shown.livelihoodContent, record(shown.rlhId).get("livelihoodContent").getAsString());
		// The uploaded file, fetched back from BASE_URL plus the stored path, has the same bytes
		// as the original picture.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(ContentValue.BASE_URL + shown.livelihoodContent));
		shadowOf(list).performItemClick(10);
		// Tapping the picture row opens a dialog whose large image loads from the server.
		ImageView big = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_scale_img);
		waitFor(() -> big.getDrawable() != null);

		ShadowActivity.IntentForResult album = popup(channel, R.id.tv_video, R.id.btn_album);
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals("video/*", album.intent.getType());
		File video = new File(app.getCacheDir(), "clip.mp4");
		Files.write(video.toPath(), "a short clip from the album".getBytes(StandardCharsets.UTF_8));
		mediaStore(video.getPath());
		shadowOf(channel).receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("2", item(list, 11).askQuestionType);
		shadowOf(list).performItemClick(11);
		Intent play = shadowOf(channel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		// Tapping the video row starts a viewer intent whose URL serves the same bytes as the
		// clip.
		assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(play.getDataString()));

		// a picture whose media record has no file path: said so, nothing sent (not the clip once more)
		ShadowActivity.IntentForResult pick = popup(channel, R.id.tv_picture, R.id.btn_album);
		// A null path gives a media record with no file, so the app shows an error toast and
		// uploads nothing.
		mediaStore(null);
		shadowOf(channel).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
		// The sleep and idle give any stray upload time to land, but the count stays at 12.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void aReplyIsRatedOnceAndTheListReloadsWithIt() throws Exception {
		MinShengTongDaoActivity channel = openChannel();
		ListView list = list(channel);
		// The department's reply is posted from outside the app, and rcode 1 confirms the server
		// accepted it.
		assertTrue(post("LivelihoodChannel/replyQuestion", "liveId", "4", "content", "请到社区服务站领取表格。", "deptName", "市公安局")
				.contains("\"rcode\":\"1\""));
		// Stopping and starting the channel reloads its list, which now ends with the unrated
		// reply.
		controller.stop().start();
		waitFor(() -> "请到社区服务站领取表格。".equals(item(list, 9).livelihoodContent));
		assertEquals("请您对此回答评分 : 满意   不满意", text(list.getAdapter().getView(9, null, list), R.id.tv_ask_left_pl));

		shadowOf(list).performItemClick(9);
		// Choosing the unsatisfied button stores satisfaction 0 both in the row and on the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pf_bumanyi).performClick();
		waitFor(() -> "0".equals(item(list, 9).satisfaction));
		assertEquals("评分成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您对此回答的评分为:不满意", text(list.getAdapter().getView(9, null, list), R.id.tv_ask_left_pl));
		assertEquals("0", record(item(list, 9).rlhId).get("satisfaction").getAsString());

		// 已评分的回复点了不再评分
		ShadowDialog.reset();
		shadowOf(list).performItemClick(9);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backFromANotificationOpensTheMainScreenElseCloses() {
		login(app);
		// A push of type 5 starts the channel with HASH_MAIN set to NOT_MAIN, so back from there
		// opens MainActivity before finishing.
		new MyPushMessageReceiver().onNotificationClicked(app, "民生通道", "您的问题有了新回复", "{\"type\":\"5\"}");
		Intent pushed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("NOT_MAIN", pushed.getStringExtra("HASH_MAIN"));
		MinShengTongDaoActivity fromPush = start(MinShengTongDaoActivity.class, pushed);
		fromPush.findViewById(R.id.btn_back).performClick();
		started(fromPush, MainActivity.class);
		assertTrue(fromPush.isFinishing());

		// Without that extra, back only finishes the channel.
		MinShengTongDaoActivity fromTab = start(MinShengTongDaoActivity.class, new Intent());
		fromTab.findViewById(R.id.btn_back).performClick();
		assertNull(shadowOf(fromTab).getNextStartedActivity());
		assertTrue(fromTab.isFinishing());
	}

	@Test
	public void olderPagesSurviveAFailedLoadAndAPullUpGesture() {
		MinShengTongDaoActivity channel = openChannel();
		ListView list = list(channel);
		View pull = (View) list.getParent();
		// With the server stopped, the pull-down for older pages fails with a toast, and the
		// server is started again before retrying.
		StubServer.stop();
		pullDown(list);
		waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
		StubServer.start();
		// 下拉后又推回去并继续上推：上拉，不该关掉下拉
		list.setSelection(0);
		// A drag on the refresh container sets up the gesture described above, and the next
		// pull-down must still load the older page.
		drag(pull, 10, 310, -500);
		pullDown(list);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// After the retry the oldest record, rlhId 1, is at the top.
		assertEquals("1", item(list, 0).rlhId);
	}

	@Test
	public void aFirstQuestionOpensTheRecordAndKeepsTheFormClosedAfterwards() {
		// Empty records and questions leave nothing pending, so the question form opens on its
		// own.
		Data.state().add("channelRecords", new JsonArray());
		Data.state().add("channelQuestions", new JsonArray());
		login(app);
		startMain();
		hot.findViewById(R.id.iv_ask_gallery).performClick();
		controller = Robolectric.buildActivity(MinShengTongDaoActivity.class, started(main, MinShengTongDaoActivity.class)).setup();
		MinShengTongDaoActivity channel = controller.get();
		View form = channel.findViewById(R.id.fram2);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return form.getVisibility() == View.VISIBLE;
		});
		channel.findViewById(R.id.submit).performClick();
		// An empty submit only shows a toast and sends nothing.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(channel, R.id.new_content, "楼道灯不亮");
		channel.findViewById(R.id.submit).performClick();
		ListView list = list(channel);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("楼道灯不亮", item(list, 0).livelihoodContent);

		// Reloading after the first question keeps the form closed and the list at one row.
		controller.pause().stop().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(View.GONE, form.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
	}
}
