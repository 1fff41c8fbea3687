/*
 * A camera screen that reads a QR code and hands its text back to the caller, or takes a photo in
 * a second mode. Intent extras are read in onCreate and decide which tabs, header text and hint
 * message show. Live scanning starts once the preview surface exists: initCamera opens the camera,
 * maps the on-screen frame into camera pixels and builds the decode handler, and onPause tears
 * both down again. A code can also come from a gallery picture, which is decoded with ZBar on a
 * worker thread. Either way the text is returned with setResult using result code QR and the extra
 * "str". In photo mode the shutter saves a rotated JPEG and opens a preview screen.
 */
package com.garravio.brinotra.qr;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.provider.MediaStore.Images;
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

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.TjdycData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.poster.PosterActivity;
import com.garravio.brinotra.qr.photo.CapturePhotoChooseActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.zbar.lib.camera.CameraManager;
import com.garravio.brinotra.zbar.lib.decode.CaptureActivityHandlerV2;
import com.garravio.brinotra.zbar.lib.decode.InactivityTimer;
import com.garravio.brinotra.zbar.lib.decode.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫描二维码
 * 
 */
@SuppressLint("ResourceAsColor")
public class CaptureMergeActivity extends BaseActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	static {
		// Runs once, when the class is first initialized, so the native library is loaded before
		// any instance exists.
		System.loadLibrary("iconv");// --加载库文件
	}

	/**
	 * Built in initCamera only after the camera opens, and cleared in onPause; while it is null
	 * there is no live decoding and the shutter button ignores presses.
	 */
	private CaptureActivityHandlerV2 handler;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume can open the camera at once
	 * when the surface outlived the pause instead of waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Created in onCreate, told of each decode in handleDecode, and shut down in onDestroy.
	 */
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Worked out again on each onResume: true only in the normal ringer mode.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.50f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	// 取景框位置
	private int x = 0;
	private int y = 0;
	/**
	 * The crop rectangle is in camera-resolution pixels, not view pixels, and all four values stay
	 * 0 until initCamera succeeds.
	 */
	private int cropWidth = 0;
	private int cropHeight = 0;

	private RelativeLayout mContainer = null;
	private RelativeLayout mCropLayout = null;
	/**
	 * Set to true by initCamera once the crop rectangle is known; nothing in this class sets it
	 * back to false.
	 */
	private boolean isNeedCapture = false;

	public boolean isNeedCapture() {
		return isNeedCapture;
	}
	
	/**
	 * Reports whether photo mode is on, which only setPoint changes.
	 */
	public boolean getIsTakePointPoint(){
		return isTakePoint;
	}

	public void setNeedCapture(boolean isNeedCapture) {
		this.isNeedCapture = isNeedCapture;
	}

	/**
	 * These accessors expose the crop rectangle that initCamera computes and stores through the
	 * setters.
	 */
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

	private Header mHeader;
	private LinearLayout actionArea;
	private TextView posterSelect;
	private TextView pointsSelect;
	private TextView tjdycMessage;
	private RelativeLayout helpBgOut;
	private RelativeLayout helpBgIn;
	private Button helpClose;
	private Button helpTry;
	private TextView qrSelect;
	private ImageView topMask;
	private ImageView bottomMask;
	private ImageView leftMask;
	private ImageView rightMask;
	private ImageView photographBtn;
	private String title;
	private boolean isPoster = false;
	private boolean isPoints = false;
	private boolean isQrPoint = false;
	private ImageScanner mImageScanner = null;
	private boolean isHomeHeaderRight = false;
	/**
	 * True while photo mode is active; it decides whether the header's right button opens the
	 * photo chooser or the gallery picker for QR decoding.
	 */
	private boolean isTakePoint = false;
	private boolean isCapturePoint = false;
	private ImageView flash;
	private Intent intent;

	/**
	 * Extras are read before initViews because the view setup branches on them, and CameraManager
	 * is initialized here so it is ready before onResume opens the driver.
	 */
	public void onCreate(Bundle savedInstanceState) {
		title = "";
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_merge_scan);
		title = getIntent().getStringExtra("title");
		isPoints = getIntent().getBooleanExtra("isPoints", false);
		isCapturePoint = getIntent().getBooleanExtra("isCapturePoint", false);
		isPoster = getIntent().getBooleanExtra("isPoster", false);
		isHomeHeaderRight = getIntent().getBooleanExtra("isHomeHeaderRight",
				false);
		isQrPoint = getIntent().getBooleanExtra("isQrPoint", false);
		// A "tag" extra of 1 shows the tag view; any other value, or no extra, leaves it as laid
		// out.
		if (getIntent().getIntExtra("tag", 0) == 1) {
			findViewById(R.id.tag).setVisibility(View.VISIBLE);
		}
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		initViews();
		setOnClickListener();
	}

	private void initViews() {
		mHeader = (Header) findViewById(R.id.header);
		// With isHomeHeaderRight false the header shows the self-point text, otherwise the QR-code
		// text; a non-empty title extra replaces either further down.
		if (isHomeHeaderRight == false) {
			mHeader.setHeaderText(R.string.capture_activity_qr_self_point);
		} else {
			if (Common.getMid(this).equals("188") && isHomeHeaderRight == false) {
				mHeader.setHeaderText(R.string.capture_activity_photograph_points);
			} else {
				mHeader.setHeaderText(R.string.capture_activity_qr_code);
			}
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
		// Poster mode shows the action area with the poster and QR tabs; without it all three are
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
		mContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		mCropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		flash = (ImageView) findViewById(R.id.flash);
		ImageView mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
		// The scan line travels from the parent's top to 90% of its height in 1.5 s, then back,
		// repeating without end.
		TranslateAnimation mAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
				0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.9f);
		mAnimation.setDuration(1500);
		mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
		mAnimation.setInterpolator(new LinearInterpolator());
		mQrLineView.setAnimation(mAnimation);
		// The hint shows only when both isHomeHeaderRight and isQrPoint are false; mall 185 gets
		// HTML text with an underlined link that opens the guide page.
		if (isHomeHeaderRight == false && isQrPoint == false) {
			tjdycMessage.setVisibility(View.VISIBLE);
			if (Common.checkMall(this) == 185) {
				tjdycMessage.setText(Html
						.fromHtml(getResources().getString(
								R.string.capture_activity_scan_code_points)
								+ "<font color=\"#DF380F\"> <u>"
								+ getResources()
										.getString(
												R.string.capture_activity_check_selfservice_integral_guide)
								+ "</u> </font>"));

				tjdycMessage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						intent = new Intent(CaptureMergeActivity.this,NewWebViewActivity.class);
						// The guide URL is the app constant plus the bonus path, with the mall id
						// as the _mid query value.
						String url = Constant.APP_LAPP_URL+"Bonus/GetExplanation?_mid="+MallData.getMid(CaptureMergeActivity.this);
						intent.putExtra("url", url);
						intent.putExtra("title", getResources()
								.getString(
										R.string.qr_points_activity_guide));
						startActivity(intent);
					}
				});
			} else {
				tjdycMessage.setText(getResources().getString(
						R.string.capture_activity_scan_code_points_v2));
			}

		} else {
			tjdycMessage.setVisibility(View.GONE);
		}
		// This block runs after the poster block, so its settings win: with the feature on and
		// isPoints false, the action area and QR tab are hidden even when isPoster showed them.
		if (ReleaseConfig.isOpenPhotographPoints(this)) {
			if (isPoints) {
				actionArea.setVisibility(View.VISIBLE);
				pointsSelect.setVisibility(View.VISIBLE);
				qrSelect.setVisibility(View.VISIBLE);
			} else {
				actionArea.setVisibility(View.GONE);
				pointsSelect.setVisibility(View.GONE);
				qrSelect.setVisibility(View.GONE);
				helpBgOut.setVisibility(View.GONE);
			}
		} else {
			helpBgOut.setVisibility(View.GONE);
		}
		// Applies the starting mode: photo mode when isPoints is true, QR scanning otherwise.
		if(isCapturePoint){
			setPoint(isPoints);
		}
	}

	/**
	 * The flash listener is attached here only if the icon is visible now; initCamera attaches its
	 * own listener to it later in any case.
	 */
	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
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
	 * Starts true, so the first call to light() turns the torch on.
	 */
	boolean lightOff = true;

	/**
	 * lightOff true means the light is off; each call switches the torch and swaps the icon to match.
	 */
	protected void light() {
		if (lightOff == true) {
			lightOff = false;
			// 开闪光灯
			CameraManager.get().openLight();
			flash.setImageResource(R.drawable.ic_flash_pressed);
		} else {
			lightOff = true;
			// 关闪光灯
			CameraManager.get().offLight();
			flash.setImageResource(R.drawable.ic_flash);
		}
	}

	/**
	 * If the surface already exists the camera opens now; otherwise this activity registers for
	 * the surface callbacks and surfaceCreated opens it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Beeping is allowed only in normal ringer mode, so silent and vibrate modes stay quiet,
		// while vibration is always on.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	/**
	 * The handler is stopped and dropped before the camera is closed; the next initCamera builds a
	 * new one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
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
	 * Takes decoded text, beeps and vibrates, then returns it with result code QR (1234) rather
	 * than RESULT_OK, so the caller must check for QR.
	 */
	public void handleDecode(String result) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		Common.println("resultString====" + result);
		Intent intent = new Intent();
		intent.putExtra("str", result);
		setResult(QR, intent);
		this.finish();

	}

	/**
	 * The preview size is used rotated a quarter turn: width takes its y and height its x. With a
	 * 1920x1080 preview, a 720x1280 container and a frame at left 160, top 400, size 400x400, this
	 * gives x=160*1080/720=240, y=400*1920/1280=600, cropWidth 600 and cropHeight 600. Multiplying
	 * before dividing keeps integer precision.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			Point point = CameraManager.get().getCameraResolution();
			int width = point.y;
			int height = point.x;

			int x = mCropLayout.getLeft() * width / mContainer.getWidth();
			int y = mCropLayout.getTop() * height / mContainer.getHeight();

			int cropWidth = mCropLayout.getWidth() * width
					/ mContainer.getWidth();
			int cropHeight = mCropLayout.getHeight() * height
					/ mContainer.getHeight();
			setX(x);
			setY(y);
			setCropWidth(cropWidth);
			setCropHeight(cropHeight);
			// 设置是否需要截图
			setNeedCapture(true);

		} catch (IOException ioe) {
			// Any failure, including a zero container width before layout, returns without a
			// handler, so no live decoding runs and the shutter does nothing.
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Only one handler is built per open camera.
		if (handler == null) {
			handler = new CaptureActivityHandlerV2(this);
		}
		// Replaces any earlier flash listener with one that toggles the torch.
		flash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				light();
			}
		});

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * The guard keeps a repeated callback from opening the camera a second time.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);

		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next onResume waits for a fresh surface rather than using a gone
		// one.
		hasSurface = false;
	}

	/**
	 * Returns null before the camera opens, after a failed open, and after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * The player is made once, and only when beeping is allowed; volume keys then control the
	 * music stream. If loading fails the player stays null and later beeps are skipped.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has been given its range.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Beeps only when allowed and the player was prepared, then vibrates for 200 ms.
	 */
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
	 * Rewinds after each play so the next start() plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}

	};

	/**
	 * Any key, not only back, turns the torch off and finishes the screen. On platforms older than
	 * ECLAIR_MR1 a first back press also calls onBackPressed, which is empty here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		CameraManager.get().offLight();
		finish();

		// Build.VERSION.SDK is a string, so it is parsed before the comparison.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR_MR1) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {

				onBackPressed();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Left empty so the default back action does not run; onKeyDown already finishes the screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * true hides the scan frame and masks, shows the shutter, makes the points tab red and sets
	 * the photo header; false restores the QR scanning look. The hint text changes only when
	 * isHomeHeaderRight is false.
	 */
	private void setPoint(boolean isPoint) {
		if (isPoint) {
			isTakePoint = true;
			mCropLayout.setVisibility(View.GONE);
			topMask.setVisibility(View.GONE);
			bottomMask.setVisibility(View.GONE);
			leftMask.setVisibility(View.GONE);
			rightMask.setVisibility(View.GONE);
			photographBtn.setVisibility(View.VISIBLE);
			qrSelect.setTextColor(getResources().getColor(R.color.white_text));
			pointsSelect.setTextColor(getResources().getColor(
					R.color.text_qr_df380f));
			qrSelect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_qr_white), null,
					null);
			pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_poster_red), null,
					null);
			mHeader.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);
			if (isHomeHeaderRight == false) {
				if (Common.checkMall(this) == 185) {
					tjdycMessage
							.setText(Html
									.fromHtml(getResources()
											.getString(
													R.string.mall_vip_points_pictures_activity_photograph_clear)
											+ getResources()
													.getString(
															R.string.mall_vip_points_pictures_activity_picture_click_look)
											+ "<font color=\"#DF380F\"> <u>"
											+ getResources()
													.getString(
															R.string.mall_vip_points_pictures_activity_picture_point_guide)
											+ "</u> </font>"));
				} else {
					tjdycMessage
							.setText(getResources()
									.getString(
											R.string.mall_vip_points_pictures_activity_photograph_clear_v2));
				}
			}
		} else {
			isTakePoint = false;
			mCropLayout.setVisibility(View.VISIBLE);
			topMask.setVisibility(View.VISIBLE);
			bottomMask.setVisibility(View.VISIBLE);
			leftMask.setVisibility(View.VISIBLE);
			rightMask.setVisibility(View.VISIBLE);
			photographBtn.setVisibility(View.GONE);
			qrSelect.setTextColor(getResources().getColor(R.color.text_qr_df380f));
			pointsSelect.setTextColor(getResources().getColor(R.color.white_text));
			mHeader.setHeaderText(R.string.capture_activity_qr_self_point);
			qrSelect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_qr_red), null,
					null);
			pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null,
					getResources().getDrawable(R.drawable.ic_poster_white),
					null, null);
			if (isHomeHeaderRight == false) {
				if (Common.checkMall(this) == 185) {
					tjdycMessage.setText(Html.fromHtml(getResources()
							.getString(R.string.capture_activity_scan_code_points)
							+ "<font color=\"#DF380F\"> <u>"
							+ getResources().getString(R.string.capture_activity_check_selfservice_integral_guide)
							+ "</u> </font>"));
				} else {
					tjdycMessage.setText(getResources().getString(R.string.capture_activity_scan_code_points_v2));
				}
			}
		}
	}
	
	/**
	 * Decodes the JPEG as RGB_565 (2 bytes per pixel, half the memory of ARGB_8888), turns it 90
	 * degrees and saves it to the fixed file. It then closes the loading dialog, opens the preview
	 * with the path as "url" and enables the shutter again.
	 */
	Camera.PictureCallback myjpegCallback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inPreferredConfig = Bitmap.Config.RGB_565;

			Bitmap bitmap_source = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

			Matrix matrix = new Matrix();

			matrix.preRotate(90);

			// Rotating by 90 swaps the sides: a 1920x1080 source gives a 1080x1920 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(bitmap_source, 0, 0,
					bitmap_source.getWidth(), bitmap_source.getHeight(), matrix,
					true);

			File fl = new File(getPath());
			if (!fl.exists()) {
				// Creates the whole folder chain the first time; later it already exists.
				fl.mkdirs();
			}

			File hdfile = new File(getPath() + "/" + imgName);
			if (!hdfile.exists()) {
				try {
					// A failure here is only logged; opening the stream below decides whether the
					// save goes on.
					hdfile.createNewFile();
					Common.println("createNewFile");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(getPath() + "/" + imgName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The photo can't be saved, so there is none to preview: the camera shows again
				// and the shutter can be pressed once more.
				CameraManager.get().startPreview();
				dialog.progressDialogClose();
				photographBtn.setClickable(true);
				return;
			}
			if (bitmap != null) {

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}
			// A failed flush or close is only logged, and the preview still opens with the path.
			try {
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			String url = getPath() + "/" + imgName;

			Intent intent_photo = new Intent(CaptureMergeActivity.this, CaptureMergePreviewActivity.class);
			intent_photo.putExtra("url", url);
			dialog.progressDialogClose();
			startActivity(intent_photo);
			photographBtn.setClickable(true);

		}
	};
	/**
	 * Fixed name, so each new shot overwrites the last one.
	 */
	private String imgName = "takePhoto.jpg";

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			CameraManager.get().offLight();
			finish();
		} else if (v.getId() == R.id.flash) {
			light();
		} else if (v.getId() == R.id.poster_select) {
			// Leaving for the poster screen needs a login: the torch goes off and this screen
			// finishes before PosterActivity starts. When logged out the press does nothing.
			if (UserUtil.isLogin(this)) {
				CameraManager.get().offLight();
				finish();
				Intent intent = new Intent(this, PosterActivity.class);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.points_select) {
			// Switching tabs also needs a login; the torch is turned off with each switch.
			if (UserUtil.isLogin(this)) {
				setPoint(true);
				CameraManager.get().offLight();
			}
		} else if (v.getId() == R.id.qr_select) {
			if (UserUtil.isLogin(this)) {
				setPoint(false);
				CameraManager.get().offLight();
			}
		} else if (v.getId() == R.id.help_close) {
			// Both help buttons store the string "false" in the first-help flag and hide the help
			// overlay.
			TjdycData.setFristScoreHelp(CaptureMergeActivity.this, "false");
			helpBgOut.setVisibility(View.GONE);
		} else if (v.getId() == R.id.help_try) {
			TjdycData.setFristScoreHelp(CaptureMergeActivity.this, "false");
			helpBgOut.setVisibility(View.GONE);
		} else if (v.getId() == R.id.new_share) {
			// In photo mode the right header button opens the photo chooser; in QR mode it picks a
			// picture to decode.
			if (isTakePoint) {
				Intent intent = new Intent(this, CapturePhotoChooseActivity.class);
				startActivity(intent);
			} else {
				photo();
			}
		} else if (v.getId() == R.id.photograph_btn && handler != null) {
			// The button is disabled until the picture callback finishes, preventing a second
			// takePicture while one is pending. Without an open camera (no handler yet, or
			// initCamera returned early) there is nothing to take, and the press does nothing.
			photographBtn.setClickable(false);
			dialog = new LoadingDialog();
			dialog.progressDialogShowIsCancelable(this);
			Common.println("\u70b9\u51fb\u62cd\u7167");
			handler.sendEmptyMessage(R.id.take_picture);
			CameraManager.get().takePicture(myjpegCallback);
		}
	}

	/**
	 * Uses external storage when it is mounted, else the data directory, with Brinotra/qr under
	 * it.
	 */
	private String getPath() {
		String path = null;

		if (externalMemoryAvailable()) {
			path = Environment.getExternalStorageDirectory() + "/Brinotra" + "/" + "qr";
		} else {
			path = Environment.getDataDirectory() + "/Brinotra" + "/" + "qr";
		}
		return path;
	}

	public static boolean externalMemoryAvailable() {

		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Before KitKat the picker uses GET_CONTENT and from KitKat on OPEN_DOCUMENT; the result comes
	 * back tagged with REQUEST_CODE.
	 */
	private void photo() {
		// 最终选择图片 的结果，会在 onActivityResult 被回调。
		Intent innerIntent = new Intent();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		innerIntent.setType("image/*");
		Intent wrapperIntent = Intent
				.createChooser(innerIntent, getResources().getString(R.string.capture_activity_choose_qr_code_picture));
		this.startActivityForResult(wrapperIntent, REQUEST_CODE);
	}

	/**
	 * Marks the gallery pick in onActivityResult.
	 */
	private static final int REQUEST_CODE = 234;
	/**
	 * Made fresh on each shutter press and closed by the picture callback.
	 */
	LoadingDialog dialog;
	/**
	 * Passed as the resultCode of setResult in both decode paths, in place of RESULT_OK.
	 */
	public static final int QR = 1234;
	public static final int SKY_RING_LOGIN = 7685;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled pick does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE:
				// Asks for the file path column first, then falls back to Utils.getPath when that
				// column is null.
				String[] proj = { Images.Media.DATA };
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);

				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
					photo_path = cursor.getString(column_index);
					Common.println("222222222:" + photo_path);
					if (photo_path == null) {
						photo_path = Utils.getPath(getApplicationContext(), data.getData());
						Common.println("1111111:" + photo_path);
					}

				}
				cursor.close();
				// No file behind the picked picture (no path, or no row for it): there is nothing
				// to decode, so no code is found.
				if (photo_path == null) {
					Toast.makeText(this, getResources().getString(R.string.capture_activity_not_find_qr_code),
							Toast.LENGTH_LONG).show();
					break;
				}

				// Decoding and scanning run off the UI thread so a large picture does not block
				// the screen.
				new Thread(new Runnable() {
					@Override
					public void run() {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// The first pass reads only the size. The sample size is the height over
						// 800, truncated and at least 1: 3000 px gives 3 and 600 px gives 1. The
						// decoder may round it down to a power of two.
						opts.inJustDecodeBounds = true;
						bmp = BitmapFactory.decodeFile(photo_path, opts);
						opts.inJustDecodeBounds = false;
						int h = opts.outHeight;
						int size = (int) (h / 800f);
						if (size <= 0) {
							size = 1;
						}
						opts.inSampleSize = size;
						bmp = BitmapFactory.decodeFile(photo_path, opts);
						// A file that doesn't decode as a picture holds no code.
						if (bmp == null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CaptureMergeActivity.this, getResources().getString(R.string.capture_activity_not_find_qr_code),
											Toast.LENGTH_LONG).show();
								}
							});
							return;
						}
						int mImageWidth = bmp.getWidth();
						int mImageHeight = bmp.getHeight();
						// Turns the bitmap into byte data for the Y800 image handed to scan.
						byte[] mImageData = ImageUtil.rgb2YUV(bmp);
						scan(mImageData, mImageWidth, mImageHeight);
					}
				}).start();

				break;
			default:
				break;
			}
		}
	}

	private String photo_path;
	private Bitmap bmp;

	/**
	 * Runs on the worker thread with a new scanner each time. Y800 is greyscale at one byte per
	 * pixel, so the data should hold width*height bytes.
	 */
	private void scan(byte[] data, int mImageWidth, int mImageHeight) {
		mImageScanner = new ImageScanner();
		Image barcode = new Image(mImageWidth, mImageHeight, "Y800");
		barcode.setData(data);
		int result = mImageScanner.scanImage(barcode);
		String resultString = null;
		// scanImage returns how many symbols it found, so 0 means none. When there are several,
		// the loop keeps the data of the last one.
		if (result != 0) {
			SymbolSet syms = mImageScanner.getResults();
			for (Symbol sym : syms) {
				resultString = sym.getData();
			}
			Common.println("resultStr====" + resultString);
			Intent intent = new Intent();
			intent.putExtra("str", resultString);
			setResult(QR, intent);
			this.finish();
		} else {
			// This runs on a worker thread, which has no Looper, so the Toast is shown on the UI
			// thread and the worker ends.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CaptureMergeActivity.this, getResources().getString(R.string.capture_activity_not_find_qr_code),
							Toast.LENGTH_LONG).show();
				}
			});
		}

	}
}
