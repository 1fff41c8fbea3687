/*
 * Listens to the accelerometer and calls the listener when the acceleration beyond gravity passes
 * a threshold, at most once a second. Listening starts in the constructor; stop unregisters it and
 * start registers it again. Vibration is separate and uses a fixed pattern on demand.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇: tells the listener when the phone is shaken (a strong jolt, at most once a second), and
 * vibrates on demand.
 */
public class ShakeListener implements SensorEventListener {
	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Acceleration above gravity, in m/s², that counts as a shake.
	 */
	private static final float THRESHOLD = 15f;
	private final Context context;
	private final OnShakeListener listener;
	private SensorManager sensorManager;
	private long lastShake;

	public ShakeListener(Context context, OnShakeListener listener) {
		this.context = context;
		this.listener = listener;
		start();
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// With no sensor service or no accelerometer, nothing registers and no shake is ever
		// reported.
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void startVibrato() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// The pattern is wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms; -1 plays it
			// once with no repeat.
			vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}
	}

	public void cancelVibrato() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// This is the magnitude of the acceleration vector minus standard gravity. A phone at rest
		// reads about 9.8, so g is near 0; a reading of 26 gives about 16.2, which is over the
		// threshold.
		double g = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		// One shake spans several sensor events, so the one-second gap keeps it from firing again
		// and again. lastShake starts at 0, so the first strong jolt always fires.
		if (g > THRESHOLD && now - lastShake > 1000) {
			lastShake = now;
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
