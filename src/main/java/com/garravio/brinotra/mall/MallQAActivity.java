/*
 * Shows a paged question-and-answer feedback list loaded from the server and lets the user post
 * text or a single picture to it. getList fetches pages into mData, which the adapter renders;
 * pulling the list asks for the next page, and a successful text post resets to page 1 and
 * reloads. A picture comes from the camera or the gallery and is written to one fixed file under
 * getPath(). postPicture then decodes, turns upright and uploads that file on a background thread
 * before posting its URL. The back button and key code 0 clear the image URL and code kept in
 * CameraData before finishing.
 */
package com.garravio.brinotra.mall;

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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.userv3.adapter.MallQAAdapterV2;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.comment.CommentActivityV2;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.CameraData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.HideSoftInputUtil;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.pull.PullToRefreshBase;
import com.garravio.brinotra.widget.pull.PullToRefreshListView;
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

public class MallQAActivity extends BaseActivity implements View.OnClickListener{
	public LinearLayout btnGoBack;
	public TextView txtTitle;
	public MallQAAdapterV2 mAdapter;
	public ListView listView;
	public LoadingView mLoadingView;
	/**
	 * Page to request next, sent as "pi"; it starts at 1, each pull adds one, a failed pull takes
	 * it back, and a successful text post sets it to 1 again.
	 */
	public int pageIndex=1;
	/**
	 * Sent as "ps"; a response with fewer items than this marks the list as complete.
	 */
	public int pageSize=10;
	/**
	 * Rows the adapter shows; created in setAdpater, filled by getList with each new item put at
	 * the top, and extended at the bottom by creatCommentData and creatMallData.
	 */
	public List<JSONObject> mData;
	private EditText mEdit;
	private ImageView mImageviewFeedbackphone;
	private PullToRefreshListView mPullRefreshView;
	/**
	 * Set by each successful page response; while true, a pull only ends the refresh and sends no
	 * request.
	 */
	private boolean noMoreData=false;
	private LoadingDialog postDialog;
	private View mQaCameraView;
	private View mPictureChooseView;
	private View mQaPictureChooseMenu;
	private ImageView mQaPictureMenu;
	private boolean isMenuVisible=false;
	private static final int request_code_camera = 1001; 
	private static final int request_code_gallery = 1002; 
	private static final int request_code_final = 1003;
	/**
	 * Path of the file postPicture uploads; onActivityResult sets it to getPath() plus imgName for
	 * both camera and gallery.
	 */
	private String imgPostUrl= "";
	public String mall_url;
	public String my_url;
	private boolean isOnce = false;
	private LoadingDialog dialog;
	/**
	 * Passed to the adapter; it becomes false once any loaded entry has mt equal to 2 and is never
	 * set back to true.
	 */
	private boolean isDefaultQA=true;
	/**
	 * The one file name the camera writes, the gallery copy overwrites and the upload reads.
	 */
	private String imgName="upload.jpg";
	/**
	 * The last entry with mt 2 seen in any page, kept so getList can put it back when a reload no
	 * longer contains one.
	 */
	private JSONObject asjson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_qa);
		// Views must be looked up here before setHideSoft and setClickListener use them.
		setupViews();
		setHideSoft(findViewById(R.id.mall_qa_rel));
		setClickListener();
		getList(true);
		setAdpater();
	}
	/**
	 * Walks the view tree from view down: every view that is not an EditText hides the keyboard on
	 * touch, so tapping the input itself keeps it open. The listener returns false, so the touch
	 * still reaches the view's own handling.
	 */
	public void setHideSoft(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					HideSoftInputUtil.hideSoftKeyboard(MallQAActivity.this);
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
	public void setupViews(){
		mImageviewFeedbackphone=(ImageView)findViewById(R.id.imageview_phone);
		mEdit = (EditText) findViewById(R.id.qa_edit);
		mQaPictureMenu=(ImageView)findViewById(R.id.qa_picture_choose_menu);
		mQaCameraView=findViewById(R.id.qa_take_photo);
		mPictureChooseView=findViewById(R.id.qa_picture_choose);
		mQaPictureChooseMenu=findViewById(R.id.qa_picture_menu_list);
		
		mLoadingView = (LoadingView)this.findViewById(R.id.loadingpage);
		// Retrying from the failed-load view asks again for the current pageIndex with the loading
		// view shown.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getList(true);
			}
		});
		
		btnGoBack = (LinearLayout)this.findViewById(R.id.new_back);
		btnGoBack.setOnClickListener(this);
		
		txtTitle = (TextView)findViewById(R.id.text);
		txtTitle.setText(getResources().getString(R.string.feedback));
	    mPullRefreshView = (PullToRefreshListView) findViewById(R.id.qa_pulllistview);
		listView = mPullRefreshView.getRefreshableView();
		
		mPullRefreshView.setPullLabel(getResources().getString(R.string.mall_qa_activity_down_pull_load));
		mPullRefreshView.setReleaseLabel(getResources().getString(R.string.mall_qa_activity_loosen_load));
		// Pulling loads the next page; when the last response was short, the pull ends at once
		// without a request.
		mPullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(){
				Common.println("noMoreData:"+noMoreData);
				if(noMoreData){
					mPullRefreshView.onRefreshComplete();
				}else{
					pageIndex++;
					getList(false);
				}
			}
		});
	}
	/**
	 * Creates the list that getList and the creat methods add to; the adapter receives this same
	 * list, so notifyDataSetChanged shows their changes.
	 */
	private void setAdpater(){
		mData = new ArrayList<JSONObject>();
		if(mAdapter==null){
			mAdapter = new MallQAAdapterV2(this,R.layout.mall_qa_item,mData,listView);
		}
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	private void setClickListener(){
		// The feedback phone icon appears only when the stored mall config has a non-empty number;
		// tapping it calls that number.
		MallConfigDB db=new MallConfigDB();
		MallConfig config=db.getMallConfig();
		final String phone=config.getFeedbackphone();
		if(TextUtils.isEmpty(phone)){
			mImageviewFeedbackphone.setVisibility(View.GONE);
		}else{
			mImageviewFeedbackphone.setVisibility(View.VISIBLE);
			mImageviewFeedbackphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Common.callPhone(phone, MallQAActivity.this);
				}
			});
		}
		
		
		mQaPictureMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap flips the picture menu between shown and hidden and swaps the button
				// icon to match.
				isMenuVisible=!isMenuVisible;
				if(isMenuVisible){
					mQaPictureChooseMenu.setVisibility(View.VISIBLE);
					mQaPictureMenu.setImageResource(R.drawable.ic_qa_hide_pic_choose);
				}else{
					mQaPictureChooseMenu.setVisibility(View.GONE);
					mQaPictureMenu.setImageResource(R.drawable.ic_qa_show_pic_choose);
				}
			}
		});
		mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Go action posts the text; other actions return false so the editor
				// handles them itself.
				if (EditorInfo.IME_ACTION_GO==actionId) { 
					postComment();
					return true;
				}
				return false;
			}
		});
		mQaCameraView.setOnClickListener(this);
		mPictureChooseView.setOnClickListener(this);
	}
	/**
	 * Requests page pageIndex. At page 1 it either shows the loading view (first load and retry)
	 * or, when called with false after a post, clears mData so the reload replaces the list
	 * instead of adding to it.
	 */
	public void getList(boolean isShowLoading)
	{
		if (pageIndex == 1)
		{
			if (isShowLoading)
				mLoadingView.setShowLoading(true);
			else
				mData.clear();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("pi", pageIndex + "");
		map.put("ps", pageSize + "");
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_QA, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jObj;
						mLoadingView.setVisibility(View.GONE);
						try
						{
							jObj = new JSONObject(response);
							Common.println("response==:"+response);
							int m =  CheckCallback.checkHttpResult(MallQAActivity.this, jObj);
							if (m == 1)
							{
								// The "mp" and "up" values are kept for the adapter and for the
								// entries built locally by the creat methods.
								mall_url=jObj.optString("mp");
								my_url=jObj.optString("up");
								JSONArray listData = jObj.getJSONArray("d");
								if (listData.length() > 0) {
									// Each item goes to index 0, so a page is shown in reverse and
									// every later page lands above the earlier ones: page 1 [A, B]
									// gives [B, A], then page 2 [C, D] gives [D, C, B, A].
									for (int i = 0; i < listData.length(); i++) {
										int mt=listData.optJSONObject(i).optInt("mt");
										// An mt 2 entry switches the adapter out of default mode
										// and is remembered in asjson.
										if(mt==2){
											isDefaultQA=false;
											asjson=listData.getJSONObject(i);
										}
										mData.add(0,listData.getJSONObject(i));
									}
									// put the remembered mt==2 entry back on top if the list lost it
									if(asjson!=null){
										boolean isHaveAs=false;
										for(int i=0;i<mData.size();i++){
											int mt=mData.get(i).optInt("mt");
											if(mt==2){
												isHaveAs=true;
											}
										}
										if(!isHaveAs){
											mData.add(0,asjson);
										}
									}
									mAdapter.setInfo(
											mall_url, my_url);
									mAdapter.isDefaultQA(isDefaultQA);
									mAdapter.notifyDataSetChanged();
								}
								Common.println("mData == "+mData);
								// With pageSize 10, a page of 10 items leaves more to pull; a page
								// of 7 sets noMoreData so later pulls stop.
								if (listData.length() >= pageSize && listData.length() != 0){
									noMoreData =false;
								}else {
									noMoreData = true;
								}
								mPullRefreshView.onRefreshComplete();
							}else {
								mLoadingView.setShowLoading(false);	
							}
						}
						catch (JSONException e)
						{
							// A response that is not valid JSON is only logged; the loading view
							// was already hidden above.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						Common.println("error:" + error.getMessage());
						// A failed first load shows the loading view's retry. A failed pull ends, and
						// pageIndex goes back, so the next pull asks for the same page again.
						if (pageIndex > 1)
							pageIndex--;
						else
							mLoadingView.setShowLoading(false);
						mPullRefreshView.onRefreshComplete();
					}
				});
	}
	@Override
	public void onClick(View v)
	{
		// Every click first closes the soft keyboard.
		SystemInfoUtil.closeBoard(this);
		if(v.getId() == R.id.new_back)
		{
			// Leaving clears the stored image URL and code so they are not carried into the next
			// visit.
			CameraData.setImgUrl1(this,"");
			CameraData.setCode(this,"");
			finish();
		}else if(v.getId()==R.id.qa_take_photo){
			
			openCamera();
		}else if(v.getId()==R.id.qa_picture_choose){
			
			openLibrary();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only key code 0 clears CameraData and finishes; every key, this one included, still goes
		// on to the default handling.
		if (keyCode == 0)
		{
			CameraData.setImgUrl1(this,"");
			CameraData.setCode(this,"");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sends the edit text as "c" while a cancellable dialog shows. Any response clears the input,
	 * but only result 1 reloads page 1 through getList(false), which empties mData first. A
	 * network error dismisses the dialog and keeps the typed text.
	 */
	public void postComment(){
		postDialog=new LoadingDialog();
		postDialog.progressDialogShowIsCancelable(this);
		String strComment = mEdit.getText().toString();
		Map<String, String> map = new HashMap<String, String>();
		map.put("c", strComment);
		WebAPI.getInstance(this).requestPost(Constant.POST_MALL_QA, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jObj;
						postDialog.progressDialogDismiss();
						mEdit.setText("");
						try {
							jObj = new JSONObject(response);
							int m =  CheckCallback.checkHttpResult(MallQAActivity.this, jObj);
							if (m == 1)
							{
								Toast.makeText(MallQAActivity.this, getResources().getString(R.string.mall_qa_activity_submit_success), Toast.LENGTH_LONG).show();
								pageIndex=1;
								getList(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						Common.println("error:" + error.getMessage());
						postDialog.progressDialogDismiss();
					}
				});
	}
	/**
	 * Appends an mt 3 entry holding the current mp and up at the bottom, and sets always-scroll
	 * transcript mode so the list moves down to it.
	 */
	private void creatMallData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mt", 3);
			jsonObject.put("mp", mall_url);
			jsonObject.put("up", my_url);
			if(mData != null)
				mData.add(mData.size(),jsonObject);
			if(listView != null)
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if(mAdapter != null){
				mAdapter.setInfo(
						mall_url, my_url);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a local mt 1 entry for a just-posted message without reloading. Null or empty text
	 * becomes "" and a null array becomes empty, so the entry always has "a" and "plist"; "at" is
	 * today from Common.getToday. Always-scroll transcript mode moves the list to this new last
	 * row.
	 */
	private void creatCommentData(String strComment,JSONArray imgJsonArray){
		
		JSONObject jsonObject = new JSONObject();
		try {
			if(!TextUtils.isEmpty(strComment)){
				jsonObject.put("a", strComment);
			}else{
				jsonObject.put("a", "");
			}
			if(imgJsonArray != null){
				jsonObject.put("plist", imgJsonArray);
			}else{
				jsonObject.put("plist", new JSONArray());
			}
			jsonObject.put("at", Common.getToday());
			jsonObject.put("mt", 1);
			jsonObject.put("mp", mall_url);
			jsonObject.put("up", my_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(mData != null)
			mData.add(mData.size(),jsonObject);
		if(listView != null)
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		if(mAdapter != null){
			mAdapter.setInfo(
					mall_url, my_url);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Asks a camera app to save its picture to getPath()/imgName; the result arrives in
	 * onActivityResult under request_code_camera. A failure to start the camera is only logged.
	 */
	public void openCamera(){
		File hdfile = new File(getPath());
		 
	    // The camera writes its output inside this directory, so it is created when absent;
	    // when present, the earlier picture in it is deleted and the directory kept.
	    if(!hdfile.exists()) {
	    	hdfile.mkdirs();
	    }else{
	    	new File(hdfile, imgName).delete();
	    }
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(getPath(),imgName)));
		try {
		startActivityForResult(getImageByCamera,request_code_camera);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens an image picker on external media; the chosen Uri returns under request_code_gallery.
	 * A failure to start the picker is only logged.
	 */
	public void openLibrary(){
		Intent getImageBylibrary = new Intent("android.intent.action.PICK", null);
		getImageBylibrary.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		try {
			startActivityForResult(getImageBylibrary,request_code_gallery);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both the camera output and the gallery copy live in this folder; external storage is used
	 * when mounted, otherwise the data directory.
	 */
	private String getPath() {
		String headPath = null ;
		if(externalMemoryAvailable())
			headPath = Environment.getExternalStorageDirectory()+"/Brinotra/mallqa";
		else
			headPath = Environment.getDataDirectory()+"/Brinotra/mallqa";
		return headPath;
	}
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Decoding and uploading run off the UI thread behind a dialog; the post request then sends
	 * the picture list as "p". On result 1 the stored camera data is cleared and the picture is
	 * shown at once through creatCommentData, using the "plist" the server returns.
	 */
	private void postPicture()
	{
		dialog= new LoadingDialog();
		dialog.progressDialogShow(this,
				getResources().getString(R.string.mall_qa_activity_uploading_picture));
		new Thread(){
			public void run()
			{
				JSONArray jArr = new JSONArray();
				try
				{
					Common.println("imgPostUrl:"+imgPostUrl);
					// The file at imgPostUrl is decoded with 640 and 640 passed as bounds.
					Bitmap bitmap = ImageUtil.createBitmapFromPath(imgPostUrl, 640,640);

					// EXIF is read from the upload file. A camera file carries it, while the
					// gallery copy was already turned and has none, so this gives 0 there. For
					// example, a camera photo tagged ROTATE_90 gives 90 and is turned 90 degrees
					// before upload.
					int rotate = getBitmapDegree(getPath()+"/"+imgName);
					if (rotate > 0)
						bitmap = CommentActivityV2.rotateBitmapByDegree(bitmap, rotate);
					// The bitmap is uploaded to the upload server as JPEG at quality 90. The returned
					// URL and the bitmap's final size describe the one picture.
					String strImg = WebAPI.getInstance(MallQAActivity.this).uploadBitmap(Constant.BRINOTRA_UPLOAD_ROOT_URL, "mc", bitmap, 90);
					Common.println("devuser-upload_file-w: "+bitmap.getWidth()+"--"+bitmap.getHeight()+"----"+strImg);
					// uploadBitmap answers "" when the upload fails
					if (TextUtils.isEmpty(strImg))
						throw new IOException("upload failed");
					JSONObject jObj = new JSONObject();
					jObj.put("Url", strImg);
					jObj.put("Width", bitmap.getWidth());
					jObj.put("Height", bitmap.getHeight());
					jArr.put(jObj);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					// A picture that did not decode or upload is not posted, and the user is told.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(MallQAActivity.this.getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_failed), Toast.LENGTH_SHORT)
							.show();
							dialog.progressDialogDismiss();
						}
					});
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				// Sends a JSON array with one object holding Url, Width and Height.
				params.put("p", jArr.toString());
				WebAPI.getInstance(MallQAActivity.this.getApplicationContext()).requestPost(Constant.POST_MALL_QA, params, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String result)
					{
						// The dialog closes on any response, whatever its result code.
						dialog.progressDialogDismiss();
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							int m =  CheckCallback.checkHttpResult(MallQAActivity.this, jsonObject);
							if (m == 1)
							{
								Toast.makeText(MallQAActivity.this.getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_success), Toast.LENGTH_SHORT)
								.show();
								CameraData.setImgUrl1(MallQAActivity.this, "");
								CameraData.setCode(MallQAActivity.this, "");
								Common.println("jsonObject::::::::::::"+jsonObject.toString());
								creatCommentData("", jsonObject.optJSONArray("plist"));
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Toast.makeText(MallQAActivity.this.getApplicationContext(), getResources().getString(R.string.mall_qa_activity_upload_failed), Toast.LENGTH_SHORT)
						.show();
						dialog.progressDialogDismiss();
					}
				});
				super.run();
			}
		}.start();
	}
	// returns the rotation in degrees given by the image's EXIF orientation
	public int getBitmapDegree(String path)
	{
		// An orientation tag that is missing, normal, flipped or unreadable leaves 0, so callers
		// rotate only for 90, 180 or 270.
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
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
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return degree;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Common.println("MallQAActivity:onActivityResult");


		// The camera path proceeds only on RESULT_OK; the gallery path proceeds on any result
		// except RESULT_CANCELED.
		switch (requestCode) {
		case request_code_camera:
			if(resultCode == RESULT_OK){
				imgPostUrl = getPath() + "/" + imgName;
				Common.println("MallQAActivity:"+isOnce+"resultCode:"+resultCode+":imgPostUrl:"+imgPostUrl);
				postPicture();
			}
			break;
		case request_code_gallery:
			if (resultCode != RESULT_CANCELED) {
				Common.println("devuser - camera: "+data.getData().toString());
				 Uri uri = data.getData();

				ContentResolver cr = this.getContentResolver();
				Bitmap bmp = null;
				try
				{
					// The picked image is decoded at full size; if the stream cannot be opened,
					// bmp stays null and nothing is written below.
					bmp = BitmapFactory.decodeStream(cr.openInputStream(uri));
				}
				catch (FileNotFoundException e1)
				{
					e1.printStackTrace();
				}
				// The file written below keeps no EXIF, so the turn that the gallery keeps for the
				// picture is made here.
				Cursor cursor = cr.query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
				// The ORIENTATION column gives the degrees the gallery records for the picture,
				// such as 90, and the bitmap is turned by that much.
				if (cursor != null) {
					if (cursor.moveToFirst())
						bmp = CommentActivityV2.rotateBitmapByDegree(bmp, cursor.getInt(0));
					cursor.close();
				}
				// The folder may not exist yet if the camera path has never run.
				File dir = new File(getPath());
				if(!dir.exists()){
					dir.mkdirs();
				}
				imgPostUrl = getPath() +"/" +imgName;
				File hdfile = new File(getPath() + "/" +imgName);
				if(!hdfile.exists()) {
					try {
						hdfile.createNewFile();
						Common.println("createNewFile");
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// copy the picked image into the upload file as JPEG
				FileOutputStream fOut = null;
				try
				{
					// Opening the stream truncates the shared upload file, so an earlier camera
					// picture is replaced.
					fOut = new FileOutputStream(getPath() +"/" +imgName);
				}
				catch (FileNotFoundException e)
				{
					e.printStackTrace();
				}
				if(bmp!=null && fOut!=null){
					// The picked image, already turned upright, is written as JPEG at quality 100
					// over the shared upload file. That is the file postPicture reads.
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				}
				// the output file may not have opened when storage is not writable
				if (fOut != null)
				{
					try
					{
						fOut.flush();
						fOut.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// postPicture reads the file just written at imgPostUrl.
				postPicture();
			}
			break;
		}
	}
}
