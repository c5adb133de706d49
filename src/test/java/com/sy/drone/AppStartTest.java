package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvevan.ffcamlib.NewlibStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startOpensNewLibraryScreen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewlibStartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(640, MainActivity.width);
		assertEquals(360, MainActivity.height);
		Robolectric.buildActivity(NewlibStartActivity.class, next).setup();
	}
}
