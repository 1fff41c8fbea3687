/*
 * Wraps one inflated list row for QuickAdapter. The helper is stored as the row's tag, so a
 * recycled row brings its helper and the views it has already found. get picks the recycled helper
 * or inflates a new one and records the position. The setters look a view up by id through the
 * cache, change it, and return this so calls can be chained.
 */
package com.garravio.brinotra.util.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of a QuickAdapter: its views looked up once and kept, and setters that chain.
 */
public class BaseAdapterHelper {
    /**
     * Maps view ids to views found under convertView. An id absent from the layout maps to null,
     * and because get then returns null it is searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row back to this helper; get uses it when the list hands the row back
        // for reuse.
        convertView.setTag(this);
    }

    /** The helper of a recycled row, or a new row. */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = convertView == null
                ? new BaseAdapterHelper(context, parent, layoutId) : (BaseAdapterHelper) convertView.getTag();
        // The position is set on every bind, since a recycled helper still holds the position of
        // the row it showed before.
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /** Shows the image at url in the ImageView viewId, through the app's image loader. */
    public BaseAdapterHelper setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        // The shared ImageLoader must have been set up before this runs; the image arrives
        // asynchronously.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /** Shown, or gone. */
    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        // GONE also gives up the view's space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shown, or hidden keeping its room. */
    public BaseAdapterHelper setVisible2(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
