/*
 * Wraps an order's JSON and reads each field on demand with org.json opt accessors, so a missing
 * key yields 0 or an empty string instead of an exception; the total price falls back to 0.0. The
 * tickets in "tl" are parsed once in the constructor into TicketInfo objects. toString gives back
 * the wrapped JSON.
 */
package com.garravio.brinotra.user.groupon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One group-buy order as GET_GROUPON_MY_ORDER_V2 answers it ("d"), with its tickets.
 */
public class OrderInfo {
	private final JSONObject json;
	/**
	 * Filled once from "tl"; the getter hands out this same list, so a caller's changes to it show
	 * in the order.
	 */
	private final ArrayList<TicketInfo> tickets = new ArrayList<TicketInfo>();

	public OrderInfo(JSONObject json) {
		this.json = json;
		JSONArray list = json.optJSONArray("tl");
		// A missing "tl" gives an order with no tickets.
		for (int i = 0; list != null && i < list.length(); i++) {
			tickets.add(new TicketInfo(list.optJSONObject(i)));
		}
	}

	public int getOid() {
		return json.optInt("oid");
	}

	public String getNo() {
		return json.optString("no");
	}

	public int getGid() {
		return json.optInt("gid");
	}

	public String getGrouponName() {
		return json.optString("gn");
	}

	public String getImgUrl() {
		return json.optString("img");
	}

	public String getCreateTime() {
		return json.optString("ct");
	}

	public int getQuantity() {
		return json.optInt("c");
	}

	public String getPhone() {
		return json.optString("mb");
	}

	public String getBuyerName() {
		return json.optString("bn");
	}

	public double getTotalPrice() {
		return json.optDouble("tp", 0);
	}

	public String getSinglePrice() {
		return json.optString("up");
	}

	public String getOriginalPrice() {
		return json.optString("op");
	}

	/** 1: waiting for payment; 2, 3, 4 and -3: paid (its tickets are shown). */
	public int getPayStatus() {
		return json.optInt("ps");
	}

	/** 0: the order can't be refunded. */
	public int getCanRefund() {
		return json.optInt("cr");
	}

	public String getPoint() {
		return json.optString("p");
	}

	public String getTotalPoint() {
		return json.optString("tpt");
	}

	public boolean getIsSupportPointPay() {
		// Only an "isp" of exactly 1 counts as support; a missing key reads as 0 and so gives
		// false.
		return json.optInt("isp") == 1;
	}

	public ArrayList<TicketInfo> getmTicketInfo() {
		return tickets;
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
