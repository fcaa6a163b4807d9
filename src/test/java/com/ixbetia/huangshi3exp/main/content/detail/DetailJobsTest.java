/*
 * Exercises DetailContentFragmentActivity under Robolectric against the stub server and its seeded
 * Data records. Pages are built through ActivityController so tests can pause, stop, restart or
 * recreate them. related waits until both the related list and the bottom bar's click count have
 * arrived, which marks the page's fragments as loaded. The tests then check the web view's URL and
 * JavaScript bridges, link handling, back navigation, related rows, the advert, collecting and its
 * records. They also check the reading settings dialog, whose choices must carry over to the next
 * page opened; tests that need an account call login, and server-side effects are read back from
 * Data arrays.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import static com.ixbetia.huangshi3exp.TestSupport.fetch;
import static com.ixbetia.huangshi3exp.TestSupport.login;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.ixbetia.huangshi3exp.me.PersonCollectionActivity;
import com.ixbetia.huangshi3exp.pullrefreshview.PullToRefreshListView;
import com.ixbetia.huangshi3exp.util.ContentValue;
import com.obvinix.xhjyM.act_new.R;
import com.view.webviewimage.ShowWebImageActivity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** The detail page: the page itself, related items and advert, collect, reading settings and share. */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	@Rule
	public final TestRule stubServer = TestSupport.server();

	/**
	 * setup() takes the activity through create, start, resume and visible, so it is shown with
	 * its fragments attached when returned; the controller is kept for later lifecycle steps.
	 */
	private static ActivityController<DetailContentFragmentActivity> build(Intent extras) {
		return Robolectric.buildActivity(DetailContentFragmentActivity.class, extras).setup();
	}

	/** A detail page as a list row opens it: tableType, id, title, imageUrl. */
	private static DetailContentFragmentActivity open(String tableType, String id) {
		return page(tableType, id).get();
	}

	private static ActivityController<DetailContentFragmentActivity> page(String tableType, String id) {
		JsonObject item = item(tableType, id);
		// The title and picture extras come from the seed row, using news fields for tableType 1
		// and livelihoodHot fields for any other type.
		return build(new Intent().putExtra("tableType", tableType).putExtra("id", id)
				.putExtra("title", item.get(tableType.equals("1") ? "newsTitle" : "lhotTitle").getAsString())
				.putExtra("imageUrl", item.get(tableType.equals("1") ? "newsListimgurl" : "lhotImgurl").getAsString()));
	}

	/** Leaves the page for another one (the next page's intent), then comes back to it with back. */
	private static DetailContentFragmentActivity visit(ActivityController<DetailContentFragmentActivity> page, Intent next) {
		// Pausing and stopping mirrors another activity covering this one, so both pages exist at
		// once as they would on a phone.
		page.pause().stop();
		DetailContentFragmentActivity other = build(next).get();
		// Waits for the second page to load, so its fragments' work has finished before it is
		// closed.
		related(other);
		other.findViewById(R.id.btn_back).performClick();
		assertTrue(other.isFinishing());
		// Robolectric does not bring the covered activity back on its own, so it is restarted and
		// resumed here by hand.
		page.restart().resume();
		// The closed page is returned so callers can check the state it was built with.
		return other;
	}

	private static JsonObject item(String tableType, String id) {
		// Type "1" reads the news array by newsId, and every other type reads livelihoodHot by
		// lhotId.
		return tableType.equals("1") ? Data.find(Data.array("news"), "newsId", id) : Data.find(Data.array("livelihoodHot"), "lhotId", id);
	}

	/** The related rows once both fragments have their reply. */
	private static ListView related(DetailContentFragmentActivity detail) {
		ListView list = detail.findViewById(R.id.lv_related);
		TextView clicks = detail.findViewById(R.id.tv_num);
		// The list adapter and the click count are filled by separate replies, so the wait needs
		// both.
		waitFor(() -> list.getAdapter() != null && clicks.getText().length() > 0);
		return list;
	}

	/**
	 * Counts user 1001's collection records for one item and type. A duplicate record counts
	 * twice, so tests that assert 1 also catch a double add.
	 */
	private static int collections(String relationId, String collecttype) {
		int count = 0;
		for (Object element : Data.array("collections")) {
			JsonObject collect = (JsonObject) element;
			if (Data.str(collect, "user_id").equals("1001") && Data.str(collect, "relation_id").equals(relationId)
					&& Data.str(collect, "collecttype").equals(collecttype)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void pageJob() throws Exception {
		DetailContentFragmentActivity detail = open("1", "1001");
		assertEquals("新闻", text(detail, R.id.tv_title));
		WebView web = detail.findViewById(R.id.news_detail_wv);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page is loaded from DETAIL_WEB with the item id, its tableType and isfront=-1.
		assertEquals(ContentValue.DETAIL_WEB + "?infoId=1001&tableType=1&isfront=-1", url);
		// fetch reads the same URL from the stub server, so the HTML the web view would show can
		// be inspected.
		String page = new String(fetch(url), StandardCharsets.UTF_8);
		assertTrue(page.contains("<h1>黄石港区新建三处口袋公园</h1>"));
		// The page wires each image's click to the imagelistner bridge.
		assertTrue(page.contains("window.imagelistner.openImage(this.src)"));
		// Robolectric's web view renders nothing, so the finished-page callback is called by hand
		// to run what the activity does after loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);

		assertEquals(3, related(detail).getAdapter().getCount());
		assertNotNull(detail.getSupportFragmentManager().findFragmentById(R.id.fl_hot_fresh_comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_collect).getVisibility());

		// a tap on the picture: the page's script hands its address to the bridge the activity registered
		Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(page);
		assertTrue(img.find());
		Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
		// The bridge's class is not visible to the test, so openImage is found and called by
		// reflection, as the page's script would call it.
		bridge.getClass().getMethod("openImage", String.class).invoke(bridge, img.group(1));
		assertEquals(img.group(1), started(detail, ShowWebImageActivity.class).getStringExtra("image"));
		// the script that sizes the page reaches a bridge with the page's methods only, not the activity
		Object app = shadowOf(web).getJavascriptInterface("MyApp");
		// MyApp must be an object separate from the activity, so the page's script cannot reach
		// the activity's methods.
		assertFalse(app instanceof Activity);
		app.getClass().getMethod("resize", float.class).invoke(app, 500f);
		shadowOf(Looper.getMainLooper()).idle();
		// resize scales the reported height by the screen density: 500 at a density of 2.0 gives a
		// height of 1000 px.
		assertEquals((int) (500 * detail.getResources().getDisplayMetrics().density), web.getLayoutParams().height);
		// openImage carries the annotation that exposes it to the page's script.
		assertNotNull(bridge.getClass().getMethod("openImage", String.class).getAnnotation(JavascriptInterface.class));
		// those marks hold from Android 4.2 (API 17) on, which the app targets; a link to another site leaves the bridged view
		assertTrue(detail.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1);
		String own = ContentValue.DETAIL_WEB + "?infoId=1002&tableType=1";
		// A link to another page on DETAIL_WEB is claimed and loaded in the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		// An outside link is not loaded here: the loaded URL stays the same, and an ACTION_VIEW
		// intent for it is started instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.org/a.html");
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/a.html", browser.getDataString());
		// a link that no app on the phone opens leaves the page as it is
		shadowOf(detail.getApplication()).checkActivities(true);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "nosuchapp://open"));
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		// Checking is turned off again, so intents started later in this test are recorded without
		// being resolved.
		shadowOf(detail.getApplication()).checkActivities(false);

		// opened from a notification while the app was in the background: back goes to the main screen
		DetailContentFragmentActivity pushed = build(new Intent().putExtra("tableType", "1").putExtra("id", "1002")
				.putExtra("HASH_MAIN", "NOT_MAIN")).get();
		// Back from such a page starts MainActivity as well as finishing the page.
		pushed.findViewById(R.id.btn_back).performClick();
		started(pushed, MainActivity.class);
		assertTrue(pushed.isFinishing());
	}

	/** Turned, the page is made again by the system: its parts come back and work; a page with no comments says nothing. */
	@Test
	public void turnedPageComesBack() throws InterruptedException {
		ActivityController<DetailContentFragmentActivity> page = page("1", "1003");
		related(page.get());
		// recreate destroys the activity and builds a new one from its saved state, as a rotation
		// does; page.get() then returns the new instance.
		page.recreate();
		DetailContentFragmentActivity detail = page.get();
		assertEquals(3, related(detail).getAdapter().getCount());
		// Waits past any delayed work and then runs it, so a toast posted late by the rebuilt
		// fragments would be seen.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.bt_collect).performClick();
		// Logged out, collect on the rebuilt page still opens the login screen, which shows its
		// listeners were attached again.
		started(detail, LoginActivity.class);
	}

	/** Other table types and where back goes: hot (3) has the lists, an advert (2) only the page. */
	@Test
	public void tableTypesAndBack() {
		DetailContentFragmentActivity hot = open("3", "301");
		// Type 3 shows its own title in the header.
		assertEquals("民生热点", text(hot, R.id.tv_title));
		ListView list = related(hot);
		// related: the other questions to the same department
		assertEquals(1, list.getAdapter().getCount());
		// The only related row is item 308.
		assertEquals(Data.str(item("3", "308"), "lhotTitle"), text(list.getAdapter().getView(0, null, list), R.id.tv_title));
		// The bottom back button finishes the page without starting the main screen.
		hot.findViewById(R.id.btn_back_bottom).performClick();
		assertNull(shadowOf(hot).getNextStartedActivity());
		assertTrue(hot.isFinishing());

		DetailContentFragmentActivity advert = build(new Intent().putExtra("tableType", "2").putExtra("id", "203")
				.putExtra("fromWelcomeAD", true)).get();
		// An advert opened from the welcome screen has an empty header and no related or bottom
		// fragments.
		assertEquals("", text(advert, R.id.tv_title));
		assertEquals(0, ((ViewGroup) advert.findViewById(R.id.fl_relatet_content)).getChildCount());
		assertEquals(0, ((ViewGroup) advert.findViewById(R.id.fl_bottom_content)).getChildCount());
		// For this advert, the back key also starts MainActivity.
		advert.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(advert, MainActivity.class);
		assertTrue(advert.isFinishing());
	}

	@Test
	public void relatedAndAdvertJob() throws InterruptedException {
		login(RuntimeEnvironment.getApplication());
		// Empties item 1004's image URL in the seed before the page asks for its related list.
		Data.find(Data.array("news"), "newsId", "1004").addProperty("newsListimgurl", "");
		DetailContentFragmentActivity detail = open("1", "1001");
		ListView list = related(detail);
		// the newest related item (1004) has no picture; its row, used again for one with a picture, shows that one
		View bare = list.getAdapter().getView(0, null, list);
		// Row 0 is item 1004; a missing picture hides the image slot with INVISIBLE, which keeps
		// the row's layout in place.
		assertEquals(View.INVISIBLE, bare.findViewById(R.id.iv_img).getVisibility());
		// Reusing that row for row 2, which has a picture, must show the slot again, so a recycled
		// row cannot keep the hidden state.
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, bare, list).findViewById(R.id.iv_img).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_ad).getVisibility());
		assertEquals("推广：黄石港区招商推介会", text(detail, R.id.tv_ad));
		assertEquals("相关阅读", text(detail, R.id.tv_related));
		// the bottom bar: click count and "collected" (the seed has 1001 in user 1001's collections)
		assertEquals(Data.str(item("1", "1001"), "newsClicknum"), text(detail, R.id.tv_num));
		// The reply marks this item as collected, so the box starts checked.
		assertTrue(((CheckBox) detail.findViewById(R.id.bt_collect)).isChecked());
		// the box checked from the reply sends addCollect once more: the server answers "122", nothing shown
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// There is still a single record, so the repeated add stores no duplicate.
		assertEquals(1, collections("1001", "1"));
		assertNull(ShadowToast.getTextOfLatestToast());

		// The advert strip opens advert 203 as a detail page of type 2.
		detail.findViewById(R.id.ll_ad).performClick();
		Intent advert = started(detail, DetailContentFragmentActivity.class);
		assertEquals("2", advert.getStringExtra("tableType"));
		assertEquals("203", advert.getStringExtra("id"));

		String title = text(list.getAdapter().getView(1, null, list), R.id.tv_title);
		// Row 1 opens a news page whose seed title matches the row's title, which ties the row to
		// the right id.
		list.performItemClick(null, 1, 1);
		Intent row = started(detail, DetailContentFragmentActivity.class);
		assertEquals("1", row.getStringExtra("tableType"));
		assertEquals(title, Data.str(item("1", row.getStringExtra("id")), "newsTitle"));
	}

	@Test
	public void collectJob() {
		login(RuntimeEnvironment.getApplication());
		DetailContentFragmentActivity detail = open("1", "1003");
		related(detail);
		CheckBox collect = detail.findViewById(R.id.bt_collect);
		// Item 1003 is not in user 1001's collections, so the box starts unchecked.
		assertFalse(collect.isChecked());
		collect.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The first click adds exactly one record.
		assertEquals(1, collections("1003", "1"));

		PersonCollectionActivity mine = start(PersonCollectionActivity.class, new Intent());
		ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_item_collect)).getRefreshableView();
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The newly collected item heads the personal collections list.
		assertEquals(Data.str(item("1", "1003"), "newsTitle"), text(rows.getChildAt(0), R.id.tv_collect_title));

		collect.performClick();
		// A second click on the same box removes the record again.
		waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, collections("1003", "1"));
	}

	/** Logged out, the box opens the login screen and stays unchecked; after a related page, collect takes the page shown. */
	@Test
	public void collectWhenLoggedOutAndAfterARelatedPage() {
		ActivityController<DetailContentFragmentActivity> page = page("1", "1015");
		DetailContentFragmentActivity detail = page.get();
		related(detail);
		CheckBox collect = detail.findViewById(R.id.bt_collect);
		collect.performClick();
		// Logged out, the click is reverted, so the box does not claim a collection.
		assertFalse(collect.isChecked());
		started(detail, LoginActivity.class);

		login(RuntimeEnvironment.getApplication());
		ListView list = related(detail);
		list.performItemClick(null, 0, 0);
		Intent row = started(detail, DetailContentFragmentActivity.class);
		// The page is covered by row 0's detail and then returned to, as after reading a related
		// item.
		visit(page, row);
		// The original page's box must still act on item 1015, not on the related item it started.
		collect.performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, collections("1015", "1"));
		assertEquals(0, collections(row.getStringExtra("id"), "1"));

		// a hot item is collected under its own table type
		DetailContentFragmentActivity hot = open("3", "305");
		related(hot);
		// Only a new toast is waited for, since the message text is not asserted here.
		int toasts = ShadowToast.shownToastCount();
		hot.findViewById(R.id.bt_collect).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// Hot item 305 is stored with collecttype 3, its own tableType.
		assertEquals(1, collections("305", "3"));
	}

	/** Opens the reading settings and returns the dialog. */
	private static Dialog settings(DetailContentFragmentActivity detail) {
		// A choice closes the dialog, so the test opens it again for each setting.
		detail.findViewById(R.id.bt_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void assertSettingsApplied(DetailContentFragmentActivity detail) {
		WebSettings settings = ((WebView) detail.findViewById(R.id.news_detail_wv)).getSettings();
		assertEquals(WebSettings.TextSize.LARGER, settings.getTextSize());
		assertTrue(settings.getBlockNetworkImage());
		// Night mode sets the window brightness to 10/255, about 0.039.
		assertEquals(10 / 255f, detail.getWindow().getAttributes().screenBrightness, 0.0001f);
	}

	@Test
	public void readingSettingsJob() {
		ActivityController<DetailContentFragmentActivity> page = page("1", "1001");
		DetailContentFragmentActivity detail = page.get();
		related(detail);
		settings(detail).findViewById(R.id.rbt_larger_textsize).performClick();
		settings(detail).findViewById(R.id.ckb_night_mode).performClick();
		Dialog dialog = settings(detail);
		// No-image mode starts off.
		assertFalse(((CheckBox) dialog.findViewById(R.id.ckb_no_image_mode)).isChecked());
		dialog.findViewById(R.id.ckb_no_image_mode).performClick();
		// The choice closes the dialog and takes effect at once.
		assertFalse(dialog.isShowing());
		assertSettingsApplied(detail);
		// After the settings change, the page runs the resize script through MyApp, so the view's
		// height follows the new text size.
		assertEquals("javascript:MyApp.resize(document.body.getBoundingClientRect().height)",
				shadowOf((WebView) detail.findViewById(R.id.news_detail_wv)).getLastLoadedUrl());
		// A page opened later starts with the same settings, so they are kept beyond this
		// activity.
		assertSettingsApplied(visit(page, new Intent().putExtra("tableType", "1").putExtra("id", "1002")));
		// Back on the first page, the dialog shows no-image mode as on.
		assertTrue(((CheckBox) settings(detail).findViewById(R.id.ckb_no_image_mode)).isChecked());

		settings(detail).findViewById(R.id.bt_no_interest).performClick();
		// Marking an item as not interesting needs an account: logged out, it opens login and
		// stores nothing.
		started(detail, LoginActivity.class);
		assertEquals(0, Data.array("notInterested").size());
		login(RuntimeEnvironment.getApplication());
		Dialog asked = settings(detail);
		asked.findViewById(R.id.bt_no_interest).performClick();
		// Logged in, the dialog closes once the reply comes back.
		waitFor(() -> !asked.isShowing());
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// The stored mark ties user 1001 to item 1001 of type 1.
		JsonObject mark = Data.array("notInterested").get(0).getAsJsonObject();
		assertEquals("1001", Data.str(mark, "userId"));
		assertEquals("1001", Data.str(mark, "relationId"));
		assertEquals("1", Data.str(mark, "relationType"));
	}
}
