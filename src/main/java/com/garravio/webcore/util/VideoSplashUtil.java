/*
 * Plays a splash video. The bundled asset video_splash.mp4 is copied to a file in the video splash
 * directory, whose name is prefixed with the mid from LocationConfig, and the VideoView plays that
 * file from the start. The caller's listener is told when playback ends. If copying throws
 * IOException, the stack trace is printed, nothing plays and the listener is never called.
 */
package com.garravio.webcore.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.garravio.brinotra.location.util.LocationConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoSplashUtil {
    private Context context;

    public interface VideoCompletionListener {
        void onVideoCompletion();
    }

    public void initVideoSplash(final Context context, final VideoView videoView,
                                final VideoCompletionListener listener) {
        this.context = context;
        final String path = com.garravio.webcore.location.util.FileUtils.getVideoSplashPath() + LocationConfig.getMid() + "video_splash.mp4";
        try {
            copyBigDataToSD(path);
            videoView.setVideoPath(path);
            videoView.seekTo(0);
            videoView.requestFocus();
            videoView.start();
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onVideoCompletion();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the target file on every call, reading the asset 1024 bytes at a time until read
     * returns no more bytes.
     */
    private void copyBigDataToSD(String strOutFileName) throws IOException {
        OutputStream myOutput = new FileOutputStream(strOutFileName);
        InputStream myInput = context.getAssets().open("video_splash.mp4");
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        while (length > 0) {
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
    }
}
