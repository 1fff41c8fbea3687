/*
 * Holds one mall setting read from the server together with the status of the answer.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * The mall's "HiddenSlider" config value: m is the status, d the value ("1" hides the slider).
 */
public class IsHinddenSliderEntity {
	private int m; // status
	private String d; // value

	public int getM() {
		return m;
	}

	public String getD() {
		return d;
	}
}
