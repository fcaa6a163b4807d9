/*
 * Covers comments on the detail page and on HotAndFreshCommentActivity, using seeded server data
 * that the tests also read back through Data. Each test opens a screen through the detail or
 * comments helper and waits for the asynchronous comment reply to fill a list. It then idles the
 * main looper so the ListView lays out its rows, and reads or taps those row views. Posting,
 * replying and liking go through dialogs or row views, and their effect is confirmed both on the
 * stored comment records and on a freshly opened comments screen. Tests that post or like call
 * login first; the logged-out and closed-item paths are checked separately.
 */
package com.ixbetia.huangshi3exp.main.content.detail;

import static com.ixbetia.huangshi3exp.TestSupport.comment;
import static com.ixbetia.huangshi3exp.TestSupport.login;
import static com.ixbetia.huangshi3exp.TestSupport.start;
import static com.ixbetia.huangshi3exp.TestSupport.started;
import static com.ixbetia.huangshi3exp.TestSupport.text;
import static com.ixbetia.huangshi3exp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.TestSupport;
import com.ixbetia.huangshi3exp.me.LoginActivity;
import com.obvinix.xhjyM.act_new.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;

/** Comments on the detail page: hot comments, the comments screen, posting, replying and liking. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	@Rule
	public final TestRule stubServer = TestSupport.server();

	@Test
	public void detailPageShowsHotCommentsByLikesAndMoreOpensTheCommentsScreen() {
		Activity detail = detail("1", "1001");
		ListView hot = (ListView) detail.findViewById(R.id.lvfsv_comment_hot);
		// Item 1001 is expected to have four hot comments, and the adapter is filled only when the
		// reply arrives.
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		// getChildAt returns only rows the list has laid out, so the main looper is idled first to
		// let it attach them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("热门评论", text(detail, R.id.tv_hot_comment));
		assertEquals("希望多种些树，夏天能遮阴。", text(hot.getChildAt(0), R.id.tv_comment));
		assertEquals("huangshi01", text(hot.getChildAt(0), R.id.tv_user));
		assertEquals("5", text(hot.getChildAt(0), R.id.tv_zanNum));
		// Hot comments are ordered by likes: the first row has 5 and the second has 3.
		assertEquals("3", text(hot.getChildAt(1), R.id.tv_zanNum));
		// On the detail page only the hot block is shown, and the fresh heading stays hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_fresh_comment).getVisibility());
		detail.findViewById(R.id.bt_comment_more).performClick();
		// The more button passes the same tableType and id on to the comments screen.
		Intent more = started(detail, HotAndFreshCommentActivity.class);
		assertEquals("1", more.getStringExtra("tableType"));
		assertEquals("1001", more.getStringExtra("id"));
	}

	@Test
	public void commentsScreenListsHotAndFreshAndMoreAppendsUntilTheEnd() {
		for (int i = 1; i <= 8; i++) {
			// Adds eight comments with texts 第1条 to 第8条 and days 1 to 8 in their dates, so the
			// newest one, 第8条, should head the fresh list.
			comment("5001", "60" + i, "第" + i + "条", "2015-11-0" + i + " 10:00:00");
		}
		Activity screen = comments("1", "1001");
		ListView hot = (ListView) screen.findViewById(R.id.lvfsv_comment_hot);
		ListView fresh = (ListView) screen.findViewById(R.id.lvfsv_comment_latest);
		// The fresh list shows ten rows per page: the eight added comments and two of the four
		// seeded ones, out of twelve in all.
		waitFor(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 10 && hot.getAdapter() != null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论", text(screen, R.id.tv_title));
		assertEquals("最新评论", text(screen, R.id.tv_fresh_comment));
		assertEquals("第8条", text(fresh.getChildAt(0), R.id.tv_comment));
		assertEquals("希望多种些树，夏天能遮阴。", text(hot.getChildAt(0), R.id.tv_comment));
		screen.findViewById(R.id.bt_fresh_more).performClick();
		// The second page brings the remaining two, taking the list to 12, and its last row is a
		// seeded comment.
		waitFor(() -> fresh.getAdapter().getCount() == 12);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("口袋公园离我家很近，周末带孩子去看看。", text(fresh.getChildAt(11), R.id.tv_comment));
		screen.findViewById(R.id.bt_fresh_more).performClick();
		// A third request finds nothing more: the button is hidden, a toast says so, and the count
		// stays at 12.
		waitFor(() -> screen.findViewById(R.id.bt_fresh_more).getVisibility() == View.GONE);
		assertEquals("没有更多评论了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, fresh.getAdapter().getCount());
	}

	@Test
	public void postingRefusesEmptyTextStoresTheCommentAndListsItWithTheUsersName() {
		login(RuntimeEnvironment.getApplication());
		Activity detail = detail("1", "1001");
		detail.findViewById(R.id.bt_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sending with an empty box is refused with a toast, and the dialog stays open for the
		// next try.
		dialog.findViewById(R.id.bt_right).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText("  公园里能多放几张长椅吗？ ");
		dialog.findViewById(R.id.bt_right).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject stored = Data.find(Data.array("comments"), "commentContent", "公园里能多放几张长椅吗？");
		// user_id 1001 is expected for the logged-in user; relation_id is the item id and
		// comment_type is its tableType.
		assertEquals("1001", stored.get("user_id").getAsString());
		assertEquals("1001", stored.get("relation_id").getAsString());
		assertEquals("1", stored.get("comment_type").getAsString());

		Activity screen = comments("1", "1001");
		ListView fresh = (ListView) screen.findViewById(R.id.lvfsv_comment_latest);
		// Four seeded fresh comments plus the new one make five, listed newest first.
		waitFor(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("公园里能多放几张长椅吗？", text(fresh.getChildAt(0), R.id.tv_comment));
		// The row shows the poster's user name rather than an id.
		assertEquals("huangshi01", text(fresh.getChildAt(0), R.id.tv_user));
	}

	@Test
	public void postingLoggedOutOpensLoginAndOnAClosedItemSaysSo() {
		Activity detail = detail("1", "1001");
		detail.findViewById(R.id.bt_comment).performClick();
		// Logged out, the comment button shows a toast and opens LoginActivity, passing the item
		// id.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Intent login = started(detail, LoginActivity.class);
		assertEquals("1001", login.getStringExtra("id"));
		Activity screen = comments("1", "1001");
		// The send button on the comments screen takes the same route to the login screen.
		screen.findViewById(R.id.tv_send).performClick();
		started(screen, LoginActivity.class);

		login(RuntimeEnvironment.getApplication());
		Activity closed = detail("1", "1003");
		// Comments are closed on item 1003. The test waits until the click count is filled in,
		// which shows the item's data has arrived, before tapping.
		waitFor(() -> !text(closed, R.id.tv_num).isEmpty());
		closed.findViewById(R.id.bt_comment).performClick();
		assertEquals("评论暂未开放", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappingACommentRepliesToIt() {
		login(RuntimeEnvironment.getApplication());
		// Hot item 301 (tableType 3) has two hot comments.
		Activity screen = comments("3", "301");
		ListView hot = (ListView) screen.findViewById(R.id.lvfsv_comment_hot);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping a hot row opens the comment dialog aimed at that comment.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_comment_content)).setText("谢谢告知。");
		dialog.findViewById(R.id.bt_right).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject reply = Data.find(Data.array("comments"), "commentContent", "谢谢告知。");
		// The reply keeps the tapped comment's id, 5005, in replycomment_id, and keeps the item's
		// id and type as a plain comment does.
		assertEquals("5005", reply.get("replycomment_id").getAsString());
		assertEquals("301", reply.get("relation_id").getAsString());
		assertEquals("3", reply.get("comment_type").getAsString());

		ListView fresh = (ListView) comments("3", "301").findViewById(R.id.lvfsv_comment_latest);
		// Two seeded fresh comments plus the reply give three, with the reply first.
		waitFor(() -> fresh.getAdapter() != null && fresh.getAdapter().getCount() == 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("谢谢告知。", text(fresh.getChildAt(0), R.id.tv_comment));
	}

	@Test
	public void likingCountsOncePerUser() {
		login(RuntimeEnvironment.getApplication());
		Activity detail = detail("1", "1001");
		ListView hot = (ListView) detail.findViewById(R.id.lvfsv_comment_hot);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		// The second hot row shows 3 likes, and its tv_zanNum view is the like button.
		hot.getChildAt(1).findViewById(R.id.tv_zanNum).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(Looper.getMainLooper()).idle();
		// The shown count rises from 3 to 4, and the stored comment 5001 agrees.
		assertEquals("4", text(hot.getChildAt(1), R.id.tv_zanNum));
		assertEquals(4, Data.find(Data.array("comments"), "commentId", "5001").get("commentZannum").getAsInt());
		// A second like by the same user is refused with a toast and changes neither the stored
		// count nor the shown one.
		hot.getChildAt(1).findViewById(R.id.tv_zanNum).performClick();
		waitFor(() -> "已赞".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, Data.find(Data.array("comments"), "commentId", "5001").get("commentZannum").getAsInt());
		assertEquals("4", text(hot.getChildAt(1), R.id.tv_zanNum));
	}

	@Test
	public void anItemWithoutCommentsHidesTheCommentBlock() {
		// Item 1002 has no comments, so the hot heading and the more button are hidden.
		Activity detail = detail("1", "1002");
		View block = detail.findViewById(R.id.tv_hot_comment);
		waitFor(() -> block.getVisibility() == View.GONE);
		assertEquals(View.GONE, detail.findViewById(R.id.bt_comment_more).getVisibility());
		Activity screen = comments("1", "1002");
		// The comments screen reports the empty list with a toast and hides the fresh heading.
		waitFor(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, screen.findViewById(R.id.tv_fresh_comment).getVisibility());
	}

	private static Activity detail(String tableType, String id) {
		return start(DetailContentFragmentActivity.class, new Intent().putExtra("tableType", tableType).putExtra("id", id).putExtra("title", "标题"));
	}

	private static Activity comments(String tableType, String id) {
		return start(HotAndFreshCommentActivity.class, new Intent().putExtra("tableType", tableType).putExtra("id", id));
	}
}
