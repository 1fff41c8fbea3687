/*
 * Represents one map region: an outline Path with its bounding rectangle, identifying strings, a
 * color used for matching, a logo bitmap with a failure counter, and focus, highlight and covered
 * flags. Each set*Outline method replaces the Path and sets mBounds at the same time. Only
 * setRectOutline marks the area as rectangular, and exactContains depends on that flag.
 * SVG.getAreaPicture paints each area's path in mUniqueColor, and matchColor compares a color
 * against that value. getName stores text with bracketed language sections and keeps only the
 * section for the selected or system language.
 */
package com.brinotra.map.svg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.AppContext;

import java.util.Locale;

public class Area {
    private String mId;
    private String mBuildingId;
    private String mName;
    private Poi.TPoiType mType;
    private String mLogoFileName;
    private int mLoadLogoFailedTimes = 0;
    /**
     * Compared by matchColor. SVG.getAreaPicture ORs in a full alpha byte on its first build, so
     * 0x123456 is stored back as 0xFF123456.
     */
    private int mUniqueColor = 0;
    private Bitmap mBmpLogo = null;
    private Path mPath = null;
    /**
     * Set true only by setRectOutline. The other outline setters and setPath leave it unchanged.
     */
    private boolean mIsRect = false;
    private boolean mIsFocus = false;
    private boolean mIsHighlight = false;
    /**
     * Stays null until an outline setter or bounds() runs. getBounds returns this instance itself,
     * while bounds() and textBox() return copies.
     */
    private RectF mBounds;
    private RectF mTextBox;
    private Matrix mMatrix = null;

    private String mBizId = "";
    /**
     * getCxy hands out this live instance, so a caller that mutates it moves the area's point.
     */
    private PointF mCxy = new PointF();
    private boolean mIsCovered = false;        

    /**
     * A rectangle's bounds are its outline, so the bounds test is exact. Every area not built by
     * setRectOutline answers false.
     */
    public boolean exactContains(PointF point) {
        if (mIsRect) {
            return mBounds.contains(point.x, point.y);
        }
        else {
            return false;
        }
    }
    
    /**
     * If no outline was set and bounds() was never called, mBounds is null and this throws
     * NullPointerException.
     */
    public boolean boundsContains(PointF point) {
        return mBounds.contains(point.x, point.y);
    }
    
    public boolean matchColor(int color) {
        return mUniqueColor == color;
    }
    
    /**
     * Computes bounds lazily from the path only when mBounds is still null. With no path, the
     * result is the empty rectangle (0,0,0,0). A copy is returned so callers cannot alter the
     * cached bounds.
     */
    public RectF bounds() {
        if (mBounds == null) {
            mBounds = new RectF();
            if (mPath != null) {
                mPath.computeBounds(mBounds, false);
            }
        }
        
        return new RectF(mBounds);
    }

    public PointF getCxy() {
        return mCxy;
    }

    public void setCxy(float x, float y) {
        mCxy.set(x, y);
    }

    public void setRectOutline(float left, float top, float right,
            float bottom) {
        // Traces the edges clockwise from the top-left corner. For (10,20,50,60), the stored
        // bounds are the same four values, giving a 40 by 40 box.
        final Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo(right, bottom);
        path.lineTo(left, bottom);
        path.lineTo(left, top);
        path.close();
        mPath = path;
        mBounds = new RectF(left, top, right, bottom);
        mIsRect = true;
    }
    
    /**
     * Bounds equal the full rect, including the corners the rounding cuts away, and mIsRect is not
     * set.
     */
    public void setRoundRectOutline(RectF rect, float rx, float ry) {
        final Path path = new Path();
        path.addRoundRect(rect, rx, ry, Path.Direction.CW);
        path.close();
        mPath = path;
        mBounds = new RectF(rect);
    }
    
    public void setOvalOutline(RectF rect) {
        final Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        path.close();
        mPath = path;
        mBounds = new RectF(rect);
    }

