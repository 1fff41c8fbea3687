/*
 * Downloads an app update package and hands it to the system installer, showing progress in a
 * notification. update() reads the package name and URL stored by VersionData, posts the
 * notification, starts download() and then clears both stored values. download() streams the file
 * on a worker thread into the directory from getUpdateAppPath() and sends message codes to
 * mHandler, which redraws the notification and, at the end, calls installAPK(), removes
 * notification 123456789 and stops UpdateAppService. The progress field is the state shared
 * between the worker thread and the handler.
 */
package com.garravio.brinotra.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.VersionData;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateAPP {
    private Context context;
    private RemoteViews mMyNotificationView;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Message codes for mHandler: redraw the progress notification, or launch the installer once
     * the download has ended.
     */
    public static final int UPDATE_PROGRESS = 0xCA;
    public static final int INSTALL_APK = 0xCB;

    /**
     * Id of the low-importance channel used on Android 8 and later; creating it again with the
     * same id in updateProgress reuses the existing channel.
     */
    String channelId = "channel_1";

    /**
     * Created without a Looper argument, so it binds to the looper of the thread constructing
     * UpdateAPP; that thread must have one, and progress redraws and installation then run there
     * rather than on the download thread.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PROGRESS:

                    updateProgress();
                    break;
                case INSTALL_APK:
                    Common.println("安装");
                    installAPK();
                    // Same id as used when posting, so this removes the progress notification.
                    notificationManager.cancel(123456789);
                    Intent it = new Intent(context,
                            UpdateAppService.class);
                    context.stopService(it);

                    break;

                default:
                    break;
            }
            // Drops still-queued messages with the same code, so a burst of progress messages from
            // the download loop collapses into fewer redraws; messages with the other code are
            // kept.
            mHandler.removeMessages(msg.what);
        }
    };
    private String path = null;
    /**
     * Percentage from 0 to 100, written by the download thread and read by updateProgress on the
     * handler thread.
     */
    private int progress = 0;
    private boolean isDowanLoad = true;
    private String apkName;
    private String apkUrl;

    public UpdateAPP(Context context) {
        this.context = context;
    }

    public void update() {
        apkName = VersionData.getApkName(context);
        apkUrl = VersionData.getApkUrl(context);
        Common.println("update:" + "apkName:" + apkName + ":" + "apkUrl:" + apkUrl);
        // Nothing stored means no pending update, so no notification or download starts.
        if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(apkUrl)) {
            return;
        }

        creatNotification();
        download();
        // Clearing here does not affect the running download, because download() copied both
        // values into fields before starting its thread; a later update() call then finds nothing
        // and returns early.
        VersionData.setApkName(context, "");
        VersionData.setApkUrl(context, "");


    }


    @SuppressLint("NewApi")
    private void creatNotification() {


        // Android 8 and later require a channel and use the builder's built-in progress bar; older
        // versions get the custom notification_item layout, kept in the notification field so
        // updateProgress can edit it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel2 = new NotificationChannel(channelId, "message", NotificationManager.IMPORTANCE_LOW);
            // No sound, so repeated progress posts stay silent; setOnlyAlertOnce below likewise
            // avoids alerting again on each update.
            channel2.setSound(null, null);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel2);
            Notification.Builder notification1 = new Notification.Builder(context, channelId);
            notification1.setSmallIcon(R.drawable.icon);
            notification1.setContentText(Common.getAppName(context) + "升级");
            notification1.setProgress(100, progress, false);
            notification1.setAutoCancel(true);
            notification1.setOnlyAlertOnce(true);
            Notification notify = notification1.build();
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notify.contentIntent = pendingIntent;
            notificationManager.notify(123456789, notify);
        } else {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification(R.drawable.icon,
                    Common.getAppName(context) + "升级", System.currentTimeMillis());
            notification.contentView = new RemoteViews(
                    context.getPackageName(), R.layout.notification_item);

            notification.contentView.setTextViewText(R.id.notificationPercent,
                    progress + "%");
            notification.contentView.setProgressBar(R.id.notificationProgress,
                    100, progress, false);

            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            notification.contentIntent = pendingIntent;
            notificationManager.notify(123456789, notification);
        }

    }

    /**
     * Repaints notification 123456789 from the current progress. On older versions it edits the
     * notification stored by creatNotification, so that method must have run first; the title
     * switches to the completed text only when progress equals 100.
     */
    private void updateProgress() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel2 = new NotificationChannel(channelId, "message", NotificationManager.IMPORTANCE_LOW);
            channel2.setSound(null, null);
            notificationManager.createNotificationChannel(channel2);
            Notification.Builder notification1 = new Notification.Builder(context, channelId);
            notification1.setSmallIcon(R.drawable.icon);
            notification1.setProgress(100, progress, false);
            notification1.setContentText(Common.getAppName(context) + "升级");
            notification1.setAutoCancel(true);
            notification1.setOnlyAlertOnce(true);
            Notification notify = notification1.build();
            Intent notificationIntent = new Intent();
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            notify.contentIntent = pendingIntent;
            notificationManager.notify(123456789, notify);
        } else {


            if (progress == 100) {
                notification.contentView.setTextViewText(R.id.notificationTitle,
                        "下载完成 ");
            } else {
                notification.contentView.setTextViewText(R.id.notificationTitle,
                        "正在下载");
            }

            notification.contentView.setTextColor(R.id.notificationTitle,
                    Color.BLACK);
            notification.contentView.setTextViewText(R.id.notificationPercent,
                    progress + "%");
            notification.contentView.setProgressBar(R.id.notificationProgress,
                    100, progress, false);
            notificationManager.notify(123456789, notification);
        }
    }

    /**
     * Builds a view intent for the file at getUpdateAppPath() plus apkName. NEW_TASK is needed
     * because context may not be an Activity. From Android 7 the file goes out as a content URI
     * with a read grant, and the authority, package name plus .fileProvider, must match a
     * FileProvider declared for the app or getUriForFile throws; earlier versions receive the
     * plain file URI.
     */
    public void installAPK() {
        Uri uri = null;
        uri = Uri.fromFile(new File(getUpdateAppPath()
                + apkName));

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Common.println("package = " + context.getApplicationContext().getPackageName());
            Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileProvider", new File(getUpdateAppPath() + apkName));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);

    }

    /**
     * Re-reads the stored name and URL and returns before starting the thread if either is empty.
     * The worker writes the response body to path plus apkName in 1024-byte chunks, updating
     * progress after each read; any exception is only printed, so no install message is sent and
     * the notification stays.
     */
    private void download() {
        Common.println("download");

        apkName = VersionData.getApkName(context);
        apkUrl = VersionData.getApkUrl(context);
        if (TextUtils.isEmpty(apkName) || TextUtils.isEmpty(apkUrl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                path = getUpdateAppPath();
                Common.println("path = " + path);

                if (null != path) {
                    File dirFile = new File(path);
                    Common.println("file.exists() = " + dirFile.exists());
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                }
                String filePath = path + apkName;
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                byte[] readBytes = new byte[1024];
                int readByteLength = 0;
                try {

                    URL url = new URL(apkUrl);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.connect();
                    // Total size from the Content-Length header, used as the divisor for the
                    // percentage.
                    int totalByteLength = urlConnection.getContentLength();

                    inputStream = urlConnection.getInputStream();
                    File file = new File(path);
                    Common.println("file.exists() = " + file.exists());
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File saveApk = new File(filePath);
                    fileOutputStream = new FileOutputStream(saveApk);
                    Common.println("11111111111111");
                    int count = 0;
                    while (true) {
                        readByteLength = inputStream.read(readBytes);
                        count += readByteLength;
                        // Float division keeps the ratio from truncating to 0: with
                        // totalByteLength 4096 and count 1024 this gives 0.25 * 100 = 25.
                        progress = (int) (((float) count / totalByteLength) * 100);
                        mHandler.sendEmptyMessage(UPDATE_PROGRESS);

                        // read returns -1 at end of stream, which forces progress to 100, sends
                        // the install message and leaves the loop before the write below.
                        if (readByteLength <= 0) {
                            isDowanLoad = false;
                            progress = 100;
                            mHandler.sendEmptyMessage(INSTALL_APK);
                            Common.println("22222222222");
                            break;
                        }
                        fileOutputStream.write(readBytes, 0, readByteLength);
                        if (!isDowanLoad) {
                            break;
                        }
                    }
                    fileOutputStream.close();
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }


    /**
     * From Android 7 on the installer reads the package through the FileProvider, so it is kept in
     * the app's own files, where no other app can replace it; older installers read a file path
     * only, which must then be on shared storage.
     */
    public static String getExternalStorageRootPath() {

        // Example on Android 7 or later: the app's files directory plus /update/, which
        // getUpdateAppPath then extends.
        File root = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocationConfig.getContext().getFilesDir()
                : Environment.getExternalStorageDirectory();
        return root.getAbsolutePath() + "/update/";
    }

    public static String getUpdateAppPath() {

        // Example: root .../files/update/ and package com.x give .../files/update/com.x/update/;
        // the directory is created if missing so callers can write into it directly. If the
        // package lookup fails the name is empty and the path contains a double slash.
        String path = getExternalStorageRootPath() + getPackageName() + "/" + "update/";
        Common.println("path = " + path);
        File file = new File(path);
        Common.println("dirFile.exists() = " + file.exists());
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Looks up the package name through PackageManager for LocationConfig's context, returning an
     * empty string if the lookup throws NameNotFoundException.
     */
    private static String getPackageName() {
        String packageName = "";
        try {
            packageName = String.valueOf(LocationConfig.getContext().getApplicationContext().getPackageManager().getPackageInfo(LocationConfig.getContext().getPackageName(), 0).packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
