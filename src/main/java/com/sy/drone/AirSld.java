/*
 * A square joystick view whose bubble follows the finger inside a circle and sets two of the four
 * static channels, elev, aile, thro and rudd, according to mode. Mode 1 sets elev and aile, mode 2
 * thro and rudd, mode 3 elev and rudd, and mode 4 thro and aile. Touch events are posted as
 * messages to a per-view background thread. There, message 1 places the bubble, 2 places it and
 * updates the channels, 3 resets them, and 4 ends the thread. The channels are static, so every
 * instance and Accelerate read and write the same values.
 */
package com.sy.drone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevan.tyco.R;

@SuppressLint("ClickableViewAccessibility")
public class AirSld extends View {
	/**
	 * Y is read once at construction, and all geometry below derives from it.
	 */
	private int Y = MainActivity.height;
	public static boolean gravitymode = false; // 重力模式开关
	public static int elev = 128;// ～MODE01, MODE03 方向，加重力感应
	public static int aile = 128;// ～MODE01, MODE04 方向，加重力感应
	public static int thro = 128;// ～MODE02， MODE04 方向
	public static int rudd = 128;// ～ MODE02, MODE03 方向，加重力感应

	public int mode;// 摇杆控制模式

	// 气泡的半径以及控制杆的屏幕大小
	public int radius;
	public float airsize;
	public float currentX;
	public float currentY;

	// 气泡的图片，circleBitmap
	private Bitmap bubble;
	private Bitmap circleBitmap;

	// lowEdge为中间区域的上边，highEdge为中间区域的下边
	private float lowEdge;
	private float stopLow;
	private float stopHigh;
	private float highEdge;
	private float throttleTop;
	private float throttleBottom;
	private float throttleFloor;
	private float x;
	private float y;

	private boolean bottom;
	private boolean top;
	private boolean rightmax;
	private boolean leftmax;
	private boolean stopX;
	private boolean stopY;
	private boolean strightX;
	private boolean strightY;
	private boolean throtop;
	private boolean throbottom;
	private boolean thromidle;

	private Handler SldLoop = null;// 发送消息的处理，消息的更新
	public AirSld(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 摇杆背景图片
		this.setBackgroundResource(R.drawable.sliderbg);

		// 抽取气泡图片小图
		radius = Y / 8;
		airsize = Y / 2;
		currentX = (airsize - radius) / 2;
		currentY = (airsize - radius) / 2;
		// radius is an int, so radius / 2 truncates. Example Y = 800: radius 100, airsize 400,
		// currentX 150, lowEdge 50, stopLow 150, stopHigh 250, highEdge 350, throttleBottom 350,
		// throttleFloor 300.
		lowEdge = (radius / 2);
		stopLow = (airsize / 2) - (radius / 2);
		stopHigh = (airsize / 2) + (radius / 2);
		highEdge = (airsize) - (radius / 2);
		throttleTop = radius / 2;
		throttleBottom = airsize - radius / 2;
		throttleFloor = airsize - radius;

		// 获取圆形气泡
		bubble = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.bubble);
		circleBitmap = ThumbnailUtils.extractThumbnail(bubble, radius, radius);

		/************************** 获取当前位置后重新绘制区域 ******************************/

