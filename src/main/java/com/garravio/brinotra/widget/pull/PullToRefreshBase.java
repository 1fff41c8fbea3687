/*
 * Runs pull-to-refresh over a child view made by the subclass: a hidden label sits first, and the
 * subclass's view fills the rest. onInterceptTouchEvent watches each gesture and takes it over
 * only once the finger has moved down past the touch slop while the subclass reports its view at
 * the top. onTouchEvent then updates the label, and on a lift past the threshold it marks
 * refreshing and calls the listener. While refreshing or disabled, touches pass straight to the
 * child until onRefreshComplete clears the flag and hides the label.
 */
package com.garravio.brinotra.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * A view that refreshes when pulled down from its top: a label above the refreshable view says
 * "pull", then "release"; letting go past the label's height calls the OnRefreshListener, and
 * onRefreshComplete puts the label away.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** setMode: 0 no pulling, 1 pull from the top. */
	public static final int MODE_DISABLED = 0;
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	protected final T refreshableView;
	private final TextView header;
	private final int touchSlop;
	/**
	 * 48 dp in pixels: both the label's height and the pull distance past which a lift refreshes.
	 */
	private final int threshold;
	private String pullLabel;
	private String releaseLabel;
	private String refreshingLabel;
	private int mode = MODE_PULL_DOWN_TO_REFRESH;
	private float downY;
	private boolean pulling;
	private boolean refreshing;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// E.g. a density of 2.0 gives 96 pixels.
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setHeight(threshold);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Called from this constructor, before subclass fields are initialised, so
		// createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 makes the view fill whatever the label leaves.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	/** A list shows its top when it is empty or its first row is wholly in view. */
	protected static boolean isListAtTop(android.widget.AbsListView list) {
		// Comparing the first row's top with the padding treats a row scrolled up even one pixel
		// as not at the top.
		return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0
				&& list.getChildCount() > 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullLabel(String label) {
		pullLabel = label;
	}

	public void setReleaseLabel(String label) {
		releaseLabel = label;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void onRefreshComplete() {
		refreshing = false;
		// The owner must call this after each refresh; until then intercepting stays off and no
		// new pull can start.
		header.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false leaves the whole gesture to the child.
		if (mode == MODE_DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				// Every new press starts unpulled, so state never carries over from an earlier
				// gesture.
				pulling = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only downward movement past the slop counts, so taps and small jitters still
				// reach the child; once set, the flag stays true for the rest of the gesture.
				if (ev.getY() - downY > touchSlop && isReadyForPull()) {
					pulling = true;
				}
				break;
		}
		// Once this returns true, the child gets a cancel and the later events come to
		// onTouchEvent.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a pull, the LinearLayout default handles the event.
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		// The distance is measured from the press; e.g. with a 96-pixel threshold, a 120-pixel
		// drag shows the release label and a 60-pixel drag the pull label.
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				header.setVisibility(VISIBLE);
				header.setText(dy > threshold ? releaseLabel : pullLabel);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pulling = false;
				// A cancel never refreshes, even past the threshold; after a refresh starts, the
				// label stays up with the refreshing text until onRefreshComplete.
				if (dy > threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					header.setText(refreshingLabel);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					header.setVisibility(GONE);
				}
				return true;
		}
		// Other actions, such as extra pointers, are consumed while pulling.
		return true;
	}
}
