/*
 * Draws the list as usual and then, in dispatchDraw, draws a copy of the current section's row
 * over its top edge; sectionOf finds that row by walking back from the first visible item to the
 * nearest pinned view type.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows (the adapter's pinned view types) stay at the top while their
 * section scrolls under them.
 */
public class PinnedSectionListView extends ListView {

	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The section row at or above position, or -1. */
	private int sectionOf(PinnedSectionListAdapter adapter, int position) {
		// Walks back from position, clamped to the last item: with sections at 0 and 5, position 7
		// finds 5 and position 3 finds 0.
		for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
			if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// Header views wrap the adapter, so the wrapped one is checked for pinned types and the
		// header rows are subtracted from the first visible position.
		if (adapter instanceof android.widget.HeaderViewListAdapter) {
			adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		int section = first < 0 ? -1 : sectionOf((PinnedSectionListAdapter) adapter, first);
		// Nothing is pinned above the first section, or while the first visible row is itself the
		// section row and still fully shown.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= 0)) {
			return;
		}
		if (section != pinnedPosition || pinnedView == null) {
			// The old pinned view is passed back for reuse; it is laid out at its own origin and
			// only drawn, never added as a child.
			pinnedView = adapter.getView(section, pinnedView, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			pinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		canvas.save();
		// Drawing after super puts the pinned row over the list's children, inset by the padding.
		canvas.translate(getPaddingLeft(), getPaddingTop());
		pinnedView.draw(canvas);
		canvas.restore();
	}
}
