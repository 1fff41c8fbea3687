/*
 * Implements a rotation puzzle: four images are shown, one of them turned by a random multiple of
 * 90 degrees, and the user taps images to turn them back upright. mImgRotateDegrees holds each
 * slot's rotation in quarter turns and mOrigBmps holds the unrotated source bitmaps. The same
 * index ties both to mNetImgs. The constructor fills placeholders, picks the scrambled slot, wires
 * taps and requests images from the server, and refresh repeats the scramble. getImgVerifyResult
 * reports whether every slot is back at zero.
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

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageVerifyView extends LinearLayout {
	private View mView;
	private Context context;
	private int[] mImgRotateDegrees;
	private Bitmap[] mOrigBmps;
	private NetworkImageView[] mNetImgs;
	private ImageView mImgOk;

	private boolean mImgVerifyOk = false;

	private int mCurrentRotatePos = 1;
	private int mRotateDegree = 0;
	
	/**
	 * Sent as "mid" when fetching images. The constructor's first request uses this default, so
	 * after setMallId a refresh call is needed to fetch with the new value.
	 */
	private int mMallId = 48;

	public ImageVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mView = LayoutInflater.from(context).inflate(R.layout.image_verify, null);
		addView(mView);

		mImgRotateDegrees = new int[4];
		mNetImgs = new NetworkImageView[4];

		initDefaultPic();
		initView();
		getImages();
	}

	private void initView() {
		// Chooses one slot from 0 to 3 and a turn of 1 to 3 quarter turns, that is 90, 180 or 270
		// degrees.
		mCurrentRotatePos = getRandomNumber(0, 4);
		mRotateDegree = getRandomNumber(1, 3);

		for (int i = 0; i < 4; i++) {
			if (mCurrentRotatePos == i) {
				mImgRotateDegrees[i] = mRotateDegree;
			} else {
				mImgRotateDegrees[i] = 0;
			}
		}

		mNetImgs[0] = (NetworkImageView) mView.findViewById(R.id.img_verify_1);
		mNetImgs[1] = (NetworkImageView) mView.findViewById(R.id.img_verify_2);
		mNetImgs[2] = (NetworkImageView) mView.findViewById(R.id.img_verify_3);
		mNetImgs[3] = (NetworkImageView) mView.findViewById(R.id.img_verify_4);

		mImgOk = (ImageView) findViewById(R.id.img_verify_ok);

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
	}

	private void initDefaultPic() {
		mOrigBmps = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			mOrigBmps[i] = BitmapFactory.decodeResource(getResources(), R.drawable.umeng_socialize_share_pic);
		}
	}

	public void setMallId(int mallId) {
		this.mMallId = mallId;
	}

	/****
	 * 刷新 图片验证码
	 ****/
	public void refresh() {
		mCurrentRotatePos = getRandomNumber(0, 4);
		mRotateDegree = getRandomNumber(1, 3);

		for (int i = 0; i < 4; i++) {
			if (mCurrentRotatePos == i) {
				mImgRotateDegrees[i] = mRotateDegree;
			} else {
				mImgRotateDegrees[i] = 0;
			}
		}

		// Resets images to their unrotated state, then applies the pending rotation; loadImages
		// reapplies it once new images arrive.
		this.resetAllImgs();
		rotateBitmap(mCurrentRotatePos, mRotateDegree);
		getImages();

		// The indicator and mImgVerifyOk both return to the error state.
		mImgVerifyOk = false;
		mImgOk.setImageResource(R.drawable.ic_verify_error);
	}

	/***
	 * 获取图片验证结果
	 ***/
	public boolean getImgVerifyResult() {
		return mImgVerifyOk;
	}

	/****
	 * 点击旋转
	 ****/
	private void clickRotate(int pos) {
		// Each tap lowers the count by one, wrapping 0 to 3. A slot at 1 becomes upright after one
		// tap, while tapping an upright slot turns it to 3 (270 degrees). The indicator is updated
		// after every tap.
		if (mImgRotateDegrees[pos] == 0) {
			mImgRotateDegrees[pos] = 4;
		}
		mImgRotateDegrees[pos] = mImgRotateDegrees[pos] - 1;
		rotateBitmap(pos, mImgRotateDegrees[pos]);

		if (verifyImg()) {
			mImgOk.setImageResource(R.drawable.ic_verify_correct);
		} else {
			mImgOk.setImageResource(R.drawable.ic_verify_error);
		}
	}

	/****
	 * 图片验证结果
	 ****/
	private boolean verifyImg() {
		// The result is also stored in mImgVerifyOk, which getImgVerifyResult returns.
		if (mImgRotateDegrees[0] == 0 && mImgRotateDegrees[1] == 0 && mImgRotateDegrees[2] == 0 && mImgRotateDegrees[3] == 0) {
			mImgVerifyOk = true;
		} else {
			mImgVerifyOk = false;
		}
		return mImgVerifyOk;
	}

	private void rotateBitmap(int pos, int degree) {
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

	/**
	 * Shows the placeholder, then at once replaces it with the slot's stored bitmap at zero
	 * rotation. Slots therefore keep any earlier downloaded image until new ones arrive.
	 */
	private void resetAllImgs() {
		for (int i = 0; i < 4; i++) {
			mNetImgs[i].setImageResource(R.drawable.umeng_socialize_share_pic);
			rotateBitmap(i, 0);
		}
	}

	/**
	 * Rotation is absolute, always starting from mOrigBmps[pos], so a degree of 2 gives 180
	 * degrees whatever is currently shown.
	 */
	private Bitmap getRotateBitmap(int pos, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree * 90); /*每档旋转90度*/
		Bitmap bmp = Bitmap.createBitmap(mOrigBmps[pos], 0, 0, mOrigBmps[pos].getWidth(), mOrigBmps[pos].getHeight(), matrix, true);
		return bmp;
	}

	/**
	 * nextInt(max) yields 0 to max-1, and the modulo by max-min+1 leaves that value unchanged. So
	 * (0, 4) gives 0 to 3, and (1, 3) gives 1 + (0 to 2), which is 1 to 3.
	 */
	private int getRandomNumber(int min, int max) {
		Random random = new Random();
		return random.nextInt(max) % (max - min + 1) + min;
	}

	private void loadImages(JSONArray jsonArray) {
		// Fewer than four entries loads nothing, and entries beyond the fourth are ignored. Each
		// image is requested at Common.getWidth(context)/6 pixels square.
		if (jsonArray.length() >= 4) {
			int w = Common.getWidth(context) / 6;
			int h = w;
			for (int i = 0; i < jsonArray.length() && i < mNetImgs.length; i++) {
				try {
					String url = jsonArray.getJSONObject(i).optString("url");
					mNetImgs[i].setTag(url);
					final int n = i;
					DownImage.getInstance(context).singleDownloadImg(url, w, h, new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {

						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							if (arg0.getBitmap() != null) {
								// The downloaded bitmap becomes the slot's source, so later
								// rotations use it. Setting it showed the image upright, so once
								// all four slots hold a bitmap the pending scramble is applied
								// again.
								mOrigBmps[n] = arg0.getBitmap();
								mNetImgs[n].setImageBitmap(arg0.getBitmap());
								if (mOrigBmps[0] != null && mOrigBmps[1] != null && mOrigBmps[2] != null && mOrigBmps[3] != null) {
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
		// Images are requested only when Common.checkMall returns 27; otherwise the placeholders
		// remain.
		if (Common.checkMall(context) == 27) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("mid", "" + mMallId);
			params.put("type", "");
			WebAPI.getInstance(context).requestPost(Constant.GET_PHOTO_PHOTOLIST, params, new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						if (jsonObject.optInt("m") == 1) {
							JSONArray jsonArray = jsonObject.getJSONArray("d");
							loadImages(jsonArray);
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
