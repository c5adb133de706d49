/*
 * Stand-in for the drone's Wi-Fi camera library (a device's library that can't be had here).
 * The stand-in drone is always on the phone's Wi-Fi: once playing it reports connectStatus(1) to
 * the connect listener, makes plain RGBA frames of its own every 40 ms for the play listener, and
 * keeps the control packets it is handed. Recording appends the raw frames to the given file.
 */
package com.zenvevan.lgwifilib;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zenvevan.lginterface.ConnectStatusListener;
import com.zenvevan.lginterface.LgPlayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class LogicWiFi {
	private static final int WIDTH = 160, HEIGHT = 90;
	private static LogicWiFi instance;

	public boolean AutoGetPriv;
	public boolean EnableSendData;
	/** What the stand-in drone received: the last control packet and how many packets came. */
	public volatile byte[] lastCtrlData;
	public volatile int ctrlCount;

	private volatile ConnectStatusListener connectListener;
	private volatile LgPlayListener playListener;
	private volatile boolean playing, reported;
	private byte[] frame;
	private int frameNo;
	private FileOutputStream record;
	private long recordStart;

	public static synchronized LogicWiFi getInstance() {
		if (instance == null) {
			instance = new LogicWiFi();
		}
		return instance;
	}

	public void StartPlay(int a, int b) {
		if (playing) {
			return;
		}
		playing = true;
		Thread stream = new Thread("LogicWiFi") {
			@Override
			public void run() {
				while (playing) {
					ConnectStatusListener c = connectListener;
					if (!reported && c != null) {
						reported = true;
						c.connectStatus(1);
					}
					byte[] f = nextFrame();
					LgPlayListener p = playListener;
					if (p != null) {
						lgFrameInFo info = new lgFrameInFo();
						info.Width = WIDTH;
						info.Height = HEIGHT;
						p.playYua(info, f);
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		stream.setDaemon(true);
		stream.start();
	}

	public void StopPlay() {
		playing = false;
		StopRecord();
	}

	public void setConnectStatusListener(ConnectStatusListener listener) {
		connectListener = listener;
		reported = false;
	}

	public void setLgPlayListener(LgPlayListener listener) {
		playListener = listener;
	}

	public int IsConnect() {
		return playing ? 1 : 0;
	}

	public void SendCtrlData(byte[] data, int length) {
		if (EnableSendData) {
			lastCtrlData = Arrays.copyOf(data, length);
			ctrlCount++;
		}
	}

	/** A frame of one colour that moves round the hue circle, appended to any recording. */
	private synchronized byte[] nextFrame() {
		int color = Color.HSVToColor(new float[] { (frameNo++ * 4) % 360, 0.6f, 0.8f });
		frame = new byte[WIDTH * HEIGHT * 4];
		for (int i = 0; i < frame.length; i += 4) {
			frame[i] = (byte) Color.red(color);
			frame[i + 1] = (byte) Color.green(color);
			frame[i + 2] = (byte) Color.blue(color);
			frame[i + 3] = (byte) 0xff;
		}
		if (record != null) {
			try {
				record.write(frame);
			} catch (IOException e) {
				StopRecord();
			}
		}
		return frame;
	}

	/** Writes the current frame as a JPEG at path. */
	public synchronized int CapturePhoto(String path, int a, int b) {
		if (frame == null) {
			return -1;
		}
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(frame));
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The drone's own SD card: the stand-in drone has none, so these do nothing. */
	public void SdCarGeneralPhoto(int count) {
	}

	public void StartSdCarRecord() {
	}

	public void StopSdCarRecord() {
	}

	/** 0 when recording to path has started. */
	public synchronized int StartRecord(String path) {
		new File(path).getParentFile().mkdirs();
		try {
			record = new FileOutputStream(path);
			recordStart = System.currentTimeMillis();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	public synchronized void StopRecord() {
		if (record != null) {
			try {
				record.close();
			} catch (IOException e) {
			}
			record = null;
		}
	}

	/** 0 when not recording. */
	public synchronized int RecordState() {
		return record == null ? 0 : 1;
	}

	/** Milliseconds recorded so far. */
	public synchronized long RecordTimes() {
		return record == null ? 0 : System.currentTimeMillis() - recordStart;
	}
}
