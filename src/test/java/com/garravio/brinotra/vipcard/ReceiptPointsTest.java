/*
 * Drives the receipt-points camera screen against the backend's shared state map: it signs in,
 * marks card 880001 as bound, lets the preview surface come up, takes a photo, confirms it, and
 * waits for the started activity. It checks two things. The started activity is the upload success
 * page. The card's records list has grown by exactly one entry, and that entry's img starts with
 * points.jpg.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.view.SurfaceView;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A receipt photographed for points (the page a scanned receipt leads to) is uploaded, kept for checking, and the success page opens. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPointsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void uploadsTheReceiptsPhoto() throws Exception {
        UserJobs.session("13800000000", "123456");
        // The state map's values are untyped, so the CARDS entry is cast to the map of card JSON
        // keyed by card number; the object returned is the live one, so edits and later reads see
        // the backend's copy.
        JSONObject card = ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).get("880001");
        // Set here rather than assumed, because other tests of the run change this same card's
        // bound flag.
        card.put("bound", true);
        // Counted before the upload so the check is relative: with 3 records before, 4 are
        // expected after and the new one sits at index 3.
        int records = card.getJSONArray("records").length();

        MallVipPointsPicturesActivity camera = Robolectric.buildActivity(MallVipPointsPicturesActivity.class).setup().get();
        // the preview's surface comes up, as the device reports it
        camera.surfaceCreated(((SurfaceView) camera.findViewById(R.id.preview_view)).getHolder());
        camera.findViewById(R.id.photograph_btn).performClick();
        // right_bt confirms the shot just taken, so it must come after photograph_btn.
        camera.findViewById(R.id.right_bt).performClick();
        // The upload completes asynchronously, so the test waits until some activity has been
        // started before reading it.
        Idle.until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        Intent success = shadowOf(camera).getNextStartedActivity();
        assertEquals(MallVipPointsPicturesUploadSuccessActivity.class.getName(), success.getComponent().getClassName());
        JSONArray kept = card.getJSONArray("records");
        assertEquals(records + 1, kept.length());
        // The new record is appended, so it sits at the old count's index.
        assertTrue(kept.getJSONObject(records).getString("img").startsWith("points.jpg"));
    }
}
