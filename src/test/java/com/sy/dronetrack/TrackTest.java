package com.sy.dronetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sy.drone.AirSld;
import com.sy.drone.FlightScreenTest;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.tyco.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Trajectory flight, opened from the flight screen, whose sender carries the channels. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
	private ActivityController<? extends Activity> flight;
	private ActivityController<TrackActivity> track;
	private View pad;

	@Before
	public void open() throws Exception {
		flight = FlightScreenTest.start(false);
		flight.get().findViewById(R.id.track).performClick();
		Intent next = shadowOf(flight.get()).getNextStartedActivity();
		track = Robolectric.buildActivity(TrackActivity.class, next).setup();
		pad = track.get().findViewById(R.id.track_view);
	}

	@After
	public void close() {
		flight.pause().stop().destroy();
	}

	private void draw(float[][] points) {
		FlightScreenTest.touch(pad, MotionEvent.ACTION_DOWN, points[0][0], points[0][1]);
		for (int i = 1; i < points.length; i++) {
			FlightScreenTest.touch(pad, MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
		}
		FlightScreenTest.touch(pad, MotionEvent.ACTION_UP, 0, 0);
		// Idling the main looper runs whatever the touches posted before the test reads the
		// sticks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] packet() throws Exception {
		LogicWiFi drone = LogicWiFi.getInstance();
		int seen = drone.ctrlCount;
		// Two new packets are awaited, not one, because the first to arrive may have been built
		// before the values just asserted.
		FlightScreenTest.await("packets", () -> drone.ctrlCount > seen + 1);
		return drone.lastCtrlData;
	}

	@Test
	public void drawnPathIsFlownStepByStepThenCentred() throws Exception {
		// Up, right, then a 3-4-5 step left and down.
		draw(new float[][] { { 100, 200 }, { 100, 100 }, { 200, 100 }, { 197, 104 } });
		assertEquals(255, AirSld.elev);
		assertEquals(128, AirSld.aile);
		// The byte is signed and compared unmasked, which works here only because 127 fits; the
		// later checks mask with 0xff.
		assertEquals(127, packet()[1]);
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertEquals(128, AirSld.elev);
		assertEquals(255, AirSld.aile);
		assertEquals(255, packet()[3] & 0xff);
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// The 3-4-5 step points 0.6 left and 0.8 down. 128 − 0.8 × 128 ≈ 26 and 128 − 0.6 × 128 ≈
		// 51 match the asserted values.
		assertEquals(26, AirSld.elev);
		assertEquals(51, AirSld.aile);
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		assertEquals(128, AirSld.elev);
		assertEquals(128, AirSld.aile);
		assertEquals(0x80, packet()[1] & 0xff);
	}

	@Test
	public void backCentresTheSticksAndReturns() throws Exception {
		draw(new float[][] { { 100, 200 }, { 0, 200 }, { 0, 100 } });
		// The first segment runs left, so the aileron sits at its low end while the path is still
		// being flown.
		assertEquals(0, AirSld.aile);
		track.get().findViewById(R.id.track_back).performClick();
		assertTrue(track.get().isFinishing());
		track.pause().stop().destroy();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(128, AirSld.elev);
		assertEquals(128, AirSld.aile);
	}
}
