/*
 * Builds a four-image rotation check: one randomly chosen image starts turned by one to three
 * quarter turns, and each tap turns the tapped image back a quarter turn until all four are
 * upright. The constructors fill mOrigBmps with a placeholder, and initView then picks the turned
 * slot, wires the taps and draws that slot. getImages then asks the server for photo entries, and
 * loadImages downloads four of them into mOrigBmps. mImgRotateDegrees holds each slot's quarter
 * turns; clickRotate changes it, and verifyImg sets the flag that callers read through
 * getImgVerifyResult. refresh repeats the pick and the download.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随机将一张图片旋转若干个90°
 * 点一次旋转一次，最多转3次
 */

public class ImageVerifyViewV2 extends LinearLayout {
	private Context context;
	
	/**
	 * True only while all four entries of mImgRotateDegrees are zero; set by verifyImg and cleared
	 * by refresh.
	 */
	private boolean mImgVerifyOk = false;
	private View mView;
	
	/*旋转角度數組*/
	private int[] mImgRotateDegrees;
	
	/**
	 * Source bitmaps for each slot; every drawn image is rotated from these, so they must be
	 * filled before any rotateBitmap call.
	 */
	private Bitmap[] mOrigBmps;
	private ImageView[] mNetImgs;
	private ImageView mImgOk;
	private TextView mRefreshTest;
	
	/**
	 * Index of the slot that starts turned, 0 to 3 once initView has run.
	 */
	private int mCurrentRotatePos = 1;
	/**
	 * Quarter turns given to that slot at the start, 1 to 3.
	 */
	private int mRotateDegree = 0;
	
	/**
	 * Static, so setMallId and the two-argument constructor change it for every instance; the
	 * attribute constructor keeps whatever was last set, or 48 if nothing was.
	 */
	private static int mMallId = 48;

	public ImageVerifyViewV2(Context context, int mid) {
		super(context);
		this.context = context;
		mMallId = mid;
		mView = LayoutInflater.from(context).inflate(R.layout.image_verify_v2, null);
		addView(mView);

		mImgRotateDegrees = new int[4];
		mNetImgs = new ImageView[4];

		// initDefaultPic must run before initView, whose rotateBitmap call reads mOrigBmps.
		initDefaultPic();
		initView();
		getImages();
	}

    public ImageVerifyViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mView = LayoutInflater.from(context).inflate(R.layout.image_verify_v2, null);
        addView(mView);

        mImgRotateDegrees = new int[4];
        mNetImgs = new ImageView[4];

