/*
 * Wraps the back camera in a single instance: init creates it once, openDriver and closeDriver
 * take and release the camera, startPreview and stopPreview keep the previewing flag in step, and
 * frame requests, pictures and the light act only while a camera is open. Callers must run init
 * before get, which returns null until then.
 */
package com.garravio.brinotra.zbar.lib.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's one back camera: opens it on the preview surface, hands preview frames to the
 * decode handler one at a time, switches the torch and takes pictures.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    private CameraManager(Context context) {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Calling again while a camera is open does nothing, so the surface holder is set only on the
     * first open.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Camera.open returns null on a device without a back camera, and that is reported as
            // an IOException.
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Preview is stopped before release so the previewing flag is false for the next open.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The preview size, landscape as the sensor gives it. */
    public Point getCameraResolution() {
        // Must be called after openDriver, as the camera is read here without a check.
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Point(size.width, size.height);
    }

    /**
     * Asks for the next preview frame; it reaches the handler as a message {@code what} with the
     * frame's bytes as obj and its width and height as arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            // One-shot: the callback fires for a single frame, so the receiver must ask again for
            // each further frame.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    public void takePicture(Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            camera.takePicture(null, null, jpegCallback);
            // Taking a picture ends the platform camera's preview, so the flag is cleared to let
            // startPreview restart it.
            previewing = false;
        }
    }

    public void openLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
