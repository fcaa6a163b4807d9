/*
 * Robolectric tests drive the app's start path against a stub server. Each test starts WelcomeUI
 * either as a first run or, through laterStart, as a later run. It then follows the chain of
 * started activities with next and follow, which move the main looper's clock on until a start
 * intent appears and then check its target class. Tests change what the server returns through
 * Data before the splash starts, so the version check, the ad and the update branches see those
 * changes. StubServer.stop makes requests fail, and dialogs, toasts and intents are read back
 * through Robolectric shadows.
 */
package com.ixbetia.huangshi3exp.main;

import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.base.BaseWebViewActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.ixbetia.huangshi3exp.util.CacheUtils;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.obvinix.xhjyM.act_new.R;
import com.obvinix.xhjyM.act_new.WelcomeADActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** The start path: splash, guide, version check and update, welcome ad, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * The stub server runs around every test through this rule; tests edit what it serves through
	 * Data, and some stop it partway through.
	 */
	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Before
	public void setUp() {
		// Every test sees external storage as mounted; the update test looks for the downloaded
		// apk under Environment.getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the looper with the clock moving on until the activity starts another one, of the expected class. */
	private static Intent next(Activity from, Class<?> expected) {
		// A one-element array lets the lambda hand the found intent back, because a lambda can
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> {
			// Each poll moves the fake clock on by 200 ms, so delayed tasks posted by the splash
			// or ad timers run; waitFor keeps polling until a start intent shows up.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// getNextStartedActivity removes the intent it returns, so a later call on the same
			// activity only sees a start made after this one.
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		// The component holds the class name as a string, so names are compared rather than
		// classes.
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The activity that the given one starts next, built and shown. */
	private static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// The intent captured from the previous screen is passed on, so its extras reach the new
		// activity.
		return start(expected, next(from, expected));
	}

	private static WelcomeUI laterStart() {
		// With is_first_in cached as false, WelcomeUI takes the later-run path, which is the
		// version check and then the ad, instead of the guide.
		CacheUtils.cacheBooleanData(RuntimeEnvironment.getApplication(), "is_first_in", false);
		return start(WelcomeUI.class, new Intent());
	}

	private static void newerVersionOnServer() {
		// Raising appVersionnum to "2" on the record with systemIdentification "1" is what makes
		// the update prompt appear in the tests that call this.
		Data.find(Data.array("versions"), "systemIdentification", "1").addProperty("appVersionnum", "2");
	}

	private static AlertDialog updateDialog() {
		// The version check answers asynchronously, so the test waits until the latest alert
		// dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the message makes sure the dialog is the update prompt and not some other
		// alert.
		assertEquals("检测到新版本，立即更新吗?", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void firstRunShowsTheGuideOnce() {
		WelcomeUI splash = start(WelcomeUI.class, new Intent());
		// The splash image is set as a background before anything else happens.
		assertNotNull(((ImageView) splash.findViewById(R.id.img_welcome)).getBackground());
		GuideUI guide = follow(splash, GuideUI.class);
		assertTrue(splash.isFinishing());
		// The first start reports itself to the server once, leaving exactly one entry in
		// clientStarts.
		assertEquals(1, Data.array("clientStarts").size());
		guide.findViewById(R.id.bt_guide_start).performClick();
		next(guide, MainActivity.class);
		assertTrue(guide.isFinishing());
		// This is a plain start, not laterStart, yet it reaches the ad, so going through the guide
		// must have stored that the first run is over.
		next(start(WelcomeUI.class, new Intent()), WelcomeADActivity.class);
	}

	/** A first start that can't reach the server still opens the guide. */
	@Test
	public void firstRunWithoutTheServerShowsTheGuide() {
		// Stopping the server before the splash starts makes its startup request fail.
		StubServer.stop();
		next(start(WelcomeUI.class, new Intent()), GuideUI.class);
	}

	/** Back on the splash before it moves on: neither the guide (first run) nor the ad (after the version check) opens. */
	@Test
	public void backOnTheSplashOpensNothingAfterIt() throws InterruptedException {
		WelcomeUI first = start(WelcomeUI.class, new Intent());
		// Back is pressed at once, before any timer fires or any reply arrives.
		first.onBackPressed();
		WelcomeUI later = laterStart();
		later.onBackPressed();
		assertTrue(first.isFinishing() && later.isFinishing());
		// The real sleep gives background request threads time to finish. idleFor then runs three
		// seconds of delayed main-looper work, and neither splash may start anything.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(first).getNextStartedActivity());
		assertNull(shadowOf(later).getNextStartedActivity());

		// the same on the ad's countdown: the main screen does not open after it
		WelcomeADActivity ad = follow(laterStart(), WelcomeADActivity.class);
		// A visible tv_time means the countdown is running; back is pressed during it.
		waitFor(() -> ad.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		ad.onBackPressed();
		// 4.5 s of real time is longer than the 3-2-1-0 countdown seen in
		// welcomeAdCountsDownAndFetchesTheNextSplash, so any pending move to the main screen would
		// have been posted by now.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ad).getNextStartedActivity());
	}

	@Test
	public void newerVersionAsksAndLaterLeadsToTheAd() {
		newerVersionOnServer();
		WelcomeUI splash = laterStart();
		// The negative button, "later", skips the update and the flow goes on to the ad.
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		next(splash, WelcomeADActivity.class);
	}

	/** No newer version, an unexpected reply and a failed request lead to the ad; no network to the main screen. */
	@Test
	public void versionCheckBranches() {
		// With the default data the server has no newer version, so no dialog is shown.
		next(laterStart(), WelcomeADActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Removing the record with systemIdentification "1" gives the check a reply without the
		// entry it looks for.
		Data.array("versions").remove(Data.find(Data.array("versions"), "systemIdentification", "1"));
		next(laterStart(), WelcomeADActivity.class);

		StubServer.stop();
		// A failed request shows a toast and still leads to the ad.
		next(laterStart(), WelcomeADActivity.class);
		assertEquals("请求网络失败", ShadowToast.getTextOfLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and wifi are reported as disconnected, so the splash skips the check and
		// goes straight to MainActivity.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		next(laterStart(), MainActivity.class);
	}

	@Test
	public void welcomeAdCountsDownAndFetchesTheNextSplash() {
		// Only create() runs here, so the TextWatcher is attached before start and resume begin
		// the countdown and no early value is missed.
		ActivityController<WelcomeADActivity> controller = Robolectric.buildActivity(WelcomeADActivity.class,
				next(laterStart(), WelcomeADActivity.class)).create();
		WelcomeADActivity ad = controller.get();
		List<String> shown = new ArrayList<>();
		((TextView) ad.findViewById(R.id.tv_time)).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		controller.start().resume().visible();
		ImageView image = (ImageView) ad.findViewById(R.id.img_ad);
		waitFor(() -> image.getDrawable() != null);
		follow(ad, MainActivity.class);
		// Every text set on tv_time is recorded, so the countdown shows 3, 2, 1 and 0 in that
		// order before the main screen opens.
		assertEquals("[3, 2, 1, 0]", shown.toString());

		// The ad screen downloads the next splash image and stores its file path under welcomeimg
		// in AppConfig.sp; the file must not be empty.
		waitFor(() -> !AppConfig.sp.getString("welcomeimg", "").isEmpty());
		assertTrue(new File(AppConfig.sp.getString("welcomeimg", "")).length() > 0);
		WelcomeUI later = laterStart();
		// A later splash shows that cached file as a bitmap drawable, and it still moves on to the
		// ad.
		BitmapDrawable splash = (BitmapDrawable) ((ImageView) later.findViewById(R.id.img_welcome)).getDrawable();
		assertNotNull(splash.getBitmap());
		next(later, WelcomeADActivity.class);
	}

	/** A tap opens the ad's detail only when it has a relation; with no ad running today the main screen opens. */
	@Test
	public void welcomeAdTapAndNoAd() {
		WelcomeADActivity ad = follow(laterStart(), WelcomeADActivity.class);
		waitFor(() -> ad.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		ad.findViewById(R.id.img_ad).performClick();
		Intent detail = started(ad, DetailContentFragmentActivity.class);
		// The id and tableType come from the first advert's relation in the stub data, and the tap
		// also finishes the ad screen.
		assertEquals("201", detail.getStringExtra("id"));
		assertEquals("2", detail.getStringExtra("tableType"));
		assertTrue(detail.getBooleanExtra("fromWelcomeAD", false));
		assertTrue(ad.isFinishing());

		JsonObject advert = Data.object("loadingMessages").getAsJsonArray("advert").get(0).getAsJsonObject();
		// With an empty lmRelationId, a tap starts nothing and the ad screen stays open.
		advert.addProperty("lmRelationId", "");
		WelcomeADActivity plain = follow(laterStart(), WelcomeADActivity.class);
		waitFor(() -> plain.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		plain.findViewById(R.id.img_ad).performClick();
		assertNull(shadowOf(plain).getNextStartedActivity());
		assertFalse(plain.isFinishing());

		// Moving lmEnd earlier leaves no ad running, so the screen goes straight to the main
		// screen and its countdown stays hidden.
		advert.addProperty("lmEnd", "2015-01-02");
		WelcomeADActivity none = follow(laterStart(), WelcomeADActivity.class);
		next(none, MainActivity.class);
		assertEquals(View.GONE, none.findViewById(R.id.tv_time).getVisibility());
	}

	@Test
	public void mainScreenTabsWeatherAndBack() throws InterruptedException {
		MainActivity main = start(MainActivity.class, new Intent());
		int[] tabs = {R.id.rb_main_tab_home, R.id.rb_main_tab_info, R.id.rb_main_tab_gallery, R.id.rb_main_tab_service,
				R.id.rb_main_tab_me};
		int[] fragments = {R.id.fragement_home, R.id.fragement_info, R.id.fragement_minshenghot, R.id.fragement_service,
				R.id.fragement_me};
		// Clicking tab i must show only fragment i. For example, i = 2 shows only
		// fragement_minshenghot, and the shade is visible only on tabs 1 and 4.
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < fragments.length; j++) {
				assertEquals(i == j, main.getSupportFragmentManager().findFragmentById(fragments[j]).isVisible());
			}
			assertEquals(i == 1 || i == 4, main.findViewById(R.id.iv_shade_top_bottom).getVisibility() == View.VISIBLE);
		}

		TextView temperature = (TextView) main.findViewById(R.id.tv_weather);
		// The temperature and icon come from the stub server, so the test waits for both.
		waitFor(() -> "18℃".equals(temperature.getText().toString())
				&& ((ImageView) main.findViewById(R.id.iv_weather)).getDrawable() != null);
		main.findViewById(R.id.ll_weather).performClick();
		Intent weather = started(main, BaseWebViewActivity.class);
		assertEquals("天气", weather.getStringExtra("title"));
		assertEquals(ContentValue.WEATHER_DETAIL_WEB, weather.getStringExtra("url"));

		// The first back press only shows the exit toast. After the 1.1 s sleep the next press
		// again only shows the toast, and a third press right after it finishes the activity.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void updateDownloadsAndRefusesAFileNotSignedLikeTheApp() {
		newerVersionOnServer();
		WelcomeUI splash = laterStart();
		// The positive button starts a download with a progress dialog. The file reaches 100
		// percent, the app then refuses it, dismisses the dialog, leaves no apk behind and goes on
		// to the ad.
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "huangshi3exp-1.0.apk").exists());
		next(splash, WelcomeADActivity.class);
	}

	/** With no download address, or no server, after "更新" the splash says so and leads on to the ad. */
	@Test
	public void updateWithoutAnAddressOrServerLeadsOn() {
		newerVersionOnServer();
		// An empty appFileurl gives the download no address.
		Data.find(Data.array("versions"), "systemIdentification", "1").addProperty("appFileurl", "");
		WelcomeUI splash = laterStart();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(splash, WelcomeADActivity.class);
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());

		WelcomeUI again = laterStart();
		AlertDialog dialog = updateDialog();
		// The server is stopped after the dialog shows but before the click, so only the download
		// request fails.
		StubServer.stop();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(again, WelcomeADActivity.class);
		assertEquals("请求网络失败", ShadowToast.getTextOfLatestToast());
	}

	/** Leaving the ad screen and coming back during the countdown still opens the main screen once. */
	@Test
	public void welcomeAdReturnedToOpensTheMainScreenOnce() throws InterruptedException {
		// setup() runs the full lifecycle up to resume, so the countdown starts on its own.
		ActivityController<WelcomeADActivity> controller = Robolectric.buildActivity(WelcomeADActivity.class,
				next(laterStart(), WelcomeADActivity.class)).setup();
		WelcomeADActivity ad = controller.get();
		waitFor(() -> ad.findViewById(R.id.tv_time).getVisibility() == View.VISIBLE);
		// The ad screen is left and resumed while the countdown is still running.
		controller.pause().stop().restart().start().resume();
		next(ad, MainActivity.class);
		// After the first start, waiting out the countdown again must not start the main screen a
		// second time.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(ad).getNextStartedActivity());
	}
}
