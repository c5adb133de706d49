/*
 * Turns accelerometer tilt into joystick input. Each event's first two axes pass through a ±1 dead
 * zone and a ±7 limit, and become a bubble position plus a 0–255 channel value. These are pushed
 * into the two AirSld sliders and the static channels they share. startGravity starts the events,
 * and endGravity stops them and re-centres the sliders.
 */
package com.sy.drone;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.zenvevan.ffcamlib.NewlibStartActivity;

/** 重力感应相关代码 */
public class Accelerate implements SensorEventListener {

	private SensorManager mSensorManager;// 获取系统重力加速器对象
	private Sensor asensor;// 获取加速度Sensor对象

	private boolean endacc;
	private int MAX_ANGLE;

	private float x;
	private float y;
	private int left_right;// delta角，左右最大±7°，128为中位，0为左，255为右
	private int forword_back;// delta角，前后最大±7°，128为中位，0为前，255为后
	private float middle; // 摇杆中央位置XY坐标值
	private boolean newipbool = MyApplication.newipbool;
	private AirSld show1;// 重力感应与摇杆之间通信
	private AirSld show2;

	public Accelerate(Context context) {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		asensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获取加速度Sensor对象
		if (asensor == null) {
			Toast.makeText(context, "No sensor, can not control!",
					Toast.LENGTH_LONG).show();
		}
		if (newipbool) {
			show1 = NewlibStartActivity.show1;
			show2 = NewlibStartActivity.show2;
		} else {
			show1 = OldlibStartActivity.show1;
			show2 = OldlibStartActivity.show2;
		}

		MAX_ANGLE = 7;
		left_right = 128;
		forword_back = 128;
		// middle is the bubble's top-left coordinate when centred, the same as AirSld's starting
		// currentX/currentY. x and y range from 0 to 2*middle. show1 must already be set here, or
		// this line throws.
		middle = (show1.airsize - show1.radius) / 2;
	}

	/** 注册重力光感监听事件 */
	public void startGravity() {
		endacc = false;
		mSensorManager.registerListener(this, asensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	/** 注销重力光感监听事件 */
	public void endGravity() {
		// The flag makes onSensorChanged ignore any event still delivered after unregistering.
		endacc = true;
		mSensorManager.unregisterListener(this);
		refreshUi(middle, middle, 128, 128);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		// 加速度传感器
		case Sensor.TYPE_ACCELEROMETER:
			if (!endacc) {
				float fba = values[0];// 前后
				float lra = values[1];// 左右

				// accY and accX must both run before refreshUi, which reads the fields they set.
				accY(fba);
				accX(lra);
				refreshUi(x, y, forword_back, left_right);

			}
			break;
		}
	}

	/**
	 * elev always gets fb. lr goes to aile for a mode-1 slider and to rudd for a mode-3 one, and
	 * only sliders in those two modes have their bubble moved.
	 */
	private void refreshUi(float x, float y, int fb, int lr) {
		/******************************************************************************/
		// 摇杆1
		// 前后
		AirSld.elev = fb;// 上下值

		// 左右
		if (show1.mode == 1) {
			AirSld.aile = lr;// 控制mode-1的左右方向键
			show1.currentX = x;
			show1.currentY = y;
			show1.postInvalidate();
		} else if (show1.mode == 3) {
			AirSld.rudd = lr;// 控制mode-3的左右方向键
			show1.currentX = x;
			show1.currentY = y;
			show1.postInvalidate();
		}
		/******************************************************************************/
		// 摇杆2
		if (show2.mode == 1) {
			AirSld.aile = lr;// 控制mode-1的左右方向键
			show2.currentX = x;
			show2.currentY = y;
			show2.postInvalidate();
		} else if (show2.mode == 3) {
			AirSld.rudd = lr;// 控制mode-3的左右方向键
			show2.currentX = x;
			show2.currentY = y;
			show2.postInvalidate();
		}
	}

	/**
	 * Later branches never overlap earlier ones, so exactly one applies for any real number.
	 * Example: fba = -4 gives y = middle*3/6 = middle/2 and forword_back = (int)(128 +
	 * 127*(-3)/(-6)) = 191. fba = 4 gives 1.5*middle and 64. A NaN matches no branch and keeps the
	 * previous values.
	 */
	private void accY(float fba) {
		if (fba < -MAX_ANGLE) {
			y = 0;
			forword_back = 255;// 前后的值
		} else if (fba <= -1 && fba >= -MAX_ANGLE) {
			y = middle * (MAX_ANGLE + fba) / (MAX_ANGLE - 1);
			forword_back = (int) (128 + 127 * (fba + 1) / (1 - MAX_ANGLE));// 前后的值
		} else if (-1 < fba && fba < 1) {
			y = middle;
			forword_back = 128;// 前后的中间值
		} else if (fba >= 1 && fba <= MAX_ANGLE) {
			y = middle + middle * (fba - 1) / (MAX_ANGLE - 1);
			forword_back = (int) (128 + 128 * (1 - fba) / (MAX_ANGLE - 1));// 前后的值
		} else if (fba > MAX_ANGLE) {
			y = 2 * middle;
			forword_back = 0;// 前后的值
		}
	}

	/**
	 * Same shape as accY, but the channel rises with tilt. lra = -4 gives x = middle/2 and
	 * left_right = (int)(128*3/6) = 64. lra = 4 gives 1.5*middle and (int)(128 + 63.5) = 191.
	 */
	private void accX(float lra) {
		if (lra < -MAX_ANGLE) {
			x = 0;
			left_right = 0;// 左右的值
		} else if (lra <= -1 && lra >= -MAX_ANGLE) {
			x = middle * (MAX_ANGLE + lra) / (MAX_ANGLE - 1);
			left_right = (int) (128 * (MAX_ANGLE + lra) / (MAX_ANGLE - 1));// 左右的值
		} else if (-1 < lra && lra < 1) {
			x = middle;
			left_right = 128;// 左右的中间值
		} else if (lra >= 1 && lra <= MAX_ANGLE) {
			x = middle + middle * (lra - 1) / (MAX_ANGLE - 1);
			left_right = (int) (128 + 127 * (lra - 1) / (MAX_ANGLE - 1));// 左右的值
		} else if (lra > MAX_ANGLE) {
			x = 2 * middle;
			left_right = 255;// 左右的值
		}
	}

}
