/*
 * Runs a camera screen that decodes barcodes from the live preview, takes and saves a still photo
 * in photo mode, and decodes a barcode from a picture picked from the gallery. onCreate reads mode
 * flags from the launching Intent and builds the views and header styling. onResume opens the
 * camera once the preview surface exists and maps the on-screen crop box to camera pixels for
 * CaptureActivityHandlerV2. A gallery pick is downscaled, turned into a grey image and scanned
 * with zbar on a worker thread; a hit returns its text under "str" with result code QR. Leaving by
 * a key press or the header's left image returns the same code with an empty "str".
 */
package com.garravio.webcore.qr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.webcore.R;
import com.garravio.webcore.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.DownImage;
import com.garravio.webcore.util.ImageUtil;
import com.garravio.webcore.webview.NewWebViewActivity;
import com.garravio.webcore.widget.header.TabHeader;
import com.garravio.webcore.zbarlib.camera.CameraManager;
import com.garravio.webcore.zbarlib.decode.CaptureActivityHandlerV2;
import com.garravio.webcore.zbarlib.decode.InactivityTimer;
import com.garravio.webcore.zbarlib.decode.Utils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONObject;

/**
 * The activity also implements SurfaceHolder.Callback, so the camera opens only once the preview
 * surface exists, and View.OnClickListener, so one onClick serves the header, mode tabs, help
 * buttons and shutter.
 */
