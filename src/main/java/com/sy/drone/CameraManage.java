/*
 * Wraps the old module's native CamLib calls behind one shared object. connect() runs first on a
 * worker thread and sets connect_status; play_video() then starts a second worker that pulls
 * frames into last_frame and paints them, while snapshot() and recording run alongside that
 * stream. Results reach the screen only through the single listener, called on whichever thread
 * produced them, so a listener that touches views has to move to the main thread itself.
 */
package com.sy.drone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.thinker.camlib.CamLib;
import com.zenvevan.utils.FileManageSys;

import java.util.Date;

/** The old camera module: connection, serial link, live video, snapshots and recording. */
public class CameraManage {

	/**
	 * on_connect always arrives on a worker thread. on_video and on_record arrive on the thread
	 * that called play_video, stop_video, startRecord or stopRecord.
	 */
	public interface live_ui_listerner {
		/** res 5: video shown, 4: video stopped. */
		void on_video(int error, int res);

		/** res 1: connected, anything else: the link is lost. */
		void on_connect(int error, int res);

		/** 1: recording started, 0: stopped. */
		void on_record(int result);
	}

	/**
	 * Both flags are written and read across threads, hence volatile. The frame loop runs only
	 * while both are true, so clearing either one ends it within one 40 ms pass.
	 */
	public volatile boolean connect_status;
	public volatile boolean play_status;
	public boolean d3_view;

	/**
	 * Volatile because worker threads read it; while it is null, events are dropped.
	 */
	private volatile live_ui_listerner listener;
	private Context context;
	private volatile SurfaceView video_view;
	/**
	 * Kept after drawing so snapshot() can save the latest frame and show_last_view() can repaint
	 * it; null until the first frame arrives.
	 */
	private volatile Bitmap last_frame;
	private boolean recording;

	public void set_live_listener(live_ui_listerner listener) {
		this.listener = listener;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void set3dDisplay(boolean on) {
		d3_view = on;
	}

	public void set_video_view(SurfaceView view) {
		video_view = view;
	}

	/** Connects off the main thread and reports on_connect(error, 1) once connected. */
	public void connect() {
		new Thread() {
			@Override
			public void run() {
				int error = CamLib.connect();
				// CamLib.connect() returning 0 counts as connected and is reported with res 1; any
				// other value is passed on as the error with res 0.
				connect_status = error == 0;
				report_connect(error, connect_status ? 1 : 0);
			}
		}.start();
	}

	/** Opens the serial link to the flight controller and hands its status to the sender. */
	public int openSerial() {
		return OldlibStartActivity.length(CamLib.openSerial());
	}

	public void closeSerial() {
		CamLib.closeSerial();
	}

	/**
	 * Draws the camera's frames into the view while one is set. When the camera stops answering
	 * the link is reported lost with on_connect(-1, 0).
	 */
	public void play_video(SurfaceView view) {
		video_view = view;
		play_status = true;
		new Thread() {
			@Override
			public void run() {
				// Each pass handles one frame, so with the 40 ms sleep the camera is polled about
				// 25 times a second. While no view is set, the loop idles without asking the
				// camera.
				while (play_status && connect_status) {
					if (video_view != null) {
						Bitmap frame = CamLib.getFrame();
						// A null frame is taken as the camera gone: the connect flag is cleared,
						// the loss is reported once, and the thread ends without touching
						// play_status.
						if (frame == null) {
							connect_status = false;
							report_connect(-1, 0);
							return;
						}
						last_frame = frame;
						show_last_view();
					}
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						// An interrupt ends the loop quietly, with no report.
						return;
					}
				}
			}
		}.start();
		// Reported at once after the thread starts, before any frame is drawn, and on the caller's
		// thread.
		report_video(5);
	}

	public void stop_video() {
		// Only asks the loop to stop. It exits at its next check, up to one sleep later, so one
		// more frame may still be drawn after on_video(4).
		play_status = false;
		report_video(4);
	}

	private void report_connect(int error, int res) {
		// Reading the field once into a local keeps a listener cleared by another thread between
		// the check and the call from causing a NullPointerException.
		live_ui_listerner l = listener;
		if (l != null) {
			l.on_connect(error, res);
		}
	}

	private void report_video(int res) {
		live_ui_listerner l = listener;
		if (l != null) {
			l.on_video(0, res);
		}
	}

	/** Draws the last frame into the video view, scaled to fill it. */
	public void show_last_view() {
		SurfaceView view = video_view;
		Bitmap frame = last_frame;
		if (view == null || frame == null) {
			return;
		}
		SurfaceHolder holder = view.getHolder();
		// lockCanvas gives null while the surface isn't ready; that frame is then skipped, not
		// queued.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			// A null source rect and a destination covering the whole view stretch the frame to
			// fill it without keeping its aspect ratio.
			canvas.drawBitmap(frame, null, new Rect(0, 0, view.getWidth(), view.getHeight()), null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/** Saves the current frame as <timestamp>.jpg in the snapshot folder. */
	public boolean snapshot() {
		return FileManageSys.savePicture(context, last_frame, FileManageSys.get_snapshot_path()
				+ FileManageSys.y_sformat.format(new Date()) + ".jpg");
	}

	/** Records the camera's frames as <timestamp>.mjpeg in the record folder. */
	public void startRecord() {
		String path = FileManageSys.get_record_path() + FileManageSys.y_sformat.format(new Date())
				+ ".mjpeg";
		// recording and the started report change only when CamLib returns 0; on failure nothing
		// is reported.
		if (CamLib.startRecord(path) == 0) {
			recording = true;
			report_record(1);
		}
	}

	public void stopRecord() {
		// Reports 0 whether or not a recording was running.
		CamLib.stopRecord();
		recording = false;
		report_record(0);
	}

	private void report_record(int result) {
		live_ui_listerner l = listener;
		if (l != null) {
			l.on_record(result);
		}
	}

	public boolean record_status() {
		return recording;
	}
}
