/*
 * Converts between JSON text and the location data the app sends and receives. parseCoordinate and
 * parsePathConfig read server responses. getScanResults builds a request body from device details
 * and Wi-Fi scan results. getString, getInt and getDouble read fields that may be missing and fall
 * back to defaults. The private tag classes hold the key names these methods share.
 */
package com.garvotro.loc.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;

import com.garvotro.loc.location.Coordinate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class JsonUtil. It's used to parse the json string.
 * 
 */
public class JsonUtil
{
    /**参数值为null时返回的值*/
    private static final String KJsonValueNull="";
    /**
     * Parses the coordinate.
     * 
     * @param coordinateString
     *			the coordinate string
     * @return the coordinate
     * @throws JSONException
     *             the jSON exception
     */
    public static Coordinate parseCoordinate(String coordinateString)
    throws JSONException
    {
	// Each get call below throws JSONException when its key is absent, so Status, Floor, x, y and
	// BuildingId are all required.
	JSONObject coordJson = new JSONObject(coordinateString);
	
	int status = coordJson.getInt(CoordinateTag.KStatus);
	String floor = coordJson.getString(CoordinateTag.KFloorId);
	// The double is narrowed to float, so x and y keep only about seven significant digits.
	float x = (float)(coordJson.getDouble(CoordinateTag.KX));
	float y = (float)(coordJson.getDouble(CoordinateTag.KY));
	String mallId = coordJson.getString(CoordinateTag.KBuildingId);	
	return new Coordinate(x, y, floor, mallId, status);
    }
    
    /**
     * Parses the path config.
     * 
     * @param jsonString
     *			the json string
     * @return the string
     * @throws JSONException
     *             the jSON exception
     */
    public static String parsePathConfig(String jsonString)
    throws JSONException
    {
	    JSONObject json = new JSONObject(jsonString);
	    
	    JSONArray tmpArray = json.getJSONArray(KVConfigTag.KVConfigs);
	    
	    // Only the first entry of KVConfigs is used; an empty array makes get(0) throw
	    // JSONException, and a non-object entry makes the cast fail.
	    JSONObject kvConfigs = (JSONObject) tmpArray.get(0);
	    return kvConfigs.getString("Value");
    }
    
    /**
     * Gets the scan results.
     * 
     * @param scanResults
     *			the scan results
     * @param f_context
     *			the f_context
     * @return the scan results
     */
    public static String getScanResults(Collection<ScanResult> scanResults,
    									Context f_context)
    {
	JSONObject jsonBody = new JSONObject();
	
	try
	{
        // Carrier takes the BSSID of the currently connected network, not a mobile operator;
        // HardwareModel and Location are sent as the empty string KJsonValueNull.
        jsonBody.put(LocationTag.KAppId, DeviceUtils.getPackageName(f_context));
        jsonBody.put(LocationTag.KOsModel, DeviceUtils.getOSInfo());
        jsonBody.put(LocationTag.KCarrier, DeviceUtils.getWifiInfo(f_context).getBSSID());
        jsonBody.put(LocationTag.KHardwareModel, KJsonValueNull);
        jsonBody.put(LocationTag.KDeviceId, DeviceUtils.getWifiInfo(f_context).getMacAddress());
        jsonBody.put(LocationTag.KUserId, Build.USER);
        jsonBody.put(LocationTag.KLocation, KJsonValueNull);
        
	if (scanResults != null)
	{
	    // Copying into a new list lets it be sorted without reordering the caller's collection.
	    List<ScanResult> list = new ArrayList<ScanResult>();
	    list.addAll(scanResults);
	    Collections.sort(list, new Comparator<ScanResult>()
	    {
		@Override
		public int compare(ScanResult obj1, ScanResult obj2)
		{
		    // Sorts strongest signal first: with levels -40 and -70, compare(-70 item, -40 item)
		    // is -40 - (-70) = 30, so the -40 result comes first.
		    return obj2.level - obj1.level;
		}
	    });
	    
	    JSONArray jsonArray = new JSONArray();
	    // Sends at most the KMaxScanList strongest results: 20 results give 15 entries, 3 results
	    // give 3.
	    for (int i = 0; i < list.size() && i < LocationTag.KMaxScanList; i++)
	    {
			ScanResult scanResult = list.get(i);
	
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(LocationTag.KBssid, scanResult.BSSID);
			jsonObject.put(LocationTag.KChannel, scanResult.frequency);
			// PhysicalType is the same constant for every entry, and Ssid is the literal "SSID"
			// rather than the scan's network name.
			jsonObject.put(LocationTag.KPhysicalType, 7);
			jsonObject.put(LocationTag.KRss, scanResult.level);
			jsonObject.put(LocationTag.KSsid, "SSID");
			jsonArray.put(jsonObject);
	    }
	    jsonBody.put(LocationTag.KBssList, jsonArray);
	} 
	else
	{
	    // With no scan results, a single fixed entry is sent; its Channel and Rss are JSON
	    // strings, whereas the scanned branch writes numbers.
	    JSONArray jsonArray = new JSONArray();
	    JSONObject jsonObject = new JSONObject();
	    jsonObject.put(LocationTag.KBssid, "0c:da:41:04:f3:30");
	    jsonObject.put(LocationTag.KChannel, "2437");
	    jsonObject.put(LocationTag.KPhysicalType, 7);
	    jsonObject.put(LocationTag.KRss, "-32");
	    jsonObject.put(LocationTag.KSsid, "SSID");
	    jsonArray.put(jsonObject);
	    
	    jsonBody.put(LocationTag.KBssList, jsonArray);
	}
	}
	catch(JSONException e)
	{
	
	}
	// If any put throws, the catch ignores it and the fields added so far are still returned.
	return jsonBody.toString();
    }
    
