/*
 * Scans the same receipt code twice through QrPointsActivity, each time on a fresh activity. The
 * scanner result is faked by answering the activity-for-result that the screen starts during
 * setup. The member JSON returned by Members.signedIn is kept and read after each scan, so the
 * count is checked on the object the screen updates. The first scan shows a dialog and lifts pc
 * from 100 to 250. The second is refused with a toast and leaves pc at 250.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.widget.TextView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.wxc.Members;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Points by a receipt's QR code, scanned from the points entry: added to the member's points once; the same code again is refused and says so. */
@RunWith(RobolectricTestRunner.class)
public class QrPointsActivityTest {

    private static final String RECEIPT = "http://qr.shopping.example/qr?m=2001&d=103-150.00-R0001";

    @Test
    public void receiptCodeAddsPointsOnce() throws Exception {
        JSONObject member = Members.signedIn("13900000061").put("pc", "100");
        Members.card("13900000061", 0);
        scan(RECEIPT);
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("积分已到账，获得150积分", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
        assertEquals("250", member.getString("pc"));

        scan(RECEIPT);
        Idle.until(() -> "该小票已积过分，不能重复积分".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("250", member.getString("pc"));
    }

    private static void scan(String code) {
        QrPointsActivity points = Robolectric.buildActivity(QrPointsActivity.class).setup().get();
        Intent scanner = shadowOf(points).getNextStartedActivityForResult().intent;
        // The screen reads the scanned text from the str extra of a result whose code is
        // CaptureMergeActivity.QR, so both must match for the scan to count.
        shadowOf(points).receiveResult(scanner, CaptureMergeActivity.QR, new Intent().putExtra("str", code));
    }
}
