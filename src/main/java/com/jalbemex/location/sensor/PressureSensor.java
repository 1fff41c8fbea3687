/*
 * Reads the barometric pressure sensor and passes the first value of each reading to
 * PressureEntity. init stores the context and the enabled flag, and start checks through isValid
 * that the feature is enabled and that the device lists a sensor of the type getType returns. Only
 * then does start get the SensorManager and register at normal delay. stop unregisters, and
 * destory drops both the manager and the shared instance.
 */
package com.jalbemex.location.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jalbemex.location.entity.PressureEntity;

import java.util.List;

public class PressureSensor {
    private static PressureSensor instance;

    /**
     * Must run before start, which uses the stored context.
     */
    public void init(Context context, boolean enabled) {
        synchronized (this) {
            this.context = context;
            this.enabled = enabled;
        }

    }

    private PressureSensor() {

    }

    public static synchronized PressureSensor getInstance() {
        if (instance == null) {
            instance = new PressureSensor();
        }
        return instance;
    }

    private Context context = null;
    private SensorManager sensorManager;
    private boolean enabled = false;

    public void stop() {
        // sensorManager is set only by a successful start, so stop does nothing before one.
        if (sensorManager != null) {
            sensorManager.unregisterListener(pressureListener);
        }
    }

    /**
     * Returns false, without registering, when disabled or when the device has no pressure sensor.
     */
    public boolean start() {
        if (isValid()) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(pressureListener, sensorManager
                    .getDefaultSensor(getType()), SensorManager.SENSOR_DELAY_NORMAL);
            return true;
        } else {
            return false;
        }
    }

    public void destory() {
        if (sensorManager != null) {
            sensorManager = null;
        }
        // After this, getInstance builds a fresh object that needs init again.
        if (instance != null) {
            instance = null;
        }
    }

    private boolean isValid() {
        List<Sensor> sensorList = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .getSensorList(Sensor.TYPE_ALL);
        boolean flag = false;
        // When disabled, the list is not scanned and the result stays false.
        if (enabled) {
            for (int i = 0; i < sensorList.size(); i++) {
                Sensor sensor = sensorList.get(i);
                if (getType() == sensor.getType()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    private SensorEventListener pressureListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
                // For this sensor type, values[0] is atmospheric pressure in hPa.
                PressureEntity.getInstance().put(event.values[0]);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Used both to check the sensor list and to pick the sensor to register.
     */
    public int getType() {
        return Sensor.TYPE_PRESSURE;
    }
}
