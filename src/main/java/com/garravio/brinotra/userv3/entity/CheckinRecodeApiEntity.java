/*
 * Holds the server's check-in count together with the status of the request.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * Today's check-in records: m is the status, c the number of check-ins in the asked time span.
 */
public class CheckinRecodeApiEntity {
	private int m; // status
	private int c; // count

	public int getM() {
		return m;
	}

	public int getC() {
		return c;
	}
}
