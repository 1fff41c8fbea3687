/*
 * Receives each scroll offset with the touch flags, the start of a touch, and its end with the
 * last scroll direction.
 */
package com.garravio.brinotra.widget.v2;

/**
 * Told of a Scrollable's scrolling and touches.
 */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
