/*
 * Updates one icon from Wi-Fi broadcasts: an RSSI change sets its level from 0 to LEVELS−1, and
 * Wi-Fi being turned off drops it to 0.
 */
package com.sy.drone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

/** Shows the Wi-Fi signal on the icon, a level-list of LEVELS levels. */
public class WifiStateReceiver extends BroadcastReceiver {
	private static final int LEVELS = 4;
	private final ImageView icon;

	public WifiStateReceiver(Context context, ImageView icon) {
		this.icon = icon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.RSSI_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing extra becomes Integer.MIN_VALUE, which calculateSignalLevel maps to the
			// lowest level, 0.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, Integer.MIN_VALUE);
			// With 4 levels, −50 dBm gives level 3, the top one.
			icon.setImageLevel(WifiManager.calculateSignalLevel(rssi, LEVELS));
		} else if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED) {
			// Only the disabled state resets the icon; other states and unrelated broadcasts leave
			// it as it is.
			icon.setImageLevel(0);
		}
	}
}
