/*
 * Keeps a lookup table from Bluetooth address strings to id strings in one HashMap. The
 * constructor fills it only through initList1, and callers reach the same map through getList or
 * the public field. Keys are compared exactly, so upper- and lower-case forms of an address are
 * different entries.
 */
package com.garravio.bledetector;

import java.util.HashMap;
import java.util.Map;

/**
 * app中iBeacon的mac地址与店铺id的映射表
 */
public class MacAddrToShopId {
	/**
	 * This field and getList expose the same map object, so a change made through either one is
	 * seen by both.
	 */
	public HashMap<String, String> addrToId = null;

	public MacAddrToShopId() {
		addrToId = new HashMap<String, String>();
		// Only this table is loaded at construction; initList adds its entries only if called.
		initList1(null);
	}

	/**
	 * testLevel is not read. A repeated put for the same address replaces its value, so after this
	 * runs a repeated address keeps only its last value.
	 */
	public void initList(String testLevel) {
		addrToId.put("B4:99:4C:62:1B:22","14687");
		addrToId.put("B4:99:4C:62:1F:4D","14600");
		addrToId.put("B4:99:4C:62:1B:04","14601");
		addrToId.put("B4:99:4C:62:1A:7A","14601");
		addrToId.put("B4:99:4C:62:1B:22","14575");
		addrToId.put("B4:99:4C:62:1B:22","14596");
		addrToId.put("B4:99:4C:62:1B:22","14597");
		addrToId.put("B4:99:4C:62:1B:22","14599");
		addrToId.put("B4:99:4C:62:1B:22","14602");
	}

	/**
	 * Many addresses share one id here, and a put that repeats the same pair leaves a single
	 * entry; testLevel is not read.
	 */
	public void initList1(String testLevel) {
		addrToId.put("c2:3a:f8:00:00:40","14685");
		addrToId.put("c2:3a:f1:00:00:40","14685");
		addrToId.put("c2:3a:f4:00:00:40","14685");
		addrToId.put("c2:3a:e1:00:00:40","14685");
		addrToId.put("c2:3a:ee:00:00:40","14685");
		addrToId.put("c2:3a:e6:00:00:40","14685");
		addrToId.put("c2:3a:f9:00:00:40","14685");
		addrToId.put("c2:3a:fc:00:00:40","14685");
		addrToId.put("c2:3a:dd:00:00:40","14685");
		addrToId.put("c2:3a:e4:00:00:40","14685");
		addrToId.put("c2:3a:fb:00:00:40","14685");
		addrToId.put("c2:3a:da:00:00:40","14685");
		addrToId.put("c2:3a:f6:00:00:40","14685");
		addrToId.put("c2:3a:ef:00:00:40","14685");
		addrToId.put("c2:3a:ea:00:00:40","14685");
		addrToId.put("c2:3a:fd:00:00:40","14685");
		addrToId.put("c2:3a:e2:00:00:40","14685");
		addrToId.put("c2:3a:e3:00:00:40","14685");
		addrToId.put("c2:3a:eb:00:00:40","14685");
		addrToId.put("c2:3a:fa:00:00:40","14685");
		addrToId.put("c2:3a:f5:00:00:40","14685");
		addrToId.put("c2:3a:e7:00:00:40","14685");
		addrToId.put("c2:3a:f7:00:00:40","14685");
		addrToId.put("c2:3a:e5:00:00:40","14685");
		addrToId.put("c2:3a:e9:00:00:40","14685");
		addrToId.put("c2:3a:e0:00:00:40","14685");
		addrToId.put("c2:3a:ed:00:00:40","14685");
		addrToId.put("c2:3a:f2:00:00:40","14685");
		addrToId.put("c2:3a:ec:00:00:40","14685");
		addrToId.put("c2:3a:f3:00:00:40","14685");
		addrToId.put("78:a5:04:60:45:94","14685");
		addrToId.put("78:a5:04:60:45:94","14685");
		addrToId.put("78:a5:04:60:45:94","14685");
		addrToId.put("78:a5:04:60:45:94","14685");
		addrToId.put("78:a5:04:60:45:94","14685");
		addrToId.put("b4:99:4c:62:1d:2d","14685");
		addrToId.put("b4:99:4c:62:21:14","14685");
		addrToId.put("b4:99:4c:62:1b:31","14685");
		addrToId.put("b4:99:4c:62:20:1e","14685");
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, String> getList() {
		return addrToId;
	}

}
