/*
 * Builds the SDK's server URLs, choosing between a production and a test host by the mode string
 * read from the location config.
 */
package com.brivono.sdk.util;

import com.brivono.sdk.config.BrinotraLocationConfig;

public class Constant {

    /**
     * Server access address
     */
    private static String BRINOTRA_MAP_URL = "http://api.mapservice.example/";
    private static String TEST_BRINOTRA_MAP_URL = "http://api-t.mapservice.example/";
    /**
     * Read once when the class loads, so a later change to the config mode does not change the
     * host.
     */
    private static String MODE = BrinotraLocationConfig.mode;

    public static String getLocUrl(String appKey) {
        return "https://ipsp.mapservice.example/"+appKey+"/App/GetMCAppInfo?";
    }


    /**
     * "1" picks the test host; "0", "2" and any other value give the production host.
     */
    private static String getUrl() {
        String url = BRINOTRA_MAP_URL;
        if (MODE.equals("0"))
        {
            url = BRINOTRA_MAP_URL;
        }else if (MODE.equals("1"))
        {
            url = TEST_BRINOTRA_MAP_URL;
        }else if (MODE.equals("2"))
        {
            url = BRINOTRA_MAP_URL;
        }
        return url;
    }
    /**
     * Get all beacon information in the mall url
     */
    public static String getBeaconsUrl() {
        // The mall id is read from the config at call time, e.g. mid 12 gives the chosen host plus
        // "map/GetBTList?mid=12".
        return getUrl() + "map/GetBTList?mid=" + BrinotraLocationConfig.getInstance().getMid();
    }

    private String getAdsorptionUrl() {

        return "";
    }
}
