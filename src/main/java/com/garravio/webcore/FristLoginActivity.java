/*
 * Shows a swipeable introduction: init loads a list of Integer entries from IntroductionConfig,
 * turns each into a page through FirstAdapter inside a ViewFlipper, and, unless ReleaseConfig says
 * otherwise, adds one indicator dot per page to the prompt layout. Touches on the flipper go to a
 * GestureDetector whose onFling callback moves one page and then refreshes the dots. flipperScroll
 * runs before init, but list is only read on a fling, after init has filled it.
 */
package com.garravio.webcore;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garravio.webcore.base.BaseActivity;
import com.garravio.webcore.config.IntroductionConfig;
import com.garravio.webcore.config.ReleaseConfig;
import com.garravio.webcore.util.Common;

import java.util.List;

public class FristLoginActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    private ViewFlipper mFlipper;
    private GestureDetector mDetector;
    private FirstAdapter mAdapter;
    /**
     * Page entries; its size sets the last index that onFling will advance to.
     */
    private List<Integer> list;
    /**
     * Holds the indicator dots, where dot i belongs to flipper child i because init adds both in
     * the same loop pass.
     */
    private LinearLayout prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frist_login);

        mFlipper = (ViewFlipper) findViewById(R.id.frist_view_flipper);
        prompt = (LinearLayout) findViewById(R.id.prompt);
        // Only onFling acts on gestures; the other listener callbacks do nothing.
        mDetector = new GestureDetector(this, this);
        flipperScroll();
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 获取配置文件中所有图片
        IntroductionConfig introductionConfig = new IntroductionConfig();
        list = introductionConfig.getIntroductionConfig(this);

        // 设置适配器
        mAdapter = new FirstAdapter(this, list);
        mAdapter.notifyDataSetChanged();
        // Each pass adds page i and, when dots are shown, dot i. For example, three entries give
        // three pages and three dots, with only the first dot selected.
        for (int i = 0; i < list.size(); i++) {
            mFlipper.addView(mAdapter.getView(i, null, null));
            if (!ReleaseConfig.isPromptUndisplay(this)) { // 判断是否需要显示提示小红点
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ImageView imageView = new ImageView(this);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.ic_introduction_selected);
                    // Both branches use the same 7 dp side margins, so only the image tells the
                    // selected dot apart.
                    layoutParam.setMargins(Common.dip2px(this, 7.0F), 0, Common.dip2px(this, 7.0F), 0);
                } else {
                    imageView.setImageResource(R.drawable.ic_introduction_unselect);
                    layoutParam.setMargins(Common.dip2px(this, 7.0F), 0, Common.dip2px(this, 7.0F), 0);
                }
                imageView.setLayoutParams(layoutParam);
                prompt.addView(imageView);
            }
        }
    }

    /**
     * Marks the dot at position as selected and every other dot as unselected, giving each one
     * fresh layout params with the same margins.
     */
    private void setPromptImgRed(int position) {
        if (!ReleaseConfig.isPromptUndisplay(this)) { // 判断是否需要显示提示小红点
            for (int i = 0; i < prompt.getChildCount(); i++) {
                if (position == i) {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = (ImageView) prompt.getChildAt(i);
                    imageView.setImageResource(R.drawable.ic_introduction_selected);
                    layoutParam.setMargins(Common.dip2px(this, 7.0F), 0, Common.dip2px(this, 7.0F), 0);
                    imageView.setLayoutParams(layoutParam);
                } else {
                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ImageView imageView = (ImageView) prompt.getChildAt(i);
                    imageView.setImageResource(R.drawable.ic_introduction_unselect);
                    layoutParam.setMargins(Common.dip2px(this, 7.0F), 0, Common.dip2px(this, 7.0F), 0);
                    imageView.setLayoutParams(layoutParam);
                }
            }
        }
    }

    private void flipperScroll() {
        // Makes the flipper handle the down event itself, so the later move and up events of the
        // gesture still reach the touch listener and the detector can see a fling.
        mFlipper.setLongClickable(true);
        mFlipper.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // Returns false so the flipper's own touch handling still runs after the detector
                // has seen the event.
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
        // A leftward swipe ends at a smaller x. On the last page, index list.size() - 1, nothing
        // happens, so paging does not wrap around. A fling with equal start and end x matches
        // neither branch.
        if (e1.getX() > e2.getX()) { // 往左滑动
            if (mFlipper.getDisplayedChild() != list.size() - 1) {
                mFlipper.setInAnimation(this, R.anim.push_left_in);
                mFlipper.setOutAnimation(this, R.anim.push_left_out);
                mFlipper.showNext();
                // The dots are refreshed from the flipper's new child index, so they stay in step
                // with the page shown.
                setPromptImgRed(mFlipper.getDisplayedChild());
            }
        } else if (e1.getX() < e2.getX()) { // 往右滑动
            // A rightward swipe on the first page, index 0, is ignored in the same way.
            if (mFlipper.getDisplayedChild() != 0) {
                mFlipper.setInAnimation(this, R.anim.push_right_in);
                mFlipper.setOutAnimation(this, R.anim.push_right_out);
                mFlipper.showPrevious();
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
