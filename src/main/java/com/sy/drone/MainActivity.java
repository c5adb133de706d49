/*
 * Runs once at launch and hands over at once. It fixes the landscape screen size for the rest of
 * the app, then compares the Wi-Fi gateway with the configured drone address to set
 * MyApplication.newipbool. Finally it starts the matching flight screen and finishes itself.
 */
package com.sy.drone;

import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.zenvevan.ffcamlib.NewlibStartActivity;

/** The launcher: records the screen size, picks the camera library and opens its flight screen. */
public class MainActivity extends BaseActivity {
	/** The landscape screen size in pixels (width is the long side). */
	public static int width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Max and min make the result independent of the launch orientation: a 360×640 portrait
		// display still gives width 640 and height 360.
		width = Math.max(dm.widthPixels, dm.heightPixels);
		height = Math.min(dm.widthPixels, dm.heightPixels);

		// The old camera module is the Wi-Fi gateway at the drone address.
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();
		String gateway = Formatter.formatIpAddress(dhcp == null ? 0 : dhcp.gateway);
		MyApplication.newipbool = !gateway.equals(MyApplication.droneAddress(this));

		startActivity(new Intent(this, MyApplication.newipbool ? NewlibStartActivity.class
				: OldlibStartActivity.class));
		// Finishing keeps the launcher off the back stack, so back from the flight screen leaves
		// the app.
		finish();
	}
}
