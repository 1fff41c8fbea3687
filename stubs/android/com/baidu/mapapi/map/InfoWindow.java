// Stands in for the Baidu map SDK's pop-up over a place.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final BitmapDescriptor picture;
    final LatLng position;
    final OnInfoWindowClickListener listener;

    /**
     * Drops yOffset; the Baidu SDK lifts the pop-up by it.
     */
    public InfoWindow(BitmapDescriptor picture, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.picture = picture;
        this.position = position;
        this.listener = listener;
    }
}
