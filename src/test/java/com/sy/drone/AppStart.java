/*
 * Uses the Robolectric runner as a launcher rather than as a check. It opens the app through the
 * same helper the tests use and lets the screen run on wall-clock time while the main looper is
 * idled. It then saves a rendered PNG of the screen and closes it down in order.
 */
package com.sy.drone;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (not one of the tests): runs MainActivity under Robolectric as a user starts it,
 * opens the flight screen it asks for, lets it run a second and writes a screenshot of it to
 * target/screen.png. With -Doldlib=true the phone is on the old camera module's network (the drone
 * address set to this machine).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Boolean.getBoolean reads the system property, so without -Doldlib=true the new library's
		// screen opens.
		ActivityController<? extends Activity> controller = FlightScreenTest.start(Boolean.getBoolean("oldlib"));
		long end = System.currentTimeMillis() + 1000;
		// await idles the main looper every 10 ms, so posted work and frames keep running during
		// the second. It gives up only after 5 s, well past the 1 s asked for.
		FlightScreenTest.await("running", () -> System.currentTimeMillis() > end);
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// NATIVE graphics mode is what lets the decor view render real pixels; PNG is lossless
			// and ignores the quality of 100.
			AppStartTest.screenshot(controller.get()).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Opened " + controller.get().getClass().getSimpleName() + ", screenshot "
				+ png.getAbsolutePath());
		// Pause, stop and destroy are called in that order so the screen's own teardown runs.
		controller.pause().stop().destroy();
	}
}
