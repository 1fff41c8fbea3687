/*
 * Extends the home title bar with an overload that reads the unread count from text.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The title bar of the app's pages: back on the left, the title, a text or image on the right.
 * It is the home page's title bar (HeaderHome) with a count given as text.
 */
public class Header extends HeaderHome {

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The unread count badge; a count that is no number hides it. */
    public void setRightHeaderText(String unRead) {
        // Text that is empty or not all digits becomes 0; for example, "5" gives 5 and "5a" gives
        // 0.
        setRightHeaderText(TextUtils.isDigitsOnly(unRead) && unRead.length() > 0 ? Integer.parseInt(unRead) : 0);
    }
}
