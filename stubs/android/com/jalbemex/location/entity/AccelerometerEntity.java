// Stand-in for a sensor record of the positioning SDK com.jalbemex.location, which no registry serves: keeps the latest values.
package com.jalbemex.location.entity;

public class AccelerometerEntity {
	private static final AccelerometerEntity instance = new AccelerometerEntity();
	private float[] values;

	public static AccelerometerEntity getInstance() {
		return instance;
	}

	public synchronized void put(float[] values) {
		this.values = values.clone();
	}
}
