package com.ixbetia.huangshi3exp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.Data;
import server.StubServer;

/** What the job tests share: the stub server, waiting for its replies, and a logged-in user. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * The stub server with the state of its data file, fresh for each test; the app's statics as at a new
	 * start (logged out, the "welcome" preferences not yet opened, no loading dialog made).
	 */
	public static void startServer() {
		ApplicationConfig.USERID = "";
		AppConfig.sp = null;
		try {
			Field loadingDialog = DialogUtil.class.getDeclaredField("loadingDialog");
			loadingDialog.setAccessible(true);
			loadingDialog.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		StubServer.stop();
		StubServer.start();
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met within 10 s");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The seeded user, logged in as LoginActivity leaves it (USERID and the stored profile). */
	public static JsonObject login(Context context) {
		JsonObject user = Data.find(Data.array("users"), "userId", "1001");
		ApplicationConfig.USERID = user.get("userId").getAsString();
		context.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
				.putString("userInfoBean", user.toString()).putString("password", "123456").commit();
		return user;
	}

	/** A finger drag on the view from fromY to toY, held still before lifting (no fling). */
	public static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pulls the list of a PullToRefreshListView down from its top (refresh), once no load-more runs
	 * (the footer's hint is back to "滑到底部加载更多").
	 */
	public static void pullDown(ListView list) {
		TextView hint = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		waitFor(() -> "滑到底部加载更多".equals(hint.getText().toString()));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = (View) list.getParent();
		drag(pull, 10, pull.getHeight() - 10);
	}

	/** Scrolls the list up until its last row shows (a PullToRefreshListView then loads more). */
	public static void scrollToEnd(ListView list) {
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
		}
	}
}
