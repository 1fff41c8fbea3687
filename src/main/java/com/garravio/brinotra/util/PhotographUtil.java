/*
 * Lets a hosting Activity get a photo from the camera or the gallery and receive it as a Base64
 * string. opendCamera and openAlbum launch the picker with their own request codes, and the
 * Activity must forward its onActivityResult here. That method decodes and compresses the image
 * through ImageUtil and reports to BitmapCompleteListener on the main thread via mHandler. The
 * camera path writes one fixed file, reads it on a worker thread and deletes it afterwards. Both
 * launchers cast the context to Activity, so it must be one.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.zbar.lib.decode.Utils;

import java.io.File;

/**
 * 拍照工具
 */
public class PhotographUtil {

    /**
     * Matched in onActivityResult, so the host must pass requestCode through unchanged.
     */
    private static final int OPEN_CRMERA = 123;//打开照相
    private static final int OPEN_ALBUM = 234;//打开相册

    /**
     * Folder resolved by ImageUtil.getPath; the camera writes to one fixed file name, so each
     * capture replaces the previous one.
     */
    private String path = "/Brinotra/web";
    private String imageName = "webcamera.jpg";

    private Context context;
    private BitmapCompleteListener listener;
    /**
     * Results written by the worker thread or the album branch and read by mHandler; each new
     * result overwrites them.
     */
    private Bitmap bitmap = null;
    private String base64Str = "";

    public PhotographUtil(Context context) {
        this.context = context;

    }

    /**
     * The folder is created first so the camera app has somewhere to write EXTRA_OUTPUT.
     */
    public void opendCamera() {
        File hdfile = new File(ImageUtil.getPath(path));
        if (!hdfile.exists()) {
            hdfile.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtil.getPath(path), imageName)));
        ((Activity) context).startActivityForResult(intent, OPEN_CRMERA);
    }

    public void openAlbum() {
        Intent innerIntent = new Intent();
        // API 19 and later use ACTION_OPEN_DOCUMENT; older releases use ACTION_GET_CONTENT.
        if (Build.VERSION.SDK_INT < 19) {
            innerIntent.setAction(Intent.ACTION_GET_CONTENT);

        } else {
            innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);

        }
        innerIntent.setType("image/*");
        Intent wrapperIntent = Intent.createChooser(innerIntent, context.getResources().getString(R.string.photograph_util_choose_picture));
        ((Activity) context).startActivityForResult(wrapperIntent, OPEN_ALBUM);
    }

    /**
     * resultCode is not read; a cancelled capture leaves no file, so the listener receives an
     * empty string.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, BitmapCompleteListener listener) {
        this.listener = listener;
        if (requestCode == OPEN_CRMERA) {
            // Only shows a toast; the read is still attempted.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, context.getResources().getString(R.string.photograph_util_insert_sd_card), Toast.LENGTH_LONG).show();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {

                    bitmap = ImageUtil.getDiskBitmap(ImageUtil.getPath(path) +
                            "/" + imageName);
                    Common.println("22222222222222" + String.valueOf(bitmap));
                    if (bitmap != null) {
                        Common.println("size:" + bitmap.getByteCount());
                        bitmap = ImageUtil.comp(bitmap);
                        Common.println("size:" + bitmap.getByteCount());
                        base64Str = ImageUtil.bitmaptoString(bitmap);

                    } else {
                        base64Str = "";
                    }
                    // The message goes out before the file is deleted; the handler only reads
                    // base64Str, not the file.
                    mHandler.sendEmptyMessage(1);
                    File hdfile = new File(ImageUtil.getPath(path) +
                            "/" + imageName);
                    if (hdfile.exists())
                        hdfile.delete();
                }
            }).start();

        } else if (requestCode == OPEN_ALBUM) {
            Common.println("ssssss");
            // Asks the provider for a file path in the DATA column; when that is null,
            // Utils.getPath resolves a path from the Uri.
            final String[] proj = {MediaStore.Images.Media.DATA};
            if (data != null) {
                Cursor cursor = context.getContentResolver().query(data.getData(),
                        proj, null, null, null);
                if (cursor.moveToFirst()) {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String photo_path = cursor.getString(column_index);
                    cursor.close();

                    Common.println("222222222:" + photo_path);
                    if (photo_path == null) {

                        photo_path = Utils.getPath(context, data.getData());
                        Log.i("123path  Utils", photo_path);
                        Common.println("1111111:" + photo_path);
                    }
                    // A sample size of 1 decodes at full resolution; ImageUtil.comp then reduces
                    // it before Base64 encoding.
                    bitmap = BitmapFactory.decodeFile(photo_path, getBitmapOption(1));
                    bitmap = ImageUtil.comp(bitmap);
                    base64Str = ImageUtil.bitmaptoString(bitmap);
                    mHandler.sendEmptyMessage(1);
                } else {
                    Common.println("333333");
                    base64Str = "";
                    mHandler.sendEmptyMessage(1);
                }

            } else {
                Common.println("44444444444");
                base64Str = "";
                mHandler.sendEmptyMessage(1);
            }

        }

    }

    /**
     * Bound to the main looper, so the listener runs on the UI thread even when the message comes
     * from the worker thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                listener.onBitmapComplete(base64Str);
            }
            mHandler.removeMessages(msg.what);
        }
    };

    /**
     * inPurgeable is a deprecated decode flag that newer Android releases ignore; System.gc is
     * requested before each decode.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    public interface BitmapCompleteListener {
        public void onBitmapComplete(String base64);
    }
}
