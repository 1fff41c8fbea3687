/*
 * Converts server JSON into Building, Floor and Poi objects, and builds the JSON body of a Wi-Fi
 * scan report. parseBuilding walks floorList, parses each floor and its bizList of POIs, and
 * collects the floor numbers into an int array. Values are read through getString, getInt and
 * getDouble, which give "" or zero for missing keys instead of throwing. The nested tag classes
 * only hold the key names used for each object.
 */
package com.brinotra.map.helper;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Build;

import com.brinotra.map.bean.Building;
import com.brinotra.map.bean.Floor;
import com.brinotra.map.bean.Poi;
import com.garvotro.loc.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Helper
 */

public class JsonHelper {

    private static final String TAG = JsonHelper.class.getSimpleName();

    /**
     * Returned by getString in place of a null result.
     */
    private static final String KJsonValueNull = "";

    private class FloorTag {
        private static final String KNum = "num";
        private static final String KBizList = "bizList";

    }

    private class PoiTag {
        private static final String KBizId = "bizId";
        private static final String KName = "name";
        private static final String KMapAreaId = "mapAreaId";
    }

    private class BuildingTag {
        private static final String KBId = "bid";
        private static final String KANGLE = "heading";
        private static final String KFloorList = "floorList";
    }

    private class LocationTag {
        /**
         * Caps the report at this many strongest access points.
         */
        public static final int KMaxScanList = 15;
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
    }


    /**
     * The string is parsed here; malformed JSON throws from the JSONObject constructor.
     */
    public static Floor parseFloor(String json) throws Exception {
        JSONObject jsonResult = new JSONObject(json);
        return parseFloor(jsonResult);
    }

    private static Floor parseFloor(JSONObject jsonFloor) throws Exception {

        Floor floor = new Floor();
        floor.setId(getString(jsonFloor, FloorTag.KNum));
        // optJSONArray gives null when bizList is missing or not an array, so such a floor has no
        // POIs.
        JSONArray jsonPoi = jsonFloor.optJSONArray(FloorTag.KBizList);
        if (jsonPoi != null) {
            int len = jsonPoi.length();
            for (int i = 0; i < len; i++) {
                floor.addPoi(parsePoi(jsonPoi.optJSONObject(i)));
            }
        }
        return floor;
    }

    /**
     * A null jsonPoi, as optJSONObject returns for a non-object entry, does not throw: getString
     * catches the failure, so the Poi gets "" for every field.
     */
    public static Poi parsePoi(JSONObject jsonPoi) {
        Poi poi = new Poi();

        poi.setId(getString(jsonPoi, PoiTag.KBizId));

        poi.setMapAreaId(getString(jsonPoi, PoiTag.KMapAreaId));
        poi.setName(getString(jsonPoi, PoiTag.KName));
        return poi;
    }


    public static Building parseBuilding(JSONObject jsonBuild) throws Exception {
        // parse Building
        Building building = new Building();
        building.setId(getString(jsonBuild, BuildingTag.KBId));
        // A missing heading gives angle 0.0.
        building.setAngle(getDouble(jsonBuild, BuildingTag.KANGLE));

        // parse floors
        JSONArray jsonFloors = jsonBuild.optJSONArray(BuildingTag.KFloorList);
        if (jsonFloors != null) {
            // floorIds follows floorList order. Each floor number must parse as an int: "num": 3
            // becomes "3" and then 3, but a missing num gives "" and the NumberFormatException
            // leaves parseBuilding.
            int[] floorIds = new int[jsonFloors.length()];
            for (int i = 0; i < jsonFloors.length(); i++) {
                Floor floor = parseFloor(jsonFloors.optJSONObject(i));
                floorIds[i] = Integer.parseInt(floor.getId());
                building.setFloor(floor);
            }
            building.setFloorIds(floorIds);
        }
        return building;
    }

    /**
     * Results are copied into a new list, so sorting does not reorder the caller's collection. A
     * JSONException is printed and the JSON built up to that point is still returned.
     */
    public static String getScanResults(Collection<ScanResult> results, Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LocationTag.KAppId, DeviceUtils.getPackageName(context));
            jsonObject.put(LocationTag.KOsModel, DeviceUtils.getOSInfo());
            jsonObject.put(LocationTag.KCarrier, DeviceUtils.getWifiInfo(context).getBSSID());
            jsonObject.put(LocationTag.KHardwareModel, "");
            jsonObject.put(LocationTag.KDeviceId, DeviceUtils.getWifiInfo(context).getMacAddress());
            jsonObject.put(LocationTag.KUserId, Build.USER);
            jsonObject.put(LocationTag.KLocation, "");
            if (results != null) {
                List<ScanResult> scanResults = new ArrayList<>();
                scanResults.addAll(results);

                // strongest signal first
                Collections.sort(scanResults, new Comparator<ScanResult>() {
                    @Override
                    public int compare(ScanResult arg0, ScanResult arg1) {
                        // Sorts in descending order of level: for -40 and -70, compare gives -70 -
                        // (-40) = -30, so -40 comes first.
                        return arg1.level - arg0.level;
                    }
                });

                JSONArray jsonArray = new JSONArray();
                // Stops at the list size or 15, whichever comes first; 20 results yield the 15
                // strongest.
                for (int i = 0; i < scanResults.size() && i < LocationTag.KMaxScanList; i++) {
                    ScanResult result = scanResults.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put(LocationTag.KBssid, result.BSSID);
                    obj.put(LocationTag.KChannel, result.frequency);
                    obj.put(LocationTag.KPhysicalType, 7);
                    obj.put(LocationTag.KRss, result.level);
                    // Every entry sends the literal "SSID", not the network's own name.
                    obj.put(LocationTag.KSsid, "SSID");
                    jsonArray.put(obj);
                }
                jsonObject.put(LocationTag.KBssList, jsonArray);
            } else {
                // With null results the list holds one entry of constant values, and Channel and
                // Rss are put as strings, unlike the numbers put in the scanned branch.
                JSONArray jsonArray = new JSONArray();
                JSONObject obj = new JSONObject();
                obj.put(LocationTag.KBssid, "02:00:00:00:00:01");
                obj.put(LocationTag.KChannel, "2437");
                obj.put(LocationTag.KPhysicalType, 7);
                obj.put(LocationTag.KRss, "-32");
                obj.put(LocationTag.KSsid, "SSID");
                jsonArray.put(obj);
                jsonObject.put(LocationTag.KBssList, jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * optString gives "" for a missing key and turns non-string values into text. A null json
     * throws inside the try, so the result stays null and "" is returned.
     */
    public static String getString(JSONObject json, String key) {
        String result = null;
        try {
            result = json.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result == null ? KJsonValueNull : result;
    }

    /**
     * The has check makes a missing key give 0, and any exception, such as from a null json, is
     * swallowed with the same result.
     */
    public static int getInt(JSONObject json, String key) {
        int ret = 0;
        try {
            if (json.has(key)) {
                ret = json.optInt(key);
            }
        } catch (Exception ignored) {
        }
        return ret;
    }

    /**
     * A missing key or a failure gives 0.0, but a present non-numeric value makes optDouble return
     * NaN.
     */
    public static double getDouble(JSONObject json, String key) {
        double ret = 0.0;
        try {
            if (json.has(key)) {
                ret = json.optDouble(key);
            }
        } catch (Exception ignored) {
        }
        return ret;
    }
}
