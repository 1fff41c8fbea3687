/*
 * Runs a portrait camera screen for capturing a receipt-style photo, or picking one from the
 * gallery, and uploading it to the points-image endpoint. The surface callbacks open and release
 * the camera, and initCamera chooses the picture size and starts the preview. The capture button
 * sends the JPEG to myjpegCallback, which stores a rotated bitmap and sets takeSuccessed. That
 * flag switches the two bottom buttons between scan/photograph and retake/use-picture. A gallery
 * pick takes a separate path: onActivityResult resolves a file path and startThread uploads it on
 * a worker thread that runs its own Looper until a request callback quits it.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.ErrorCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.util.app.TjdycUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.zbar.lib.decode.Utils;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as the surface holder callback, the click listener for every button it
 * wires, and the camera preview callback.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MallVipPointsPicturesActivity extends BaseActivity implements Callback, OnClickListener, PreviewCallback {

	private LoadingDialog dialog;
	private View leftBt;
	private View rightBt;
	private ImageView photographBtn;
	private TextView photoegraphNotice;
	private FrameLayout autoFocusArea;
	private TextView qrSelect;
	private TextView pointsSelect;
	private LinearLayout photographLayout;
	private View photographLine;

	private ImageUtil util;
	private Header header;

	private AutoFocusCallback myAutoFocusCallback = null;
	private SurfaceView mySurfaceView;
	/**
	 * Null whenever no camera is held; stopCamera resets it so that surfaceCreated and reSetCamera
	 * know they must open a new one.
	 */
	Camera myCamera;
	SurfaceHolder mySurfaceHolder;
	/**
	 * Relative folder: getPath prefixes it with external storage or the data directory, and
	 * uploadImg passes it to ImageUtil for both saving and uploading.
	 */
	private String pathName = "/Brinotra/img";
	private String imageName = "points.jpg";
	/**
	 * Rotated capture from myjpegCallback, written to disk by uploadImg.
	 */
	private Bitmap bitmap;
	/**
	 * True between a capture and a retake or upload; it decides what left_bt and right_bt do.
	 */
	private boolean takeSuccessed = false;
	/**
	 * Guards addAutoFocusImg so only one focus marker shows during its 1000 ms lifetime.
	 */
	private boolean isFocusNow = false;
	/**
	 * Toggles between 0 (flash off) and 1 (torch on) in the lamp branch of onClick.
	 */
	private int flashState = 0;
	/**
	 * Gallery selection from onActivityResult; startThread uploads it in preference to the saved
	 * capture whenever it is non-null.
	 */
	private String photo_path;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before init, because init looks up every view by id.
		setContentView(R.layout.mall_vip_points_pictures);
		util = new ImageUtil();
		init();
	}

	private void stopCamera() {
		// The preview callback is cleared before stopPreview and release so no frame is delivered
		// to a released camera; nulling the field lets later open checks succeed.
		if (myCamera != null) {
			myCamera.setPreviewCallback(null);
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}

	ShutterCallback mShutterCallback = new ShutterCallback() {

		@Override
		public void onShutter() {
		}
	};
	PictureCallback myRawCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

		}
	};
	/**
	 * Passed as the JPEG callback to takePicture; it receives the compressed image bytes.
	 */
	PictureCallback myjpegCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {

			// 解析返回的图片，旋转90度后得到Bitmap对象
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			Matrix matrix = new Matrix();
			// A 90 degree rotation turns the landscape sensor image upright, so a 640x480 capture
			// becomes a 480x640 bitmap.
			matrix.preRotate(90);
			bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
			// Switches the UI into its post-capture state, which also sets takeSuccessed.
			setTakePictureSuccessedInfo();
			// Only the rotated copy is kept, so the unrotated decode is recycled.
			decoded.recycle();
		}
	};

	private void init() {
		mySurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		photographLayout = (LinearLayout) findViewById(R.id.photograph_layout);
		qrSelect = (TextView) findViewById(R.id.qr_select);
		pointsSelect = (TextView) findViewById(R.id.points_select);
		photoegraphNotice = (TextView) findViewById(R.id.photoegraph_notice);
		photographBtn = (ImageView) findViewById(R.id.photograph_btn);

		photographLine = (View) findViewById(R.id.photograph_line);
		autoFocusArea = (FrameLayout) findViewById(R.id.auto_focus_area);
		leftBt = findViewById(R.id.left_bt);
		rightBt = findViewById(R.id.right_bt);
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);
		header.setRightText(R.string.mall_vip_points_pictures_activity_poster_activity_photo_album);
		header.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);
		mySurfaceHolder = mySurfaceView.getHolder();
		// Push-buffer surfaces are needed for camera preview on older platforms; registering this
		// activity as callback means surfaceCreated will open the camera.
		mySurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mySurfaceHolder.addCallback(this);

		qrSelect.setOnClickListener(this);
		autoFocusArea.setOnClickListener(this);
		mySurfaceView.setOnClickListener(this);
		photographBtn.setOnClickListener(this);
		leftBt.setOnClickListener(this);
		rightBt.setOnClickListener(this);
		header.setLeftClickListener(this);
		header.setRightClickListener(this);

		// Returning false leaves the touch unconsumed, so the click listener on autoFocusArea
		// still fires and triggers autoFocus after the marker is drawn.
		autoFocusArea.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Common.println("x == " + arg1.getX() + "y == " + arg1.getY());
				addAutoFocusImg(arg1.getX(), arg1.getY());
				return false;
			}
		});

		// The guide link is shown only when checkMall returns 185.
		if (Common.checkMall(this) == 185) {
			photoegraphNotice.setText(Html.fromHtml(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_clear)
					+ getResources().getString(R.string.mall_vip_points_pictures_activity_picture_click_look) + "<font color=\"#DF380F\"> <u>"
					+ getResources().getString(R.string.mall_vip_points_pictures_activity_picture_point_guide) + "</u> </font>"));
			photoegraphNotice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MallVipPointsPicturesActivity.this, NewWebViewActivity.class);
					// The guide page URL is the app base URL plus a mid query parameter for the
					// current mall.
					String url = Constant.APP_LAPP_URL + "Bonus/GetExplanation?_mid=" + MallData.getMid(MallVipPointsPicturesActivity.this);
					intent.putExtra("url", url);
					intent.putExtra("title", getResources().getString(R.string.qr_points_activity_guide));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 添加一个自动聚焦的图片
	 */
	private void addAutoFocusImg(float x, float y) {
		if (!isFocusNow) {
			isFocusNow = true;
			ImageView autoFocusImg = new ImageView(this);
			autoFocusImg.setImageResource(R.drawable.ic_autofocus_img);
			// The marker is a 60 dp square; the 30 dp offset in the margins centres it on the
			// touch point.
			LayoutParams params = new FrameLayout.LayoutParams(Common.dip2px(this, 60), Common.dip2px(this, 60));
			int pointX = new Float(x).intValue();
			int pountY = new Float(y).intValue();
			// At density 2 a touch at (200, 300) gives 120 px size and 60 px offset, so the
			// top-left corner is (140, 240).
			params.setMargins(pointX - Common.dip2px(this, 30), pountY - Common.dip2px(this, 30), 0, 0);
			autoFocusImg.setLayoutParams(params);
			autoFocusArea.addView(autoFocusImg);
			// After one second every child of autoFocusArea is removed and the guard reopens for
			// the next touch.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					autoFocusArea.removeAllViews();
					isFocusNow = false;
				}
			}, 1000);
		}
	}

	@SuppressLint("NewApi")
	public void initCamera() {
		if (myCamera != null) {
			int PictureWidth = 320;
			int PictureHeight = 480;
			int PreviewWidth = 320;
			int PreviewHeight = 480;

			int firstPreviewWidth = 480;
			int fristPreviewHeight = 320;

			List<Size> pictureSizelist = myCamera.getParameters().getSupportedPictureSizes();
			List<Size> previewSizelist = myCamera.getParameters().getSupportedPreviewSizes();

			int i;

			// 计算预览大小
			for (i = 0; i < previewSizelist.size(); i++) {
				Size size = previewSizelist.get(i);
				if (i == 0) {
					firstPreviewWidth = size.width;
					fristPreviewHeight = size.height;
				} else {
					PreviewWidth = size.width;
					PreviewHeight = size.height;
				}
			}
			// The wider of the first and last entries wins; for [1920x1080, ..., 176x144] the last
			// is narrower, so 1920x1080 is kept. With a single entry, the 320x480 default competes
			// against it.
			if (PreviewWidth < firstPreviewWidth) {
				PreviewWidth = firstPreviewWidth;
				PreviewHeight = fristPreviewHeight;
			}

			int type = 0; // 0:没指引   1：升序   -1：降序

			// 设置图片大小
			for (i = 0; i < pictureSizelist.size(); i++) {
				Size size = pictureSizelist.get(i);
				if (i == 0) {
					PictureWidth = size.width;
					PictureHeight = size.height;
					type = 0;
				} else if (i > 0) {
					System.out.println(size.width + ":" + size.height);
					if (pictureSizelist.get(i).width > pictureSizelist.get(i - 1).width) {
						type = 1;
					} else if (pictureSizelist.get(i).width < pictureSizelist.get(i - 1).width) {
						type = -1;
					}
				}
			}

			// Scans from the small end of the list for the first size at least 640x480. Ascending
			// [320x240, 640x480, 1280x720] gives 640x480, and a descending list scanned from the
			// back gives the same. If nothing qualifies, or every width is equal, the first entry
			// stays.
			if (type != 0) {
				if (type == 1) {
					for (i = 0; i < pictureSizelist.size(); i++) {
						Size size = pictureSizelist.get(i);
						if (size.width >= 640 && size.height >= 480) {
							PictureWidth = size.width;
							PictureHeight = size.height;
							break;
						}
					}
				} else if (type == -1) {
					for (i = pictureSizelist.size() - 1; i >= 0; i--) {
						Size size = pictureSizelist.get(i);
						if (size.width >= 640 && size.height >= 480) {
							PictureWidth = size.width;
							PictureHeight = size.height;
							break;
						}
					}
				}
			}

			System.out.println(PictureWidth + ":" + PictureHeight);
			System.out.println(PreviewWidth + ":" + PreviewHeight);
			Parameters parameters = myCamera.getParameters();
			parameters.setPictureSize(PictureWidth, PictureHeight);
			// Auto focus mode is what the autoFocus calls in onClick and surfaceChanged rely on.
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			myCamera.setParameters(parameters);
			myCamera.startPreview();
			// Rotates the preview 90 degrees to match the portrait layout.
			myCamera.setDisplayOrientation(90); // 竖屏
			// On a camera error the camera is released and reopened, and the user is asked to take
			// the picture again.
			myCamera.setErrorCallback(new ErrorCallback() {
				@Override
				public void onError(int error, Camera camera) {
					Common.println("error == " + error);
					reSetCamera();
					Toast.makeText(MallVipPointsPicturesActivity.this,
							MallVipPointsPicturesActivity.this.getResources().getString(R.string.mall_vip_points_pictures_activity_please_re_photograph), Toast.LENGTH_SHORT).show();
				}
			});

			// Frames from now on go to onPreviewFrame.
			myCamera.setPreviewCallback(this);
		}
	}

	/**
	 * Releases any held camera, then reopens the default camera on the same surface. It is used
	 * after a retake, after an upload reply and after a camera error; initCamera already starts
	 * the preview, and startPreview is called once more afterwards.
	 */
	private void reSetCamera() {
		stopCamera();
		if (myCamera == null) {
			myCamera = Camera.open();
			try {
				myCamera.setPreviewDisplay(mySurfaceHolder);
				initCamera();
				myCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_bt) {
			// After a capture this button means retake; otherwise it leaves for the QR scanning
			// screen.
			if (takeSuccessed) {
				setTakePictureUnSuccessedInfo();
				Common.println(getResources().getString(R.string.mall_vip_points_pictures_activity_re_photograph));
				reSetCamera();
			} else {
				// The camera is released before leaving so the next screen can open it.
				stopCamera();
				finish();
				Intent intent = new Intent(MallVipPointsPicturesActivity.this, CaptureMergeActivity.class);
				// isPoints is set for malls matched by the Tjdyc or Cydyc checks, by mid 106, or
				// by checkMall values 119 or 185.
				if (TjdycUtil.isTjdycByMid(this) || CydycUtil.isCydycByMid(this) || Common.getMid(this).equals("106") || Common.checkMall(this) == 119 || Common.checkMall(this) == 185) {
					intent.putExtra("isPoints", true);
				}
				startActivity(intent);
			}
		} else if (v.getId() == R.id.right_bt) {
			// Upload is allowed only once a capture exists.
			if (takeSuccessed) {
				uploadImg();
			}
		} else if (v.getId() == R.id.new_back) {
			finish();
		} else if (v.getId() == R.id.lamp) {
			// Each press flips between torch and off, keeping flashState at 0 or 1.
			if (flashState == 0) {
				Parameters parameters = myCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				myCamera.setParameters(parameters);
				flashState++;
			} else {
				Parameters parameters = myCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				myCamera.setParameters(parameters);
				flashState--;
			}
		} else if (v.getId() == R.id.auto_focus_area) {
			if (myCamera != null) {
				// Triggers a focus pass only; the callback ignores the result.
				myCamera.autoFocus(new AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {

					}
				});
			}
		} else if (v.getId() == R.id.photograph_btn) {
			if (myCamera != null) {
				Common.uploadBehavior(getApplicationContext(), UserActionEnum.MallCardBonusPhotoAddBtn, getLocalClassName());
				// Only the JPEG callback is supplied, so the picture arrives in myjpegCallback.
				myCamera.takePicture(null, null, myjpegCallback);
			}
		} else if (v.getId() == R.id.new_share) {
			photo();

		}

	}

	private void photo() {
		Intent innerIntent = new Intent();  
		// Below KitKat the generic content picker is used; from KitKat on, the document picker is
		// used. Request code 1 is matched in onActivityResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { 
		    innerIntent.setAction(Intent.ACTION_GET_CONTENT);  
		} else {
			innerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		innerIntent.setType("image/*");
		startActivityForResult(innerIntent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String[] proj;
			switch (requestCode) {
			case 1:
				// Asks the provider for the file-path column of the picked image.
				proj = new String[]{MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				if (cursor.moveToFirst()) {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					photo_path = cursor.getString(column_index);
					Common.println("222222222:" + photo_path);
					// When the provider has no path in that column, Utils.getPath resolves the URI
					// another way.
					if (photo_path == null) {
						photo_path = Utils.getPath(getApplicationContext(), data.getData());
						Common.println("1111111:" + photo_path);
					}
				}
				cursor.close();

				// Uploads the gallery image even though no camera capture was taken.
				startThread();
				break;
			default:
				break;
			}
		}
	}
	
	public static boolean externalMemoryAvailable() {
		// True only when external storage is mounted read/write.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}
	
	private String getPath() {
		String path;
		if (externalMemoryAvailable()) {
			// With external storage at /storage/emulated/0 this yields
			// /storage/emulated/0/Brinotra/img.
			path = android.os.Environment.getExternalStorageDirectory() + pathName;
		} else {
			path = android.os.Environment.getDataDirectory() + pathName;
		}
		return path;
	}

	protected void startThread() {
		dialog = new LoadingDialog();
		// Cancelling only dismisses the dialog; the upload thread keeps running.
		dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.mall_vip_points_pictures_activity_picture_uploading), new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.progressDialogDismiss();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network calls run on this worker thread, and a Looper is prepared here so
				// request callbacks have a message queue on it. loop() blocks this thread until a
				// request callback quits it.
				Looper.prepare();
				final Looper looper = Looper.myLooper();
					WebAPI webAPI = new WebAPI(MallVipPointsPicturesActivity.this);
					// 优先上传相册中选中的图片
					String p = webAPI.uploadFile(photo_path != null ? photo_path : getPath() + "/" + imageName, "p");
					Map<String, String> map = new HashMap<String, String>();
					map.put("p", p);
					WebAPI.getInstance(MallVipPointsPicturesActivity.this).requestPost(Constant.UPLOAD_POINT_IMG, map, new Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Quitting the looper lets Looper.loop return so the worker thread
							// ends.
							looper.quit();
							try {
								dialog.progressDialogDismiss();
								JSONObject jsonObject = new JSONObject(response);
								int result = CheckCallback.checkHttpResult(MallVipPointsPicturesActivity.this, jsonObject);
								// A checked result of 1 opens the upload-success screen; other
								// results only close the dialog.
								if (result == 1) {
									Intent intent = new Intent(MallVipPointsPicturesActivity.this, MallVipPointsPicturesUploadSuccessActivity.class);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// The looper is quit on failure as well, so the thread never stays
							// blocked in loop.
							looper.quit();
							Common.println("error:" + error.getMessage());
							dialog.progressDialogClose();
						}
					});
				Looper.loop();
			}
		}).start();
	}

	private void setTakePictureSuccessedInfo() {
		// Relabels the bottom buttons as retake and use picture without icons, and hides the
		// capture button row.
		photoegraphNotice.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_need_clear));
		qrSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_re_photograph));
		qrSelect.setCompoundDrawables(null, null, null, null);
		pointsSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_use_picture));
		pointsSelect.setCompoundDrawables(null, null, null, null);
		photographLayout.setVisibility(View.GONE);
		photographLine.setVisibility(View.VISIBLE);
		takeSuccessed = true;
	}

	private void setTakePictureUnSuccessedInfo() {
		// Restores the pre-capture texts and icons and the capture button row, and clears
		// takeSuccessed.
		photoegraphNotice.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_clear_click));
		qrSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_scan_code_points));
		qrSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_qr_white), null, null);
		pointsSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_points));
		pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_poster_red), null, null);
		photographLayout.setVisibility(View.VISIBLE);
		photographLine.setVisibility(View.GONE);
		takeSuccessed = false;
	}

	private void uploadImg() {
		dialog = new LoadingDialog();
		// takePicture leaves the preview stopped, so cancelling the upload restarts the preview.
		dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.mall_vip_points_pictures_activity_picture_uploading), new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.progressDialogDismiss();
				myCamera.startPreview();
			}
		});
		// The bitmap is saved first because ImageUtil uploads from the same folder and file name.
		ImageUtil.saveBitmap(bitmap, pathName, imageName);
		util.uploadImg(this, pathName, imageName, "p", Constant.UPLOAD_POINT_IMG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				dialog.progressDialogClose();
				try {
					JSONObject jsonObject = new JSONObject(response);
					Common.println("jsonObject:" + jsonObject);
					int result = CheckCallback.checkHttpResult(MallVipPointsPicturesActivity.this, jsonObject);
					// Both outcomes return the screen to capture mode and reopen the camera; only
					// result 1 also opens the success screen.
					if (result == 1) {
						setTakePictureUnSuccessedInfo();
						reSetCamera();
						Intent intent = new Intent(MallVipPointsPicturesActivity.this, MallVipPointsPicturesUploadSuccessActivity.class);
						startActivity(intent);
					} else {
						setTakePictureUnSuccessedInfo();
						reSetCamera();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.progressDialogClose();
			}
		});
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("surfaceChanged:" + width + ":" + "height:" + height);
		// initCamera runs only after a successful focus pass; a failed focus leaves the camera as
		// surfaceCreated set it up.
		myCamera.autoFocus(new AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Common.println("autoFocus:success:" + success);
				if (success) {
					initCamera();
				}
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera whenever the preview surface goes away.
		stopCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		System.out.println("surfaceCreated:");
		// Camera.open opens the first back-facing camera; the preview display must be bound before
		// the preview starts.
		if (myCamera == null) {
			myCamera = Camera.open();
			try {
				myCamera.setPreviewDisplay(mySurfaceHolder);
				initCamera();
				myCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	int count = 0;

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {

	}

}
