/*
 * Turns a gallery URI into a file path: a file URI gives its own path, any other URI is queried
 * for the MediaStore DATA column.
 */
package com.garravio.brinotra.zbar.lib.decode;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Paths of pictures chosen from the gallery.
 */
public final class Utils {

    private Utils() {
    }

    /** The file behind a picked picture: a file URI's path, or the DATA column of a content URI. */
    public static String getPath(Context context, Uri uri) {
        // Null comes back for a null URI, a failed query or an empty result.
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
