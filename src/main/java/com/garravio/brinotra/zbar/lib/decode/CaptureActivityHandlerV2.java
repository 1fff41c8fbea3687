/*
 * Runs the scanning loop across two threads: this handler, on the thread that built it, asks
 * CameraManager for one preview frame at a time and reacts to the outcome, while decodeHandler on
 * the decode thread turns the frame upright, crops it and scans it with ZBar. A failed frame
 * triggers the next request only while scanning is set, so a success, a picture or
 * quitSynchronously ends the loop.
 */
package com.garravio.brinotra.zbar.lib.decode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.garravio.brinotra.R;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.zbar.lib.camera.CameraManager;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * Drives the scan: asks the camera for preview frames, decodes the crop frame of each on a
 * thread of its own, and hands the first code found to the activity; a frame without one asks for
 * the next. Taking a picture stops the scan.
 */
public final class CaptureActivityHandlerV2 extends Handler {

    private final CaptureMergeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean scanning;

    public CaptureActivityHandlerV2(CaptureMergeActivity activity) {
        this.activity = activity;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        scanning = true;
        // Needs CameraManager initialised and opened beforehand; this first frame request starts
        // the loop.
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
    }

    /**
     * Decodes the crop frame of a preview frame (NV21, landscape as the sensor gives it): its grey
     * plane is turned upright, as the portrait screen shows it, and the crop frame cut out.
     */
    private void decode(byte[] frame, int frameWidth, int frameHeight) {
        byte[] data = new byte[frameWidth * frameHeight];
        for (int y = 0; y < frameHeight; y++) {
            for (int x = 0; x < frameWidth; x++) {
                // Rotates the grey plane a quarter turn clockwise: pixel (x, y) lands in row x,
                // column frameHeight - 1 - y. In a 4 by 2 frame, (0, 0) goes to index 1, the end
                // of the first row of a 2-wide, 4-high image. Only the first width times height
                // bytes, the luminance plane, are read.
                data[x * frameHeight + frameHeight - y - 1] = frame[y * frameWidth + x];
            }
        }
        int width = frameHeight;
        int height = frameWidth;
        // The activity's crop frame, in upright coordinates, is used only when it lies wholly
        // inside the image; otherwise the whole frame is scanned.
        if (activity.isNeedCapture() && activity.getCropWidth() > 0 && activity.getCropHeight() > 0
                && activity.getX() + activity.getCropWidth() <= width && activity.getY() + activity.getCropHeight() <= height) {
            byte[] crop = new byte[activity.getCropWidth() * activity.getCropHeight()];
            for (int row = 0; row < activity.getCropHeight(); row++) {
                System.arraycopy(data, (activity.getY() + row) * width + activity.getX(), crop, row * activity.getCropWidth(), activity.getCropWidth());
            }
            data = crop;
            width = activity.getCropWidth();
            height = activity.getCropHeight();
        }
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        ImageScanner scanner = new ImageScanner();
        String result = null;
        // Only the first symbol found is reported.
        if (scanner.scanImage(image) > 0) {
            for (Symbol symbol : scanner.getResults()) {
                result = symbol.getData();
                break;
            }
        }
        // These messages go to this handler, so the result reaches the activity on its thread and
        // not on the decode thread.
        if (result != null) {
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            sendEmptyMessage(R.id.decode_failed);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            scanning = false;
            activity.handleDecode((String) message.obj);
        } else if (message.what == R.id.decode_failed && scanning) {
            CameraManager.get().requestPreviewFrame(decodeHandler, R.id.decode);
        } else if (message.what == R.id.take_picture) {
            scanning = false;
        }
    }

    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        // Quitting the decode thread and waiting up to 500 ms lets a decode already running
        // finish, so the removals below also drop what it posted.
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            // closing anyway
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