    public void setCircleOutline(float cx, float cy, float radius) {
        final Path path = new Path();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        path.close();
        mPath = path;
        // For cx=100, cy=50 and radius=10, the bounds are (90,40,110,60).
        mBounds = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);       
    }
    
    public void setPathOutline(Path path) {
        mPath = path;
        mBounds = new RectF();
        // With exact set to false, bounds come from the path's control points, so curves may get a
        // box larger than the drawn shape. A null path throws here.
        path.computeBounds(mBounds, false);
    }
    
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(String buildingId) {
        mBuildingId = buildingId;
    }

    public String getName() {
        // A null or empty stored name comes back as "".
        return getUserLanguageStr(mName);
    }
    
    /**
     * Picks one language section from text such as "[zn-ch]A[/zn-ch][en-us]B[/en-us]". For
     * English, the zn-ch block is removed and the en-us tags are stripped, giving "B". If the
     * wanted language lacks either tag, the text is returned unchanged with all tags. Any other
     * app language also returns it unchanged.
     */
    public String getUserLanguageStr(String str) {
    	String result = "";
    	if (!TextUtils.isEmpty(str)) {
    		String language = AppContext.getLanguage();
    		// When following the system, an English default locale selects the en-us section, and
    		// every other locale selects zn-ch.
    		if (language.equals(AppContext.followingSystem)) {
				if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
					if (str.contains("[en-us]") && str.contains("[/en-us]")) {
						result = replace("[zn-ch]", "[/zn-ch]", str).replace("[en-us]", "").replace("[/en-us]", "");
					} else {
						result = str;
					}
				} else {
					if (str.contains("[zn-ch]") && str.contains("[/zn-ch]")) {
						result = replace("[en-us]", "[/en-us]", str).replace("[zn-ch]", "").replace("[/zn-ch]", "");
					} else {
						result = str;
					}						
				}
			} else {
				if (language.equals(AppContext.Chinese)) {
					if (str.contains("[zn-ch]") && str.contains("[/zn-ch]")) {
						result = replace("[en-us]", "[/en-us]", str).replace("[zn-ch]", "").replace("[/zn-ch]", "");
					} else {
						result = str;
					}				}
				else if (language.equals(AppContext.English)) {
					if (str.contains("[en-us]") && str.contains("[/en-us]")) {
						result = replace("[zn-ch]", "[/zn-ch]", str).replace("[en-us]", "").replace("[/en-us]", "");
					} else {
						result = str;
					}		
				} else {
					result = str;
				}
			}
    	}
    	return result;
    }
	
	/**
	 * Repeatedly deletes a block from the first start marker through the first end marker. For
	 * example, "x[en-us]B[/en-us]y" becomes "xy". It stops early, keeping the rest, once an end
	 * marker no longer exists.
	 */
	private String replace(String startAppend, String endAppend, String orgStr) {
		String result = orgStr;
		while (result.contains(startAppend)) {
			if (!result.contains(endAppend))
				return result;
	        
	        String strToRemove = result.substring(result.indexOf(startAppend), result.indexOf(endAppend) + endAppend.length());
	        // String.replace removes every identical copy of the block in one pass, not just the
	        // first.
	        result = result.replace(strToRemove, "");
        }
        return result;
	}

    public void setName(String name) {
        mName = name;
    }

    public Poi.TPoiType getType() {
        return mType;
    }

    public void setType(Poi.TPoiType type) {
        mType = type;
    }

    public String getLogoFileName() {
        return mLogoFileName;
    }

    public void setLogoFileName(String logoFileName) {
        mLogoFileName = logoFileName;
    }

    public Path getPath() {
        return mPath;
    }

    /**
     * Unlike the outline setters, this leaves mBounds and mIsRect unchanged. bounds() recomputes
     * only when mBounds is null.
     */
    public void setPath(Path path) {
        mPath = path;
    }

    public Bitmap getLogo() {
        return mBmpLogo;
    }

    public void setLogo(Bitmap logo) {
        mBmpLogo = logo;
    }
    
    public int getLoadLogoFailedTimes() {
        return mLoadLogoFailedTimes;
    }
    
    public void setLoadLogoFailedTimes(int loadLogoFailedTimes) {
        this.mLoadLogoFailedTimes = loadLogoFailedTimes;
    }

    public int getUniqueColor() {
        return mUniqueColor;
    }

    public void setUniqueColor(int uniqueColor) {
        mUniqueColor = uniqueColor;
    }

    public RectF getBounds() {
        return mBounds;
    }

    /**
     * Return whether or not the area has focus.
     */
    public boolean isFocus() {
        return mIsFocus;
    }

    public void setFocusState(boolean isFocus) {
        mIsFocus = isFocus;
    }

    public boolean isHighlight() {
        return mIsHighlight;
    }

    public void setHighlightState(boolean isHighlight) {
        mIsHighlight = isHighlight;
    }
    
    public void setCoveredState(boolean isCovered) {
        mIsCovered = isCovered;
    }
    
    public boolean isCovered() {
        return mIsCovered;
    }

    /**
     * Falls back to the outline bounds when no text box is set. Either way, a copy is returned.
     */
    public RectF textBox() {
        return mTextBox == null ? bounds() : new RectF(mTextBox);
    }
    
    public void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }
    
    public Matrix getMatrix() {
        return mMatrix;
    }
    
    public void setBizId(String bizId) {
        mBizId = bizId;
    }
    
    public String getBizId() {
        return mBizId;
    }
}
