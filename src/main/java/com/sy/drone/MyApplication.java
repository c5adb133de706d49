/*
 * Holds the state the screens share through statics: the library choice MainActivity sets, the old
 * module's camera object created before any activity runs, the live surface and the drone address
 * read from settings. newipbool stays true until MainActivity has compared the gateway.
 */
package com.sy.drone;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Surface;

public class MyApplication extends Application {
	/** True for the new camera module (NewlibStartActivity), false for the old one. */
	public static boolean newipbool = true;
	/** The old module's camera manager, made at app start. */
	public static CameraManage camera;
	/** The live video surface, null while there is none. */
	public static Surface mSurface1;

	@Override
	public void onCreate() {
		super.onCreate();
		camera = new CameraManage();
	}

	/**
	 * The old module's address: its Wi-Fi gateway and where the control packets go. A setting
	 * ("drone_address"), 192.168.1.1 unless set.
	 */
	public static String droneAddress(Context context) {
		// Read from the default preferences on every call, so a changed setting counts at the next
		// check without a restart.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("drone_address", "192.168.1.1");
	}
}
