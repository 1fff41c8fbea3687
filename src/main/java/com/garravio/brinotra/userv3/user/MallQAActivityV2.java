/*
 * Shows a paged message thread and lets the user send typed text or a picture taken by the camera
 * or picked from the gallery. Pages come from WebAPI into mData, a list of JSON rows that
 * MallQAAdapterV2 also holds. Each pull on the list asks for the next page and inserts it at the
 * top, while rows built locally after a post are appended at the bottom. Sent text goes through
 * MallQADataSource and, when accepted, reloads from page one. A picture is written to one fixed
 * file under a mallqa folder, then decoded, turned upright, uploaded and posted on a worker
 * thread, with the results handled in Volley callbacks.
 */
package com.garravio.brinotra.userv3.user;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.CameraData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.userv3.adapter.MallQAAdapterV2;
import com.garravio.brinotra.userv3.entity.MallQAddComment;
import com.garravio.brinotra.userv3.model.MallQADataSource;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.HideSoftInputUtil;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header's left button and the picture menu icon; see
 * onClick.
 */
public class MallQAActivityV2 extends BaseActivity implements View.OnClickListener{
	private EditText mEdit;
	private ImageView mImageviewFeedbackphone;
	private MallQADataSource mallQADataSource;
	private PullToRefreshListView mPullRefreshView;
	/**
	 * Page number starting at 1, sent as "pi"; a pull raises it before loading, a failed pull
	 * lowers it back, and a sent message resets it to 1.
	 */
	public int pageIndex = 1;
    public int pageSize = 10;
    /**
     * Set when the last page returned fewer than pageSize rows; while it is true, a pull just ends
     * the refresh and sends no request.
     */
    private boolean noMoreData = false;
    public MallQAAdapterV2 mAdapter;
    /**
     * Rows shown by mAdapter, created in setAdpater; the adapter holds this same list, so rows
     * added or cleared here appear after notifyDataSetChanged.
     */
    public List<JSONObject> mData;
    /**
     * Values of "mp" and "up" from the last list response, handed to the adapter and copied into
     * locally built rows.
     */
    public String mall_url;
    public String my_url;
    public ListView listView;
    private LoadingDialog dialog;
    private static final int request_code_camera = 1001;
    private static final int request_code_gallery = 1002;
    private static final int request_code_final = 1003;
    /**
     * Path of the picture postPicture uploads, set in onActivityResult to getPath() plus imgName
     * for both the camera and the gallery.
     */
    private String imgPostUrl = "";
    private boolean isOnce = false;
    /**
     * Becomes false once any loaded row has mt 2, and nothing in this class sets it back to true.
     */
    private boolean isDefaultQA = true;
    private ImageView mQaPictureMenu;
    private PopupWindow qaPopupWindow;
    private McTextView photograghText,albumText;
    private ImageView imgClear;
    public LoadingView mLoadingView;
    private LoadingDialog postDialog;
    private Header header;
    public TextView txtTitle;
    /**
     * Last row with mt 2 seen in a response; it is kept across reloads so it can be put back at
     * the top when a later load lacks it.
     */
    private JSONObject asjson;
    /**
     * One fixed file name, so each new picture replaces the previous one in the mallqa folder.
     */
    private String imgName = "upload.jpg";

    
    
