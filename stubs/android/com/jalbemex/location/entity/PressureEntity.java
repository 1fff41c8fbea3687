// Stand-in for a sensor record of the positioning SDK com.jalbemex.location, which no registry serves: keeps the latest value.
package com.jalbemex.location.entity;

public class PressureEntity {
	private static final PressureEntity instance = new PressureEntity();
	private float pressure;

	public static PressureEntity getInstance() {
		return instance;
	}

	public synchronized void put(float pressure) {
		this.pressure = pressure;
	}
}
