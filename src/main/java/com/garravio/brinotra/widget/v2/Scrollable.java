/*
 * Declares what a scrollable view offers: adding, removing and clearing scroll callbacks, a
 * touch-interception parent, scrolling to a vertical offset, and reading that offset.
 */
package com.garravio.brinotra.widget.v2;

import android.view.ViewGroup;

public interface Scrollable {

    void setTouchInterceptionViewGroup(ViewGroup viewGroup);

    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    void clearScrollViewCallbacks();

    void scrollVerticallyTo(int y);

    int getCurrentScrollY();

}
