/*
 * Holds the text to draw as the card's QR code and the status of the answer.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * The mall card's QR code: m is the status, r the code's text.
 */
public class VipCardQrEntity {
	private int m; // status
	private String r; // QR code text

	public int getM() {
		return m;
	}

	public String getR() {
		return r;
	}
}
