package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvevan.ffcamlib.NewlibStartActivity;
import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.tyco.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NewlibStartActivityTest extends FlightScreenTest {
	private int seen;

	@Override
	protected boolean oldlib() {
		return false;
	}

	@Override
	protected void drain() {
		// Marks every packet handed over so far as seen without reading it, so the next receive
		// waits for a fresh one.
		seen = LogicWiFi.getInstance().ctrlCount;
	}

	@Override
	protected byte[] receive(int ms) throws InterruptedException {
		LogicWiFi drone = LogicWiFi.getInstance();
		// Polls once a millisecond until ms have passed; with ms of zero or less the loop never
		// runs and the result is null.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			if (drone.ctrlCount != seen) {
				seen = drone.ctrlCount;
				// Only the latest packet is returned; any that arrived earlier between two polls
				// are skipped.
				return drone.lastCtrlData;
			}
			Thread.sleep(1);
		}
		return null;
	}

	@Override
	protected int aileTrimByte() {
		// The aileron trim sits at index 6 of this screen's packet, against index 7 for the old
		// library.
		return 6;
	}

	@Test
	public void photoFlashesAndRecordingStopsOnDisconnect() throws Exception {
		click(R.id.take_photo);
		assertEquals(View.VISIBLE, view(R.id.iv_p).getVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, view(R.id.iv_p).getVisibility());

		TextView time = (TextView) view(R.id.record_time);
		click(R.id.record);
		assertEquals(R.drawable.recordvga_press, drawableRes(view(R.id.record)));
		((NewlibStartActivity) screen).connectStatus(2);
		await("stopped on disconnect", () -> !time.isShown());
		assertEquals(0, LogicWiFi.getInstance().RecordState());
		assertEquals(R.drawable.recordvga_off, drawableRes(view(R.id.record)));
	}

	@Test
	public void packetFoldsElevatorMirrorsLowRudderAndAileronAndInvertsLowTrims() throws Exception {
		AirSld.elev = 100;
		AirSld.rudd = 100;
		AirSld.aile = 200;
		Seekbar_package.elev = 0;
		Seekbar_package.aile = 40;
		// With elevator and rudder at 100, the packet carries 155 and 27. The aileron value of 200
		// passes through unchanged. Elevator trim 0 becomes 31 with bit 0x40 set, and aileron trim
		// 40 goes out as is.
		byte[] p = packet();
		assertEquals(155, u(p[1]));
		assertEquals(27, u(p[2]));
		assertEquals(200, u(p[3]));
		assertEquals(31 + 0x40, u(p[5]));
		assertEquals(40, u(p[6]));
		AirSld.elev = 200;
		Seekbar_package.elev = 5;
		p = packet();
		assertEquals(72, u(p[1]));
		assertEquals(27 + 0x40, u(p[5]));
	}

	/** Mode 1: the left stick is throttle and rudder, the right one elevator and aileron. */
	@Test
	public void stickBandsSnapToCentreAndEdges() throws Exception {
		AirSld left = stick(R.id.show1), right = stick(R.id.show2);
		// Y = 360: bubble 45, pad 180, edges 22 and 158, centre band 68..112, throttle floor 135.
		int[][] moves = { { 100, 100 }, { 60, 60 }, { 40, 140 }, { 170, 10 } };
		int[][] expected = { { 128, 128, 109, 128 }, { 184, 71, 184, 128 }, { 34, 34, 0, 34 },
				{ 255, 255, 255, 255 } };
		for (int i = 0; i < moves.length; i++) {
			int x = moves[i][0], y = moves[i][1];
			for (AirSld s : new AirSld[] { left, right }) {
				touch(s, MotionEvent.ACTION_DOWN, x, y);
				touch(s, MotionEvent.ACTION_MOVE, x, y);
			}
			int[] e = expected[i];
			// The message is built once, when await is called, so on failure it shows the values
			// from before the wait.
			await("move " + i + " -> elev " + AirSld.elev + " aile " + AirSld.aile + " thro "
					+ AirSld.thro + " rudd " + AirSld.rudd, () -> AirSld.elev == e[0]
							&& AirSld.aile == e[1] && AirSld.thro == e[2] && AirSld.rudd == e[3]);
		}
	}

	@Test
	public void tiltHasADeadZoneLinearBandsAndSaturates() throws Exception {
		Sensor accelerometer = tiltOn();
		// Pairs are accelerometer x and y. A reading of 0.5 stays in the dead zone at 128, a size
		// of 4 gives 191, and 9 saturates at 0 or 255 depending on its sign.
		float[][] tilts = { { 0.5f, -0.5f }, { -4, 4 }, { 9, -9 }, { -9, 9 } };
		int[][] expected = { { 128, 128 }, { 191, 191 }, { 0, 0 }, { 255, 255 } };
		for (int i = 0; i < tilts.length; i++) {
			tilt(accelerometer, tilts[i][0], tilts[i][1]);
			assertEquals(expected[i][0], AirSld.elev);
			assertEquals(expected[i][1], AirSld.aile);
		}
		AirSld right = stick(R.id.show2);
		assertEquals(2 * (right.airsize - right.radius) / 2, right.currentX, 0.01);
		click(R.id.gravity);
	}

	@Test
	public void trimsStopAtTheirLimitsAndAreReadBackOnResume() throws Exception {
		android.preference.PreferenceManager.getDefaultSharedPreferences(screen).edit()
				.putInt("elev", 63).putInt("aile", 1).commit();
		controller.pause().resume();
		Seekbar_package elev = tap(R.id.package1, true);
		assertEquals(63, Seekbar_package.elev);
		assertEquals("31", trimText(elev).toString());
		tap(R.id.package3, true);
		assertEquals(1, Seekbar_package.aile);
		tap(R.id.package1, false);
		assertEquals(62, Seekbar_package.elev);
		assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(screen)
				.getInt("elev", 0) == 62);
	}
}
