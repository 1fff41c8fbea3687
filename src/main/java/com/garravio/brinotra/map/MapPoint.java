/*
 * Holds a point's fields with empty-string, zero and false defaults, and converts them to and from
 * a flat JSON object that uses the field names as keys. setParams and asSaveString read and write
 * the same eight keys, so a point comes back intact after passing through the history or an intent
 * extra. isNull and isValid judge a point only by fid, x and y.
 */
package com.garravio.brinotra.map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place on the indoor map that a route starts or ends at: its floor and point, its name,
 * address, industry and floor name, and whether it is the user's own position. Screens hand it on
 * to each other, and keep it in the search history, as its save string (a JSON object).
 */
public class MapPoint {
	private String fid = "";
	/**
	 * Stored as float. The JSON round trip widens it to double and narrows it back, which returns
	 * the same float.
	 */
	private float x;
	private float y;
	private String name = "";
	private String addr = "";
	private String industry = "";
	private String floorName = "";
	private boolean myLocation;

	public MapPoint() {
	}

	public MapPoint(String saveString) {
		setParams(saveString);
	}

	/** Takes every value from a save string; a string that is no save string clears the point. */
	public void setParams(String saveString) {
		clean();
		try {
			JSONObject o = new JSONObject(saveString);
			// optString gives "" when "fid" is missing, so such a string loads as a point for
			// which isNull is true.
			fid = o.optString("fid");
			x = (float) o.optDouble("x", 0);
			y = (float) o.optDouble("y", 0);
			name = o.optString("name");
			addr = o.optString("addr");
			industry = o.optString("industry");
			floorName = o.optString("floorName");
			myLocation = o.optBoolean("myLocation");
		} catch (JSONException | NullPointerException e) {
			clean();
		}
	}

	public String asSaveString() {
		try {
			return new JSONObject().put("fid", fid).put("x", x).put("y", y).put("name", name).put("addr", addr)
					.put("industry", industry).put("floorName", floorName).put("myLocation", myLocation).toString();
		} catch (JSONException e) {
			// JSONObject.put throws only for NaN or infinite numbers, so only an x or y set to one
			// of those reaches this line.
			throw new IllegalStateException(e);
		}
	}

	public void clean() {
		fid = "";
		x = 0;
		y = 0;
		name = "";
		addr = "";
		industry = "";
		floorName = "";
		myLocation = false;
	}

	/** No place is set: the point has no floor. */
	public boolean isNull() {
		// fid can be null only after setFid(null).
		return fid == null || fid.length() == 0;
	}

	/** A place that a route can use: a floor and a point on it. */
	public boolean isValid() {
		// A point at exactly 0,0 on its floor counts as not valid, the same as one never placed.
		// For example, fid "3" with x 0 and y 0 gives isNull false and isValid false.
		return !isNull() && (x != 0 || y != 0);
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getFloorName() {
		return floorName;
	}

	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}

	public void setMyLocation(boolean myLocation) {
		this.myLocation = myLocation;
	}

	@Override
	public String toString() {
		// String concatenation and logging therefore show the JSON save string.
		return asSaveString();
	}
}
