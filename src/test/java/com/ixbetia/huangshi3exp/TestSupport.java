/*
 * Shared helpers for the app's Robolectric tests: resetting app statics and restarting the stub
 * server before each test, waiting on the main looper for replies from background threads, and
 * seeding a logged-in user. They also start screens, read and type text, send synthetic touch
 * events and replace the media store provider. server() wraps startServer with a teardown that
 * waits for network threads, found by scanning all thread stacks, before it removes every window.
 * Helpers that wait advance the main looper themselves with idle().
 */
package com.ixbetia.huangshi3exp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbetia.huangshi3exp.app.AppConfig;
import com.ixbetia.huangshi3exp.util.ApplicationConfig;
import com.ixbetia.huangshi3exp.util.DialogUtil;
import com.ixbetia.huangshi3exp.util.Md5Util;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Data;
import server.StubServer;

/** What the job tests share: the stub server, waiting for its replies, a logged-in user, and reading the screen. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Around each test: the stub server started fresh before it (startServer); at its end the replies to its
	 * requests still on their way are let in while its screens still stand, and then its windows are closed,
	 * so that none reaches the next test's start (Robolectric idles the main looper there, before the next
	 * test's Application exists).
	 */
	public static TestRule server() {
		return new ExternalResource() {
			@Override
			protected void before() {
				startServer();
			}

			@Override
			protected void after() {
				// the replies let in may start more requests (their pictures): wait for those too
				long end = System.currentTimeMillis() + 5000;
				// Waits for network activity to stop, runs the main looper to deliver the replies,
				// and repeats while those replies start new requests, all within 5 s.
				try {
					do {
						while (requesting() && System.currentTimeMillis() < end) {
							Thread.sleep(20);
						}
						shadowOf(Looper.getMainLooper()).idle();
					} while (requesting() && System.currentTimeMillis() < end);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so the runner can still see it.
					Thread.currentThread().interrupt();
				}
				// the screens' windows go too, so that a countdown's later tick lays none of them out there
				WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
				for (String name : windows.getViewRootNames()) {
					// The second argument asks for each root view to be removed at once rather
					// than by a posted removal.
					windows.removeView(windows.getRootView(name), true);
				}
			}
		};
	}

	/**
	 * The stub server with the state of its data file, fresh for each test; the app's statics as at a new
	 * start (logged out, the "welcome" preferences not yet opened, no loading dialog made), no toast or
	 * dialog shown.
	 */
	public static void startServer() {
		// Toasts and dialogs recorded by earlier tests are forgotten, so checks see only this
		// test's.
		ShadowToast.reset();
		ShadowDialog.reset();
		ApplicationConfig.USERID = "";
		AppConfig.sp = null;
		try {
			// The private static loadingDialog is cleared by reflection; a missing or inaccessible
			// field fails the test at once with an AssertionError.
			Field loadingDialog = DialogUtil.class.getDeclaredField("loadingDialog");
			loadingDialog.setAccessible(true);
			loadingDialog.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// The stub is stopped and then started, so each test begins with a new one.
		StubServer.stop();
		StubServer.start();
	}

	/** In the stub server's place (stopped), a server that answers every request with the status and the text. */
	public static HttpServer answering(int status, String text) throws IOException {
		StubServer.stop();
		HttpServer server = HttpServer.create(new InetSocketAddress(System.getProperty("xmd.host", "127.0.0.1"), 8288), 0);
		server.createContext("/", exchange -> {
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			// A non-zero length is sent as a fixed Content-Length; a length of 0, from an empty
			// text, makes HttpServer send the reply chunked.
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// The returned server is left to the caller to stop, and the stub stays stopped until
		// startServer runs again.
		return server;
	}

	/**
	 * Whether a thread other than the server's is in a network call, or an HTTP or image worker is still on a
	 * task (between its reply and the post of its callback it is in no network call).
	 */
	private static boolean requesting() {
		// Every live thread's stack is flattened to one string and searched as text.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			String stack = Arrays.toString(thread.getValue());
			// && binds before ||, so a thread counts either when it is another thread with
			// java.net frames outside httpserver, or when it is named HttpUtils or uil-pool-… and
			// is not waiting in getTask for its next task.
			if (thread.getKey() != Thread.currentThread() && stack.contains("java.net.") && !stack.contains("httpserver")
					|| thread.getKey().getName().matches("HttpUtils|uil-pool-.*") && !stack.contains("getTask")) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (replies arrive from other threads), at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		// 10 s deadline; the condition is checked after each idle, so a condition that is already
		// true returns after a single idle.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// Boolean.TRUE.equals treats a null result as false.
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not met within 10 s");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// AssertionErrors, the timeout's included, pass on unchanged; any other exception from
			// the condition or the sleep is wrapped in an AssertionError, so callers need no
			// throws clause.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The seeded user, logged in as LoginActivity leaves it (USERID and the stored profile). */
	public static JsonObject login(Context context) {
		// The user with userId 1001 in the stub data's "users" array.
		JsonObject user = Data.find(Data.array("users"), "userId", "1001");
		ApplicationConfig.USERID = user.get("userId").getAsString();
		// The profile is stored as the user's JSON text together with an MD5 of the seeded
		// password; commit writes synchronously, so both are saved before any screen reads them.
		context.getSharedPreferences("personal_info", Context.MODE_PRIVATE).edit()
				.putString("userInfoBean", user.toString()).putString("passwordMd5", Md5Util.md5("123456")).commit();
		return user;
	}

	/** The screen built and shown with the intent, as the app's own start of it. */
	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Sets the component on the caller's own intent, then creates, starts, resumes and shows
		// the activity through setup().
		return Robolectric.buildActivity(type, intent.setClassName(RuntimeEnvironment.getApplication(), type.getName())).setup().get();
	}

	/** The screen the activity started last, its class checked. */
	public static Intent started(Activity from, Class<?> type) {
		// Each call consumes one recorded intent, so a second call sees a different one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Types the text into the field, as a user does (focus first). */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		// Focus is requested before setText, in the order of a user's tap and typing.
		field.requestFocus();
		field.setText(text);
	}

	/** The list's rows without its headers and footers. */
	public static int rows(ListView list) {
		// ListView.getCount includes header and footer views, hence the subtraction: a count of 12
		// with one header and one footer gives 10.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** A comment like the stored one, with another id, text and time. */
	public static void comment(String like, String id, String content, String time) {
		// deepCopy leaves the stored comment unchanged; the copy gets the new id, text and time
		// and a commentZannum of 0, and is then appended to the live data.
		JsonObject comment = Data.find(Data.array("comments"), "commentId", like).deepCopy();
		comment.addProperty("commentId", id);
		comment.addProperty("commentContent", content);
		comment.addProperty("commentLastupdatetime", time);
		comment.addProperty("commentZannum", 0);
		Data.array("comments").add(comment);
	}

	/** What the address serves (a page, an uploaded file). */
	public static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the stream in 8192-byte chunks until read reports its end.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** A 60x40 picture of one colour, as a camera or the gallery leaves it. */
	public static File picture(File file, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		// Every pixel gets the colour, so any crop or scale of the picture keeps that colour.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
			// file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * The device's media store: hands a camera's file:// output back as it is (the scan Android makes of it),
	 * and answers a query for a picked item's file with the given path.
	 */
	public static void mediaStore(String path) {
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
				MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
				// Every query, whatever its uri or selection, gets one row whose DATA column holds
				// the given path.
				cursor.addRow(new Object[] {path});
				return cursor;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				// Inserts store nothing; they return the given uri with "1" appended, so callers
				// get a row uri back.
				return Uri.withAppendedPath(uri, "1");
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
		// attachInfo gives the provider its context and authority and runs its onCreate.
		media.attachInfo(RuntimeEnvironment.getApplication(), info);
		// Registering under the media store authority routes resolver calls for that authority to
		// this provider.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
	}

	/** A tap near the view's top left corner. */
	public static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (10, 10) in the view's own coordinates, 50 ms apart, so the gesture reads
		// as a short tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** A finger drag on the view from fromY through the given points, held still before lifting (no fling). */
	public static void drag(View view, float fromY, float... toY) {
		long t = SystemClock.uptimeMillis();
		// The drag runs down the view's horizontal centre.
		float x = view.getWidth() / 2f;
		float y = fromY;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float to : toY) {
			for (int i = 1; i <= 10; i++) {
				t += 10;
				// Each leg is split into 10 moves 10 ms apart: from 100 to 300 the finger passes
				// 120, 140 and so on up to 300.
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 10, 0));
			}
			y = to;
		}
		// A last move 300 ms later at the same spot shows the finger at rest, so the release
		// starts no fling.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work the gesture posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pulls the list of a PullToRefreshListView down from its top (refresh), once no load-more runs
	 * (the footer's hint, where the list has one, is back to "滑到底部加载更多").
	 */
	public static void pullDown(ListView list) {
		if (list.getFooterViewsCount() > 0) {
			// The second child of the footer row is read as the load-more hint text.
			TextView hint = (TextView) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
			waitFor(() -> "滑到底部加载更多".equals(hint.getText().toString()));
		}
		// Selecting position 0 and idling lays the list out at its top before the pull.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag is sent to the list's parent, the pull-to-refresh container, from 10 pixels
		// below its top to 10 pixels above its bottom.
		View pull = (View) list.getParent();
		drag(pull, 10, pull.getHeight() - 10);
	}

	/** Scrolls the list up until its last row shows (a PullToRefreshListView then loads more). */
	public static void scrollToEnd(ListView list) {
		// Makes at most 30 drags, each from 90% to 10% of the list's height, and stops as soon as
		// the last position is visible.
		for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
			drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
		}
	}
}
