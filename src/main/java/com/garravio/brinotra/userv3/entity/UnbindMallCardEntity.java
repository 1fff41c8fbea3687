/*
 * Holds the server's answer to a card unbinding, read through its status.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * Result of unbinding the mall card: m is the status.
 */
public class UnbindMallCardEntity {
	private int m; // status

	public int getM() {
		return m;
	}
}
