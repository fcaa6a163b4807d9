/*
 * Robolectric tests that drive the settings screen, the About screen, the push notification
 * receiver and the share dialogs against the stub server from the TestSupport.server() rule. Each
 * test edits the server's data in place through Data, acts on the UI, and uses TestSupport.waitFor
 * for work that finishes off the main thread. Static settings in GloableParams and
 * ApplicationConfig are reset before each test, because screens read and write them directly and a
 * value left by one test would change what the next one sees. The share checks read the ShareSDK
 * log lines that the stub Platform.share writes.
 */
package com.ixbetia.huangshi3exp.set;

import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.WelcomeUI;
import com.ixbetia.huangshi3exp.main.content.MinShengTongDaoActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.topic.TopicDetailAndCommentActivity;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.GloableParams;
import com.ixbetia.huangshi3exp.util.UserUtil;
import com.ixbetia.huangshi3exp.util.Utils;
import com.obvinix.xhjyM.act_new.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** Settings, About, the push receiver and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	private Application app;

	/**
	 * The rule runs the stub server for each test; settingsJob also stops and restarts it through
	 * StubServer so that requests fail.
	 */
	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// NIGHT_THEME is flipped by the night/day label, new_version_name is filled in by the
		// start screen's version check, and isWifiDownloadImage is read back by the main screen,
		// so all three start each test from a known value.
		GloableParams.NIGHT_THEME = false;
		ApplicationConfig.new_version_name = "";
		ApplicationConfig.isWifiDownloadImage = false;
	}

	@After
	public void tearDown() {
		// NIGHT_THEME is reset here too, so a test that ends in night mode leaves no night theme
		// for screens built after it.
		GloableParams.NIGHT_THEME = false;
	}

	/** The settings screen as the personal centre (main screen, tab 我的, 设置) opens it. */
	private PersonalSetActivity openSettings() {
		// The screen is reached through the real navigation, so the tab and the 设置 entry are
		// covered as well as the settings screen.
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.rb_main_tab_me).performClick();
		main.findViewById(R.id.ll_set).performClick();
		// started checks that the main screen launched PersonalSetActivity and returns that
		// intent, which is then used to start the screen the way the app would.
		Intent intent = started(main, PersonalSetActivity.class);
		return start(PersonalSetActivity.class, intent);
	}

	/** The start screen's version check against the server's version number. */
	private void checkVersionAtStart(String number, String name) {
		// The server's version record for systemIdentification 1 is edited in place, so every
		// later version request in the test sees this number and name until the next edit.
		JsonObject version = Data.find(Data.array("versions"), "systemIdentification", "1");
		version.addProperty("appVersionnum", number);
		version.addProperty("appName", name);
		CacheUtils.cacheBooleanData(app, "is_first_in", false);
		// This is cleared so that the wait below ends only when this start screen has finished its
		// own check, not on a value left by an earlier call; settingsJob calls this helper twice.
		ApplicationConfig.new_version_name = "";
		Robolectric.buildActivity(WelcomeUI.class).setup();
		// Both a newer server version ("2") and the same one ("1") must lead to a non-empty
		// new_version_name, or this wait never ends; settingsJob relies on both cases.
		TestSupport.waitFor(() -> !ApplicationConfig.new_version_name.isEmpty());
	}

	/** The colour of the night/day label: the screen takes its text colours from the theme. */
	private static int textColor(PersonalSetActivity set) {
		return ((TextView) set.findViewById(R.id.tv_night_theme)).getCurrentTextColor();
	}

	@Test
	public void settingsJob() throws IOException {
		// A 3072-byte file in the cache directory gives the size label something to count and
		// gives the clear step a file whose removal can be checked.
		File junk = new File(app.getCacheDir(), "junk.bin");
		try (FileOutputStream out = new FileOutputStream(junk)) {
			out.write(new byte[3072]);
		}
		// With server version 2, the start screen records a newer version, which the settings
		// screen shows by name and offers to install.
		checkVersionAtStart("2", "家园黄石 2.0");
		PersonalSetActivity set = openSettings();
		assertEquals("设置", text(set, R.id.tv_title));
		TextView cache = set.findViewById(R.id.tv_cache);
		// The pattern needs digits, a point, exactly two decimals and a KB or MB unit, for example
		// 3.00KB. The label's text is the failure message, so a mismatch shows what was displayed.
		assertTrue(cache.getText().toString(), cache.getText().toString().matches("\\d+\\.\\d\\d[KM]B"));

		// 清除缓存：先确认
		set.findViewById(R.id.rl_clear_cache).performClick();
		// The confirmation is a plain Dialog with bt_cancel and bt_sure buttons from the layout.
		// Cancelling must leave the junk file in place.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.bt_cancel).performClick();
		assertTrue(junk.exists());
		set.findViewById(R.id.rl_clear_cache).performClick();
		// The second click reuses the confirm reference from the first. The check holds as long as
		// that dialog's bt_sure still clears the cache, after which the label is empty, the dialog
		// is closed and a toast is shown.
		confirm.findViewById(R.id.bt_sure).performClick();
		assertFalse(junk.exists());
		assertFalse(confirm.isShowing());
		assertEquals("", cache.getText().toString());
		assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());

		// 服务器有新版本
		assertEquals("家园黄石 2.0", text(set, R.id.tv_version));
		// With the newer server version, the check asks before updating; the negative button only
		// closes the question.
		set.findViewById(R.id.rl_check_version).performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		assertEquals("检测到新版本，立即更新吗?", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// AlertDialog buttons close the dialog through a posted message, so the main looper must
		// run before isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(update.isShowing());
		set.findViewById(R.id.rl_check_version).performClick();
		// Stopping the server before confirming makes the update request fail. The expected result
		// is the network-failure toast with the settings screen still open, and the server is
		// started again for the next step.
		StubServer.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "请求网络失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());
		StubServer.start();
		// the download fails (no such file on the server): a toast, and the screen stays
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Data.find(Data.array("versions"), "systemIdentification", "1").addProperty("appFileurl", "/none/huangshi3exp-2.0.apk");
		set.findViewById(R.id.rl_check_version).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(set.isFinishing());

		set.findViewById(R.id.rl_abouthome).performClick();
		// started only asserts that the About entry launched AboutActivity.
		started(set, AboutActivity.class);

		// 夜间 / 日间
		int day = textColor(set);
		// The day colour is read before the first toggle. Night mode must turn the label white and
		// switching back must restore exactly that colour; the last check shows the day colour is
		// not white, so both checks see a real change.
		set.findViewById(R.id.tv_night_theme).performClick();
		assertTrue(GloableParams.NIGHT_THEME);
		assertEquals("日间模式", text(set, R.id.tv_night_theme));
		assertEquals(Color.WHITE, textColor(set));
		set.findViewById(R.id.tv_night_theme).performClick();
		assertFalse(GloableParams.NIGHT_THEME);
		assertEquals("夜间模式", text(set, R.id.tv_night_theme));
		assertEquals(day, textColor(set));
		assertNotEquals(Color.WHITE, day);

		// 仅 Wi-Fi 加载图片：存下，主界面读回
		set.findViewById(R.id.cb_wifi_switch).performClick();
		// The Wi-Fi image switch is stored as isWifiDownloadImage in the personal_set preferences.
		// The static flag is then cleared, and a new main screen must set it again from those
		// preferences.
		assertTrue(app.getSharedPreferences("personal_set", Context.MODE_PRIVATE).getBoolean("isWifiDownloadImage", false));
		ApplicationConfig.isWifiDownloadImage = false;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(ApplicationConfig.isWifiDownloadImage);

		// 推送开关：关掉即解绑并存下，再进设置仍是关
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		// Binding finishes in the background by setting bind_flag in the default preferences, so
		// the push switch is only used once that flag is true.
		TestSupport.waitFor(() -> defaults.getBoolean("bind_flag", false));
		CheckBox push = set.findViewById(R.id.cb_receive_switch);
		assertTrue(push.isChecked());
		// Unchecking unbinds, which clears bind_flag, and stores isReceivePush false in the
		// service_subscription preferences.
		push.performClick();
		TestSupport.waitFor(() -> !defaults.getBoolean("bind_flag", true));
		assertFalse(app.getSharedPreferences("service_subscription", Context.MODE_PRIVATE).getBoolean("isReceivePush", true));
		set.finish();
		// A new settings screen must take both switches from the stored values. Idling the looper
		// and still finding bind_flag false shows that opening the screen with push off starts no
		// new binding.
		PersonalSetActivity again = start(PersonalSetActivity.class, new Intent());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_wifi_switch)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.cb_receive_switch)).isChecked());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(defaults.getBoolean("bind_flag", true));
		// Checking the switch again binds again, so the test leaves push bound.
		again.findViewById(R.id.cb_receive_switch).performClick();
		TestSupport.waitFor(() -> defaults.getBoolean("bind_flag", false));

		// 已是最新版本
		checkVersionAtStart("1", "家园黄石 1.0");
		// With server version 1, the label reads 已是最新版本 and the check shows only a toast.
		set = start(PersonalSetActivity.class, new Intent());
		assertEquals("已是最新版本", text(set, R.id.tv_version));
		// Without this reset, the update dialogs from above would still be recorded; after it, a
		// null latest dialog proves this click showed none.
		ShadowAlertDialog.reset();
		set.findViewById(R.id.rl_check_version).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aboutJob() {
		AboutActivity about = start(AboutActivity.class, new Intent());
		assertEquals("关于家园", text(about, R.id.tv_title));
		assertEquals("V1.0", text(about, R.id.tv_version_name));
		// The back button finishes the screen, and isFinishing is already true once finish() has
		// been called.
		about.findViewById(R.id.btn_back).performClick();
		assertTrue(about.isFinishing());
	}

	private Intent clicked(String customContent) {
		// The broadcast is a notification-click action limited to this package and carries the
		// payload as custom-content JSON, so only the app's own receivers handle it.
		app.sendBroadcast(new Intent(PushConstants.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_TITLE, "家园黄石").putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, customContent));
		// Idling delivers the broadcast. getNextStartedActivity then removes and returns the start
		// the receiver made, so each call sees only its own, and it gives null if nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void pushJob() {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		// This starts push binding directly; the binding stores bind_flag, baiduUserId and
		// baiduChannelId in the default preferences.
		UserUtil.isStartPush(app);
		TestSupport.waitFor(() -> defaults.getBoolean("bind_flag", false));
		String userId = defaults.getString("baiduUserId", "");
		assertFalse(userId.isEmpty());
		assertFalse(defaults.getString("baiduChannelId", "").isEmpty());

		// Types 1 to 4 all open the detail screen with the type as tableType and relation_id as
		// id; for example, type 3 gives tableType "3" and id "301".
		for (String type : new String[] {"1", "2", "3", "4"}) {
			Intent detail = clicked("{\"type\":\"" + type + "\",\"relation_id\":\"301\"}");
			assertEquals(DetailContentFragmentActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(type, detail.getStringExtra("tableType"));
			assertEquals("301", detail.getStringExtra("id"));
			assertEquals("NOT_MAIN", detail.getStringExtra("HASH_MAIN"));
			// A start from a broadcast receiver has no activity task to join, so Android requires
			// FLAG_ACTIVITY_NEW_TASK.
			assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}
		// Type 5 carries no relation_id and opens the 民生通道 channel screen instead of the detail
		// screen.
		Intent channel = clicked("{\"type\":\"5\"}");
		assertEquals(MinShengTongDaoActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("NOT_MAIN", channel.getStringExtra("HASH_MAIN"));
		assertEquals("民生通道", channel.getStringExtra("top_title"));
	}

	/** Chooses a platform in the share dialog and returns what it was handed. */
	private static String share(String platform) {
		// The share dialog is the latest AlertDialog. It must list exactly four platforms, and it
		// is searched by name, so the platform must be one of its adapter's items.
		AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(4, platforms.getListView().getAdapter().getCount());
		int at = 0;
		while (!platform.equals(platforms.getListView().getAdapter().getItem(at))) {
			at++;
		}
		// Clearing the log first keeps lines from earlier shares out of the result.
		ShadowLog.clear();
		shadowOf(platforms).clickOnItem(at);
		StringBuilder shared = new StringBuilder();
		// The stub Platform.share logs the name, " would share " and the parameters' map text, so
		// a line reads like "Wechat would share {title=..., url=...}". A second matching line
		// fails the test, and no matching line gives an empty string that the callers' checks
		// reject.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
			if (item.msg.startsWith(platform + " would share ")) {
				assertEquals("shared once", 0, shared.length());
				shared.append(item.msg);
			}
		}
		return shared.toString();
	}

	@Test
	public void shareJob() {
		// This is the news link the detail screen must share, built from its tableType 1 and id
		// 1001.
		String news = "url=http://203.0.113.10:8088/mingshengtongdao/index.php/Home/Index/info?infoId=1001&tableType=1&isfront=0";
		DetailContentFragmentActivity detail = start(DetailContentFragmentActivity.class, new Intent().putExtra("tableType", "1").putExtra("id", "1001").putExtra("title", "黄石港区新建三处口袋公园")
						.putExtra("imageUrl", "/resource/huangshi/img/news/1001.png"));
		// Each pass taps the share button again, so share() reads a dialog opened for that pass.
		for (String platform : new String[] {"Wechat", "SinaWeibo"}) {
			detail.findViewById(R.id.bt_share).performClick();
			String shared = share(platform);
			assertTrue(shared, shared.contains(news));
			assertTrue(shared, shared.contains("title=黄石港区新建三处口袋公园"));
			// The image is expected in the form Utils.matchImgUrl makes of the stored path, not as
			// the bare path.
			assertTrue(shared, shared.contains("imageUrl=" + Utils.matchImgUrl("/resource/huangshi/img/news/1001.png")));
		}

		TopicDetailAndCommentActivity topic = start(TopicDetailAndCommentActivity.class, new Intent().putExtra("topic_id", "1").putExtra("topicTitle", "话题"));
		topic.findViewById(R.id.bt_share).performClick();
		String shared = share("QQ");
		// The trailing comma is the separator that ShareParams.toString, a LinkedHashMap's text,
		// puts after a value. It pins topic_id=1 as the end of the link, so a link such as
		// topic_id=10 would fail.
		assertTrue(shared, shared.contains("url=http://203.0.113.10:8088/mingshengtongdao/index.php/Huangshiv302/Topic/index?topic_id=1,"));
		assertTrue(shared, shared.contains("title=话题"));

		// 个人中心分享应用
		MainActivity main = start(MainActivity.class, new Intent());
		// The app share is reached from the personal-centre tab's ll_share entry, not from a
		// content screen.
		main.findViewById(R.id.rb_main_tab_me).performClick();
		main.findViewById(R.id.ll_share).performClick();
		shared = share("Wechat");
		assertTrue(shared, shared.contains("title=分享"));
		assertTrue(shared, shared.contains("url=http://203.0.113.10:8288/xmd-server/ClientVersion/download?system_identification=1"));
		// The comma again marks the end of a value, so some shared value must end with this image
		// path.
		assertTrue(shared, shared.contains("/download/家园民生通道.png,"));
	}
}
