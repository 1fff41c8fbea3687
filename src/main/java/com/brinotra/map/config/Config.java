/*
 * Global defaults for map drawing, location request timing, routing and app naming, kept as public
 * static fields that any code can read or change at run time. Color values are ARGB integers.
 */
package com.brinotra.map.config;

public final class Config {
    public static int KMapViewTextSize = 10;
    public static int KMapViewPoiNameColor = 0XFF000000;
    public static int KMapViewHighlightBorderColor = 0XFF0000FF;
    public static int MapViewModelNameColor = 0XFF000000;

    public static int MapViewMinWidth2ShowName = 36;
    public static int MapViewMinFontSize2ShowName = 12;
    public static int MapViewMaxFontSize2ShowName = 24;
    public static int MapViewMaxLines2ShowName = 2;
    public static int MapViewBackgroundColor = 0XFFFFFFFF;

    /**
     * Alpha byte 0xA0 (160 of 255) makes the navigation line partly transparent.
     */
    public static int MapViewNavLineColor = 0xA00000FF;
    public static int MapViewNavLineWidth = 8;

    public static int LocIntervalPerRequest = 1000 * 5;

    public static int RoutingMode = 0;
    public static float RoutingDistancePerStep = 0.5f;
    public static int RoutingMinInterval = 250;

    public static String AppName = "garvotro";
    /**
     * These copy AppName once when the class loads, so changing AppName later does not update
     * them.
     */
    public static String AppDbName = AppName;
    public static String AppDirName = AppName;
    public static int AppId=0;

    public static String LogoBaseUrl = "http://fs.logohost.example/logos/" ;
}
