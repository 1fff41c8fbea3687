/*
 * Draws parts of a map area on a Canvas: an icon picture chosen by area type, a filled focus shape
 * and the area name. Icons come from MapView.getCommenIconMap, keyed by the type string. A missing
 * or null entry draws nothing.
 */
package com.brinotra.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.svg.Area;
import com.brinotra.map.util.StringUtil;

public class DefaultAreaDrawer implements IAreaDrawer{
	String TAG=DefaultAreaDrawer.class.getSimpleName();
	private Paint mPaint=new Paint();
	public static final float KCommenIconScale=0.05f;
	public DefaultAreaDrawer(){
		this(Config.KMapViewHighlightBorderColor,1.0f);
	}
	/**
	 * Both arguments are unused; the paint is always a grey fill at alpha 200 of 255.
	 */
	public DefaultAreaDrawer(int aboderColor,float aborderWidth){
		mPaint.setColor(Color.argb(200, 120,	120,	120));
		mPaint.setStyle(Paint.Style.FILL);
	}
	@Override
	public void drawCommenIcon(Canvas canvas,Area area ){
		// A focused area uses its type name plus "_h", so each type can register a separate
		// highlighted icon.
		String key=area.getType().toString();
		if(area.isFocus()){
			key+="_h";
		}
		
		if(!MapView.getCommenIconMap().containsKey(key)){
			return ;
		}
		Picture p=MapView.getCommenIconMap().get(key) ;
		if(p==null)return ;
		RectF r =area.getBounds();
		
      	// The scale is applied before the translation, so the picture shrinks to 5% around its own
      	// origin. That origin, not the picture's middle, lands at the bounds center; a 200-unit
      	// icon becomes 10 units wide.
      	Matrix matrix=new Matrix();
    	matrix.postScale(KCommenIconScale,KCommenIconScale);
    	
    	matrix.postTranslate(r.centerX(), r.centerY());
    	
    	canvas.save();
    	canvas.concat(matrix);
    	
    	canvas.drawPicture(p);	
		canvas.restore();
	}
	@Override
	public void drawCommenIcon(Canvas canvas,Area area,RectF mapRect,RectF visibleRect,Rect realRect,Rect screenRect){
		String key=area.getType().toString();
		if(area.isFocus()){
			key+="_h";
		}
		
		if(!MapView.getCommenIconMap().containsKey(key)){
			return ;
		}
		Picture p=MapView.getCommenIconMap().get(key) ;
		if(p==null)return ;

		// The area bounds are mapped from map units to screen pixels through visibleRect and
		// screenRect, so the icon keeps its full size at any zoom; mapRect and realRect are not
		// read.
		Rect sr=MapUtil.mapRect2Screen(visibleRect, screenRect, area.getBounds());
		Matrix matrix=new Matrix();
		matrix.postScale(1,1);
    	matrix.postTranslate(sr.centerX(), sr.centerY());
    	canvas.save();
    	canvas.concat(matrix);
    	
    	
		canvas.drawPicture(p);	
		canvas.restore();
	}
	
	@Override
	public void drawFocus(Canvas canvas, Area area) { 
		// An area with its own transform has it applied only for this path; save and restore keep
		// it from affecting later draws.
		Matrix matrix=area.getMatrix();
		if(area.getMatrix()!=null){
	    	canvas.save();
	    	canvas.concat(matrix);	
	     	
	     	canvas.drawPath(area.getPath(), mPaint);	
	     	canvas.restore();
		}else{
			
			canvas.drawPath(area.getPath(), mPaint);	
		}
	}

	@Override
	public void drawHighlight(Canvas canvas, Area area) {
		
	}

	/** .
	 * 绘制文字  
	 * @param area 
	 * @param size PoiText 实际矩形区域
	 */
	@Override
	public void drawName(Canvas canvas, Area area, Point size) {  
    	MapUtil.drawText(canvas, area, size); 
	}

	@Override
	public void drawNameOrLogo(Canvas canvas, Area area,Rect r) {
		// A non-empty name is drawn inside r. An area with only a logo, or with neither, draws
		// nothing here.
		if(!StringUtil.isEmpty(area.getName())){
			MapUtil.drawText(canvas,area.getName(),r); 
		}else if(area.getLogo()!=null){
			return;
		}
	}

}
