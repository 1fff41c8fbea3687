// Stand-in for a sensor record of the positioning SDK com.jalbemex.location, which no registry serves: keeps the latest values.
package com.jalbemex.location.entity;

public class MagneticFieldEntity {
	private static final MagneticFieldEntity instance = new MagneticFieldEntity();
	private float[] values;

	public static MagneticFieldEntity getInstance() {
		return instance;
	}

	public synchronized void put(float[] values) {
		this.values = values.clone();
	}
}
