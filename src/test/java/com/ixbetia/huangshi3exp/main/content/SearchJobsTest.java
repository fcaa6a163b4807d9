/*
 * Drives the search flow under Robolectric against the stub server data: first the main screen's
 * search dialog, then SearchActivity's result list. The first test checks that the dialog's back
 * button closes it without starting anything. It also checks that the dialog's search button hands
 * a trimmed keyword to SearchActivity. The other two tests start SearchActivity directly with a
 * keyword extra and wait for the asynchronous reply to fill the list. They then check row
 * contents, red keyword marks, detail intents and empty results, and that a blank keyword or a
 * failed request leaves the previous rows in place.
 */
package com.ixbetia.huangshi3exp.main.content;

import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.content.detail.DetailContentFragmentActivity;
import com.obvinix.xhjyM.act_new.R;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Search: the main screen's search dialog, and the result list of SearchActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@Rule
	public final TestRule stubServer = TestSupport.server();

	/** The dialog slides away (300 ms) and hands its keyword on, or closes alone on back. */
	private static void slideOut(Dialog dialog) {
		// Runs the main looper for 500 ms of virtual time, past the 300 ms slide, so the dialog's
		// closing work has run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void searchDialogOpensSearchWithTheKeyword() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.bt_search).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_back).performClick();
		slideOut(dialog);
		// Back only closes the dialog, so no activity may be queued.
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.bt_search).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_search)).setText(" 小区 ");
		dialog.findViewById(R.id.iv_search).performClick();
		slideOut(dialog);
		Intent started = started(main, SearchActivity.class);
		assertEquals("小区", started.getStringExtra("keyword"));
	}

	@Test
	public void searchListsHighlightedResultsThatOpenTheirDetail() {
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("keyword", "小区"));
		ListView list = search.findViewById(R.id.lv_search);
		// Rows arrive from the server after the activity starts, so the test waits for this
		// keyword's four results instead of reading the adapter at once.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// A null convertView makes the adapter build row 2 afresh, independent of the list's own
		// layout.
		View row = list.getAdapter().getView(2, null, list);
		TextView title = row.findViewById(R.id.tv_title);
		assertEquals("小区门口路灯不亮何时修复", title.getText().toString());
		// The title has 12 characters and holds the keyword once, so the range 0 to 12 must carry
		// exactly one red span.
		ForegroundColorSpan[] red = ((Spanned) title.getText()).getSpans(0, 12, ForegroundColorSpan.class);
		assertEquals(1, red.length);
		assertEquals(Color.RED, red[0].getForegroundColor());
		assertEquals("2015-10-28 08:00:00", text(row, R.id.tv_date));
		assertEquals("15", text(row, R.id.tv_clicknumber));
		ImageView picture = row.findViewById(R.id.iv);
		// The picture loads separately from the row text, so it gets its own wait.
		waitFor(() -> picture.getDrawable() != null);

		// Row 2 is a hot item, so its detail is opened with tableType 3 and id 301.
		shadowOf(list).performItemClick(2);
		Intent detail = started(search, DetailContentFragmentActivity.class);
		assertEquals("3", detail.getStringExtra("tableType"));
		assertEquals("301", detail.getStringExtra("id"));

		// 在本页再搜：列表换成新结果，一个标题里每处关键字都标红
		EditText box = search.findViewById(R.id.et_search);
		box.setText("展");
		search.findViewById(R.id.iv_search).performClick();
		// Searching again replaces the adapter contents; six rows is the count expected for the
		// new keyword.
		waitFor(() -> list.getAdapter().getCount() == 6);
		title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
		assertEquals("团城山公园菊花展开展", title.getText().toString());
		// The 10-character title holds the keyword twice, at index 7 and index 9, so two spans are
		// expected.
		assertEquals(2, ((Spanned) title.getText()).getSpans(0, 10, ForegroundColorSpan.class).length);

		box.setText("火星");
		search.findViewById(R.id.iv_search).performClick();
		TextView message = search.findViewById(R.id.tv_show);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals("没有找到与“火星”相关的内容", message.getText().toString());
		// A search with no match shows the message and empties the list.
		assertEquals(0, list.getAdapter().getCount());
	}

	/** A refused or failed search leaves the shown results, and they still open their detail. */
	@Test
	public void refusedOrFailedSearchKeepsTheListUsable() {
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("keyword", "小区"));
		ListView list = search.findViewById(R.id.lv_search);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		EditText box = search.findViewById(R.id.et_search);
		// A whitespace-only keyword is refused with a toast, and the four rows already shown stay
		// clickable.
		box.setText("  ");
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		shadowOf(list).performItemClick(3);
		assertEquals("303", shadowOf(search).getNextStartedActivity().getStringExtra("id"));

		// With the stub server stopped, the next search fails: the test waits for the no-network
		// toast, then checks that the old four rows remain and that row 0 still opens its item.
		StubServer.stop();
		box.setText("展");
		search.findViewById(R.id.iv_search).performClick();
		waitFor(() -> search.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		assertEquals("1006", shadowOf(search).getNextStartedActivity().getStringExtra("id"));
	}
}
