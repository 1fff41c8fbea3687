/*
 * Runs on its own looper to drive step detection for walk mode. Accelerometer and orientation
 * readings arrive as message 1 through SensorEventAdapter and go to a native step detector. While
 * walking, a self-rescheduling 1005 message polls native step deltas and hands them to the
 * XYChangedListener. startWalking and stopWalking register or unregister the sensors and start or
 * stop that loop, and they become error reports or no-ops when a needed sensor is absent.
 */
package com.qk.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 行走模式传感器算法管理器.
 */
public class LocationSensorWalkModeHandler extends Handler {

	private Context context = null;
	LocationSensorWalkModeHandler selfRef = null;

	private SensorManager sensorManager = null;

	private double stepLength = 500;

	/**
	 * 行走模式标识.
	 */
	private boolean walking = false;
	
	/**
	 * 传感器算法处理模式.
	 */
	int stepMode = 0;
	
	private int calibrationA = 36;
	private int calibrationB = 124;
	private int calibrationC = 215;
	private int calibrationD = 312;

	private long lastStepTime = 0;
	private long lastUpdateTime = 0;

	private boolean sensorsRegistered = false;
	private boolean sensorsMissing = false;

	XYChangedListener xyListener = null;

	SensorEventListener sensorListener = new SensorEventAdapter(this);

	public LocationSensorWalkModeHandler(Looper looper, Context context,
			XYChangedListener l) {
		super(looper);

		this.context = context;
		selfRef = this;
		this.xyListener = l;

		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);
		// If either default sensor is absent, the flag stays set for this instance's life, and
		// startWalking only reports -22 and shows a toast.
		if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null
				|| sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null) {
			sensorsMissing = true;
		} else {
			sensorsMissing = false;
		}
	}

	private native void nativeDetectStep(float x, float y, float z);

	private native double[] nativeGetDeltaXY(int stepMode);

	final native int nativeGetOrientation(int stepMode);

	private native void nativeInitDatas(int A,
			int B, int C, int D, double stepLengthMeter);

	/**
	 * LocationManagement passes its step frequency thresholds, window and count as A to D; the
	 * float step length goes through LocationMath.convert before the native init.
	 */
	void setConfig(int A, int B, int C, int D, float stepLengthMeter) {
		double stepLength = LocationMath.convert(stepLengthMeter);

		nativeInitDatas(A, B, C, D, stepLength);
	}

	public boolean isWalking() {
		return walking;
	}

	/**
	 * lastStepTime advances only when the native side returns a delta, which is what
	 * getPhoneStatus measures against.
	 */
	private void pollStepDelta() {
		double deltaXY[] = nativeGetDeltaXY(stepMode);
		if (deltaXY != null) {
			lastStepTime = System.currentTimeMillis();
		}
		if (deltaXY != null && xyListener != null) {
			xyListener.onDeltaXY(deltaXY);
		}

	}

	public void startWalking() {
		if (sensorsMissing) {
			if (xyListener != null) {
				xyListener
						.onErrorCode(-22);
			}
			Toast.makeText(context, "\u4f20\u611f\u5668\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
		} else {

			// The flag prevents double registration on repeated starts; the accelerometer uses the
			// GAME rate and orientation the FASTEST rate.
			if (!sensorsRegistered) {
				sensorManager.registerListener(sensorListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_GAME);
				sensorManager.registerListener(sensorListener,
						sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_FASTEST);
				sensorsRegistered = true;
			}

			// The walking flag keeps a second polling loop from starting; the first poll runs 200
			// ms after start and later ones every 500 ms.
			if (!isWalking()) {
				walking = true;
				// 定时查询步伐位移
				sendEmptyMessageDelayed(1005,
						200);
			}

		}
	}

	public void stopWalking() {
		// With sensors missing, nothing was ever registered or scheduled.
		if (sensorsMissing) {
			return;
		}

		if (sensorsRegistered) {
			sensorManager.unregisterListener(sensorListener);
			sensorsRegistered = false;
		}

		if (isWalking()) {
			walking = false;
			removeMessages(1005);
		}
	}

	public void release() {
		stopWalking();
		if (sensorsRegistered) {
			sensorManager.unregisterListener(sensorListener);
			sensorsRegistered = false;
		}

		xyListener = null;
		context = null;
		selfRef = null;
	}

	public long getLastStepTime() {
		return lastStepTime;
	}

	void restartSensors() {
		if (!isWalking()) {
			return;
		}

		if (sensorsMissing) {
			return;
		}

		// Only re-registers what is already registered; the orientation sensor comes back at the
		// NORMAL rate instead of FASTEST.
		if (sensorsRegistered) {
			sensorManager.unregisterListener(sensorListener);
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(sensorListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_NORMAL);
			sensorsRegistered = true;
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 传感器数据变化
			float[] values = (float[]) msg.obj;
			// The array is expected to hold at least three axis values.
			nativeDetectStep(values[0], values[1], values[2]);
			break;
		case 1005:
			// 步伐位移查询
			pollStepDelta();
			// The loop keeps itself alive; only removeMessages(1005) in stopWalking ends it.
			sendEmptyMessageDelayed(1005, 500);
			break;
		}
	}
}
