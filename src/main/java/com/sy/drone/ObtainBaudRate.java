/*
 * Compares the serial baud rate reported by CamLib with the flight controller's rate on a new
 * thread, then answers through a Handler so the native call stays off the UI thread.
 */
package com.sy.drone;

import android.os.Handler;

import com.thinker.camlib.CamLib;

/** Checks the baud rate of the camera module's serial link to the flight controller. */
public class ObtainBaudRate {
	/** The rate the flight controller talks at. */
	public static final int FLIGHT_BAUD_RATE = 115200;

	/** Asks the module off the main thread, then sends the handler 9 when right, 10 when not. */
	public static void BaudRate(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				// The message is delivered on the handler's own looper. Any rate other than
				// 115200, including an error value, gives 10.
				handler.sendEmptyMessage(CamLib.getSerialBaudRate() == FLIGHT_BAUD_RATE ? 9 : 10);
			}
		}.start();
	}
}
