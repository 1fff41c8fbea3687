/*
 * Drives FoodQRUtil under a signed-in session and checks the latest toast after each of two
 * scanned codes, fed in order. A one-element boolean array is wired into the util's callback
 * listener. The first code is refused at once. The second code finishes only after that callback
 * fires, so the test waits on the flag before it reads the success toast.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.user.UserJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A restaurant's table code prints the menu for the signed-in member; another kind of code is told wrong. */
@RunWith(RobolectricTestRunner.class)
public class FoodQRUtilTest {

    @Test
    public void printsTheMenuOfATableCode() throws Exception {
        UserJobs.session("13800000000", "123456");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoodQRUtil food = new FoodQRUtil(activity);
        final boolean[] printed = {false};
        food.setOnCallBackListener(() -> printed[0] = true);

        food.printMenu("http://qr.shopping.example/qr?m=2003&sid=101&pn=4");
        // The refusal is read straight after printMenu with no wait, so this toast must already be
        // shown when the call returns.
        assertEquals("请扫描正确的点餐二维码", ShadowToast.getTextOfLatestToast());
        food.printMenu("http://qr.shopping.example/qr?m=2002&sid=101&pn=4&sn=12");
        Idle.until(() -> printed[0]);
        assertEquals("菜单打印成功", ShadowToast.getTextOfLatestToast());
    }
}
