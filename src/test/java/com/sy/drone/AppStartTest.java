/*
 * Checks the launch path end to end: MainActivity's screen size and library choice, the background
 * and then a video frame on the new library's screen, and that both flight screens open and store
 * the mode when the app targets a newer platform. Each test sets controller, which close() tears
 * down afterwards.
 */
package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.zenvevan.ffcamlib.NewlibStartActivity;
import com.zenvevan.tyco.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	private ActivityController<? extends Activity> controller;

	@After
	public void close() {
		// Every test must assign controller before this runs, or it throws a NullPointerException.
		controller.pause().stop().destroy();
	}

	static Bitmap screenshot(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; at zero width or height createBitmap throws.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		return shot;
	}

	@Test
	public void startOnTheOldModulesNetworkOpensTheOldLibraryScreen() throws Exception {
		controller = FlightScreenTest.start(true);
		assertEquals(OldlibStartActivity.class, controller.get().getClass());
		assertEquals(false, MyApplication.newipbool);
	}

	@Test
	public void startOpensTheNewLibraryScreenWhichShowsTheBackgroundThenFrames() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 640 and 360 are the landscape sides MainActivity derives from the test display.
		assertEquals(640, MainActivity.width);
		assertEquals(360, MainActivity.height);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Created, started and made visible but not yet resumed, so the screenshot shows the
		// screen before video starts.
		controller = Robolectric.buildActivity(NewlibStartActivity.class, next).create().start()
				.visible();
		// (320, 120) is open video, clear of the controls.
		assertEquals(0xff263238, screenshot(controller.get()).getPixel(320, 120));
		// Resuming starts the video. The loop then redraws until the pixel is neither the
		// background colour nor black.
		controller.resume();
		View video = controller.get().findViewById(R.id.glview);
		FlightScreenTest.await("a frame drawn", () -> {
			video.invalidate();
			int pixel = screenshot(controller.get()).getPixel(320, 120);
			return pixel != 0xff263238 && pixel != 0xff000000;
		});
	}

	/** From N on, world-readable preferences throw, so each screen must open without them. */
	private void startOnANewerPlatform(boolean oldlib) throws Exception {
		// Set on the application before start(), so both MainActivity and the flight screen see
		// the newer target.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		controller = FlightScreenTest.start(oldlib);
		// Clicking mode writes "values" to "test_info" (mode 0 is MODE_PRIVATE); reading back 2
		// shows the write reached storage under the newer target.
		controller.get().findViewById(R.id.mode).performClick();
		assertEquals(2, controller.get().getSharedPreferences("test_info", 0).getInt("values", 0));
	}

	@Test
	public void newLibraryScreenOpensOnANewerPlatform() throws Exception {
		startOnANewerPlatform(false);
	}

	@Test
	public void oldLibraryScreenOpensOnANewerPlatform() throws Exception {
		startOnANewerPlatform(true);
	}
}
