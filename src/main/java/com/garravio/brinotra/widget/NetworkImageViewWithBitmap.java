/*
 * A Volley NetworkImageView that can show a bitmap passed to setNetworkImageBitmap instead of its
 * URL image. The bitmap is stored and a layout is requested, and onLayout puts it in after the
 * superclass has done its own layout work. setImageUrl clears the flag so that the URL image shows
 * again.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class NetworkImageViewWithBitmap extends NetworkImageView {

    private Bitmap mBitmap;

    private boolean mShowBitmap;

    public void setNetworkImageBitmap(Bitmap bitmap) {
        // A null bitmap leaves mShowBitmap as it was, so if a bitmap was shown before, the next
        // layout sets the image to null.
        if (bitmap != null) {
            mShowBitmap = true;
        }
        mBitmap = bitmap;
        requestLayout();
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mShowBitmap = false;
        super.setImageUrl(url, imageLoader);
    }

    public NetworkImageViewWithBitmap(Context context) {
        this(context, null);
    }

    public NetworkImageViewWithBitmap(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageViewWithBitmap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mShowBitmap) {
            setImageBitmap(mBitmap);
        }
    }

}
