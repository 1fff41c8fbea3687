/*
 * Opens the app-sharing screen against the backend and waits until the QR image view holds a
 * BitmapDrawable. The shareapp_weixin_v2 and shareapp_sms_v2 buttons must then have click
 * listeners.
 */
package com.garravio.brinotra.more;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Sharing the app: the share texts come from the server, the link shows as a QR code. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppAcitivity_v2Test {

    @Test
    public void shareTextsLoadAndTheLinkShowsAsQrCode() {
        Backend.start();
        final ShareAppAcitivity_v2 share = Robolectric.buildActivity(ShareAppAcitivity_v2.class).setup().get();
        final ImageView code = (ImageView) share.findViewById(R.id.shareapp_code_v2);
        // The wait ends only once the view's drawable is a BitmapDrawable, not merely when it is
        // non-null.
        Idle.until(() -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(share.findViewById(R.id.shareapp_weixin_v2).hasOnClickListeners());
        assertTrue(share.findViewById(R.id.shareapp_sms_v2).hasOnClickListeners());
    }
}
