/*
 * One-method callback that SMSService invokes from its inbox observer each time a change yields a
 * code.
 */
package com.garravio.brinotra.service;

/**
 * Told the verification code that SMSService read.
 */
public interface OnServiceResultListener {
	void onResult(String result);
}
