package com.garravio.brinotra.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * Listens to the accelerometer from construction on and reports a shake: a change of
 * acceleration over SHAKE_THRESHOLD between two readings at least UPDATE_INTERVAL ms apart.
 * Also starts and cancels the phone's vibration that goes with a shake.
 */
public class ShakeListener implements SensorEventListener {

    /** Change of acceleration, in (m/s²) per 10 s, that counts as a shake. */
    private static final int SHAKE_THRESHOLD = 3000;
    private static final int UPDATE_INTERVAL = 70;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private final Vibrator vibrator;
    private final OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastUpdateTime;
    private boolean hasLast;

    public ShakeListener(Context context, OnShakeListener onShakeListener) {
        this.onShakeListener = onShakeListener;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        start();
    }

    public void start() {
        hasLast = false;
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
        if (vibrator != null) {
            vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        }
    }

    public void cancelVibrato() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastUpdateTime;
        if (hasLast && interval < UPDATE_INTERVAL) {
            return;
        }
        float x = event.values[0], y = event.values[1], z = event.values[2];
        if (hasLast) {
            float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
            if (speed >= SHAKE_THRESHOLD && onShakeListener != null) {
                onShakeListener.onShake();
            }
        }
        lastUpdateTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
