/*
 * Builds a MediaPlayer over a raw sound resource bundled with the app.
 */
package com.garravio.brinotra.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.garravio.brinotra.R;

import java.io.IOException;

/**
 * The app's own sounds.
 */
public class Media {

    /**
     * A player of the shake sound (res/raw/shake), not prepared yet: the caller prepares and
     * starts it, and releases it when done.
     */
    public MediaPlayer createLocalMp3(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            // openRawResourceFd gives a descriptor into the package together with an offset and
            // length, so the player reads only that slice.
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.shake);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The descriptor can be closed once setDataSource has returned.
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }
}
