package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.TextView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.zbar.lib.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scanning: the camera's preview frames, or a picture from the gallery, are decoded; the code is handed back. */
@RunWith(RobolectricTestRunner.class)
// the gallery's picture is drawn for real; one mode for the class, as the scanner's library loads once
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureMergeActivityTest {

    @Test
    public void decodesTheCodeInThePreviewAndHandsItBack() throws Exception {
        CaptureMergeActivity scanner = scanner();
        Point size = CameraManager.get().getCameraResolution();
        Camera camera = camera();
        // a frame without a code: the scan goes on
        shadowOf(camera).invokePreviewCallback(new byte[size.x * size.y * 3 / 2]);
        Idle.until(() -> true);
        assertEquals(false, scanner.isFinishing());
        // a frame with a mall code in the middle of the picture
        shadowOf(camera).invokePreviewCallback(frame("http://qr.shopping.example/qr?m=2002&sid=103", size.x, size.y));
        Idle.until(scanner::isFinishing);
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(CaptureMergeActivity.QR, shadowOf(scanner).getResultCode());
        assertEquals("http://qr.shopping.example/qr?m=2002&sid=103", result.getStringExtra("str"));
    }

    @Test
    public void anActivityCodeScannedFromTheMainScreenOpensTheActivity() throws Exception {
        Backend.start();
        CaptureMergeActivity scanner = scanner();
        Point size = CameraManager.get().getCameraResolution();
        shadowOf(camera()).invokePreviewCallback(frame("http://qr.shopping.example/qr?m=2007&pid=11", size.x, size.y));
        Idle.until(scanner::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the main screen opened the scanner for 1234 and acts on its answer
        shadowOf(main).callOnActivityResult(1234, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Activity details = Robolectric.buildActivity(ActivitiesDetailsActivityV4.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView name = details.findViewById(R.id.name);
        Idle.until(() -> name.getText().length() > 0);
        assertEquals("春季新品发布会", name.getText().toString());
        Idle.untilQuiet();
    }

    @Test
    public void decodesAPictureChosenFromTheGallery() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureMergeActivity scanner = Robolectric.buildActivity(CaptureMergeActivity.class).setup().get();
        // the picture: a code on white, kept in the gallery (the media store)
        BitMatrix code = new QRCodeWriter().encode("https://www.platform.example/spring", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        android.content.ContentValues picked = new android.content.ContentValues();
        picked.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "code.png");
        picked.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = scanner.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);
        try (java.io.OutputStream out = scanner.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.new_share).performClick();
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Idle.until(scanner::isFinishing);
        assertEquals(CaptureMergeActivity.QR, shadowOf(scanner).getResultCode());
        assertEquals("https://www.platform.example/spring", shadowOf(scanner).getResultIntent().getStringExtra("str"));
    }

    /** A picture picked whose link leads to no file: the scanner says it found no code and stays. */
    @Test
    public void aPictureWithoutAFileFindsNoCode() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureMergeActivity scanner = Robolectric.buildActivity(CaptureMergeActivity.class).setup().get();
        scanner.findViewById(R.id.new_share).performClick();
        Intent chooser = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertEquals(false, scanner.isFinishing());
    }

    /** Picked files without a code, one that is no picture and one a picture: each time the scanner says it found none, and stays; its scans end. */
    @Test
    public void aPickedFileWithoutACodeFindsNoneAndItsScanEnds() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureMergeActivity scanner = Robolectric.buildActivity(CaptureMergeActivity.class).setup().get();
        Bitmap white = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[][] files = {"no picture".getBytes(), png.toByteArray()};
        for (int i = 0; i < files.length; i++) {
            android.content.ContentValues picked = new android.content.ContentValues();
            picked.put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "picked" + i + ".png");
            Uri uri = scanner.getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picked);
            try (java.io.OutputStream out = scanner.getContentResolver().openOutputStream(uri)) {
                out.write(files[i]);
            }
            scanner.findViewById(R.id.new_share).performClick();
            shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
            int shown = i + 1;
            Idle.until(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        }
        Idle.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> java.util.Arrays.toString(t.getStackTrace()).contains("CaptureMergeActivity.scan(")));
        assertEquals(false, scanner.isFinishing());
    }

    /** The shutter pressed while the camera isn't open (it failed, or its surface hasn't come yet): nothing happens. */
    @Test
    public void theShutterWithoutAnOpenCameraDoesNothing() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent points = new Intent().putExtra("isCapturePoint", true).putExtra("isPoints", true);
        CaptureMergeActivity scanner = Robolectric.buildActivity(CaptureMergeActivity.class, points).setup().get();
        scanner.findViewById(R.id.photograph_btn).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(true, scanner.findViewById(R.id.photograph_btn).isClickable());
    }

    /** The taken photo can't be saved: the progress closes, no preview of it opens and the shutter works again. */
    @Test
    public void aPhotoThatCannotBeSavedOpensNoPreview() throws Exception {
        CaptureMergeActivity scanner = scanner();
        // a folder stands where the photo is saved, so its file can't be opened for writing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Brinotra/qr/takePhoto.jpg").mkdirs();
        // as the shutter does before the camera answers
        scanner.findViewById(R.id.photograph_btn).setClickable(false);
        scanner.dialog = new LoadingDialog();
        scanner.dialog.progressDialogShowIsCancelable(scanner);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        scanner.myjpegCallback.onPictureTaken(photo.toByteArray(), camera());
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        assertEquals(true, scanner.findViewById(R.id.photograph_btn).isClickable());
    }

    /** The scanner, its preview running. */
    private static CaptureMergeActivity scanner() {
        // the beep the scanner plays: any sound plays for a moment
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CaptureMergeActivity scanner = Robolectric.buildActivity(CaptureMergeActivity.class).setup().get();
        Idle.until(() -> scanner.findViewById(R.id.capture_crop_layout).getWidth() > 0);
        scanner.surfaceCreated(((SurfaceView) scanner.findViewById(R.id.capture_preview)).getHolder());
        return scanner;
    }

    /** The camera the scanner opened (the manager keeps it to itself). */
    private static Camera camera() throws Exception {
        java.lang.reflect.Field opened = CameraManager.class.getDeclaredField("camera");
        opened.setAccessible(true);
        return (Camera) opened.get(CameraManager.get());
    }

    /** A grey (NV21) landscape frame showing the code upright on the portrait screen, in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, 0, width * height, (byte) 0xff);
        // the portrait picture is height wide and width high; its (col, row) is the frame's (row, height - 1 - col)
        int left = (height - side) / 2, top = (width - side) / 2;
        for (int row = 0; row < side; row++) {
            for (int col = 0; col < side; col++) {
                if (code.get(col, row)) {
                    int x = top + row, y = height - 1 - (left + col);
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }
}
