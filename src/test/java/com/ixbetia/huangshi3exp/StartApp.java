/*
 * Runs the app from its launcher activity under Robolectric, with native graphics and a 360x640 dp
 * screen, and steps through every activity the current one starts until MainActivity is reached or
 * 30 s pass. Each round moves the main looper's clock on by a second for delayed starts and sleeps
 * so background replies can arrive. It then builds the next started activity, or presses the guide
 * screen's start button. Afterwards it idles longer for server content, prints every visible text
 * and writes the decor view as a PNG.
 */
package com.ixbetia.huangshi3exp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbetia.huangshi3exp.main.MainActivity;
import com.ixbetia.huangshi3exp.main.WelcomeUI;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the stub server, launches WelcomeUI with the launcher intent under
 * Robolectric, follows each screen it starts until MainActivity is in front, prints the texts on screen and
 * saves target/start-screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		// The package name is set as given; launch uses only the class name.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.obvinix.xhjyM.act_new", WelcomeUI.class.getName());
		Activity activity = launch(launcher);
		long end = System.currentTimeMillis() + 30000;
		while (!(activity instanceof MainActivity)) {
			if (System.currentTimeMillis() > end) {
				// Fails with the name of the screen the run stopped on.
				throw new AssertionError("still on " + activity.getClass().getName());
			}
			// 闪屏与广告的延时：让主线程走过 1 s 的时钟，再等服务器的回复
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(100);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				System.out.println("-> " + next.getComponent().getClassName());
				activity = launch(next);
			} else if (activity.getClass().getSimpleName().equals("GuideUI")) {
				activity.findViewById(com.obvinix.xhjyM.act_new.R.id.bt_guide_start).performClick();
			}
		}
		// 首页内容来自服务器：再等几秒让回复和图片到达
		for (int i = 0; i < 30; i++) {
			// About three seconds in 30 steps, each running pending tasks and then sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View decor = activity.getWindow().getDecorView();
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
		controller.setup();
		return controller.get();
	}

	private static void print(View view) {
		// Hidden subtrees are skipped whole, so none of their texts are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
