/*
 * Runs a portrait camera screen where the user photographs a receipt or picks an image from the
 * gallery, then uploads it to the points-image endpoint. Surface callbacks own the camera's
 * lifecycle: surfaceCreated opens it and configures it through initCamera, and surfaceDestroyed
 * releases it through stopCamera. A shutter tap stores a rotated bitmap and flips the screen into
 * a review state tracked by takeSuccessed. The left and right buttons then either retake or
 * upload. Camera photos are saved to a fixed file before upload, while gallery picks go through
 * startThread, which uploads on its own Looper thread; both paths share the dialog field.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.text.Html;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.user.action.UserActions;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MallVipPointsPicturesActivityV2 extends BaseActivity implements SurfaceHolder.Callback,View.OnClickListener,Camera.PreviewCallback{

	/**
	 * Filesystem path of the last gallery pick; startThread prefers it over the saved camera file,
	 * and it is not cleared after an upload.
	 */
	private String photo_path;
	private SurfaceView mySurfaceView;
	/**
	 * Null whenever the camera is released; stopCamera, reSetCamera and surfaceCreated keep that
	 * rule so the null checks elsewhere mean "no open camera".
	 */
	Camera myCamera;
	SurfaceHolder mySurfaceHolder;
	private Camera.AutoFocusCallback myAutoFocusCallback = null;
	
	/**
	 * Directory suffix appended by getPath to external storage or the data directory; uploadImg
	 * passes the same pair with imageName to ImageUtil.
	 */
	private String pathName = "/Brinotra/img";
	private FrameLayout autoFocusArea;
	private LinearLayout photographLayout;
	private TextView qrSelect;
	private TextView pointsSelect;
	private TextView photoegraphNotice;
	private ImageView photographBtn;
	private View photographLine;
	private View leftBt;
	private View rightBt;
	private Header header;
	private String imageName = "points.jpg";
	/**
	 * Rotated photo set by myjpegCallback and read by uploadImg when the user confirms the
	 * picture.
	 */
	private Bitmap bitmap;
	private ImageUtil util;
	/**
	 * True between a successful shutter capture and a retake or finished upload; it decides what
	 * the left and right buttons do in onClick.
	 */
	private boolean takeSuccessed = false;
	/**
	 * Guards addAutoFocusImg so only one focus marker is shown at a time until the delayed
	 * runnable clears it.
	 */
	private boolean isFocusNow = false;
	/**
	 * Toggles between 0 (flash off) and 1 (torch on) on each lamp click.
	 */
	private int flashState = 0;
	/**
	 * Shared by startThread and uploadImg; each call replaces it with a new dialog.
	 */
	private LoadingDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_points_pictures_v2);
	    
		util = new ImageUtil();
		
		init();
	}
	
	/**
	 * Clearing the preview callback before stopping and releasing keeps onPreviewFrame from being
	 * called on a released camera, and nulling the field lets surfaceCreated and reSetCamera
	 * reopen it.
	 */
	private void stopCamera(){
		if (myCamera != null) {
			myCamera.setPreviewCallback(null);
			myCamera.stopPreview();
			myCamera.release();
			myCamera = null;
		}
	}
	
	private void init(){
		mySurfaceView = (SurfaceView) findViewById(R.id.preview_view);
		photographLayout = (LinearLayout) findViewById(R.id.photograph_layout);
		qrSelect = (TextView) findViewById(R.id.qr_select);
		pointsSelect = (TextView) findViewById(R.id.points_select);
		photoegraphNotice = (TextView) findViewById(R.id.photoegraph_notice);
		photographBtn = (ImageView) findViewById(R.id.photograph_btn);
		photographLine = findViewById(R.id.photograph_line);
		autoFocusArea = (FrameLayout) findViewById(R.id.auto_focus_area);
		leftBt = findViewById(R.id.left_bt);
		rightBt = findViewById(R.id.right_bt);
		header = (Header) findViewById(R.id.header);
		
		header.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);
		header.setRightText(R.string.mall_vip_points_pictures_activity_poster_activity_photo_album);
		// Text, listeners and the surface callback are all set up here before the surface exists,
		// so surfaceCreated can open the camera as soon as the view is laid out.
		header.setHeaderText(R.string.mall_vip_points_pictures_activity_photograph_points);	
		
		mySurfaceHolder = mySurfaceView.getHolder();
		// Push buffers are needed for camera preview surfaces on older Android versions; newer
		// versions set this automatically and ignore the call.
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
		
		// Returning false leaves the touch unconsumed, so the same tap still reaches the click
		// listener, which triggers the actual autofocus.
		autoFocusArea.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Common.println("x == " + event.getX() + "y == " + event.getY());
				addAutoFocusImg(event.getX(), event.getY());
				return false;
			}
		});
		
		// Only when checkMall returns 185 does the notice become an underlined link that opens the
		// explanation page for the current mall id in a web view.
		if(Common.checkMall(MallVipPointsPicturesActivityV2.this) == 185){
			photoegraphNotice.setText(
					Html.fromHtml(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_clear) + 
					getResources().getString(R.string.mall_vip_points_pictures_activity_picture_click_look) + "<font color=\"#DF380F\"> <u>" 
					+ getResources().getString(R.string.mall_vip_points_pictures_activity_picture_point_guide) + "</u> </font>"));
			photoegraphNotice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MallVipPointsPicturesActivityV2.this, NewWebViewActivity.class);
					String url = Constant.APP_LAPP_URL + "Bonus/GetExplanation?_mid="
							+ MallData.getMid(MallVipPointsPicturesActivityV2.this);
					intent.putExtra("url", url);
					intent.putExtra("title", getResources().getString(R.string.qr_points_activity_guide));
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * The marker is 60dp square, and its top-left margin is offset by 30dp so it is centred on the
	 * touch point. For example, a touch at (300, 500) px with a 3x density gives a 180 px marker
	 * at margins (210, 410).
	 */
	private void addAutoFocusImg(float x, float y){
		if(!isFocusNow){
			isFocusNow = true;
			ImageView autoFocusImg = new ImageView(MallVipPointsPicturesActivityV2.this);
			autoFocusImg.setImageResource(R.drawable.ic_autofocus_img);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Common.dip2px(MallVipPointsPicturesActivityV2.this, 60), Common.dip2px(MallVipPointsPicturesActivityV2.this, 60));
			int pointX = new Float(x).intValue();
			int pountY = new Float(y).intValue();
			params.setMargins(pointX - Common.dip2px(MallVipPointsPicturesActivityV2.this, 30), pountY - Common.dip2px(MallVipPointsPicturesActivityV2.this, 30), 0, 0);
			autoFocusImg.setLayoutParams(params);
			autoFocusArea.addView(autoFocusImg);
			
			// After one second every child of the focus area is removed and the guard is reset,
			// which allows the next marker.
			new Handler().postDelayed(new Runnable() {
	
				@Override
				public void run() {
					autoFocusArea.removeAllViews();
					isFocusNow = false;
		        }  
		    }, 1000);
		}
	}
	
	/**
	 * Chooses picture and preview sizes from the camera's supported lists, sets auto focus, starts
	 * preview in portrait, and registers the error and preview callbacks. It does nothing if the
	 * camera is not open. It can run more than once: once from surfaceCreated and again after each
	 * successful autofocus in surfaceChanged.
	 */
	public void initCamera() {
		if (myCamera != null) {
			int PictureWidth = 320;
			int PictureHeight = 480;
			int PreviewWidth = 320;
			int PreviewHeight = 480;
			
			int firstPreviewWidth = 480;
			int fristPreviewHeight = 320;
			
			List<Camera.Size> pictureSizelist = myCamera.getParameters().getSupportedPictureSizes();
			List<Camera.Size> previewSizelist = myCamera.getParameters().getSupportedPreviewSizes();
			
			// The first entry goes into firstPreview*, and every later entry overwrites Preview*,
			// so Preview* ends as the last entry. The check below keeps whichever of the first and
			// last is wider. For example, [1920x1080, …, 176x144] yields 1920x1080.
			int index = 0;
			for(index = 0; index < previewSizelist.size(); index++){
				Camera.Size size = previewSizelist.get(index);
				if(index == 0){
					firstPreviewWidth = size.width;
					fristPreviewHeight = size.height;
				}else{
					PreviewWidth = size.width;
					PreviewHeight = size.height;
				}
			}
				
			if(PreviewWidth < firstPreviewWidth){
				PreviewWidth = firstPreviewWidth;
				PreviewHeight = fristPreviewHeight;
			}
			
			// 1 = picture sizes ascending by width, -1 = descending
			int type = 0;
			for(index = 0; index < pictureSizelist.size(); index++){
				Camera.Size size = pictureSizelist.get(index);
				if(index == 0){
					PictureWidth = size.width;
					PictureHeight = size.height;
					type = 0;
				}else if(index > 0){
					System.out.println(size.width + ":" + size.height);
					if(pictureSizelist.get(index).width > pictureSizelist.get(index - 1).width){
						type = 1;
					}else if(pictureSizelist.get(index).width < pictureSizelist.get(index - 1).width){
						type = -1;
					}
				}
			}
			
			// Whichever way the list is sorted, both scans start from the small end, so they pick
			// the smallest size of at least 640x480. For example, descending widths [2048x1536,
			// 1280x960, 640x480, 320x240] scan from the end, skip 320x240 and choose 640x480. If
			// no size qualifies, the first entry stays.
			if(type != 0){
				if(type == 1){
					for(index = 0; index < pictureSizelist.size(); index++){
						Camera.Size size = pictureSizelist.get(index);
						if(size.width >= 640 && size.height >= 480){
							PictureWidth = size.width;
							PictureHeight = size.height;
							break;
						}
					}
				}else if(type == -1){
					for(index = pictureSizelist.size() - 1; index >= 0; index--){
						Camera.Size size = pictureSizelist.get(index);
						if(size.width >= 640 && size.height >= 480){
							PictureWidth = size.width;
							PictureHeight = size.height;
							break;
						}
					}
				}
			}
		
			
			System.out.println(PictureWidth+":"+PictureHeight);
			System.out.println(PreviewWidth+":"+PreviewHeight);
		 
			
			// Fresh parameters are read after the size search so only picture size and focus mode
			// change; setParameters must come before startPreview for the picture size to apply
			// cleanly.
			Camera.Parameters parameters = myCamera.getParameters();
			parameters.setPictureSize(PictureWidth,PictureHeight);
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			myCamera.setParameters(parameters);
			myCamera.startPreview();
 			// Rotates only the on-screen preview to portrait; captured JPEG data stays in sensor
 			// orientation, which is why myjpegCallback rotates the bitmap by 90 degrees as well.
 			myCamera.setDisplayOrientation(90);
 			
 			// On a camera error the camera is fully released and reopened, and the user is asked
 			// to take the picture again.
 			myCamera.setErrorCallback(new Camera.ErrorCallback() {
				
				@Override
				public void onError(int error, Camera camera) {
					Common.println("error == " + error);
					reSetCamera();
					Toast.makeText(MallVipPointsPicturesActivityV2.this, getResources().getString(R.string.mall_vip_points_pictures_activity_please_re_photograph), Toast.LENGTH_SHORT).show();
				}
			});
 			
 			myCamera.setPreviewCallback(this);
		}
	}
	
	/**
	 * stopCamera always leaves myCamera null, so this reopens the camera, binds it to the existing
	 * surface and reconfigures it; it is used for retakes, after uploads and after camera errors.
	 */
	private void reSetCamera(){
		stopCamera();
	 	if(myCamera == null){
	 		myCamera=Camera.open();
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
		// Before a capture, the left button leaves this screen for the QR capture screen, marking
		// it as a points scan when any of the mall checks match. After a capture, the same button
		// discards the photo and restarts the camera.
		if(v.getId() == R.id.left_bt){
			if(takeSuccessed){
				setTakePictureUnSuccessedInfo();
				Common.println(getResources().getString(R.string.mall_vip_points_pictures_activity_re_photograph));
				reSetCamera();
			}else{
				stopCamera();
				finish();
				Intent intent = new Intent(MallVipPointsPicturesActivityV2.this, CaptureMergeActivity.class);
				if(TjdycUtil.isTjdycByMid(MallVipPointsPicturesActivityV2.this) || CydycUtil.isCydycByMid(MallVipPointsPicturesActivityV2.this) ||
						Common.getMid(MallVipPointsPicturesActivityV2.this).equals("106") ||
						Common.checkMall(MallVipPointsPicturesActivityV2.this) == 119 || 
						Common.checkMall(MallVipPointsPicturesActivityV2.this) == 185)
					intent.putExtra("isPoints", true);
				startActivity(intent);
			}
		}else if(v.getId() == R.id.right_bt){
			// Confirming only does something once a photo exists, since uploadImg reads the bitmap
			// field.
			if(takeSuccessed){
				uploadImg();
			}
		}else if(v.getId() == R.id.new_back){
			finish();
		}else if(v.getId() == R.id.lamp){
			// Each click reads the current parameters, sets the flash mode and writes them back,
			// so any other settings from initCamera are kept.
			if(flashState == 0){
				Camera.Parameters parameters = myCamera.getParameters();
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		        myCamera.setParameters(parameters);
				flashState++;
			}else{
				Camera.Parameters parameters = myCamera.getParameters();
		        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		        myCamera.setParameters(parameters);
				flashState--;
			}
		}else if(v.getId() == R.id.auto_focus_area){
			if(myCamera != null){
				// The focus result is ignored; the call only makes the lens refocus where the user
				// tapped.
				myCamera.autoFocus(new Camera.AutoFocusCallback() {
					
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						
					}
				});
			}
		}else if(v.getId() == R.id.photograph_btn){
			if(myCamera != null){
				Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardBonusPhotoAddBtn, getLocalClassName());
				// Only the JPEG callback is supplied; the picture then arrives in myjpegCallback.
				// Preview stops until the camera is reset or restarted.
				myCamera.takePicture(null, null,myjpegCallback);
			}
		}else if(v.getId() == R.id.new_share){
			photo();
		}
	}
	
	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

		@Override
		public void onShutter() {
			
		}
	};
	
	Camera.PictureCallback myRawCallback = new Camera.PictureCallback(){
		public void onPictureTaken(byte[] _data,Camera _camera){
			
		}
	};
	
	/**
	 * Decodes with RGB_565 to save memory and applies a 90-degree rotation matrix with filtering.
	 * For example, a 640x480 capture becomes a 480x640 bitmap. The original decode is recycled
	 * only after createBitmap has copied it into the rotated result.
	 */
	Camera.PictureCallback myjpegCallback = new Camera.PictureCallback(){
		public void onPictureTaken(byte[] data,Camera camera){
			BitmapFactory.Options opts = new BitmapFactory.Options();  
			opts.inPreferredConfig = Bitmap.Config.RGB_565;//565是不带透明度的，可以大幅降低内存消耗，但是也可以考虑另一个ARGB_8888.  
			Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			Matrix matrix = new Matrix();
	        matrix.preRotate(90);
	        bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
	        
	        setTakePictureSuccessedInfo();
	        
	        decoded.recycle();
		}
	};
	
	int count = 0;
	
	/**
	 * KitKat and later use the document picker, earlier versions the generic content picker;
	 * request code 1 is the one onActivityResult handles.
	 */
	private void photo(){  
		Intent innerIntent = new Intent();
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
        if (resultCode == Activity.RESULT_OK) {  
            switch (requestCode) {  
                case 1:  
                	// Asks the content resolver for the DATA column of the picked URI. If that
                	// yields no path, Utils.getPath resolves one from the URI, and startThread
                	// then uploads whatever photo_path holds.
                	String[] proj = { Media.DATA };  
                    Cursor cursor = this.getContentResolver().query(data.getData(), proj,  
                            null, null, null);  
                    if (cursor.moveToFirst()) {  
                        int column_index = cursor  
                                .getColumnIndexOrThrow(Media.DATA);  
                        photo_path = cursor.getString(column_index);  
                        Common.println("222222222:" + photo_path);  
                        if (photo_path == null) {
                        	photo_path = Utils.getPath(getApplicationContext(), data.getData());  
                    		Common.println("1111111:" + photo_path); 
                        }
                    }  
                    cursor.close();
                    // Runs after the cursor is closed; if photo_path is still null here,
                    // startThread uploads the saved camera file instead.
                    startThread();
                    break;  
                default:  
                    break;  
            }  
        }  
    }  
	
	public static boolean externalMemoryAvailable() {  
        return android.os.Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);  
    }
	
	/**
	 * Returns external storage plus pathName when external storage is mounted, and the data
	 * directory plus pathName otherwise. It must agree with where ImageUtil.saveBitmap writes for
	 * the fallback upload in startThread to find the file.
	 */
	private String getPath() {  
        String filePath = null;  
        if (externalMemoryAvailable()) {  
            filePath = android.os.Environment.getExternalStorageDirectory()  
                    + pathName;  
        } else {  
            filePath = android.os.Environment.getDataDirectory() + pathName;  
        }  
        return filePath;  
    } 
	
	/**
	 * Uploads the picture at photo_path (else getPath()/points.jpg) on a worker thread. Cancelling
	 * the dialog only hides it; the upload keeps going.
	 */
	protected void startThread() {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.mall_vip_points_pictures_activity_picture_uploading), new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.progressDialogDismiss();
			}
		});
		
	    Runnable networkTask = new Runnable() {  
	        @Override  
	        public void run() {  
	            // This thread is given its own Looper so the request callbacks below have a
	            // message queue. Looper.loop() then keeps the thread running until a callback quits it.
	            Looper.prepare();
	            final Looper looper = Looper.myLooper();
				// A gallery path takes priority; otherwise the last saved camera file, for example
				// <external>/Brinotra/img/points.jpg, is used.
				String imgPath = photo_path != null ? photo_path : getPath() + "/" + imageName;
				// The file upload runs synchronously on this worker thread, and the name it
				// returns is then posted under key "p" to the points-image endpoint.
				String fileName = new WebAPI(MallVipPointsPicturesActivityV2.this).uploadFile(imgPath, "p");
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("p", fileName);
				
				WebAPI.getInstance(MallVipPointsPicturesActivityV2.this).requestPost(Constant.UPLOAD_POINT_IMG, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Quitting the Looper lets Looper.loop() below return, so the worker
						// thread ends once a response or an error arrives.
						looper.quit();
						try {
							dialog.progressDialogDismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (CheckCallback.checkHttpResult(MallVipPointsPicturesActivityV2.this, jsonObject) == 1) {
								Intent intent = new Intent(MallVipPointsPicturesActivityV2.this, MallVipPointsPicturesUploadSuccessActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						looper.quit();
						Common.println("error:" + arg0.getMessage());
						dialog.progressDialogClose();
					}
				});

	            Looper.loop(); 
	        }  
	    };
	    new Thread(networkTask).start(); 
	}
	
	/**
	 * Turns the two selector labels into "retake" and "use picture" actions without icons, hides
	 * the shutter row and shows the divider; takeSuccessed then switches the button handlers in
	 * onClick to review mode.
	 */
	private void setTakePictureSuccessedInfo(){
		photoegraphNotice.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_photograph_need_clear));
		qrSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_re_photograph));
		qrSelect.setVisibility(View.VISIBLE);
		qrSelect.setCompoundDrawables(null, null, null, null);
		pointsSelect.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_use_picture));
		pointsSelect.setVisibility(View.VISIBLE);
		pointsSelect.setCompoundDrawables(null, null, null, null);
		photographLayout.setVisibility(View.GONE);
		photographLine.setVisibility(View.VISIBLE);
		takeSuccessed = true;
	}
	
	/**
	 * Restores the capture layout. WithIntrinsicBounds is used because the icons were cleared
	 * earlier, and plain setCompoundDrawables would show the restored drawables only if they
	 * already had bounds.
	 */
	private void setTakePictureUnSuccessedInfo(){
		photoegraphNotice.setText(getResources().getString(R.string.mall_vip_points_pictures_activity_v2_photograph_clear));
		qrSelect.setVisibility(View.GONE);
		qrSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_qr_white), null, null);
		pointsSelect.setVisibility(View.GONE);
		pointsSelect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_poster_red), null, null);
		photographLayout.setVisibility(View.VISIBLE);
		photographLine.setVisibility(View.GONE);
		takeSuccessed = false;
	}
	
	/**
	 * Saves the bitmap to pathName/imageName first, because ImageUtil uploads from that file under
	 * field "p".
	 */
	private void uploadImg(){
		dialog = new LoadingDialog();
		
		dialog.progressDialogShowIsCancelable(this,
				getResources().getString(R.string.mall_vip_points_pictures_activity_picture_uploading), 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						dialog.progressDialogDismiss();
						// Cancelling hides the dialog and restarts the frozen preview, but the
						// upload itself keeps running.
						myCamera.startPreview();
					}
				}
			);
		
		util.saveBitmap(bitmap, pathName, imageName);
		
		util.uploadImg(MallVipPointsPicturesActivityV2.this, pathName, imageName, "p", Constant.UPLOAD_POINT_IMG, 
				new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					dialog.progressDialogClose();
					try {
						JSONObject jsonObject = new JSONObject(response);

						Common.println("jsonObject:" + jsonObject);
						
						if (CheckCallback.checkHttpResult(MallVipPointsPicturesActivityV2.this, jsonObject) == 1) {
							// Both the success and the rejection branch return to capture mode
							// with a reopened camera; only an accepted result also opens the
							// success screen.
							setTakePictureUnSuccessedInfo();
							reSetCamera();
							Intent intent = new Intent(MallVipPointsPicturesActivityV2.this, MallVipPointsPicturesUploadSuccessActivity.class);
							startActivity(intent);
						} else {
							setTakePictureUnSuccessedInfo();
							reSetCamera();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					// On a network error only the dialog closes, so the screen stays in review
					// mode and the user can press "use picture" again.
					dialog.progressDialogClose();
				}
			});
	}  
	
	/**
	 * Registered in initCamera and cleared in stopCamera; each preview frame arrives here and is
	 * discarded.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		
	}

	@Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		System.out.println("surfaceChanged:" + width + ":height:" + height);
		
		// Autofocus needs a running preview, which surfaceCreated has already started. Each
		// successful focus reapplies initCamera, so a size change triggers a new focus and a new
		// configuration.
		myCamera.autoFocus(new Camera.AutoFocusCallback() {
			
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				Common.println("autoFocus:success:" + success);
				if(success){
					initCamera();//实现相机的参数初始化
			 	}
			}
		});
		
			
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 // The camera is only opened when none is held, so a surface recreated while the camera is
		 // still open keeps the existing instance.
		 System.out.println("surfaceCreated:");
		 if(myCamera == null){
		 		myCamera=Camera.open();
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
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releases the camera whenever the preview surface goes away, for example when the
		// activity is hidden, so surfaceCreated can open it again later.
		stopCamera();
	}
}
