// Stand-in for a sensor record of the positioning SDK com.jalbemex.location, which no registry serves: keeps the latest values.
package com.jalbemex.location.entity;

public class OrientationEntity {
	private static final OrientationEntity instance = new OrientationEntity();
	private float[] values;

	public static OrientationEntity getInstance() {
		return instance;
	}

	public synchronized void put(float[] values) {
		this.values = values.clone();
	}
}
