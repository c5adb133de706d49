package com.sy.drone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.thinker.camlib.CamLib;
import com.zenvevan.tyco.R;
import com.zenvevan.utils.FileManageSys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

/** The old library's screen: its packets arrive as UDP datagrams at the drone address. */
public class OldlibStartActivityTest extends FlightScreenTest {
	private DatagramSocket drone;

	@Override
	protected boolean oldlib() {
		return true;
	}

	@Before
	@Override
	public void startApp() throws Exception {
		// These statics outlive each test, so they are reset before the screen starts. The socket
		// is bound first because datagrams sent to an unbound port are dropped.
		CamLib.online = true;
		CamLib.serialBaudRate = ObtainBaudRate.FLIGHT_BAUD_RATE;
		drone = new DatagramSocket(new InetSocketAddress("127.0.0.1", 48080));
		super.startApp();
	}

	@After
	@Override
	public void closeApp() {
		// The screen is closed before the socket, which also frees the fixed port for the next
		// test's bind.
		super.closeApp();
		drone.close();
	}

	@Override
	protected void drain() throws Exception {
		// Reads with a 1 ms timeout until one read times out, discarding everything already
		// queued.
		while (receive(1) != null) {
		}
	}

	@Override
	protected byte[] receive(int ms) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[10], 10);
		// For DatagramSocket a timeout of 0 means waiting forever, so ms must be positive.
		drone.setSoTimeout(ms);
		try {
			drone.receive(p);
			// The whole 10-byte buffer is returned: a longer datagram is cut to 10 bytes, and a
			// shorter one leaves zeros at the end.
			return p.getData();
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	@Override
	protected int aileTrimByte() {
		return 7;
	}

	@Test
	public void connectedScreenShowsVideoAndAWrongBaudRateStopsTheLink() throws Exception {
		assertEquals(View.VISIBLE, view(R.id.sView).getVisibility());
		assertTrue(MyApplication.camera.play_status);

		// This is any rate other than FLIGHT_BAUD_RATE. The reconnect must show the baudreset
		// toast and leave no packets flowing.
		CamLib.serialBaudRate = 9600;
		MyApplication.camera.connect();
		await("baud reset shown", () -> screen.getString(R.string.baudreset)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(MyApplication.camera.connect_status);
		assertNull(packet());
	}

	@Test
	public void lostConnectionStopsRecordingAndVideo() throws Exception {
		TextView time = (TextView) view(R.id.record_time);
		click(R.id.record);
		await("recording", () -> time.isShown());
		CamLib.online = false;
		await("video stopped", () -> view(R.id.sView).getVisibility() == View.GONE);
		await("recording stopped", () -> !time.isShown());
		assertFalse(MyApplication.camera.record_status());
		assertFalse(MyApplication.camera.play_status);
		assertNull(packet());
	}

	@Test
	public void aScreenOpenedWhileConnectedLetsGoOfItsWifiReceiverWhenClosed() throws Exception {
		controller.pause().stop().destroy();
		controller = start(true);
		assertTrue(MyApplication.camera.connect_status);
		controller.pause().stop().destroy();
		// Zero means the destroyed screen unregistered its WifiStateReceiver. A screen is then
		// started again for the teardown.
		assertEquals(0L, wifiReceivers());
		controller = start(true);
	}

	private static long wifiReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver() instanceof WifiStateReceiver).count();
	}

	@Test
	public void snapshotIntoAMissingFolderReportsFailure() throws Exception {
		await("a frame", () -> MyApplication.camera.snapshot());
		File folder = new File(FileManageSys.get_snapshot_path());
		for (File f : folder.listFiles()) {
			f.delete();
		}
		folder.delete();
		// With the folder gone, snapshot must report false. The folder is recreated only if that
		// assertion passes.
		assertFalse(MyApplication.camera.snapshot());
		folder.mkdirs();
	}

	@Test
	public void serialStatusGatesTheSenderAndMinus20ReopensTheLink() throws Exception {
		// A status of 5 stops the packets. -20 is returned as given and restarts them.
		OldlibStartActivity.length(5);
		assertNull(packet());
		assertEquals(-20, OldlibStartActivity.length(-20));
		assertNotNull(packet());
	}

	@Test
	public void rotationSettingHelpers() {
		assertEquals(3, OldlibStartActivity.getRationStatus(screen));
		OldlibStartActivity.setRationStatus(screen.getContentResolver(), 1);
		assertEquals(1, OldlibStartActivity.getRationStatus(screen));
		assertEquals(1, Settings.System.getInt(screen.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0));
	}
}