@SuppressLint("ResourceAsColor")
public class CaptureMergeActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Created in initCamera after the camera opens, and quit and cleared in onPause. While it is
     * null, the shutter button does nothing.
     */
    private CaptureActivityHandlerV2 handler;
    /**
     * Tells onResume whether the preview surface already exists. If it does, the camera opens at
     * once; if not, opening waits for surfaceCreated.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * The crop rectangle in camera-resolution pixels, not screen pixels. initCamera computes these
     * four values each time the camera opens.
     */
    private int x = 0;
    private int y = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private static final float BEEP_VOLUME = 0.5f;
    private RelativeLayout mContainer = null;
    private RelativeLayout mCropLayout = null;
    private Intent intent;
    /**
     * Set to true only after initCamera has opened the driver and stored the crop rectangle.
     */
    private boolean isNeedCapture = false;
    private boolean isPoster = false;
    private boolean isPoints = false;
    private boolean isQrPoint = false;
    private ImageScanner mImageScanner = null;
    private TextView pointsSelect;
    private TextView posterSelect;
    private TextView qrSelect;
    private LinearLayout actionArea;
    private RelativeLayout helpBgOut;
    private RelativeLayout helpBgIn;
    private Button helpClose;
    private Button helpTry;
    private ImageView leftMask;
    private ImageView rightMask;
    private ImageView topMask;
    private ImageView bottomMask;
    private ImageView photographBtn;
    private ImageView flash;
    /**
     * When true, the header ignores the Common.getMid checks and the scan-for-points hint is
     * neither shown nor rewritten.
     */
    private boolean isHomeHeaderRight = false;
    private boolean isCapturePoint = false;
    private String title = "";
    private TabHeader mHeader;
    private NetworkImageView tabHeaderBottom;
    private View tabLine;
    private TextView tjdycMessage;
    private ImageLoader mImageLoader;

    public boolean isNeedCapture() {
        return isNeedCapture;
    }

    public void setNeedCapture(boolean isNeedCapture) {
        this.isNeedCapture = isNeedCapture;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    static {
        // Runs once, when the class is first loaded, so the native library is in place before any
        // zbar ImageScanner or Image is built.
        System.loadLibrary("iconv");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // CameraManager.init must run before any CameraManager.get() call in this class. initViews
        // must come before initHeader and setOnClickListener, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_merge_scan);
        mImageLoader = new DownImage(this).getImageLoader();
        title = getIntent().getStringExtra("title");
        isPoints = getIntent().getBooleanExtra("isPoints", false);
        isCapturePoint = getIntent().getBooleanExtra("isCapturePoint", false);
        isPoster = getIntent().getBooleanExtra("isPoster", false);
        isHomeHeaderRight = getIntent().getBooleanExtra("isHomeHeaderRight", false);
        isQrPoint = getIntent().getBooleanExtra("isQrPoint", false);
        // An int extra "tag" equal to 1 shows the tag view. Any other value, or no extra at all
        // (default 0), leaves it as laid out.
        if (getIntent().getIntExtra("tag", 0) == 1) {
            findViewById(R.id.tag).setVisibility(View.VISIBLE);
        }
        CameraManager.init(getApplication());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        initViews();
        initHeader();
        setOnClickListener();
    }

    private void initViews() {
        //头部标题
        mHeader = (TabHeader) findViewById(R.id.header);
        tabHeaderBottom = (NetworkImageView) findViewById(R.id.tab_header_bootom);
        tabLine = findViewById(R.id.tab_line);
        mHeader.setLineVisibility(View.GONE);
        // The header text is picked from the value of Common.getMid and isHomeHeaderRight. A
        // non-empty "title" extra replaces it further down, and setPoint may set it again after
        // that when isCapturePoint is true.
        if (Common.getMid(this).equals("110") && !isHomeHeaderRight) {
            mHeader.setHeaderText(R.string.capture_activity_qr_self_point);
        } else if (Common.getMid(this).equals("188") && !isHomeHeaderRight) {
            mHeader.setHeaderText(R.string.capture_activity_photograph_points);
        } else {
            mHeader.setHeaderText(R.string.capture_activity_qr_code);
        }

        mHeader.setRightText(R.string.capture_activity_photo_album);

        actionArea = (LinearLayout) findViewById(R.id.action_area);
        posterSelect = (TextView) findViewById(R.id.poster_select);
        pointsSelect = (TextView) findViewById(R.id.points_select);
        tjdycMessage = (TextView) findViewById(R.id.tjdyc_message);
        helpBgOut = (RelativeLayout) findViewById(R.id.help_bg_out);
        helpBgIn = (RelativeLayout) findViewById(R.id.help_bg_in);
        helpClose = (Button) findViewById(R.id.help_close);
        helpTry = (Button) findViewById(R.id.help_try);
        qrSelect = (TextView) findViewById(R.id.qr_select);
        topMask = (ImageView) findViewById(R.id.top_mask);
        bottomMask = (ImageView) findViewById(R.id.bottom_mask);
        leftMask = (ImageView) findViewById(R.id.left_mask);
        rightMask = (ImageView) findViewById(R.id.right_mask);
        photographBtn = (ImageView) findViewById(R.id.photograph_btn);
        if (!TextUtils.isEmpty(title)) {
            mHeader.setHeaderText(title);
        }
        // In poster mode the action area and both mode tabs are shown; otherwise all three are
        // hidden.
        if (isPoster) {
            posterSelect.setVisibility(View.VISIBLE);
            qrSelect.setVisibility(View.VISIBLE);
            actionArea.setVisibility(View.VISIBLE);
        } else {
            actionArea.setVisibility(View.GONE);
            posterSelect.setVisibility(View.GONE);
            qrSelect.setVisibility(View.GONE);
        }

        //捕获的区域
        mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
        mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);

        //闪光灯
        flash = (ImageView) findViewById(R.id.flash);

        ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        // The scan line moves down from the top of its parent to 90% of the parent's height in
        // 1500 ms. It then reverses back up, and this repeats forever at constant speed.
        TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation
                .ABSOLUTE, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation
                .RELATIVE_TO_PARENT, 0.9f);
        mAnimation.setDuration(1500);
        mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
        mAnimation.setInterpolator(new LinearInterpolator());
        mQrLineView.setAnimation(mAnimation);

        // The hint with the underlined guide link appears only when neither isHomeHeaderRight nor
        // isQrPoint is set. Tapping it opens NewWebViewActivity with the guide title.
        if (!isHomeHeaderRight && !isQrPoint) {
            tjdycMessage.setVisibility(View.VISIBLE);
            tjdycMessage.setText(Html.fromHtml(getResources().getString(R.string.capture_activity_scan_code_points) + "<font color=\"#DF380F\"> <u>" + getResources().getString(R.string.capture_activity_check_selfservice_integral_guide) + "</u> </font>"));
            tjdycMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    intent = new Intent(CaptureMergeActivity.this, NewWebViewActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.qr_points_activity_guide));
                    startActivity(intent);
                }
            });
        } else {
            tjdycMessage.setVisibility(View.GONE);
        }

        helpBgOut.setVisibility(View.GONE);
        // When isCapturePoint is true, the screen opens straight into the mode given by isPoints.
        // Otherwise it keeps the scan layout from the XML.
        if (isCapturePoint) {
            setPoint(isPoints);
        }
    }

    private void initHeader() {
        // optString returns an empty string for a missing key, so each styling step below is
        // skipped when its key is absent.
        JSONObject tabheaderJson = Common.getTabJsonObject(this);
        Common.println("tabheaderJson = " + tabheaderJson);
        String headerLine = tabheaderJson.optString("headerLine");
        String headerBg = tabheaderJson.optString("headerbg");
        String headerTextColor = tabheaderJson.optString("headerTextColor");
        String headerBackBt = tabheaderJson.optString("headerBackBt");

        //		头部线条 底部阴影
        if (!TextUtils.isEmpty(headerLine)) {
            DownImage.getInstance(this).batchDownloadImg(mImageLoader, tabHeaderBottom, headerLine, Common.getWidth(CaptureMergeActivity.this), Common.getWidth(CaptureMergeActivity.this), 3);
        } else {
            tabHeaderBottom.setVisibility(View.GONE);
            tabLine.setVisibility(View.VISIBLE);
        }

        // The back image is resized to 30x30 dp, centred, and given a little padding before the
        // custom image is fetched. The header keeps its own image if the download fails or returns
        // no bitmap.
        if (!TextUtils.isEmpty(headerBackBt)) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Common.dip2px(this, 30), Common.dip2px(this, 30));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mHeader.getLeftImg().setLayoutParams(params);
            mHeader.getLeftImg().setPadding(Common.dip2px(this, 3), Common.dip2px(this, 5), Common.dip2px(this, 5), Common.dip2px(this, 5));
            DownImage.getInstance(this).singleDownloadImg(headerBackBt, Common.dip2px(this, 30), Common.dip2px(this, 30), 3, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isCached) {
                    Common.println("getBitmap:" + container.getBitmap());
                    if (container.getBitmap() != null) {
                        mHeader.setLeftImage(container.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Common.println("rightImg error = " + volleyError.getMessage());
                }
            });
        }

        if (!TextUtils.isEmpty(headerBg)) {
            // Accepts colours with or without a leading '#'. For example, "FF0000" makes
            // parseColor throw, and the retry with "#FF0000" succeeds. If the retry also fails,
            // its exception is not caught here.
            try {
                mHeader.setHeaderBgColor(Color.parseColor(headerBg));
            } catch (Exception e) {
                headerBg = "#" + headerBg;
                mHeader.setHeaderBgColor(Color.parseColor(headerBg));
            }
        }

        if (!TextUtils.isEmpty(headerTextColor)) {
            try {
                // The right-hand "photo album" text uses the same colour as the title.
                mHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
                mHeader.setRightTextColor(Color.parseColor(headerTextColor));
            } catch (Exception e) {
                headerTextColor = "#" + headerTextColor;
                mHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
                mHeader.setRightTextColor(Color.parseColor(headerTextColor));
            }
        }
    }

    private void setOnClickListener() {
        mHeader.setLeftImageClickListener(this);
        mHeader.setRightTextClickListener(this);
        // The flash listener is set here only if the flash view is visible. initCamera later sets
        // a listener on it anyway, and both call light().
        if (flash.getVisibility() == View.VISIBLE) {
            flash.setOnClickListener(this);
        }
        posterSelect.setOnClickListener(this);
        pointsSelect.setOnClickListener(this);
        helpClose.setOnClickListener(this);
        helpTry.setOnClickListener(this);
        qrSelect.setOnClickListener(this);
        photographBtn.setOnClickListener(this);
    }

    /**
     * Starts as true because the torch is off when the camera opens. Each call to light() flips it
     * and swaps the flash icon to match.
     */
    private boolean lightOff = true;

    protected void light() {
        if (lightOff) {
            lightOff = false;
            CameraManager.get().openLight();
            flash.setImageResource(R.drawable.ic_flash_pressed);
        } else {
            lightOff = true;
            CameraManager.get().offLight();
            flash.setImageResource(R.drawable.ic_flash);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // When coming back from pause with the surface still alive, surfaceCreated will not fire
        // again, so the camera is opened here directly. Otherwise this activity registers as the
        // callback and opening waits for surfaceCreated.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode. Silent and vibrate modes turn it off, but
        // vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and cleared before the driver closes. Otherwise it could
        // keep working against a released camera, and the next initCamera would not create a new
        // handler.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * Each decoded result resets the inactivity timer, beeps and vibrates, and shows the text in a
     * toast. The screen stays open.
     */
    public void handleDecode(String resultString) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        Toast.makeText(this, resultString, Toast.LENGTH_LONG).show();
        Common.println("resultString====" + resultString);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // The camera is opened before the crop is computed, because the mapping needs its
            // preview resolution.
            CameraManager.get().openDriver(surfaceHolder);
            Point point = CameraManager.get().getCameraResolution();
            // Width and height are taken from the resolution with x and y swapped. This matches
            // the portrait on-screen crop box to the camera's landscape resolution.
            int width = point.y;
            int height = point.x;
            // Each on-screen value is scaled by resolution over container size, multiplying first
            // to limit integer truncation. For example, a 720x1280 container, a crop at (160,400)
            // sized 400x400, and a resolution of 1920x1080 give width 1080 and height 1920. That
            // yields x=160*1080/720=240, y=400*1920/1280=600, and a crop of 600x600.
            int x = mCropLayout.getLeft() * width / mContainer.getWidth();
            int y = mCropLayout.getTop() * height / mContainer.getHeight();
            int cropWidth = mCropLayout.getWidth() * width / mContainer.getWidth();
            int cropHeight = mCropLayout.getHeight() * height / mContainer.getHeight();
            setX(x);
            setY(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);
            setNeedCapture(true);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is reused if it already exists. onPause clears it, so each resume after a
        // pause builds a new one.
        if (handler == null) {
            handler = new CaptureActivityHandlerV2(CaptureMergeActivity.this);
        }

        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                light();
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes sure the camera is opened only once per surface. surfaceDestroyed clears
        // it so the next surface opens the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public Handler getHandler() {
        return handler;
    }

    private void initBeepSound() {
        // The player is built only once and only when beeping is allowed. If loading the beep
        // resource fails, the player is dropped and later results vibrate without a sound.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                // The asset descriptor can be closed right after setDataSource, because the player
                // has already taken the file's offset and length.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the beep when it ends, so the next start() plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * The result code used for every exit from this screen. The extra "str" holds the decoded
     * text, or an empty string when the user leaves without a result.
     */
    public static final int QR = 1234;
    public static final int SKY_RING_LOGIN = 7685;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press, not just back, turns off the torch, returns QR with an empty "str", and
        // finishes the activity.
        CameraManager.get().offLight();
        Intent intent = new Intent();
        intent.putExtra("str", "");
        CaptureMergeActivity.this.setResult(QR, intent);
        finish();
        // Build.VERSION.SDK is the API level as a string. Only below level 7 is a first back press
        // also passed to onBackPressed, which here does nothing.
        if (Integer.valueOf(android.os.Build.VERSION.SDK) < 7) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 返回键在 onKeyDown 中处理
    @Override
    public void onBackPressed() {
    }

    /**
     * Switches between photo mode (true) and scan mode (false). Photo mode hides the crop box and
     * its four masks, shows the shutter, and swaps the colours and icons of the two tabs. Scan
     * mode does the reverse. The hint text changes only when isHomeHeaderRight is false.
     */
    private void setPoint(boolean points) {
        if (points) {
            mCropLayout.setVisibility(View.GONE);
            topMask.setVisibility(View.GONE);
            bottomMask.setVisibility(View.GONE);
            leftMask.setVisibility(View.GONE);
            rightMask.setVisibility(View.GONE);
            photographBtn.setVisibility(View.VISIBLE);
            qrSelect.setTextColor(getResources().getColor(R.color.white_text));
            pointsSelect.setTextColor(getResources().getColor(R.color.text_qr_df380f));
            qrSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_qr_white),
                    null, null);
            pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_poster_red), null, null);
            mHeader.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);
            if (!isHomeHeaderRight) {
                tjdycMessage.setText(Html.fromHtml(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_clear) + getResources().getString(R.string.mall_vip_points_pictures_activity_picture_click_look) + "<font color=\"#DF380F\"> <u>" + getResources().getString(R.string.mall_vip_points_pictures_activity_picture_point_guide) + "</u> </font>"));
            }
        } else {
            mCropLayout.setVisibility(View.VISIBLE);
            topMask.setVisibility(View.VISIBLE);
            bottomMask.setVisibility(View.VISIBLE);
            leftMask.setVisibility(View.VISIBLE);
            rightMask.setVisibility(View.VISIBLE);
            photographBtn.setVisibility(View.GONE);
            qrSelect.setTextColor(getResources().getColor(R.color.text_qr_df380f));
            pointsSelect.setTextColor(getResources().getColor(R.color.white_text));
            mHeader.setHeaderText(R.string.capture_activity_qr_self_point);
            qrSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_qr_red),
                    null, null);
            pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_poster_white), null, null);
            if (!isHomeHeaderRight) {
                tjdycMessage.setText(Html.fromHtml(getResources().getString(R.string.capture_activity_scan_code_points) + "<font color=\"#DF380F\"> <u>" + getResources().getString(R.string.capture_activity_check_selfservice_integral_guide) + "</u> </font>"));
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        // Views are told apart by id. The header's left image ends the screen in the same way as
        // onKeyDown, and the right text opens the picture picker.
        if (arg0.getId() == R.id.tab_header_left_img) {
            CameraManager.get().offLight();
            Intent intent = new Intent();
            intent.putExtra("str", "");
            CaptureMergeActivity.this.setResult(QR, intent);
            finish();
        } else if (arg0.getId() == R.id.flash) {
            light();
        } else if (arg0.getId() == R.id.tab_header_right_text) {
            photo();
        } else if (arg0.getId() == R.id.photograph_btn && handler != null) {
            // The shutter stays disabled until the picture callback has saved the file, which
            // stops a second takePicture call while one is pending. Without an open camera (no
            // handler yet, or initCamera returned early) the press does nothing.
            photographBtn.setClickable(false);
            // The dialog is kept in a field so the picture callback can close it once the file is
            // written or cannot be opened.
            dialog = new LoadingDialog();
            dialog.progressDialogShowIsCancelable(this);
            Common.println("点击拍照");
            // The handler is told about the capture before takePicture is called. The JPEG bytes
            // then arrive in myjpegCallback.
            handler.sendEmptyMessage(R.id.take_picture);
            CameraManager.get().takePicture(myjpegCallback);
        }
    }

    /**
     * Shown by the shutter press and closed by myjpegCallback on both of its exit paths.
     */
    LoadingDialog dialog;
    // 拍照回调
    Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by the
            // full-size photo.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Matrix matrix = new Matrix();
            // The bitmap is turned 90 degrees so the saved photo matches the portrait screen.
            // createBitmap returns a new rotated bitmap of the same pixel content.
            matrix.preRotate(90);
            myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
            // The folder is created first, because a FileOutputStream cannot create missing parent
            // folders.
            File file = new File(getPath());
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is fixed, so each new photo replaces the previous one.
            File file2 = new File(getPath() + "/" + imgName);
            if (!file2.exists()) {
                try {
                    file2.createNewFile();
                    Common.println("createNewFile");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(getPath() + "/" + imgName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The photo can't be saved: the dialog closes and the shutter works again, as
                // after a saved one.
                dialog.progressDialogClose();
                photographBtn.setClickable(true);
                return;
            }
            if (myBitmap != null)
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            try {
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The saved file's full path, built the same way as the stream's target.
            String msg = getPath() + "/" + imgName;
            dialog.progressDialogClose();
            photographBtn.setClickable(true);
        }
    };

    /**
     * A single fixed name, so only the latest photo is kept in the folder.
     */
    private String imgName = "takePhoto.jpg";

    private String getPath() {
        // Uses external storage when it is mounted, and the device data folder otherwise, with the
        // same subfolder in both cases.
        return (externalMemoryAvailable()) ? Environment.getExternalStorageDirectory() + "/Brinotra/qr"
                : Environment.getDataDirectory() + "/Brinotra/qr";
    }

    public static boolean externalMemoryAvailable() {
        // True only when the external storage state is MEDIA_MOUNTED. Read-only and absent states
        // count as unavailable.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private void photo() {
        Intent intent = new Intent();
        // Before KitKat, a picture is picked with ACTION_GET_CONTENT; from KitKat on, with
        // ACTION_OPEN_DOCUMENT. Both are limited to image types and shown through a chooser titled
        // with the pick-a-QR-picture string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            /* 开启Pictures画面Type设定为image */
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            // 设置文件类型
        }
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getResources()
                .getString(R.string.capture_activity_choose_qr_code_picture)), REQUEST_CODE);
    }

    /**
     * Matches the request in photo() to its answer in onActivityResult.
     */
    private static final int REQUEST_CODE = 234;
    private Bitmap bmp;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick does nothing, and the screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The file path is read from the picked Uri's DATA column first. If that
                    // column gives null, Utils.getPath is asked to work it out from the Uri.
                    Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        photo_path = cursor.getString(column_index);
                        Common.println("222222222:" + photo_path);
                        if (photo_path == null) {
                            photo_path = Utils.getPath(getApplicationContext(), data.getData());
                            Common.println("1111111:" + photo_path);
                        }
                    }
                    cursor.close();
                    // No file behind the picked picture (no path, or no row for it): nothing to
                    // decode, so no code is found.
                    if (photo_path == null) {
                        Toast.makeText(this, getResources().getString(R.string.capture_activity_not_find_qr_code), Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Decoding and scanning run off the main thread, because reading a large file
                    // and scanning its pixels can be slow.
                    new Thread(new Runnable() {
                        public void run() {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first decode only reads the picture's size into options and
                            // returns no bitmap. The real decode comes after the sample size is
                            // set.
                            options.inJustDecodeBounds = true;
                            bmp = BitmapFactory.decodeFile(photo_path, options); // 此时返回bm为空
                            options.inJustDecodeBounds = false;
                            // 计算缩放比
                            int be = (int) (options.outHeight / (float) 800);
                            if (be <= 0)
                                be = 1;
                            options.inSampleSize = be;
                            // 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false哦
                            bmp = BitmapFactory.decodeFile(photo_path, options);
                            // A file that doesn't decode as a picture holds no code.
                            if (bmp == null) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(CaptureMergeActivity.this, getResources().getString(R.string.capture_activity_not_find_qr_code), Toast.LENGTH_LONG).show();
                                    }
                                });
                                return;
                            }
                            int w = bmp.getWidth();
                            int h = bmp.getHeight();
                            // zbar scans a grey image, so the bitmap is converted to bytes before
                            // scanning, and its width and height are passed along with them.
                            byte[] y2Bmp = ImageUtil.rgb2YUV(bmp);
                            scan(y2Bmp, w, h);

                        }
                    }).start();

                    break;
            }
        }
    }


    private String photo_path;

    /**
     * A new scanner is built for each scan. Y800 is zbar's 8-bit grey format, which expects w*h
     * bytes, one per pixel, in rows of width w.
     */
    private void scan(byte[] y2Bmp, int w, int h) {
        mImageScanner = new ImageScanner();
        Image barcode = new Image(w, h, "Y800");// 通过zbar进行解码,获取灰度图像
        barcode.setData(y2Bmp);
        // scanImage returns how many symbols it found, so zero means the picture holds no readable
        // code.
        if (mImageScanner.scanImage(barcode) != 0) {
            String result = null;
            //扫描成功
            SymbolSet symbSet = mImageScanner.getResults();
            // When there are several symbols, each one overwrites result, so the last one in the
            // set is returned.
            for (Symbol sym : symbSet) {
                result = sym.getData();
            }
            Common.println("resultStr====" + result);
            // 执行扫描成功处理
            Intent intent1 = new Intent();
            intent1.putExtra("str", result);
            CaptureMergeActivity.this.setResult(QR, intent1);
            CaptureMergeActivity.this.finish();
        } else { // 扫描失败
            // This runs on a worker thread that has no Looper, and Toast needs one, so the Toast
            // is shown on the main thread and the worker ends.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(CaptureMergeActivity.this, getResources().getString(R.string.capture_activity_not_find_qr_code), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
