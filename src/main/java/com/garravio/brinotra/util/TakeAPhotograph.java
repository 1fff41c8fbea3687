/*
 * Takes a photo with the system camera into a fixed file, reads it back as a downsampled bitmap
 * and uploads it. The file path is external storage when mounted, otherwise the data directory,
 * followed by folder and image name; openCamera writes there, and getBitmap and uploadImg read the
 * same path, so they are meaningful once the camera has returned. The host may be an Activity or a
 * Fragment, which receives the camera result with request code TAKEPHOTO.
 */
package com.garravio.brinotra.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class TakeAPhotograph {
    private String strImageName = "brinotra.jpg";// 照片名称
    private Fragment fragment;// 父Fragment
    private Activity mActivity;// 宿主Activity
    /**
     * Callers should match this request code in onActivityResult to recognise the camera result.
     */
    public static final int TAKEPHOTO = 1;// 拍照
    private String folder = "";// 文件夹名称，需以“/”开头，如“/a/b/c”

    // 构造方法
    public TakeAPhotograph(Activity mActivity, String strImageName, String folder) {
        this.strImageName = strImageName;
        this.mActivity = mActivity;
        this.folder = folder;
    }

    /**
     * This constructor leaves mActivity null, so openCamera goes through the fragment.
     */
    public TakeAPhotograph(Fragment fragment, String strImageName, String folder) {
        this.strImageName = strImageName;
        this.fragment = fragment;
        this.folder = folder;
    }

    public Bitmap getBitmap() {
        String strImageFullName = getFullPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;       // width，hight设为原来的二分一
        // With inSampleSize 2 the pixel count drops to a quarter; for example a 4000 by 3000 photo
        // decodes to 2000 by 1500, and decodeFile returns null if the file is absent.
        Bitmap bitmap = BitmapFactory.decodeFile(strImageFullName, options);
        return bitmap;
    }

    /**
     * The upload runs in two steps on a new thread: uploadFile's returned string is then posted to
     * url under parametersName. The method returns "" at once, and results arrive only through the
     * listeners.
     */
    public String uploadImg(final String parametersName, final String url, final Response.Listener<String> listener,
                            final Response.ErrorListener errorListener) {
        if (!TextUtils.isEmpty(getFullPath())) {
            Thread th = new Thread(new Runnable() {

                @Override
                public void run() {
                    String p = WebAPI.getInstance(mActivity).uploadFile(getFullPath(), "mc");
                    Map<String, String> map = new HashMap<>();
                    map.put(parametersName, p);
                    Common.println(":::::::::::::::" + p);
                    // If uploadFile returns empty, no post is made and neither listener is called.
                    if (!TextUtils.isEmpty(p))
                        WebAPI.getInstance(mActivity).requestPost(url, map, listener, errorListener);
                }
            });
            th.start();
        }
        return "";
    }

    private AlertDialog choosePic;

    // 获取保存的文件路径
    private String getFullPath() {
        Common.println(":::::::::" + getPath() + "/" + strImageName);
        // For example folder "/a/b" and name "x.jpg" give the storage root followed by /a/b/x.jpg.
        return getPath() + "/" + strImageName;
    }

    private String getPath() {
        String headPath;
        // Falls back to the data directory when external storage is not mounted.
        if (externalMemoryAvailable()) {
            headPath = Environment.getExternalStorageDirectory() + folder;
        } else {
            headPath = Environment.getDataDirectory() + folder;
        }
        return headPath;
    }

    // 判断SD卡是否装有外部内存
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    // 打开相机
    @SuppressLint("NewApi")
    public void openCamera() {
        // The directory is created first so the camera app has somewhere to write the file.
        File hdfile = new File(getPath());
        if (!hdfile.exists()) {
            hdfile.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPath(), strImageName)));
        try {
            // The request goes through whichever host the constructor set, so that host receives
            // the result.
            if (mActivity != null)
                mActivity.startActivityForResult(intent, TAKEPHOTO);
            else if (fragment != null)
                fragment.startActivityForResult(intent, TAKEPHOTO);
        } catch (Exception e) {
            // Failures such as having no camera app are only logged; the caller gets no result.
            e.printStackTrace();
        }
    }
}
