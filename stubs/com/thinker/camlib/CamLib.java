/*
 * Stand-in for the old camera module's library (a device's library that can't be had here). The
 * stand-in camera answers on the phone's Wi-Fi while online is true: it connects, opens its serial
 * link to the flight controller, reports that link's baud rate and makes plain frames of its own.
 * Recording appends each frame as a JPEG to the file (a Motion JPEG stream).
 */
package com.thinker.camlib;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.FileOutputStream;
import java.io.IOException;

public class CamLib {
	/** Whether the stand-in camera answers, and the baud rate of its serial link. */
	public static volatile boolean online = true;
	public static volatile int serialBaudRate = 115200;

	private static int frameNo;
	private static FileOutputStream record;

	public static void initIpcamLib(Integer a, Integer b, String key, String server, int port, int timeout) {
	}

	public static void deinitIpcamLib() {
		stopRecord();
	}

	/** 0 when connected. */
	public static int connect() {
		return online ? 0 : -1;
	}

	/** The serial link's status: 0 open, -20 not answering. */
	public static int openSerial() {
		return online ? 0 : -20;
	}

	public static void closeSerial() {
	}

	public static int getSerialBaudRate() {
		return serialBaudRate;
	}

	/** The next frame, or null when the camera no longer answers. */
	public static synchronized Bitmap getFrame() {
		if (!online) {
			return null;
		}
		Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.HSVToColor(new float[] { (frameNo++ * 4) % 360, 0.6f, 0.8f }));
		if (record != null) {
			frame.compress(Bitmap.CompressFormat.JPEG, 80, record);
		}
		return frame;
	}

	/** 0 when recording to path has started. */
	public static synchronized int startRecord(String path) {
		try {
			record = new FileOutputStream(path);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public static synchronized void stopRecord() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
			}
			record = null;
		}
	}
}
