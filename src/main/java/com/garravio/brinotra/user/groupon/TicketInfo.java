/*
 * Wraps one ticket's JSON and reads each field on demand, so a missing key gives 0 or an empty
 * string rather than an exception.
 */
package com.garravio.brinotra.user.groupon;

import org.json.JSONObject;

/**
 * One ticket of a group-buy order (an entry of the order's "tl").
 */
public class TicketInfo {
	private final JSONObject json;

	/**
	 * The object is kept, not parsed, so every getter reads its current content.
	 */
	public TicketInfo(JSONObject json) {
		this.json = json;
	}

	public int getCid() {
		return json.optInt("cid");
	}

	public String getName() {
		return json.optString("cn");
	}

	/** The consumption code. */
	public String getVcode() {
		return json.optString("v");
	}

	/** The date the ticket expires. */
	public String getPassTime() {
		return json.optString("et");
	}

	/** 1: valid, 2: consumed, -1: expired. */
	public int getStatus() {
		return json.optInt("s");
	}

	/** Refund state: 0 none, 1 refunding, 2 refunded, 3 refund failed. */
	public int getPayStatus() {
		return json.optInt("rs");
	}
}
