/*
 * Opens the gallery picker at once. When a photo is chosen and its file path can be resolved, it
 * starts the preview page with that path in the "url" extra. It finishes in every case, so
 * cancelling the picker returns to the previous screen.
 */
package com.garravio.brinotra.qr.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.garravio.brinotra.qr.CaptureMergePreviewActivity;
import com.garravio.brinotra.zbar.lib.decode.Utils;

/**
 * Picks a saved photo of a receipt for points from the gallery and shows it in the preview page,
 * as a photo just taken would be.
 */
public class CapturePhotoChooseActivity extends Activity {

    private static final int PICK_PHOTO = 302;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a missing result go straight to finish.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            String path = Utils.getPath(this, data.getData());
            // A content address that Utils.getPath cannot turn into a path is dropped without any
            // message.
            if (path != null) {
                Intent intent = new Intent(this, CaptureMergePreviewActivity.class);
                intent.putExtra("url", path);
                startActivity(intent);
            }
        }
        finish();
    }
}