    /**
     * The Class LocationTag.
     */
    private class LocationTag
    {
	private static final String KAppId = "ApplicationId";
	private static final String KOsModel = "OSModel";
	private static final String KCarrier = "Carrier";
	private static final String KHardwareModel = "HardwareModel";
	private static final String KDeviceId = "RequestDeviceId";
	private static final String KUserId = "RequestUserId";
	private static final String KLocation = "Location";
	private static final String KBssList = "BssList";
	private static final String KBssid = "Bssid";
	private static final String KChannel = "Channel";
	private static final String KPhysicalType = "PhysicalType";
	private static final String KRss = "Rss";
	private static final String KSsid = "Ssid";
	/**
	 * Caps the length of the BssList array built by getScanResults.
	 */
	public static final int KMaxScanList = 15;
    }
    
    /**
     * The Class CoordinateTag.
     */
    private class CoordinateTag
    {
	private static final String KStatus = "Status";
	private static final String KFloorId = "Floor";
	private static final String KX = "x";
	private static final String KY = "y";
	private static final String KBuildingId = "BuildingId";
    }
    
    /**
     * The Class KVConfigTag.
     */
    private class KVConfigTag
    {
	private static final String KVConfigs = "KVConfigs";
	private static final String Status = "Status";
    }
    
    public static String getString(JSONObject json, String name){
    	String result = null;
    	try {
    		// optString gives "" for a missing key; the null check below keeps the result non-null
    		// in every case.
    		result = json.optString(name);
    	} catch (Exception e) {
    		
    	}
    	
    	if (result == null)
    		result = "";
    	
    	return result;
    }
    
    public static int getInt(JSONObject json, String name){
    	int result = 0;
    	try {
    		// The has check makes a missing key return 0, while a present but non-numeric value
    		// also yields optInt's default of 0.
    		if (json.has(name))
    			result = json.optInt(name);
    	} catch (Exception e) {
    		
    	}
    	
    	return result;
    }
    
    public static double getDouble(JSONObject json, String name){
    	double result = 0;
    	try {
    		// A missing key returns 0, but a present non-numeric value returns optDouble's default
    		// NaN, so {"v":"abc"} gives NaN.
    		if (json.has(name))
    			result = json.optDouble(name);
    	} catch (Exception e) {
    		
    	}
    	
    	return result;
    }
}
