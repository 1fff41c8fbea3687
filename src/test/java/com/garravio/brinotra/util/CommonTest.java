/*
 * Checks Common's static helpers against Robolectric's application context. It covers the mall id
 * read from stored preferences with a fallback, the parsing and rewriting of server date strings,
 * the trimming of decimal strings and grouping of digits, and the splitting of app link URLs into
 * protocol, host, fragment and query parameters. Each test calls Common directly and compares its
 * return with a literal, so those strings are what a change to Common must keep producing.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.SharedPreferencesData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Common's rules that the parts rest on: the mall, server dates, numbers, links. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    @Test
    public void midIsTheChosenMallElseTheBuilds() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application has nothing stored, so getMid falls back to "1"; the
        // setMid calls below persist in preferences for the rest of this test.
        assertEquals("1", Common.getMid(context));
        MallData.setMid(context, "135");
        assertEquals("135", Common.getMid(context));
        MallData.setMid(context, "x1"); // not a mall id: kept out
        // The refused "x1" leaves the earlier "135" in place rather than clearing it.
        assertEquals("135", Common.getMid(context));
        // The preference key is removed directly, not through MallData. This shows which key
        // getMid reads: with that key gone, the fallback "1" returns.
        SharedPreferencesData.getInstance(context).removeSharedPreferences("MallData_mian_mall_id");
        assertEquals("1", Common.getMid(context));
    }

    @Test
    public void serverDatesAreRewritten() {
        // Both the space-separated and the T-separated server forms are parsed; the HH:mm pattern
        // keeps only hour and minute, so "10:20:30" yields "10:20".
        assertEquals("2015/03/08", Common.formatDateTime("2015-03-08 10:20:30", "yyyy/MM/dd"));
        assertEquals("10:20", Common.formatDateTime("2015-03-08T10:20:30", "HH:mm"));
        assertEquals("2015-03", Common.formatDate("2015/03/08", "yyyy-MM"));
        // A string that does not parse as a date comes back unchanged, with no exception and no
        // empty result.
        assertEquals("不是日期", Common.formatDateTime("不是日期", "yyyy"));
        // The sign of checkTime tells past from future: it is positive for a moment in 2000 and
        // negative for tomorrow.
        assertTrue(Common.checkTime("2000-01-01 00:00:00") > 0);
        assertTrue(Common.checkTime(Common.getTomorrow()) < 0);
        assertTrue(Common.checkDataIsToday(Common.getToday()));
    }

    @Test
    public void numbers() {
        // decimalPlace drops trailing zeros and a bare point, rounds to two places (0.666 becomes
        // 0.67) and turns an empty string into "0".
        assertEquals("12.5", Common.decimalPlace("12.50"));
        assertEquals("3", Common.decimalPlace("3.0"));
        assertEquals("0.67", Common.decimalPlace("0.666"));
        assertEquals("0", Common.decimalPlace(""));
        // A space follows every 4 characters and the last group keeps the remainder, so ten digits
        // split 4, 4, 2.
        assertEquals("6222 0212 34", Common.resolveString(4, "6222021234"));
    }

    @Test
    public void links() {
        String url = "mallcooapp://shop/detail?id=12&n=%E5%BA%97#top";
        assertEquals("mallcooapp", Common.getProtocol(url));
        assertEquals("shop", Common.getHost(url));
        assertEquals("top", Common.getUrlRef(url));
        Map<String, String> params = Common.getParseParameters(Common.getQuery(url));
        assertEquals("12", params.get("id"));
        assertEquals("%E5%BA%97", params.get("n"));
        assertEquals("店", Common.getParseParametersWithDecode(Common.getQuery(url)).get("n"));
        assertEquals("http://i1.platform.example/mc/a.png_100x50_1.jpg", Common.getFullImgURL("/mc/a.png", 100, 50, 1));
    }
}