		HandlerThread handlerThread = new HandlerThread("" + System.currentTimeMillis());
		handlerThread.start();
		Looper looper = handlerThread.getLooper();
		SldLoop = new Handler(looper) {
            @Override
			// handler接收到消息后就会执行此方法
			public void handleMessage(Message msg) {
				// Each touch message carries its own coordinates, so the handler never reads ones
				// that the UI thread is still writing.
				if (msg.obj != null) {
					// Message 4 from exitSld has no obj, so x and y keep their last values.
					x = ((float[]) msg.obj)[0];
					y = ((float[]) msg.obj)[1];
				}
				switch (msg.what) {
				case 1:
					firstmode(x, y);
					break;
				case 2:
					move();
					break;
				case 3:
					up();
					break;
				case 4:
					getLooper().quit();
					break;
				default:
					break;
				}
			}
		};
	
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(circleBitmap, currentX, currentY, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		float[] xy = { event.getX(), event.getY() };

		// Mode 1 and 3 sliders ignore touch while gravitymode is on, because Accelerate drives
		// them then. Returning true still consumes the down event, so later move and up events
		// keep arriving.
		if (!(mode == 1 || mode == 3) || !gravitymode) {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 当手指按下的时候
					SldLoop.obtainMessage(1, xy).sendToTarget();
					System.out.println("------down-------");
					break;
				case MotionEvent.ACTION_MOVE:// 当手指移动的时候
					SldLoop.obtainMessage(2, xy).sendToTarget();// 发送消息来给handler处理
					break;
				case MotionEvent.ACTION_UP:// 当手指松开的时候
					SldLoop.obtainMessage(3, xy).sendToTarget();
					System.out.println("up");
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return true;
	}

	/*********************************** 第一次触屏绘制 ***********************************/
	public void firstmode(float x, float y) {

		// Inside radius r of the centre, the bubble is centred on the finger. Outside, the point
		// is pulled along the same direction to distance r. Example airsize 400, radius 100: a
		// touch at (400, 200) has d = 200, giving bubble centre (350, 200) and currentX 300. A
		// touch at the exact centre has d = 0 < r, so no division by zero occurs.
		float px = airsize / 2;
		float py = airsize / 2;
		float r = (airsize - radius) / 2;
		double d = Math.sqrt((x - px) * (x - px) + (y - py) * (y - py));
		if (d < r) {
			currentX = x - (radius / 2);
			currentY = y - (radius / 2);
		} else {
			float a = x - px;
			float b = py - y;
			float ax = (float) (r * a / d);
			float by = (float) (r * b / d);
			float Xx = px + ax;
			float Yy = py - by;
			currentX = Xx - (radius / 2);
			currentY = Yy - (radius / 2);
		}
		postInvalidate();
	}

	private void move() {
		firstmode(x, y);
		// The flags use the raw touch, not the clamped bubble, and their ranges share bounds. The
		// order of checks in ELEV, AILE, THRO and RUDD therefore decides ties.
		top = y <= lowEdge;
		strightY = ((y >= lowEdge) && (y <= highEdge));
		bottom = y >= highEdge;
		stopY = ((y >= stopLow) && (y <= stopHigh));// Y轴中位判定

		leftmax = x <= lowEdge;
		strightX = ((x >= lowEdge) && (x <= highEdge));
		rightmax = x >= highEdge;
		stopX = ((x >= stopLow) && (x <= stopHigh));
		// 当选定MODE02或MODE04时，节流阀值及左右打动判定
		throtop = y <= throttleTop;
		thromidle = ((y >= throttleTop) && (y <= throttleBottom));
		throbottom = y >= throttleFloor;
		/************************* set modes ******************************/
		if (mode == 1) {
			ELEV();
			AILE();
		} else if (mode == 2) {
			THRO();
			RUDD();
		} else if (mode == 3) {
			ELEV();
			RUDD();
		} else if (mode == 4) {
			THRO();
			AILE();
		}

	}

	private void up() {

		// Only the two channels owned by this mode are reset, so the other slider's channels stay
		// untouched.
		if (mode == 1) {
			elev = 128;
			aile = 128;
		} else if (mode == 2) {
			rudd = 128;
			thro = 128;
		} else if (mode == 3) {
			elev = 128;
			rudd = 128;
		} else if (mode == 4) {
			thro = 128;
			aile = 128;
		}
		currentX = (airsize - radius) / 2;
		currentY = (airsize - radius) / 2;
		postInvalidate();

	}

	/****************************
	 * METHOD = UP to Down (255~0)      Set four different status
	 ****************************/
	public void ELEV() {

		// Later checks overwrite earlier ones, so the centre band and the edges win over the
		// linear value. With the example geometry, y = 100 gives round(255*(-250)/(-300)) =
		// round(212.5) = 213.
		if (top) {
			elev = 255;
		}
		if (strightY) {
			elev = Math.round(255 * (y - highEdge) / (lowEdge - highEdge));
		}
		if (stopY) {
			elev = 128;
		}
		if (bottom) {
			elev = 0;
		}

	}

	/****************************
	 * METHOD = LEFT to RIGHT      Set four different status 
	 ****************************/
	public void AILE() {
		// Example geometry: x = 100 gives round(255*50/300) = 43, and stopX forces 128 for x
		// between 150 and 250.
		if (leftmax) {
			aile = 0;
		}
		if (strightX) {
			aile = Math.round(255 * (x - lowEdge) / (highEdge - lowEdge));
		}

		if (stopX) {
			aile = 128;
		}
		if (rightmax) {
			aile = 255;
		}
	}

	/****************************
	 * METHOD = THROTTLE   Set three different status
	 ****************************/
	public void THRO() {

		// There is no centre detent, and 0 begins at throttleFloor (300 in the example), which is
		// above throttleBottom. y = 200 gives round(255*150/300) = 128.
		if (throtop) {
			thro = 255;
		}
		if (thromidle) {
			thro = Math.round(255 * (throttleBottom - y)
					/ (throttleBottom - throttleTop));
		}
		if (throbottom) {
			thro = 0;
		}
	}

	/****************************
	 * METHOD = RUDDER      Set four different status of Rudder
	 ****************************/
	public void RUDD() {

		if (leftmax) {
			rudd = 0;
		}
		if (strightX) {
			rudd = Math.round(255 * (x - lowEdge) / (highEdge - lowEdge));
		}
		// Instead of stopX, the rudder snaps every value from 65 to 191 to 128. With the example
		// geometry that covers x from about 126 to 275.
		if ((rudd > 64) && (rudd < 192)) {
			rudd = 128;
		}
		if (rightmax) {
			rudd = 255;
		}
	}

	// 消息处理的关闭
	public void exitSld() {
		// After the looper quits, touch messages go to a dead thread and are not handled.
		SldLoop.sendEmptyMessage(4);
	}

}
