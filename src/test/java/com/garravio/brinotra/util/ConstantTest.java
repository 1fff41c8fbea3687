/*
 * Checks that the stored API setting picks the server that Constant and Common.getUrl build
 * addresses for. With no value or an unknown one, the formal server is used and the suffix is
 * empty; "1" gives the test server with "-t", and "2" gives the pre-release server. The setting
 * persists in preferences, so the test ends by writing "0" back.
 */
package com.garravio.brinotra.util;

import android.content.Context;

import com.garravio.brinotra.data.ChangeApiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The API setting (ChangeApiUtil stores it): which server the app's addresses point at. */
@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void apiSettingChoosesServer() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Constant.API_FORMAL, Constant.getApi());
        assertEquals("", Constant.getApiString());

        ChangeApiData.setChangeApi(context, "1");
        assertEquals(Constant.API_TEST, Constant.getApi());
        assertEquals("-t", Constant.getApiString());
        // The suffix from getApiString lands in the host, turning m. into m-t., and getMid's mall
        // id is spliced into the path.
        assertEquals("http://m-t.platform.example/a/park/" + Common.getMid(context) + "/Order/list",
                Common.getUrl(context, Constant.PARK_USER_PAYMENT_URL_V4));

        ChangeApiData.setChangeApi(context, "2");
        assertEquals(Constant.API_PRE_RELEASE, Constant.getApi());

        // an unknown value counts as the real server
        ChangeApiData.setChangeApi(context, "7");
        assertEquals(Constant.API_FORMAL, Constant.getApi());
        assertEquals("http://m.platform.example/a/park/" + Common.getMid(context) + "/Order/list",
                Common.getUrl(context, Constant.PARK_USER_PAYMENT_URL_V4));
        ChangeApiData.setChangeApi(context, "0");
    }
}
