/*
 * Checks the receipt photo preview for a signed-in member. It writes a small JPEG where the
 * preview page is told to find it through the "url" extra, checks that the image view shows it,
 * and taps the points button. It then checks that the upload success page was started for a result
 * and that the member's card now holds exactly one record.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.wxc.Members;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The taken photo of a receipt is shown; using it sends it for points and opens the success page. */
@RunWith(RobolectricTestRunner.class)
public class CaptureMergePreviewActivityTest {

    @Test
    public void showsThePhotoAndSendsItForPoints() throws Exception {
        Members.signedIn("13900000041");
        // The card is fetched before the upload and read again afterwards, so the test relies on
        // the upload adding its record to this same object.
        JSONObject card = Members.card("13900000041", 0);
        // the photo, where the scanner's camera saves it
        File dir = new File(Environment.getExternalStorageDirectory(), "Brinotra/qr");
        dir.mkdirs();
        File photo = new File(dir, "takePhoto.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 60×80 JPEG is enough: the checks need only a picture that decodes into a
            // drawable, not its content.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        CaptureMergePreviewActivity preview = Robolectric.buildActivity(CaptureMergePreviewActivity.class,
                new Intent().putExtra("url", photo.getPath())).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.img_preview)).getDrawable());
        preview.findViewById(R.id.points_select).performClick();
        // The upload finishes off the test thread, so the test peeks until the next page is
        // started.
        Idle.until(() -> shadowOf(preview).peekNextStartedActivityForResult() != null);
        assertEquals("MallVipPointsPicturesUploadSuccessActivity",
                shadowOf(preview).getNextStartedActivityForResult().intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        JSONArray after = card.getJSONArray("records");
        assertEquals(1, after.length());
    }
}
