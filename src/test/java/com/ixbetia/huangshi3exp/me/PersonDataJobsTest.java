/*
 * Drives the personal-centre screens in Robolectric against the stub HTTP server that the
 * TestSupport.server() rule runs, with a user logged in before each test. Each test starts an
 * activity, clicks its views, and waits with waitFor on a toast or an adapter count, because the
 * requests finish off the main thread. It then reads the stub's Data store to check what the
 * server received. The private helpers force list layout, so the tests can check that a row's
 * delete check box follows its position and not the reused row view.
 */
package com.ixbetia.huangshi3exp.me;

import static com.ixbetia.huangshi3exp.TestSupport.answering;
import static com.ixbetia.huangshi3exp.TestSupport.comment;
import static com.ixbetia.huangshi3exp.TestSupport.login;
import static com.ixbetia.huangshi3exp.TestSupport.mediaStore;
import static com.ixbetia.huangshi3exp.TestSupport.picture;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.ConstantName;
import com.ixbetia.huangshi3exp.util.Utils;
import com.ixbetia.huangshi3exp.view.wheelview.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvinix.xhjyM.act_new.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The personal data jobs against the stub server: profile, avatar, collections, comments, feedback, posts. */
@RunWith(RobolectricTestRunner.class)
public class PersonDataJobsTest {
	/**
	 * Application context, used for string resources and shared preferences; assigned in setUp
	 * before every test.
	 */
	private Context context;

	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Every test needs a logged-in user; the records the tests check later are looked up under
		// userId 1001.
		login(context);
	}

	@Test
	public void profileSavesNicknameAddressSexAndWheelBirthdayAndRefusesABadPhone() throws Exception {
		PersonDetailActivity detail = start(PersonDetailActivity.class, new Intent());
		assertEquals("huangshi01", text(detail, R.id.tv_username));
		assertEquals("黄石市民", text(detail, R.id.et_nickname));
		assertEquals("13800000001", text(detail, R.id.et_telephone));
		// The stored profile starts as male, so the later female check proves the radio change was
		// saved.
		assertTrue(((RadioButton) detail.findViewById(R.id.rbt_male)).isChecked());

		type(detail, R.id.et_nickname, "磁湖居民");
		type(detail, R.id.et_address, "下陆区新下陆街");
		detail.findViewById(R.id.rbt_female).performClick();
		detail.findViewById(R.id.et_birthday).performClick();
		// Clicking the birthday field opens a dialog with year, month and day wheels; the test
		// takes the newest dialog.
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.year)).setCurrentItem(1988 - 1900);
		((WheelView) wheels.findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) wheels.findViewById(R.id.day)).setCurrentItem(28);
		// Wheel indices are zero-based: year 1988 - 1900 = 88, month 1 is February and day 28 is
		// the 29th, so confirming gives "19880229", a leap day that is accepted.
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("19880229", text(detail, R.id.et_birthday));
		// Sends the profile to a server that answers 503, which must end in the no_net toast; the
		// finally block stops that server and restarts the stub even if the wait fails, so the
		// second send reaches it.
		HttpServer down = answering(503, "Service Unavailable");
		try {
			detail.findViewById(R.id.bt_send).performClick();
			waitFor(() -> context.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			down.stop(0);
			server.StubServer.start();
		}
		detail.findViewById(R.id.bt_send).performClick();
		waitFor(() -> "修改个人信息成功".equals(ShadowToast.getTextOfLatestToast()));

		// The save is checked on the server record itself, not only in the UI; userSex "2" is the
		// stored value for the female button.
		JsonObject user = Data.find(Data.array("users"), "userId", "1001");
		assertEquals("磁湖居民", user.get("userNickname").getAsString());
		assertEquals("下陆区新下陆街", user.get("userAddress").getAsString());
		assertEquals("2", user.get("userSex").getAsString());
		assertEquals("19880229", user.get("userBirthday").getAsString());
		// A fresh activity must load the saved values back from the server, not from the edited
		// screen.
		PersonDetailActivity again = start(PersonDetailActivity.class, new Intent());
		assertEquals("磁湖居民", text(again, R.id.et_nickname));
		assertEquals("下陆区新下陆街", text(again, R.id.et_address));
		assertEquals("19880229", text(again, R.id.et_birthday));
		assertTrue(((RadioButton) again.findViewById(R.id.rbt_female)).isChecked());

		// Seven digits is not a valid phone number, and the nickname is changed as well to show
		// that nothing gets sent.
		type(again, R.id.et_telephone, "1380000");
		type(again, R.id.et_nickname, "不会保存");
		again.findViewById(R.id.bt_send).performClick();
		// The rejection toast appears at once without waitFor, so the phone check runs before any
		// request is made.
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		// Draining the main looper lets any queued work run before the nickname is checked to be
		// unchanged on the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("磁湖居民", Data.find(Data.array("users"), "userId", "1001").get("userNickname").getAsString());
	}

	@Test
	public void avatarFromTheGalleryIsCroppedShownUploadedAndShownByThePersonalCentre() throws Exception {
		PersonDetailActivity detail = start(PersonDetailActivity.class, new Intent());
		// The upload row opens a chooser dialog; its photo button starts a gallery pick for a
		// result.
		detail.findViewById(R.id.ll_upload_headicon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Writes a red test image and returns it as the picked file, the way a gallery would.
		File picture = picture(new File(context.getCacheDir(), "gallery.png"), Color.RED);
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The picked Uri must be passed on to the system crop action as its data.
		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The crop result carries the bitmap in the "data" extra; 150×150 stands in for the
		// cropped size.
		Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 150, 150, false);
		shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView shown = (ImageView) detail.findViewById(R.id.iv_person_image);
		// Identity comparison: the avatar view must show the very bitmap that came back from the
		// crop.
		assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() == cropped);
		waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));

		String path = Data.find(Data.array("users"), "userId", "1001").get("userHeadUrl").getAsString();
		assertTrue(path, path.startsWith("/upload/"));
		// The activity writes the cropped image to user_pic.jpg in the image cache; the stub keeps
		// uploads under target/stub-uploads, named by the path it returned.
		File saved = new File(ConstantName.CACHE_IMAGE_PATH, "user_pic.jpg");
		File stored = new File("target/stub-uploads", path.substring("/upload/".length()));
		// Byte equality shows that the uploaded file is exactly the file the activity wrote.
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(stored.toPath()));
		// The new head path must also be stored in the cached user info, which the personal centre
		// reads.
		assertTrue(context.getSharedPreferences("personal_info", Context.MODE_PRIVATE).getString("userInfoBean", "").contains(path));

		// PersonalFragment is hosted in a bare FragmentActivity; executePendingTransactions makes
		// its views exist before they are looked up.
		FragmentActivity host = start(FragmentActivity.class, new Intent());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ImageView centre = (ImageView) host.findViewById(R.id.iv_person_image);
		String url = Utils.matchImgUrl(path);
		// ImageLoader memory-cache keys begin with the image URL and an underscore; the wait ends
		// once the centre's avatar holds the bitmap cached under such a key.
		waitFor(() -> {
			for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
				if (key.startsWith(url + "_") && centre.getDrawable() instanceof BitmapDrawable
						&& ImageLoader.getInstance().getMemoryCache().get(key) == ((BitmapDrawable) centre.getDrawable()).getBitmap()) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void collectionsPageDeleteCheckedOnesAndOpenTheirDetail() {
		PersonCollectionActivity collections = start(PersonCollectionActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) collections.findViewById(R.id.lv_item_collect);
		ListView rows = list.getRefreshableView();
		// The first load gives the adapter 11 entries; idling lays out the rows so getChildAt
		// returns them.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("磁湖环湖健步走", text(rows.getChildAt(0), R.id.tv_collect_title));
		// Switches edit mode on, loads more, switches it off and loads more again, so load-more is
		// tried in both modes; the count then rises to 13.
		collections.findViewById(R.id.cb_right).performClick();
		scrollToEnd(list);
		collections.findViewById(R.id.cb_right).performClick();
		scrollToEnd(list);
		waitFor(() -> rows.getAdapter().getCount() == 13);

		// Edit mode shows the delete button; pressing it with nothing checked only gives the
		// select-items toast.
		collections.findViewById(R.id.cb_right).performClick();
		assertEquals(View.VISIBLE, collections.findViewById(R.id.bt_delete).getVisibility());
		collections.findViewById(R.id.bt_delete).performClick();
		assertEquals("请选择删除项", ShadowToast.getTextOfLatestToast());
		rows.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Checks the top two rows; the server must then drop collections 12 and 11 and keep 10.
		rows.getChildAt(0).findViewById(R.id.cb_delete).performClick();
		rows.getChildAt(1).findViewById(R.id.cb_delete).performClick();
		collections.findViewById(R.id.bt_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, Data.array("collections").size());
		assertNull(Data.find(Data.array("collections"), "collectId", "12"));
		assertNull(Data.find(Data.array("collections"), "collectId", "11"));
		waitFor(() -> rows.getAdapter().getCount() == 11);
		// Checks row 0, scrolls to row 9 so the row views are reused, then comes back; only
		// position 0 may still be checked. The last click unchecks it again.
		showRow(rows, 0);
		rows.getChildAt(0).findViewById(R.id.cb_delete).performClick();
		showRow(rows, 9);
		showRow(rows, 0);
		assertEquals(Arrays.asList(0), checkedRows(rows));
		rows.getChildAt(0).findViewById(R.id.cb_delete).performClick();

		// Leaving edit mode makes a row click open its detail, with the tableType and id of the
		// collected item.
		collections.findViewById(R.id.cb_right).performClick();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent detail = started(collections, DetailContentFragmentActivity.class);
		assertEquals("3", detail.getStringExtra("tableType"));
		assertEquals("302", detail.getStringExtra("id"));
	}

	@Test
	public void commentsShowMineAndTheAnswersDeleteMineAndOpenTheItem() {
		PersonCommentActivity comments = start(PersonCommentActivity.class, new Intent());
		ListView rows = ((PullToRefreshListView) comments.findViewById(R.id.ptrlv_comment)).getRefreshableView();
		// The user's own comments come first: 5 rows, the top one being a comment on a bus-route
		// news item.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新线路方便多了，上班少换乘一次。", text(rows.getChildAt(0), R.id.tv_comment));
		assertEquals("市区新增五条公交线路", text(rows.getChildAt(0), R.id.tv_comment_title));

		// A comment row opens the news item it was written on, with tableType 1 and id 1004.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent item = started(comments, DetailContentFragmentActivity.class);
		assertEquals("1", item.getStringExtra("tableType"));
		assertEquals("1004", item.getStringExtra("id"));

		comments.findViewById(R.id.cb_right).performClick();
		// Deleting the second row must remove comment 5005 on the server and leave 4 rows.
		rows.getChildAt(1).findViewById(R.id.cb_delete).performClick();
		comments.findViewById(R.id.bt_delete).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Data.find(Data.array("comments"), "commentId", "5005"));
		waitFor(() -> rows.getAdapter().getCount() == 4);

		// The answers tab hides the edit toggle and shows 2 replies; each reply shows the user's
		// own comment it answers in ll_comment_other.
		comments.findViewById(R.id.rb_comment_other).performClick();
		assertEquals(View.GONE, comments.findViewById(R.id.cb_right).getVisibility());
		waitFor(() -> rows.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		View answer = rows.getChildAt(0);
		assertEquals("同意，树多了空气也好。", text(answer, R.id.tv_comment));
		assertEquals(View.VISIBLE, answer.findViewById(R.id.ll_comment_other).getVisibility());
		assertEquals("希望多种些树，夏天能遮阴。", text(answer, R.id.tv_comment_other));

		// Adds seven comments on 5002 with ids 5100 to 5106 and dates from 2015-11-01 to
		// 2015-11-07, so my list grows from 4 to 11.
		for (int i = 0; i < 7; i++) {
			comment("5002", "510" + i, "评论" + i, "2015-11-0" + (i + 1) + " 10:00:00");
		}
		comments.findViewById(R.id.rb_comment_my).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 11);
		comments.findViewById(R.id.cb_right).performClick();
		showRow(rows, 0);
		rows.getChildAt(0).findViewById(R.id.cb_delete).performClick();
		// With row 0 checked, scrolling to each of positions 1 to 9 puts row 0 out of view; no
		// visible row may show a check, so reused views do not carry the checked state.
		for (int position = 1; position <= 9; position++) {
			showRow(rows, position);
			assertEquals(Collections.emptyList(), checkedRows(rows));
		}
		showRow(rows, 0);
		assertEquals(Arrays.asList(0), checkedRows(rows));
		// Deleting the one checked row takes the list from 11 to 10.
		comments.findViewById(R.id.bt_delete).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 10);
		showRow(rows, 0);
		// Repeats the reuse check with row 1: after scrolling to 8 and back, only position 1 is
		// checked.
		rows.getChildAt(1).findViewById(R.id.cb_delete).performClick();
		showRow(rows, 8);
		showRow(rows, 0);
		assertEquals(Arrays.asList(1), checkedRows(rows));
	}

	@Test
	public void feedbackIsCutAt120CharactersCountedAndStored() {
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// Thirteen copies of a ten-character sentence give 130 characters, ten more than the
		// limit.
		StringBuilder long130 = new StringBuilder();
		for (int i = 0; i < 13; i++) {
			long130.append("路灯不亮请尽快修复。");
		}
		// Typing past the limit gives a toast at once, cuts the text to its first 120 characters
		// and sets the counter to 120.
		type(feedback, R.id.et_text, long130.toString());
		assertEquals("最多输入120字", ShadowToast.getTextOfLatestToast());
		assertEquals(long130.substring(0, 120), text(feedback, R.id.et_text));
		assertEquals("120个字", text(feedback, R.id.tv_count));
		feedback.findViewById(R.id.btn_submit).performClick();
		// A successful submit finishes the activity; the stored feedback holds the logged-in
		// user's id and the cut text.
		waitFor(feedback::isFinishing);
		assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
		JsonObject stored = Data.array("feedbacks").get(0).getAsJsonObject();
		assertEquals("1001", stored.get("userId").getAsString());
		assertEquals(long130.substring(0, 120), stored.get("fb_content").getAsString());
	}

	@Test
	public void myPostsOpenFromThePersonalCentreAndLoadTenAPage() {
		// An empty USERID makes the app treat the user as logged out.
		ApplicationConfig.USERID = "";
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_tab_me).performClick();
		main.findViewById(R.id.ll_report).performClick();
		// The posts entry refuses a logged-out user and opens LoginActivity with from =
		// "personReport", so the login knows where to go next.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent redirect = started(main, LoginActivity.class);
		assertEquals("personReport", redirect.getStringExtra("from"));
		LoginActivity login = start(LoginActivity.class, redirect);
		type(login, R.id.et_username, "huangshi01");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.bt_login_normal).performClick();
		// After a successful login the login screen finishes and goes straight on to
		// PersonReportActivity.
		waitFor(login::isFinishing);
		started(login, PersonReportActivity.class);
		// Logged in now, the same entry opens the posts screen directly; that intent is the one
		// started here.
		main.findViewById(R.id.ll_report).performClick();
		PersonReportActivity posts = start(PersonReportActivity.class, started(main, PersonReportActivity.class));
		ListView rows = (ListView) posts.findViewById(R.id.listview);
		// Pages hold ten posts; the load-more row is shown after a full page.
		waitFor(() -> rows.getAdapter().getCount() == 10);
		assertEquals(View.VISIBLE, posts.findViewById(R.id.ll_load_more).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("社区卫生服务站开放时间", text(rows.getChildAt(0), R.id.tv_title));
		assertEquals("来自：市教育局", text(rows.getChildAt(0), R.id.tv_from));
		// The second page adds two posts (12 in all); a third request finds nothing, gives the
		// no-more toast and leaves the count at 12.
		posts.findViewById(R.id.ll_load_more).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 12);
		posts.findViewById(R.id.ll_load_more).performClick();
		waitFor(() -> "暂无更多发布".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows.getAdapter().getCount());
	}

	@Test
	public void cameraPictureIsCroppedAndCancelledPicturesUploadNothing() throws Exception {
		mediaStore(null);
		PersonDetailActivity detail = start(PersonDetailActivity.class, new Intent());
		// Tapping the avatar image also opens the chooser; its camera button asks for a capture
		// into EXTRA_OUTPUT.
		detail.findViewById(R.id.iv_person_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_camera).performClick();
		Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a blue picture to the output path, as the camera would, then returns OK with no
		// data Intent.
		picture(new File(output.getPath()), Color.BLUE);
		shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(detail).getNextStartedActivityForResult().intent;
		// The crop runs on the same output Uri; cancelling the crop must upload nothing.
		assertEquals(output, crop.getData());
		shadowOf(detail).receiveResult(crop, Activity.RESULT_CANCELED, null);

		detail.findViewById(R.id.ll_upload_headicon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_photo).performClick();
		// A cancelled gallery pick must not go on to a crop.
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		// After the main looper drains, the head path is still the original one, so neither
		// cancellation uploaded anything.
		assertEquals("/resource/user/1001.png", Data.find(Data.array("users"), "userId", "1001").get("userHeadUrl").getAsString());
	}

	@Test
	public void emptyFeedbackAndAUserWithoutPostsGetTheirMessages() {
		FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
		// Input that is only spaces counts as empty: there is a synchronous toast, nothing is
		// stored, and the activity stays open.
		type(feedback, R.id.et_text, "   ");
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("意见反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Data.array("feedbacks").size());
		assertFalse(feedback.isFinishing());

		// User 1002 has no posts, so the screen shows the no-posts toast and hides its list area.
		ApplicationConfig.USERID = "1002";
		PersonReportActivity posts = start(PersonReportActivity.class, new Intent());
		waitFor(() -> "暂无发布".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, posts.findViewById(R.id.ll_report).getVisibility());
	}

	/** Scrolls the list to its last row and lets it settle, as a fling to the end does. */
	private static void scrollToEnd(PullToRefreshListView list) {
		// This class's own scrollToEnd hides the statically imported one of the same name. The
		// target is the last data row: count minus one, minus the footer views.
		ListView rows = list.getRefreshableView();
		showRow(rows, rows.getCount() - 1 - rows.getFooterViewsCount());
		// Reports the idle scroll state by hand, because moving the selection does not send one to
		// the list's scroll listener.
		list.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Moves the list to the row and lays it out (rows scrolled away are reused for the rows shown). */
	private static void showRow(ListView rows, int position) {
		// setSelection only asks for a layout; measuring and laying out at the current bounds
		// applies it at once, so getChildAt matches the new position.
		rows.setSelection(position);
		rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
		rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
	}

	/** The positions of the shown rows whose delete box is checked. */
	private static List<Integer> checkedRows(ListView rows) {
		List<Integer> checked = new ArrayList<>();
		// Only the attached children are looked at; the first visible position turns a child index
		// into an adapter position, e.g. child 2 under first visible 8 is position 10.
		for (int i = 0; i < rows.getChildCount(); i++) {
			CheckBox box = (CheckBox) rows.getChildAt(i).findViewById(R.id.cb_delete);
			// Header and footer children have no delete box and are skipped.
			if (box != null && box.isChecked()) {
				checked.add(rows.getFirstVisiblePosition() + i);
			}
		}
		return checked;
	}
}
