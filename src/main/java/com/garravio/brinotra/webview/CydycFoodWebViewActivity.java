/*
 * Chooses the page address from the intent, stores it as the "url" extra, then lets the parent web
 * view activity start.
 */
package com.garravio.brinotra.webview;

import android.os.Bundle;

/**
 * The food partner's site in the app's web page: the address a home module opens ("urlOpen"), or
 * the user's take-away orders ("isTakeout") or menus ("isMenu") there.
 */
public class CydycFoodWebViewActivity extends NewWebViewActivity {

    private static final String FOOD_SITE = "http://food.partner.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("urlOpen");
        if (url == null) {
            // Without "urlOpen", a true "isTakeout" opens takeout/my under the food site, and any
            // other case opens menu/my.
            url = FOOD_SITE + (getIntent().getBooleanExtra("isTakeout", false) ? "takeout/my" : "menu/my");
        }
        // Put in before super.onCreate so the extra is already in the intent when the parent's
        // setup runs.
        getIntent().putExtra("url", url);
        super.onCreate(savedInstanceState);
    }
}