    /**
     * getList only queues the request here, and with isShowLoading true it does not touch mData;
     * the response handler that fills mData runs later, after setAdpater has created the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_qa_v2);
        mallQADataSource = new MallQADataSource();
        setupViews();
        setHideSoft(findViewById(R.id.mall_qa_rel));
        setClickListener();
        getList(true);
        setAdpater();
    }
    
    public void setupViews(){
		header = (Header) findViewById(R.id.header);
		header.setHeaderText(getResources().getString(R.string.feedback_v2));
		mEdit = (EditText) findViewById(R.id.qa_edit);
		mImageviewFeedbackphone = (ImageView) findViewById(R.id.imageview_phone);
		mQaPictureMenu = (ImageView) findViewById(R.id.qa_picture_choose_menu);
		mPullRefreshView = (PullToRefreshListView) findViewById(R.id.qa_pulllistview);
		// The adapter and the transcript mode are set on this inner ListView, not on the pull
		// wrapper.
		listView = mPullRefreshView.getRefreshableView();
		mPullRefreshView.setPullLabel(getResources().getString(R.string.mall_qa_activity_down_pull_load));
		mPullRefreshView.setReleaseLabel(getResources().getString(R.string.mall_qa_activity_loosen_load));
		mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList(true);
			}
		});
        // A pull loads the next page: after page 2, pageIndex becomes 3 and getList(false) adds
        // those rows without clearing, because only page 1 clears.
        mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
			    Common.println("noMoreData:"+noMoreData);
				if (noMoreData) {
					mPullRefreshView.onRefreshComplete();
				} else {
					pageIndex++;
					getList(false);
				}
			}
		});
    }
    
    /**
     * Walks the view tree depth-first and gives every view except an EditText a touch listener
     * that hides the keyboard; returning false lets the touch go on to the view's normal handling.
     * Only views in the tree at the time of the call are covered, and any earlier touch listener
     * on them is replaced.
     */
    public void setHideSoft(View view){
    	if (!(view instanceof EditText)) {
        	view.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					HideSoftInputUtil.hideSoftKeyboard(MallQAActivityV2.this);
		            return false;
				}
			});
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setHideSoft(innerView);
            }
        }
    }
    
    /**
     * Creates a fresh mData; the adapter is built only when absent and keeps the list it was
     * given.
     */
    private void setAdpater() {
        mData = new ArrayList<JSONObject>();
    	if (mAdapter == null) {
            mAdapter = new MallQAAdapterV2(this,R.layout.mall_qa_item_v2, mData,listView);
        }
    	
    	listView.setAdapter(mAdapter);
    	mAdapter.notifyDataSetChanged();
    }
    
    private void setClickListener() {
    	header.setLeftClickListener(this);
    	// The call button shows only when the stored mall config holds a non-empty phone number.
    	MallConfigDB db = new MallConfigDB();
		MallConfig config = db.getMallConfig();
		final String phone = config.getFeedbackphone();
		if (TextUtils.isEmpty(phone)) {
			mImageviewFeedbackphone.setVisibility(View.GONE);
		} else {
			mImageviewFeedbackphone.setVisibility(View.VISIBLE);
			mImageviewFeedbackphone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Common.callPhone(phone, MallQAActivityV2.this);
				}
			});
		}
		mQaPictureMenu.setOnClickListener(this);
		// Only the Go action sends the text; other actions return false and get the default
		// handling.
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_GO) {
		        	postComment();
		            handled = true;
		        }
		        return handled;
			}
		});
    }
    
    /**
     * Requests page pageIndex with pageSize rows. On page 1 with isShowLoading the full loading
     * view shows and mData is kept; on page 1 without it, mData is cleared at once, before the
     * answer arrives, for a reload. Later pages neither clear nor show loading.
     */
    public void getList(boolean isShowLoading) {
    	if(pageIndex == 1){
    		if(isShowLoading){
                mLoadingView.setShowLoading(true);
    		}else{
    			mData.clear();
    		}
    	}
    	final Map<String, String> map = new HashMap<String, String>();
		map.put("pi", "" + pageIndex);
		map.put("ps", "" + pageSize);
		WebAPI.getInstance(MallQAActivityV2.this).requestPost(Constant.GET_MALL_QA, map, new Response.Listener<String>() {
			public void onResponse(String response) {
			    // The loading view is hidden on any answer, before the result code is checked.
			    mLoadingView.setVisibility(View.GONE);
				try {
					JSONObject jObj = new JSONObject(response);
					Common.println("response==:" + response);
					// A result of 1 is handled as success; any other value calls
					// setShowLoading(false), as a failed first request does.
					int result = CheckCallback.checkHttpResult(MallQAActivityV2.this, jObj);
					if (result == 1) {
						mall_url = jObj.optString("mp");
						my_url = jObj.optString("up");
						JSONArray listData = jObj.getJSONArray("d");
						if (listData.length() > 0) {
							// Each row is inserted at index 0, so a page lands reversed above what
							// is already there: a page [A, B, C] on an empty list gives [C, B, A],
							// and a next page [D, E] gives [E, D, C, B, A].
							for (int i = 0; i < listData.length(); i++) {
							    int mt = listData.optJSONObject(i).optInt("mt");
							    if(mt == 2){
									isDefaultQA = false;
									asjson = listData.getJSONObject(i);
								}
								mData.add(0, listData.getJSONObject(i));
							}
							
							// After a reload has cleared mData, the remembered mt 2 row is put
							// back at index 0 when none of the new rows has mt 2.
							if(asjson!=null){
							    boolean isHaveAs = false;
								for (int i = 0; i < mData.size(); i++) {
							    	int mt = mData.get(i).optInt("mt");
							    	if(mt == 2){
										isHaveAs = true;
									}
								}
								if(!isHaveAs){
									mData.add(0, asjson);
								}
							}
							
							mAdapter.setInfo(mall_url, my_url);
							mAdapter.isDefaultQA(MallQAActivityV2.this.isDefaultQA);
							mAdapter.notifyDataSetChanged();
						}
						
						Common.println("mData == "+mData);

						// A short page ends paging: with pageSize 10, a page of 7 rows sets
						// noMoreData and a page of 10 leaves it false. An empty page also sets it
						// and skips the adapter update above.
						if (listData.length() <pageSize || listData.length() == 0) {
							noMoreData = true;
						}else {
							noMoreData = false;
						}
						mPullRefreshView.onRefreshComplete();
					} else{
						mLoadingView.setShowLoading(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				Common.println("error:"+error.getMessage());
				// A failed first load shows the loading view's retry. A failed pull ends, and
				// pageIndex goes back, so the next pull asks for the same page again.
				if (pageIndex > 1) {
					pageIndex--;
				} else {
					mLoadingView.setShowLoading(false);
				}
				mPullRefreshView.onRefreshComplete();
			}
		});
	}
    
    @Override
	public void onClick(View v) {
    	// Every click first closes the soft keyboard.
    	SystemInfoUtil.closeBoard(MallQAActivityV2.this);
    	if (v.getId() == R.id.new_back) {
    		// Leaving clears the picture URL and code kept in CameraData before the activity
    		// finishes.
    		CameraData.setImgUrl1(MallQAActivityV2.this, "");
			CameraData.setCode(MallQAActivityV2.this, "");
			MallQAActivityV2.this.finish();
		}else if(v.getId() == R.id.qa_picture_choose_menu){
			showPopupWindow();
		}
	}
    
    @Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	      
	    // KEYCODE_UNKNOWN gets the same clearing and finish as the header's back button; every key
	    // still goes on to the base handler.
	    if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
	    	CameraData.setImgUrl1(MallQAActivityV2.this, "");
			CameraData.setCode(MallQAActivityV2.this, "");
			MallQAActivityV2.this.finish();
	    }  
	      
	    return super.onKeyDown(keyCode, event);  
	}  
    
    /**
     * Sends the text as it stands, empty text included, through MallQADataSource while a progress
     * dialog shows.
     */
    public void postComment() {
    	postDialog = new LoadingDialog();
    	postDialog.progressDialogShow(this, "");
    	final String strComment = mEdit.getText().toString();
    	mallQADataSource.getMallQAddCommentSubmit(strComment,
                new ResponseHandler<MallQAddComment>() {

                    @Override
                    public void onResult(String jsonStr) {
                    }

                    @Override
                    public void onResponse(MallQAddComment data) {
                    	postDialog.progressDialogDismiss();
                    	// The field is emptied on every answer, whatever its code; only m == 1
                    	// shows the success toast and reloads from page 1, where getList(false)
                    	// clears mData first.
                    	mEdit.setText("");
                        if (data.getM() == 1) {
                        	Toast.makeText(MallQAActivityV2.this, getResources().getString(R.string.mall_qa_activity_submit_success), Toast.LENGTH_LONG).show();
                        	pageIndex = 1;
                        	getList(false);
                        }
                    }

                    @Override
                    public void onError(Request request, VolleyError error) {
                    	// the question stays in the field, to be sent again
                    	postDialog.progressDialogDismiss();
                    }
                }
        );
	}
    
    /**
     * Appends a local row with mt 3 carrying the current mp and up values at the bottom;
     * ALWAYS_SCROLL makes the list scroll to the end when the adapter reports the change.
     */
    private void creatMallData(){
    	JSONObject jsonObject = new JSONObject();
    	try {
			jsonObject.put("mt",3);
			jsonObject.put("mp", mall_url);
			jsonObject.put("up", my_url);
			
			if(mData!=null)
			    mData.add(mData.size(), jsonObject);
			if(listView!=null)
			    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if(mAdapter!=null){
			    mAdapter.setInfo(mall_url, my_url);
			    mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
    }
    
    /**
     * Builds a local row shaped like a received one: mt 1, text "a" (empty when null or empty),
     * picture list "plist" (an empty array when null), time "at" from Common.getToday(), and the
     * current mp and up. It then appends the row at the bottom and scrolls there. A JSONException
     * only skips the remaining keys, and the row is still added.
     */
    private void creatCommentData(String strComment,JSONArray imgJsonArray){
		JSONObject jsonObject = new JSONObject();
		try {
			if(!TextUtils.isEmpty(strComment))
			    jsonObject.put("a",strComment);
			else
				jsonObject.put("a","");			
			if(imgJsonArray!=null)
			    jsonObject.put("plist", imgJsonArray);
			else
				jsonObject.put("plist", new JSONArray());
			jsonObject.put("at", Common.getToday());
			jsonObject.put("mt", 1);
			jsonObject.put("mp", mall_url);
			jsonObject.put("up", my_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mData!=null)
		    mData.add(mData.size(), jsonObject);
		if(listView!=null)
		    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if(mAdapter!=null){
		    mAdapter.setInfo(mall_url, my_url);
		    mAdapter.notifyDataSetChanged();
		}
	}
    
    /**
     * Reached only from the popup's camera entry, so qaPopupWindow is already set when this runs.
     */
    public void openCamera() {
		qaPopupWindow.dismiss();
		File hdfile = new File(getPath());
		// The camera writes its output inside this directory, so it is created when absent;
		// when present, the earlier picture in it is deleted and the directory kept.
		if (!hdfile.exists()) {
			hdfile.mkdirs();
		} else {
			new File(hdfile, imgName).delete();
		}
		
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		// With EXTRA_OUTPUT the camera saves to the fixed file, so onActivityResult rebuilds that
		// same path instead of reading the returned intent.
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPath(), imgName)));
		// A failure to start, such as when no app handles the intent, is only logged.
		try {
			startActivityForResult(getImageByCamera, request_code_camera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void openLibrary() {
		qaPopupWindow.dismiss();
		// Picks one image from external media; the chosen content URI comes back in
		// onActivityResult.
		Intent getImageBylibrary = new Intent(Intent.ACTION_PICK, null);
		getImageBylibrary.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(getImageBylibrary, request_code_gallery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Folder for the upload file: the mounted external storage root plus /Brinotra/mallqa, or the
	 * same path under the data directory when external storage is not mounted.
	 */
	private String getPath() {
	    String headPath = null;
		if (externalMemoryAvailable()) {
			headPath = Environment.getExternalStorageDirectory() + "/Brinotra/mallqa";
		} else {
			headPath = Environment.getDataDirectory() + "/Brinotra/mallqa";
		}
		return headPath;
    }
	
	public static boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	/**
	 * Decoding and upload run on a new thread because they block. The picture at imgPostUrl is
	 * decoded with 640 by 640 bounds, turned by its EXIF angle and uploaded. The returned URL,
	 * with the width and height, is then posted as a one-element JSON array in "p". Width and
	 * height are taken after the turn, so a 640 by 480 picture turned 90 degrees is sent as 480 by
	 * 640.
	 */
	private void postPicture() {
		dialog = new LoadingDialog();
		dialog.progressDialogShow(this, getResources().getString(R.string.mall_qa_activity_uploading_picture));
	    Thread postTherad = new Thread() {
	        public void run() {
				JSONArray jArr = new JSONArray();
				try {
					Common.println("imgPostUrl:"+imgPostUrl);
					Bitmap bitmap;
					bitmap = ImageUtil.createBitmapFromPath(imgPostUrl, 640, 640);
					// The EXIF angle is read from the same fixed file as imgPostUrl; a file
					// written from the gallery carries no EXIF and gives 0.
					int rotate = getBitmapDegree(getPath() + "/" + imgName);
					if(rotate > 0){
						bitmap = CommentActivityV2.rotateBitmapByDegree(bitmap,rotate);
					}
					String strImg = WebAPI.getInstance(MallQAActivityV2.this).uploadBitmap(Constant.BRINOTRA_UPLOAD_ROOT_URL, "mc", bitmap, 90);
					Common.println("xionghy-upload_file-w: "+bitmap.getWidth()+"--"+bitmap.getHeight()+"----"+strImg);
					// uploadBitmap answers "" when the upload fails
					if (TextUtils.isEmpty(strImg)) {
						throw new IOException("upload failed");
					}
					JSONObject jObj = new JSONObject();
					jObj.put("Url", strImg);
					jObj.put("Width", bitmap.getWidth());
					jObj.put("Height", bitmap.getHeight());
					jArr.put(jObj);
				} catch (Exception e) {
					e.printStackTrace();
					// A picture that did not decode or upload is not posted, and the user is told.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_failed), Toast.LENGTH_SHORT).show();
							dialog.progressDialogDismiss();
						}
					});
					return;
				}
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("p", jArr.toString());
				// Volley delivers these callbacks on the main thread, so the dialog and the toasts
				// are touched there.
				WebAPI.getInstance(getApplicationContext()).requestPost(Constant.POST_MALL_QA, params, 
						new Response.Listener<String>() {
	                @Override
	                public void onResponse(String result) {
	                	dialog.progressDialogDismiss();
						try {
							JSONObject jsonObject = new JSONObject(result);
							int checkCode = CheckCallback.checkHttpResult(MallQAActivityV2.this, jsonObject);
							if(checkCode == 1){
						    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_success), Toast.LENGTH_SHORT).show();
								CameraData.setImgUrl1(MallQAActivityV2.this, "");
								CameraData.setCode(MallQAActivityV2.this, "");
								Common.println("jsonObject::::::::::::"+jsonObject.toString());
								// On success the posted picture shows at once as a local row with
								// empty text, built from the "plist" the server returns.
								creatCommentData("", jsonObject.optJSONArray("plist"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                }
	            }, 
				new Response.ErrorListener() {
	                @Override
	                public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_failed), Toast.LENGTH_SHORT).show();
						dialog.progressDialogDismiss();
	                }
	            });
	            super.run();
	        }  
	    };  
	    postTherad.start();
	}
	
	/**
	 * Maps the EXIF orientation tag to an angle: 90, 180 or 270 for the matching rotate values,
	 * and 0 for normal, missing, mirrored or unknown values, or when the file cannot be read.
	 */
	public int getBitmapDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }  
        return degree;
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("MallQAActivity:onActivityResult");
		switch (requestCode) {
		case request_code_camera:
			// Only RESULT_OK counts for the camera, and by then the picture is already in the
			// fixed file.
			if (resultCode == Activity.RESULT_OK) {
				imgPostUrl = getPath() + "/" + imgName;
				Common.println("MallQAActivity:" + isOnce + "resultCode:" + resultCode + ":imgPostUrl:" + imgPostUrl);
				postPicture();
			}
			break;

		case request_code_gallery:
			// Any result other than canceled is handled here, and the selected URI is read from
			// the returned intent.
			if (resultCode != Activity.RESULT_CANCELED) {
				Common.println("xionghy - camera: "+data.getData().toString());
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				Bitmap bmp = null;
				try {
					bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The file written below keeps no EXIF, so the turn that the gallery keeps for the
				// picture is made here.
				Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						bmp = CommentActivityV2.rotateBitmapByDegree(bmp, cursor.getInt(0));
					}
					cursor.close();
				}
				// The bitmap is re-encoded as JPEG at quality 100 into the same fixed file the
				// camera uses, so postPicture reads both sources from one path.
				File file_path = new File(getPath());
				if (!file_path.exists()) {
					file_path.mkdirs();
				}
				imgPostUrl = getPath() + "/" + imgName;
				File hdfile = new File(getPath()+ "/" + imgName);
				if (!hdfile.exists()) {
					try {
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
				}
				if (bmp != null && fOut != null){
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				// the output file may not have opened when storage is not writable
				if (fOut != null) {
					try {
						fOut.flush();
						fOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				postPicture();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The popup object is reused, but its content view and listeners are rebuilt each time it
	 * opens. The window is dimmed to half alpha while the popup shows, and the dismiss listener
	 * restores full alpha however the popup closes: by a choice, by the clear button or otherwise.
	 */
	private void showPopupWindow() {
		if (qaPopupWindow == null) {
			qaPopupWindow = new PopupWindow(MallQAActivityV2.this);
		}

		View view = LayoutInflater.from(MallQAActivityV2.this).inflate(R.layout.account_pop_window, null);
		imgClear = (ImageView) view.findViewById(R.id.img_clear);
		photograghText = (McTextView) view.findViewById(R.id.photogragh_text);
		albumText = (McTextView) view.findViewById(R.id.album_text);
		backgroundAlpha(0.5f);
		photograghText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openCamera();
			}
		});
		albumText.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openLibrary();
			}
		});
		imgClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				qaPopupWindow.dismiss();
			}
		});
		
		qaPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		qaPopupWindow.setContentView(view);
		qaPopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		qaPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		qaPopupWindow.setFocusable(true);
		// Shown across the bottom of the screen; the header only supplies the window it attaches
		// to.
		qaPopupWindow.showAtLocation(header, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Changes the alpha of the whole activity window, its content included.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}
	
	/**
	 * Only the data source used by postComment is cancelled here; the list and picture requests go
	 * straight through WebAPI.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mallQADataSource.cancel();
	}
}
