/*
 * Base class for the filter popups: the constructor inflates the given layout into a full-screen,
 * focusable popup with a translucent background and hands both to the subclass through
 * onViewCreated. Subclasses dim the host activity window with backgroundAlpha when they show the
 * popup. The dismiss listener set here restores full opacity however the popup closes.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravio.brinotra.widget.TabLayout;

public abstract class PopWindowWrapper {

    protected Context context;
    private Window window;
    protected OnPopItemClickListener<?> mOnPopItemClickListener;

    public PopWindowWrapper(Activity context, int layout, TextView title, TabLayout tabLayout) {
        this.context = context;
        this.window = context.getWindow();
        View contentView = LayoutInflater.from(context).inflate(layout, null);
        PopupWindow mPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(50, 0x34, 0x35, 0x37))); // 透明度
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        // This runs inside the superclass constructor, before the subclass constructor body and
        // its field initializers. Subclasses must not rely on their own constructor-set fields
        // here, and fields assigned here must not get initializers, or those would overwrite them.
        onViewCreated(contentView, mPopupWindow);
    }

    protected abstract void onViewCreated(View contentView, PopupWindow mPopupWindow);

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    public void setOnPopItemClickListener(OnPopItemClickListener<?> mOnPopItemClickListener) {
        this.mOnPopItemClickListener = mOnPopItemClickListener;
    }

    public abstract void show();

    public abstract void dissMiss();

    public abstract void destory();
}