        initDefaultPic();
        initView();
        getImages();
    }
    
    private void initView() {
    	// getRandomNumber(0, 4) yields 0 to 3 and getRandomNumber(1, 3) yields 1 to 3, so exactly
    	// one slot starts non-zero.
    	mCurrentRotatePos = getRandomNumber(0, 4);
		mRotateDegree = getRandomNumber(1, 3);
		
		for (int i = 0; i < 4; i++) {
			if (mCurrentRotatePos == i)
				mImgRotateDegrees[i] = mRotateDegree;
			else
				mImgRotateDegrees[i] = 0;
		}
		
    	mNetImgs[0] = (ImageView) mView.findViewById(R.id.img_verify_1);
		mNetImgs[1] = (ImageView) mView.findViewById(R.id.img_verify_2);
		mNetImgs[2] = (ImageView) mView.findViewById(R.id.img_verify_3);
		mNetImgs[3] = (ImageView) mView.findViewById(R.id.img_verify_4);
		
		mImgOk = (ImageView) mView.findViewById(R.id.img_verify_ok);
		mRefreshTest = (TextView) mView.findViewById(R.id.img_verify_refresh);
		
		mNetImgs[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRotate(0);
			}
		});
		mNetImgs[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRotate(1);
			}
		});
		mNetImgs[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRotate(2);
			}
		});
		mNetImgs[3].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickRotate(3);
			}
		});
		
		mRefreshTest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		// Only the chosen slot gets a bitmap here; the other three ImageViews are not set in this
		// method.
		rotateBitmap(mCurrentRotatePos, mRotateDegree);
    }
    
    private void initDefaultPic() {
    	mOrigBmps = new Bitmap[4];
    	for (int i = 0; i < 4; i++) {
    		// Each slot gets its own decoded bitmap of the same placeholder drawable, which the
    		// downloads replace one by one.
    		mOrigBmps[i] = BitmapFactory.decodeResource(getResources(), 
			R.drawable.umeng_socialize_share_pic);
    	}
    }
    
    /**
     * 必须先设置商场id再调用实例化
     * @param mid
     */
    public static void setMallId(int mid) {
    	mMallId = mid;
    }
    
    public void refresh() {
    	// Repeats initView's pick and redraws all slots before downloading again; the result is
    	// cleared and the error icon is shown until the new puzzle is solved.
    	mCurrentRotatePos = getRandomNumber(0, 4);
		mRotateDegree = getRandomNumber(1, 3);
		for (int i = 0; i < 4; i++) {
			if (mCurrentRotatePos == i)
				mImgRotateDegrees[i] = mRotateDegree;
			else
				mImgRotateDegrees[i] = 0;
		}
    	// mOrigBmps is not reset here, so images from the last download are shown again until the
    	// new ones arrive.
    	resetAllImgs();
    	rotateBitmap(mCurrentRotatePos, mRotateDegree);
    	getImages();
    	mImgVerifyOk = false;
    	mImgOk.setImageResource(R.drawable.ic_verify_error);
    }
    
    public boolean getImgVerifyResult() {
    	return mImgVerifyOk;
    }
    
    private void clickRotate(int pos) {
		// Each tap takes one quarter turn off the slot, wrapping from 0 to 3. A slot at 2 needs
		// two taps (2, 1, 0), and a tap on an upright slot turns it to 3 and spoils the result.
		if (mImgRotateDegrees[pos] == 0)
			mImgRotateDegrees[pos] = 4;
		mImgRotateDegrees[pos] = mImgRotateDegrees[pos] - 1;
		rotateBitmap(pos, mImgRotateDegrees[pos]);
		
		// The icon is rechecked after every tap, so it can go from correct back to error.
		if (verifyImg()) {
			mImgOk.setImageResource(R.drawable.ic_verify_correct);
		} else {
			mImgOk.setImageResource(R.drawable.ic_verify_error);
		}
	}
    
    private boolean verifyImg() {
		if (mImgRotateDegrees[0] == 0 &&
			mImgRotateDegrees[1] == 0 &&
			mImgRotateDegrees[2] == 0 &&
			mImgRotateDegrees[3] == 0) {
			mImgVerifyOk = true;
		} else {
			mImgVerifyOk = false;
		}
		return mImgVerifyOk;
	}
    
    private void rotateBitmap(int pos, int degree) {
		// Any pos outside 0 to 3 is ignored.
		if (pos == 0) {
			Bitmap bmp = getRotateBitmap(pos, degree);
			mNetImgs[0].setImageBitmap(bmp);
		} else if (pos == 1) {
			Bitmap bmp = getRotateBitmap(pos, degree);
			mNetImgs[1].setImageBitmap(bmp);
		} else if (pos == 2) {
			Bitmap bmp = getRotateBitmap(pos, degree);
			mNetImgs[2].setImageBitmap(bmp);
		} else if (pos == 3) {
			Bitmap bmp = getRotateBitmap(pos, degree);
			mNetImgs[3].setImageBitmap(bmp);
		}
	}
    
    private void resetAllImgs() {
		for (int i = 0; i < 4; i++) {
			// The placeholder resource is replaced at once by rotateBitmap(i, 0), which shows the
			// current mOrigBmps image unrotated.
			mNetImgs[i].setImageResource(R.drawable.umeng_socialize_share_pic);
			rotateBitmap(i, 0);
		}
	}
    
    private Bitmap getRotateBitmap(int pos, int degree) {
		Matrix matrix = new Matrix();
		// degree counts quarter turns, so 3 becomes 270 degrees; 1 or 3 swaps width and height for
		// a non-square source.
		matrix.postRotate(degree * 90);
		Bitmap bmp = Bitmap.createBitmap(mOrigBmps[pos], 0, 0, 
				mOrigBmps[pos].getWidth(), mOrigBmps[pos].getHeight(), 
				matrix, true);
		return bmp;
	}
    
    private int getRandomNumber(int min, int max) {
		Random random = new Random();
		// For (1, 3), nextInt(3) gives 0 to 2, modulo 3 leaves it unchanged, and adding 1 gives 1
		// to 3. For (0, 4), nextInt(4) gives 0 to 3, modulo 5 leaves it unchanged, so 4 never
		// comes out.
		return random.nextInt(max) % (max - min + 1) + min;
	}
    
    private void loadImages(JSONArray array) {
    	// Fewer than four entries shows nothing new; entries past the fourth are ignored, as
    	// mNetImgs has four slots.
    	if (array.length() >= 4) {
    		// Each download is requested as a square one sixth of Common.getWidth(context) on a
    		// side.
    		int w = Common.getWidth(context) / 6, h = w;
    		
    		for (int i = 0; i < mNetImgs.length; i++) {
    			try {
    				String url = array.getJSONObject(i).optString("url");
    				mNetImgs[i].setTag(url);
    			
    				// Copied to a final local so that each callback writes the slot it was started
    				// for.
    				final int n = i;
    				DownImage.getInstance(context).singleDownloadImg(url, w, h, 
    					new ImageLoader.ImageListener() {
							@Override
							public void onErrorResponse(VolleyError arg0) {
								
							}
							@Override
							public void onResponse(ImageLoader.ImageContainer imgContainer, boolean isImmediate) {
								// Responses without a bitmap are skipped, so that slot keeps its
								// previous image.
								if (imgContainer.getBitmap() != null) {
									mOrigBmps[n] = imgContainer.getBitmap();
									mNetImgs[n].setImageBitmap(imgContainer.getBitmap());
									// setImageBitmap above shows the download unrotated, so once
									// all four source bitmaps are non-null the chosen slot is
									// redrawn with the starting turn mRotateDegree.
									if (mOrigBmps[0] != null && 
										mOrigBmps[1] != null &&
										mOrigBmps[2] != null &&
										mOrigBmps[3] != null) {
										rotateBitmap(mCurrentRotatePos, mRotateDegree);
									}
								}
							}
	    				});
    			} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    
    private void getImages() {
    	// A request is made only when Common.checkMall returns 27 or Common.getMid returns "10";
    	// otherwise the current images stay.
    	if (Common.checkMall(context) == 27 || Common.getMid(context).equals("10")) {
	    	HashMap<String, String> json = new HashMap<String, String>();
	    	// The static mMallId is sent as mid, together with an empty type.
	    	json.put("mid", mMallId + "");
			json.put("type", "");
			WebAPI.getInstance(context).requestPost(Constant.GET_PHOTO_PHOTOLIST, json, new Response.Listener<String>() {
				@Override
				public void onResponse(String string) {
					try {
						JSONObject jsonObject = new JSONObject(string);
						Common.println("devuser-getImages: " + string);
						// Only a reply whose m field is 1 is used, and its d array goes to
						// loadImages. Network errors below are ignored, leaving the current
						// images.
						if (jsonObject.optInt("m") == 1) {
							JSONArray array = jsonObject.getJSONArray("d");
							loadImages(array);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
    	}
    }
    
}
