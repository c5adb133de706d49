/*
 * Runs the same checks on both flight screens. Each subclass says which library it opens and how
 * to capture the control packets it sends. This class opens the screen through MainActivity and
 * waits for the first packet. It then touches sticks and buttons and reads the resulting channels,
 * stored settings and packet bytes. packet() skips one packet after draining, so the packet it
 * returns was built after the change under test.
 */
package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sy.dronetrack.TrackActivity;
import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The jobs that both flight screens do, run on each as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public abstract class FlightScreenTest {
	protected ActivityController<? extends Activity> controller;
	protected Activity screen;

	/**
	 * True selects the old library; start() then makes MainActivity see the drone address as the
	 * Wi-Fi gateway.
	 */
	protected abstract boolean oldlib();

	/** Forgets the packets sent so far. */
	protected abstract void drain() throws Exception;

	/** The next packet sent within ms, or null. */
	protected abstract byte[] receive(int ms) throws Exception;

	/** Byte of the packet that carries the aileron trim. */
	protected abstract int aileTrimByte();

	/** Starts the app from MainActivity and opens the flight screen it asks for. */
	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> start(boolean oldlib) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		if (oldlib) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString("drone_address", "127.0.0.1").commit();
			DhcpInfo dhcp = new DhcpInfo();
			dhcp.gateway = 0x0100007f;
			shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		}
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity finishes right after starting the next screen, and the intent it started
		// names the class to build.
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		// setup() creates, starts, resumes and shows the screen, as when a user opens it.
		return Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup();
	}

	public static void await(String what, BooleanSupplier done) throws InterruptedException {
		// Polls with a 5 s wall-clock limit, idling the main looper each round so posted UI work
		// runs while worker threads progress during the 10 ms sleeps.
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state. The view handles it as a
		// touch at (x, y) in its own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static int u(byte b) {
		// Java bytes are signed; masking gives 0..255, so 0xff compares as 255 rather than −1.
		return b & 0xff;
	}

	static int drawableRes(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** A packet built after this call, or null when none comes within 400 ms. */
	protected byte[] packet() throws Exception {
		return packet(400);
	}

	protected byte[] packet(long ms) throws Exception {
		drain();
		long end = System.currentTimeMillis() + ms;
		int got = 0;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			byte[] p = receive(20);
			// The first packet after draining may have been built before the change under test, so
			// it is skipped and the second is returned. Each round idles the main looper and waits
			// up to 20 ms for a packet.
			if (p != null && ++got == 2) {
				return p;
			}
		}
		return null;
	}

	protected View view(int id) {
		return screen.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected AirSld stick(int id) {
		return (AirSld) view(id);
	}

	@Before
	public void startApp() throws Exception {
		// Tilt mode is a static, so it is reset before the screen opens to keep the sticks under
		// touch control.
		AirSld.gravitymode = false;
		// Calls the same OldlibStartActivity.length that openSerial passes CamLib's serial status
		// to, here with 5, before the screen opens.
		OldlibStartActivity.length(5);
		controller = start(oldlib());
		// A first packet within 5 s shows the screen has connected and is sending before any test
		// touches it.
		assertNotNull("packets once connected", packet(5000));
		screen = controller.get();
	}

	@After
	public void closeApp() {
		controller.pause().stop().destroy();
	}

	@Test
	public void sticksSetChannelsThatThePacketCarries() throws Exception {
		AirSld right = stick(R.id.show2), left = stick(R.id.show1);
		assertEquals(1, right.mode);
		// (175, 5) is near the top right of the stick's area. Both right-stick channels reach
		// their top of 255 and the knob sits right of centre.
		touch(right, MotionEvent.ACTION_DOWN, 175, 5);
		touch(right, MotionEvent.ACTION_MOVE, 175, 5);
		await("right stick up and right", () -> AirSld.elev == 255 && AirSld.aile == 255);
		assertTrue(right.currentX > (right.airsize - right.radius) / 2);
		// (5, 5) is the top left, which in mode 1 gives throttle 255 and rudder 0 on the left
		// stick.
		touch(left, MotionEvent.ACTION_DOWN, 5, 5);
		touch(left, MotionEvent.ACTION_MOVE, 5, 5);
		await("left stick up and left", () -> AirSld.thro == 255 && AirSld.rudd == 0);
		byte[] p = packet();
		assertEquals(255, u(p[0]));
		assertEquals(127, u(p[1]));
		assertEquals(127, u(p[2]));
		assertEquals(255, u(p[3]));
		assertEquals(0x20, p[4]);
		// The checksum rule: byte 9 equals the XOR of bytes 0 to 8 plus 0x55, truncated to a byte.
		int xor = 0;
		for (int i = 0; i < 9; i++) {
			xor ^= p[i];
		}
		assertEquals((byte) (xor + 0x55), p[9]);

		// Releasing recentres elev and aile at 128 and returns the knob to (airsize − radius)/2.
		// Byte 1 of the next packet then reads 0x80.
		touch(right, MotionEvent.ACTION_UP, 175, 5);
		await("released", () -> AirSld.elev == 128 && AirSld.aile == 128);
		assertEquals((right.airsize - right.radius) / 2, right.currentX, 0);
		assertEquals(0x80, u(packet()[1]));
	}

	@Test
	public void modeButtonSwapsSticksStoresModeAndSetsBit() throws Exception {
		// Mode 1 sets bit 0x40 of byte 5. One click moves to mode 2 and stores it, gives the
		// sticks modes 4 and 3, relabels the left side and clears the bit. A second click goes
		// back to mode 1.
		assertEquals(0x40, packet()[5] & 0x40);
		click(R.id.mode);
		SharedPreferences info = screen.getSharedPreferences("test_info", 0);
		assertEquals(2, info.getInt("values", 0));
		assertEquals(4, stick(R.id.show1).mode);
		assertEquals(3, stick(R.id.show2).mode);
		assertEquals(screen.getString(R.string.lr), ((TextView) view(R.id.leftl)).getText());
		assertEquals(0, packet()[5] & 0x40);
		click(R.id.mode);
		assertEquals(1, info.getInt("values", 0));
		assertEquals(2, stick(R.id.show1).mode);
	}

	protected Seekbar_package tap(int bar, boolean leftEnd) {
		Seekbar_package trim = (Seekbar_package) view(bar);
		// x = 5 hits the bar's left end and 0.45 × the landscape height hits its right end, so one
		// tap steps that trim by one unit from its centre of 32.
		touch(trim.findViewById(R.id.seekbar_layout), MotionEvent.ACTION_DOWN,
				leftEnd ? 5 : MainActivity.height * 0.45f, 10);
		return trim;
	}

	protected static CharSequence trimText(Seekbar_package trim) {
		return ((TextView) trim.findViewById(R.id.slidertext)).getText();
	}

	@Test
	public void trimTapsStepTheirOwnChannelStoreItAndGoIntoThePacket() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// Mode 1: package1 trims elev, package2 rudd, package3 aile.
		Seekbar_package aile = tap(R.id.package3, true);
		// The aileron tap moves only the aileron trim, from 32 to 31. It shows "-1" and stores 31
		// under "aile", while rudder stays at 32 until its own tap.
		assertEquals(31, Seekbar_package.aile);
		assertEquals(32, Seekbar_package.rudd);
		assertEquals("-1", trimText(aile).toString());
		assertEquals(31, prefs.getInt("aile", 0));
		tap(R.id.package2, false);
		assertEquals(33, Seekbar_package.rudd);
		tap(R.id.package1, true);
		assertEquals(33, Seekbar_package.elev);
		// Byte 5's low six bits carry elevator trim 33. The rudder trim byte sits at 13 minus the
		// aileron trim byte, so the check holds for either subclass layout.
		byte[] p = packet();
		assertEquals(33, p[5] & 0x3f);
		assertEquals(1, p[aileTrimByte()] & 0x3f);
		assertEquals(33, p[13 - aileTrimByte()] & 0x3f);
	}

	@Test
	public void trimResetCentresEveryTrimAndHoldsTheResetBitForThreeSeconds() throws Exception {
		tap(R.id.package3, true);
		tap(R.id.package1, true);
		// Reset centres every trim at 32 and stores it. For three seconds it then disables the
		// button and sets byte 8 to 0x20.
		click(R.id.resettune);
		assertEquals(32, Seekbar_package.aile);
		assertEquals(32, Seekbar_package.elev);
		assertEquals(32, PreferenceManager.getDefaultSharedPreferences(screen).getInt("aile", 0));
		assertFalse(view(R.id.resettune).isEnabled());
		assertEquals(0x20, packet()[8]);
		// Advances the main looper's clock by three seconds, so the timed reset ends without a
		// real wait.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(0, packet()[8]);
		assertTrue(view(R.id.resettune).isEnabled());
	}

	@Test
	public void speedAndHeadlessToggleTheirBits() throws Exception {
		// Each button sets bit 0x80, speed in byte 5 and headless in byte 7; a second click clears
		// the bit and restores the icon.
		click(R.id.speedbtn);
		click(R.id.head);
		byte[] p = packet();
		assertEquals(0x80, p[5] & 0x80);
		assertEquals(0x80, p[7] & 0x80);
		assertEquals(R.drawable.high_speed, drawableRes(view(R.id.speedbtn)));
		click(R.id.speedbtn);
		click(R.id.head);
		p = packet();
		assertEquals(0, p[5] & 0x80);
		assertEquals(0, p[7] & 0x80);
		assertEquals(R.drawable.noheadbtn, drawableRes(view(R.id.head)));
	}

	@Test
	public void stopTakeoffAndLandingPulseForOneSecond() throws Exception {
		// Stop then takeoff gives byte 8 0x10, sets bit 0x40 of byte 7 and disables stop. Landing
		// gives 0x18 and clears the bit. A one-second clock advance ends the pulse, re-enables
		// stop and restores the landing icon.
		click(R.id.stopbtn);
		click(R.id.onekeystart_takeoff);
		byte[] p = packet();
		assertEquals(0x10, p[8]);
		assertEquals(0x40, p[7] & 0x40);
		assertFalse(view(R.id.stopbtn).isEnabled());
		click(R.id.onekeystart_landing);
		p = packet();
		assertEquals(0x18, p[8]);
		assertEquals(0, p[7] & 0x40);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0, packet()[8]);
		assertTrue(view(R.id.stopbtn).isEnabled());
		assertEquals(R.drawable.landing_nor, drawableRes(view(R.id.onekeystart_landing)));
	}

	protected SensorManager sensors() {
		return (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Gives the phone an accelerometer and turns tilt control on. */
	protected Sensor tiltOn() {
		// Robolectric's sensor manager starts with no sensors, so one is added before tilt is
		// turned on.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors()).addSensor(accelerometer);
		click(R.id.gravity);
		return accelerometer;
	}

	protected void tilt(Sensor accelerometer, float forwardBack, float leftRight) {
		// The three values are sent as the accelerometer's x, y and z, with 9 as the vertical
		// part.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { forwardBack, leftRight, 9 }).build());
	}

	@Test
	public void tiltDrivesTheRightStickWhileOnAndWhileMiddleIsHeld() throws Exception {
		SensorManager sensors = sensors();
		// Tilting 4 forward and −4 sideways moves elev and aile to 64 each, and byte 1 reads 191.
		// Turning tilt off removes every listener and recentres elev at 128.
		tilt(tiltOn(), 4, -4);
		assertTrue(AirSld.gravitymode);
		assertEquals(64, AirSld.elev);
		assertEquals(64, AirSld.aile);
		assertEquals(191, u(packet()[1]));
		click(R.id.gravity);
		assertFalse(AirSld.gravitymode);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertEquals(128, AirSld.elev);

		click(R.id.gravity);
		// With tilt on, holding middlethro registers the activity's static acc listener and
		// releasing it removes it. The last click turns tilt off again.
		touch(view(R.id.middlethro), MotionEvent.ACTION_DOWN, 1, 1);
		Accelerate held = oldlib() ? OldlibStartActivity.acc
				: com.zenvevan.ffcamlib.NewlibStartActivity.acc;
		assertTrue(shadowOf(sensors).hasListener(held));
		touch(view(R.id.middlethro), MotionEvent.ACTION_UP, 1, 1);
		assertFalse(shadowOf(sensors).hasListener(held));
		click(R.id.gravity);
	}

	@Test
	public void hideControlsStopsThePacketsAndShowingResumesThem() throws Exception {
		// Hiding removes the sticks and the small panel, disables mode and stops the packets, so
		// none arrives within 400 ms. Showing the controls again brings the sticks and packets
		// back.
		click(R.id.hide);
		assertEquals(View.GONE, view(R.id.airslider).getVisibility());
		assertEquals(View.GONE, view(R.id.tinylayout).getVisibility());
		assertFalse(view(R.id.mode).isEnabled());
		assertNull(packet());
		click(R.id.hide);
		assertEquals(View.VISIBLE, view(R.id.airslider).getVisibility());
		assertNotNull(packet());
	}

	@Test
	public void bottomBarAndFileButtonsFold() throws Exception {
		// The fold control flips the corner icon, and folding the bar again hides the file buttons
		// that files had shown.
		click(R.id.fly_hideclick);
		assertEquals(R.drawable.menu_down, drawableRes(view(R.id.fly_corner)));
		click(R.id.files);
		assertEquals(View.VISIBLE, view(R.id.sdbtn).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.phonebtn).getVisibility());
		click(R.id.fly_hideclick);
		assertEquals(R.drawable.menu_up, drawableRes(view(R.id.fly_corner)));
		assertEquals(View.GONE, view(R.id.sdbtn).getVisibility());
	}

	@Test
	public void takePhotoSavesAJpegInTheSnapshotFolder() throws Exception {
		File folder = new File(FileManageSys.get_snapshot_path());
		int before = jpegs(folder);
		// The video view differs by library: sView for the old one, glview for the new. The photo
		// is awaited as one more .jpg.
		await("video playing", () -> view(oldlib() ? R.id.sView : R.id.glview).isShown());
		click(R.id.take_photo);
		await("photo saved", () -> jpegs(folder) == before + 1);
	}

	static int jpegs(File folder) {
		String[] names = folder.list((dir, name) -> name.endsWith(".jpg"));
		return names == null ? 0 : names.length;
	}

	@Test
	public void recordStartsRunsAndStopsAlsoOnPause() throws Exception {
		File folder = new File(FileManageSys.get_record_path());
		// Any new file counts, so the check is only that the folder grew while recording.
		int before = folder.list().length;
		TextView time = (TextView) view(R.id.record_time);
		click(R.id.record);
		await("recording", () -> time.isShown());
		// The timer must reach "00:01" within await's 5 s. Stopping hides it and resets it to
		// "00:00".
		await("time runs", () -> "00:01".contentEquals(time.getText()));
		assertTrue(folder.list().length > before);
		click(R.id.record);
		await("stopped", () -> !time.isShown());
		assertEquals("00:00", time.getText().toString());

		click(R.id.record);
		await("recording again", () -> time.isShown());
		// Pausing the screen alone must end recording. Resuming afterwards leaves a resumed screen
		// for the teardown's pause.
		controller.pause();
		await("stopped on pause", () -> !time.isShown());
		controller.resume();
	}

	@Test
	public void wifiIconFollowsTheSignal() throws Exception {
		// −50 dBm maps to level 3 of the receiver's four; a disabled-state broadcast then drops it
		// to 0.
		screen.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
		shadowOf(Looper.getMainLooper()).idle();
		ImageView wifi = (ImageView) view(R.id.wifi);
		assertEquals(3, wifi.getDrawable().getLevel());
		screen.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, wifi.getDrawable().getLevel());
	}

	@Test
	public void filesTrackAndBackButtons() throws Exception {
		click(R.id.files);
		// The files click first shows the buttons. Each file button sets
		// FilesActivity.weathersdcard before starting FilesActivity: true for the SD card, false
		// for the phone.
		click(R.id.sdbtn);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FilesActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(FilesActivity.weathersdcard);
		click(R.id.phonebtn);
		assertEquals(FilesActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse(FilesActivity.weathersdcard);
		click(R.id.track);
		assertEquals(TrackActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// startback finishes the flight screen itself.
		click(R.id.startback);
		assertTrue(screen.isFinishing());
	}
}
