/*
 * Reports scrolling to any number of callbacks: onInterceptTouchEvent marks the start of a touch,
 * onScrollChanged reports each new offset with the drag and first-scroll flags, and onTouchEvent
 * reports the touch's end with the last direction. The flags and the previous offset are shared by
 * all three methods, so each callback sees one consistent gesture.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that tells its callbacks where it scrolled and which way.
 */
public class ObservableScrollView extends ScrollView implements Scrollable {
    /**
     * Callbacks run in the order added; adding or removing one from inside a callback would throw
     * ConcurrentModificationException while this list is iterated.
     */
    private final List<ObservableScrollViewCallbacks> callbacks = new ArrayList<ObservableScrollViewCallbacks>();
    private int prevScrollY;
    private boolean firstScroll = true;
    private boolean dragging;
    private ScrollState scrollState = ScrollState.STOP;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Direction compares against the last reported offset: going from 100 to 140 gives UP
        // (content moving up), 140 to 90 gives DOWN, and no change gives STOP.
        scrollState = t > prevScrollY ? ScrollState.UP : t < prevScrollY ? ScrollState.DOWN : ScrollState.STOP;
        for (ObservableScrollViewCallbacks c : callbacks) {
            c.onScrollChanged(t, firstScroll, dragging);
        }
        // Cleared only after the callbacks have run, so the first report of each touch carries
        // firstScroll true; the next ACTION_DOWN sets it again.
        firstScroll = false;
        prevScrollY = t;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is caught here rather than in onTouchEvent, because a child may take the
        // touch and this view then gets only the intercept call.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            firstScroll = true;
            for (ObservableScrollViewCallbacks c : callbacks) {
                c.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                for (ObservableScrollViewCallbacks c : callbacks) {
                    c.onUpOrCancelMotionEvent(scrollState);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        // touches go to this view alone
    }

    @Override
    @Deprecated
    public void setScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        // Replaces every registered callback with this single one.
        callbacks.clear();
        callbacks.add(listener);
    }

    @Override
    public void addScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.add(listener);
    }

    @Override
    public void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener) {
        callbacks.remove(listener);
    }

    @Override
    public void clearScrollViewCallbacks() {
        callbacks.clear();
    }

    @Override
    public void scrollVerticallyTo(int y) {
        scrollTo(0, y);
    }

    @Override
    public int getCurrentScrollY() {
        return getScrollY();
    }
}
