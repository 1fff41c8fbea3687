/*
 * Holds the server's answer to an avatar change; only its status is read.
 */
package com.garravio.brinotra.userv3.entity;

/**
 * Result of changing the avatar: m is the status.
 */
public class AccountUpdateAvatar {
	private int m; // status

	public int getM() {
		return m;
	}
}
