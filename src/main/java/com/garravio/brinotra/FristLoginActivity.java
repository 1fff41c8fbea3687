/*
 * Shows intro pages in a ViewFlipper, one page per resource id from IntroductionConfig, with a row
 * of indicator dots under them. A GestureDetector gets the flipper's touch events and turns
 * horizontal flings into next or previous page moves; setPromptImgRed then redraws the dots. The
 * dot count and the page count both come from the same list. When Common.getMid returns "260", it
 * also calls MallUtil.initMallInfo with listeners that do nothing.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.IntroductionConfig;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.MallUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Of the gesture callbacks, only onFling changes anything; the others return false or do nothing.
 */
public class FristLoginActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	private List<Integer> list;
	private FirstAdapter mAdapter;
	private ViewFlipper mFlipper;
	private GestureDetector mDetector;
	private LinearLayout prompt;
	private ImageView button;

	private boolean isWebHome = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frist_login);
		isWebHome = getIntent().getBooleanExtra("isWebHome", isWebHome);
		mFlipper = (ViewFlipper) findViewById(R.id.frist_view_flipper);
		prompt = (LinearLayout) findViewById(R.id.prompt);
		button = (ImageView) findViewById(R.id.button);
		// Gets events only through the touch listener set in flipperScroll.
		mDetector = new GestureDetector(this, this);
		flipperScroll();
		init();
	}

	/**
	 * Both completion listeners are empty, so only what initMallInfo does on its own has any
	 * effect.
	 */
	public void getMallInfo() {
		new MallUtil().initMallInfo(FristLoginActivity.this, new MallUtil.IDataLoadCompletedLinstener() {

			@Override
			public void onDataLoadCompleted(JSONObject mallList) {
			}
		}, new MallUtil.MallConfigCompletedLinstener() {
			@Override
			public void onMallConfigCompleted() {
			}
		});
	}

	private void init() {
		list = new IntroductionConfig().getIntroductionConfig(this);
		mAdapter = new FirstAdapter(this, list, isWebHome);
		// The adapter is not attached to any AdapterView here, because the pages come from calling
		// getView directly.
		mAdapter.notifyDataSetChanged();
		for (int i = 0; i < list.size(); i++) {
			// A null convertView makes the adapter inflate a new page for each index; a null
			// parent is accepted because it inflates with a null root.
			mFlipper.addView(mAdapter.getView(i, null, null));

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView v = new ImageView(this);
			// The first dot starts selected with 3dp side margins, and the others use 7dp;
			// setPromptImgRed keeps the same rule. Example: 3 pages give selected, unselected,
			// unselected.
			if (i == 0) {
				v.setImageResource(R.drawable.ic_introduction_selected);
				lp.setMargins(Common.dip2px(this, 3), 0, Common.dip2px(this, 3), 0);
			} else {
				v.setImageResource(R.drawable.ic_introduction_unselect);
				lp.setMargins(Common.dip2px(this, 7), 0, Common.dip2px(this, 7), 0);
			}
			v.setLayoutParams(lp);
			prompt.addView(v);
		}
		if(Common.getMid(this).equals("260")){
			getMallInfo();
		}
	}

	/**
	 * Each dot gets new layout params instead of changes to the old ones.
	 */
	private void setPromptImgRed(int position) {
		for (int i = 0; i < prompt.getChildCount(); i++) {
			if (position == i) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView lImageView = (ImageView) prompt.getChildAt(i);
				lImageView.setImageResource(R.drawable.ic_introduction_selected);
				lp.setMargins(Common.dip2px(this, 3), 0, Common.dip2px(this, 3), 0);
				lImageView.setLayoutParams(lp);
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ImageView lImageView = (ImageView) prompt.getChildAt(i);
				lImageView.setImageResource(R.drawable.ic_introduction_unselect);
				lp.setMargins(Common.dip2px(this, 7), 0, Common.dip2px(this, 7), 0);
				lImageView.setLayoutParams(lp);
			}
		}
		// The whole dot row is hidden on the last page. Example: 4 pages, position 3, GONE; back
		// to 2, VISIBLE.
		if (position == prompt.getChildCount() - 1) {
			prompt.setVisibility(View.GONE);
		} else {
			prompt.setVisibility(View.VISIBLE);
		}
	}

	private void flipperScroll() {
		// Being long-clickable makes the flipper's own onTouchEvent take ACTION_DOWN, so the later
		// MOVE and UP events still arrive and the detector can see a full fling.
		mFlipper.setLongClickable(true);
		mFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				FristLoginActivity.this.mDetector.onTouchEvent(event);
				// Returning false lets the flipper's normal touch handling run after the detector.
				return false;
			}
		});
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Direction comes only from the start and end x of the fling; speed is not checked. A
		// leftward swipe advances, and equal x does nothing.
		if (e1.getX() > e2.getX()) {
			// These bounds stop ViewFlipper's wrap-around. Example: with 4 pages, a left fling on
			// page 3 does nothing.
			if (mFlipper.getDisplayedChild() != list.size() - 1) {
				this.mFlipper.setInAnimation(this, R.anim.push_left_in);
				this.mFlipper.setOutAnimation(this, R.anim.push_left_out);
				this.mFlipper.showNext();
				setPromptImgRed(mFlipper.getDisplayedChild());
			}
		} else if (e1.getX() < e2.getX()) {
			if (mFlipper.getDisplayedChild() != 0) {
				this.mFlipper.setInAnimation(this, R.anim.push_right_in);
				this.mFlipper.setOutAnimation(this, R.anim.push_right_out);
				this.mFlipper.showPrevious();
				setPromptImgRed(mFlipper.getDisplayedChild());
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
