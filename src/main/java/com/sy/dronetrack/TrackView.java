/*
 * Collects touch points into a drawn Path and a point list, then on lift replays them as timed
 * steps through a Handler on the UI thread, each step posting the next. stop() is the only way a
 * flight ends: it cancels the pending step, centres both channels and clears the drawing. A new
 * touch-down calls it first.
 */
package com.sy.dronetrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sy.drone.AirSld;
import com.sy.drone.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the path under the finger. When the finger lifts, each step from one point to the next
 * sets AirSld.elev (up the screen is forward, 255) and AirSld.aile (right is 255) for one
 * control-packet period; at the end both go back to 128 and the path is cleared.
 */
public class TrackView extends View {
	private final Path path = new Path();
	private final List<PointF> points = new ArrayList<PointF>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler handler = new Handler();
	/**
	 * Index of the point being flown to; it starts at 1 because each step also reads the point
	 * before it.
	 */
	private int step;
	private final Runnable flyStep = new Runnable() {
		@Override
		public void run() {
			// A one-point path, such as a tap, has size 1, so the first run goes straight to
			// stop().
			if (step < points.size()) {
				PointF from = points.get(step - 1), to = points.get(step);
				float dx = to.x - from.x, dy = to.y - from.y;
				float length = (float) Math.hypot(dx, dy);
				// Screen y grows downward, so dy is negated to make an upward stroke positive and
				// push elev above 128.
				AirSld.elev = channel(-dy, length);
				AirSld.aile = channel(dx, length);
				step++;
				// The delay applies per point, so a path with many close points takes longer than
				// one with few, whatever its drawn length.
				handler.postDelayed(this, MyApplication.newipbool ? 10 : 40);
			} else {
				stop();
			}
		}
	};

	public TrackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.YELLOW);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
	}

	/** A step's share d of its length on the 0..255 scale, 128 at centre. */
	static int channel(float d, float length) {
		if (length == 0) {
			return 128;
		}
		// d/length lies between −1 and 1 and is scaled around 128. A stroke straight up gives 256,
		// capped at 255, and straight down gives 0. A 45° step gives 128 + 128 × 0.707 ≈ 218.5,
		// which rounds to 219. Equal points (length 0) give centre.
		return Math.min(255, Math.round(128 + 128 * d / length));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping first cancels any flight still running and clears the old path, so each
			// stroke starts fresh.
			stop();
			path.moveTo(x, y);
			points.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);
			points.add(new PointF(x, y));
			break;
		case MotionEvent.ACTION_UP:
			// The first step runs after this event returns, not inside it.
			step = 1;
			handler.post(flyStep);
			break;
		}
		// Redrawn after every event so the path follows the finger.
		invalidate();
		return true;
	}

	/** Ends any flight: sticks centred, path cleared. */
	public void stop() {
		// Removing the callback before centring ensures no queued step can overwrite the 128s.
		handler.removeCallbacks(flyStep);
		AirSld.elev = 128;
		AirSld.aile = 128;
		path.reset();
		points.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawPath(path, paint);
	}
}
