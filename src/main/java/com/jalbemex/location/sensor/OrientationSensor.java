/*
 * Tracks device orientation by listening to the accelerometer and magnetic field sensors through
 * one shared listener. Each raw reading goes to its entity holder, and then a heading is
 * recomputed from the latest reading of each sensor and passed to OrientationEntity. Call init
 * first to store the context and check that both sensors exist, then start to register and stop to
 * unregister. destory clears the manager and sensor references, so init must run again before the
 * next start.
 */
package com.jalbemex.location.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.jalbemex.location.entity.AccelerometerEntity;
import com.jalbemex.location.entity.MagneticFieldEntity;
import com.jalbemex.location.entity.OrientationEntity;

import java.util.List;

/**
 * 获取方向传感器、加速度传感器、磁场传感器
 *
 */
public class OrientationSensor {

	private static OrientationSensor instance = null;

	private OrientationSensor() {

	}

	public static OrientationSensor getInstance() {
		if (instance == null) {
			instance = new OrientationSensor();
		}
		return instance;
	}

	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	private Sensor magneticField = null;
	/**
	 * Latest reading of each sensor, kept between events so that an event from either sensor can
	 * be combined with the other's last value.
	 */
	float[] accelerometerValues = new float[3];
	float[] magneticValues = new float[3];
	/**
	 * Output of getOrientation: azimuth, pitch and roll in radians, with only the azimuth later
	 * turned into degrees.
	 */
	float[] values = new float[3];
	/**
	 * 3x3 rotation matrix as nine floats, the size getRotationMatrix fills.
	 */
	float[] R = new float[9];
	long lastUpdate = 0;

	private Context context = null;
	private boolean enabled = true;

	private boolean sensorsAvailable;

	public void init(Context context, boolean enabled) {

		this.context = context;
		this.enabled = enabled;
		sensorManager = (SensorManager) this.context
				.getSystemService(Context.SENSOR_SERVICE);

		boolean hasAccelerometer = false;// 是否有加速度传感器
		boolean hasMagneticFieldSensor = false;

		List<Sensor> sensorsList = sensorManager
				.getSensorList(Sensor.TYPE_ALL);

		for (Sensor s : sensorsList) {
			if (s.getType() == Sensor.TYPE_ACCELEROMETER) {
				hasAccelerometer = true;
			} else if (s.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				hasMagneticFieldSensor = true;
			}
		}
		// Both sensors are needed to compute orientation, so if either is missing, start and stop
		// do nothing.
		sensorsAvailable = hasAccelerometer && hasMagneticFieldSensor;

	}

	public void start() {

		// Registers the same listener for both sensors; SENSOR_DELAY_GAME asks for a faster rate
		// than the normal delay.
		if (enabled && sensorsAvailable) {

			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magneticField = sensorManager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

			sensorManager.registerListener(sensorListener, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			sensorManager.registerListener(sensorListener, magneticField,
					SensorManager.SENSOR_DELAY_GAME);

		}

	}

	public void stop() {

		if (enabled && sensorsAvailable) {
			sensorManager.unregisterListener(sensorListener, accelerometer);
			sensorManager.unregisterListener(sensorListener, magneticField);
		}
	}

	public void destory() {
		if (sensorManager != null) {
			sensorManager = null;
		}
		if (accelerometer != null) {
			accelerometer = null;
		}
		if (magneticField != null) {
			magneticField = null;
		}
	}

	final SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onSensorChanged(SensorEvent event) {

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Holds the event's own array rather than a copy.
				accelerometerValues = event.values;
                AccelerometerEntity.getInstance().put(event.values);
			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticValues = event.values;
                MagneticFieldEntity.getInstance().put(event.values);
			}

			// Runs on every event from either sensor, so the heading updates at the combined rate
			// of both.
			SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticValues);
			SensorManager.getOrientation(R, values);

			// Azimuth comes in as -π..π, so in degrees it is -180..180; adding 360 to negatives
			// maps it to 0..360, e.g. -90 becomes 270. Pitch and roll stay in radians.
			values[0] = (float) Math.toDegrees(values[0]);

			if (values[0] < 0) {
				values[0] += 360;
			}
            OrientationEntity.getInstance().put(values);

		}
	};

}
