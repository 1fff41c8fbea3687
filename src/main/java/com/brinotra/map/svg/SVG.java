/*
 * Holds a parsed map: its rendered Picture and bounds, an optional limits rectangle, symbol
 * pictures, map metadata and the list of Area objects. Focus and highlight methods run over every
 * area, marking matches and clearing all the others, so each call replaces the previous selection.
 * getAreaPicture lazily paints each area's path, filled in its unique opaque color, into a second
 * picture sized like the main one; this pairs with Area.matchColor. onDestroy drops everything,
 * and the null checks in the focus and highlight methods then turn those calls into no-ops.
 */
package com.brinotra.map.svg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;

import com.brinotra.map.MapInfo;
import com.brinotra.map.bean.Poi;
import com.brinotra.map.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * SVG is an object containing: <br/>
 * <br/>
 *  <i>mPicture</i> (a Picture object, which can be rendered by using the
 * Canvas.drawPicture(Picture) method)<br/>
 *  <ul>
 * 	<li><i>mBounds</i> (the dimensions of the picture)</li>
 * 	<li><i>mLimits</i> (the render-allowed area)</li>
 *  </ul>
 * <br/>
 */
public class SVG {
    private Picture mPicture;

    HashMap<String, Picture> mSymbols;

    private RectF mBounds;
    private RectF mLimits = null;

    /**
     * Starts empty. setAreas appends to it and onDestroy sets it to null.
     */
    ArrayList<Area> mAreas = new ArrayList<Area>();
    
    private Picture mAreaPic;
    
    MapInfo mMapInfo;

    public SVG(Picture picture, RectF bounds) {
        mPicture = picture;
        mBounds = bounds;
    }

    void setLimits(RectF limits) {
        mLimits = limits;
    }

    /**
     * Create & return a new PictureDrawable referencing our picture.
     */
    public PictureDrawable createPictureDrawable() {
        return new PictureDrawable(mPicture);
    }
    
    public MapInfo getMapInfo() {
        return mMapInfo;
    }
    
    public ArrayList<Area> getAreas() {
        return this.mAreas;
    }

    void setAreas(ArrayList<Area> areas) {
        // Appends rather than replaces, so calling it twice lists the same areas twice. The Area
        // objects are shared with the caller.
        mAreas.addAll(areas);
    }

    public Picture getPicture() {
        return mPicture;
    }
    
    /**
     * Built once on first call; later area or path changes are not redrawn into the cached
     * picture.
     */
    public Picture getAreaPicture() {
        if (mAreaPic == null) {
            mAreaPic = new Picture();
            final Canvas canvas = mAreaPic.beginRecording(
                    mPicture.getWidth(), mPicture.getHeight());
            final Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            for (Area area : this.mAreas) {
                // Forces full alpha so the fill is opaque, and stores the value back so it matches
                // the color drawn.
                area.setUniqueColor(area.getUniqueColor() | 0xFF000000);
                paint.setColor(area.getUniqueColor());
                
                // Areas without a path still get the alpha forced but add nothing to the picture.
                if (area.getPath() != null) {
                    canvas.drawPath(area.getPath(), paint);
                }
            }
        }
        
        return mAreaPic;
    }

    public RectF getBounds() {
        return mBounds;
    }
    
    public RectF getLimits() {
        return mLimits;
    }

    /**
     * An area gains focus when Utils.indexOf finds its id in ids; every other area loses focus.
     */
    public void setAreaFocusById(String[] ids) {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            if (Utils.indexOf(ids, a.getId()) >= 0) {
                a.setFocusState(true);
            }
            else {
                a.setFocusState(false);
            }
        }
    }
    
    public void setAreaFocusByType(Poi.TPoiType[] type) {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            if (Utils.indexOf(type, a.getType()) >= 0) {
                a.setFocusState(true);
            }
            else {
                a.setFocusState(false);
            }
        }
    }
    
    public void clearAllFocus() {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            a.setFocusState(false);
        }
    }
    
    /**
     * Returns false when the areas were released by onDestroy.
     */
    public boolean hasFocus() {
    	if (mAreas != null) {
    		for (Area area : mAreas) {
        		if (area.isFocus()) {
        			return true;
        		}
        	}
    	}    	
        return false;
    }
    
    public void highlightAreaByName(String[] names) {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            // Compares against the language-filtered name from getName, so names must match the
            // form shown for the current language.
            if (Utils.indexOf(names, a.getName()) >= 0) {
                a.setHighlightState(true);
            }
            else {
                a.setHighlightState(false);
            }
        }
    }
    
    public void highlightAreaById(String[] ids) {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            if (Utils.indexOf(ids, a.getId()) >= 0) {
                a.setHighlightState(true);
            }
            else {
                a.setHighlightState(false);
            }
        }
    }
    
    public void highlightAreaByBizId(String[] bizIds) {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            if (Utils.indexOf(bizIds, a.getBizId()) >= 0) {
                a.setHighlightState(true);
            }
            else {
                a.setHighlightState(false);
            }
        }
    }
    
    public void clearAllHighlight() {
        if (mAreas == null) {
            return;
        }
        
        for (Area a : mAreas) {
            a.setHighlightState(false);
        }
    }
    
    public HashMap<String, Picture> getSymbols() {
        return mSymbols;
    }
    
    /**
     * Releases the symbols, areas, pictures and map info, then calls System.gc, which only
     * requests a collection.
     */
    public void onDestroy() {
        if (mSymbols != null) {
            mSymbols.clear();
            mSymbols = null;
        }
        
        if (mAreas != null) {
            mAreas.clear();
            mAreas = null;
        }
        
        mPicture = null;
        mAreaPic = null;
        
        if (mMapInfo != null) {
            mMapInfo.onDestroy();
            mMapInfo = null;
        }
        
        System.gc();
    }
    
    /**
     * Clears the covered flag on every area.
     */
    public void resetCoversState() {
        for (Area a : mAreas) {
            a.setCoveredState(false);
        }
    }
}
