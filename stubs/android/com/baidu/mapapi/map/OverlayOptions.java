// Stands in for the Baidu map SDK's overlay options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
