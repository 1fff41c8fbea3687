/*
 * Static helpers for a map view. They convert between map coordinates and screen pixels, work out
 * visible and used areas for a zoom rate, and draw the map picture, area labels, type icons, route
 * badges and coordinate grids onto a Canvas. Every conversion takes the width ratio of a map
 * rectangle to a screen rectangle as the one scale for both axes. drawSVG is the main rendering
 * path: it fills uncovered margins, draws a decorated copy of the SVG picture, then places
 * non-overlapping labels and icons, keeping the placed labels in a static list. The text paints
 * and the last route badge rectangle are static state shared across calls, and the clip that
 * drawSVG and drawPic set stays on the canvas after they return.
 */
package com.brinotra.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.config.Config;
import com.brinotra.map.interfaces.IAreaDrawer;
import com.brinotra.map.svg.Area;
import com.brinotra.map.svg.SVG;
import com.garvotro.loc.util.LogMgr;
import com.brinotra.map.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    private static final String TAG = "MapUtil";

    /**
     * Areas whose labels were placed during the latest drawSVG call; it is cleared at the start of
     * each call and used to reject overlapping labels.
     */
    private static ArrayList<Area> mAreaList;
    /**
     * Lazily created paints shared by every caller; the getters below reset their text size on
     * each call, so any size a caller sets lasts only until the next getter call.
     */
    private static TextPaint sTextPaint;
    private static TextPaint sTextPaintLeft;
    private static TextPaint sTextPaintCenter;
    /**
     * Pixels-per-map-unit rate of the most recent drawSVG call; it is -1 until the first draw.
     */
    private static float mPreScale = -1;
    /**
     * Screen rectangle of the most recently drawn route badge, kept for hit testing through
     * getRouteClickRect.
     */
    private static RectF routeRect;

    /**
     * Creates the center-aligned paint on first use; on later calls it only refreshes the size, so
     * the size follows the current MapView.mDensity.
     */
    static TextPaint getMapTextPaint() {
        if (sTextPaint == null) {
            sTextPaint = new TextPaint();
            sTextPaint.setColor(Config.KMapViewPoiNameColor);
            sTextPaint.setTextAlign(Paint.Align.CENTER);
            sTextPaint.setAntiAlias(true);
            sTextPaint.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        } else {
            sTextPaint.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        }

        return sTextPaint;
    }

    /**
     * 求两点间的距离
     */
    public static float calcDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(pow2(x2 - x1) + pow2(y2 - y1));
    }

    static float pow2(float val) {
        return val * val;
    }

    /**
     * 求一点到直线的距离
     * <p/>
     * 要求出一个点到直线（或线段）上的最近点的坐标
     */
    public static float calcDistance(float x, float y, float startX,
                                     float startY, float endX, float endY, PointF nearPiont) {
        // nearPiont must be non-null, because every return path writes the nearest point into it.
        // a, b and c are the squared distances from the point to the start, from the point to the
        // end, and from start to end.
        float a = pow2(x - startX) + pow2(y - startY);
        float dis0 = (float) Math.sqrt(a);
        // A zero-length segment has only one candidate point, so this case returns before the
        // later divisions by dis.
        if (startX == endX && startY == endY) {
            nearPiont.x = startX;
            nearPiont.y = startY;
            return dis0;
        }

        float b = pow2(x - endX) + pow2(y - endY);
        float dis1 = (float) Math.sqrt(b);
        float c = pow2(endX - startX) + pow2(endY - startY);
        float dis = (float) Math.sqrt(c);

        // This exact float equality catches points lying on the segment, including a point equal
        // to an endpoint, so the divisions by dis0 and dis1 below never see zero.
        if (dis0 + dis1 == dis) {
            nearPiont.x = x;
            nearPiont.y = y;
            return 0.0f;
        }
        // By the law of cosines these are the cosines of the angles at start and at end. A value
        // at or below zero means the perpendicular foot falls outside the segment, so the nearest
        // point is the closer endpoint.
        if ((a + c - b) / (2 * dis0 * dis) <= 0.0 || (b + c - a) / (2 * dis1 * dis) <= 0.0) {
            if (dis0 < dis1) {
                nearPiont.x = startX;
                nearPiont.y = startY;
                return dis0;
            } else {
                nearPiont.x = endX;
                nearPiont.y = endY;
                return dis1;
            }
        }
        // Horizontal and vertical segments are handled directly, because k would be zero or
        // infinite in the slope formula below.
        if (startY == endY) {
            nearPiont.x = x;
            nearPiont.y = startY;
            return Math.abs(startY - y);
        }
        if (startX == endX) {
            nearPiont.x = startX;
            nearPiont.y = y;
            return Math.abs(startX - x);
        }

        // Perpendicular foot from the slope. Example: segment (0,0)-(2,2) and point (2,0) give
        // k=1, x=(0+2+0-0)/2=1, y=1, and a distance of sqrt 2.
        float k = (startY - endY) / (startX - endX);
        nearPiont.x = (k * startX + x / k + y - startY)
                / (1.0f / k + k);
        nearPiont.y = k * (nearPiont.x - startX) + startY;
        return (float) Math.sqrt(pow2(x - nearPiont.x)
                + pow2(y - nearPiont.y));
    }

    /**
     * 计算两点构成的线的正北方向角度值
     */
    public static float calcAngle(float originX, float originY, float relativeX, float relativeY) {
        final double deltaX = relativeX - originX;
        // Y is flipped so that screen-up counts as positive.
        final double deltaY = originY - relativeY;
        if (deltaX == 0 && deltaY == 0) {
            return 0.0f;
        }

        // atan2 is measured from east, and subtracting it from 90 makes up equal 0 and angles grow
        // clockwise. Example: a relative point straight up gives 90-90=0, one to the right gives
        // 90, and one to the left gives -90.
        double result = Math.atan2(deltaY, deltaX) * 180.0 / Math.PI;
        return 90.0f - (float) result;
    }

    /**
     * 根据地图总覆盖区域的大小  放大到多大时才能全部显示
     *
     * @param mapX        地图尺寸
     * @param mapY        地图尺寸
     * @param screenX     屏幕尺寸
     * @param screenY     屏幕显示
     */
    public static float calcMapRate(float mapX, float mapY, int screenX, int screenY) {
        // The larger ratio is the one that fits both axes. Example: a 2000x1000 map on a 1000x800
        // screen gives max(2, 1.25)=2.
        final float xrate = mapX / screenX;
        final float yrate = mapY / screenY;
        return Math.max(xrate, yrate);
    }

    /**
     * 在指定比例尺和目标区域尺寸的情况下  计算屏幕中有多大区域是用来显示地图
     * @param viewArea 地图大小
     * @param viewRate    当前地图显示比例
     * @param screenX   屏幕宽度
     * @param screenY   屏幕高度
     */
    public static Rect calcUsedScreenArea(RectF viewArea, float viewRate, int screenX, int screenY) {
        // screenX/2 is integer division before the float conversion, so an odd width loses half a
        // pixel.
        final float halfScreenX = screenX / 2;
        final float halfScreenY = screenY / 2;

        float w,h,x,y;
        // Example: a viewArea 2000 wide at viewRate 2 on a 1080-wide screen gives w=1000,
        // x=round(540-500)=40 and right=1040.
        w = viewArea.width() / viewRate;
        x = Math.round(halfScreenX - w/2);
        if (x < 0) {
            x = 0;
        }
        // An oversize width is pushed back so that right touches the screen edge, which can make x
        // negative again.
        float right = x + w;
        if (right > screenX) {
            x = screenX - w;
            right = screenX;
        }

        h = viewArea.height() / viewRate;
        y = Math.round(halfScreenY - h/2);
        if (y < 0) {
            y = 0;
        }

        float bottom = y + h;
        if (bottom > screenY) {
            y = screenY - h;
            bottom = screenY;
        }

        return new Rect(Math.round(x), Math.round(y), Math.round(right), Math.round(bottom));
    }

    /**
     * 计算地图总红面在screen上，使用的区域大小
     *
     * @param mapArea 地图
     */
    public static Rect calcUsedScreenArea(RectF mapArea, Rect screenArea) {
        int screenX = screenArea.width();
        int screenY = screenArea.height();

        // The smaller of the two pixels-per-unit ratios makes the whole map fit inside screenArea.
        final float mapRate = Math.min(screenX / mapArea.width(), screenY / mapArea.height());

        float x = mapArea.centerX();
        // The y start value is taken from mapArea.centerY().
        float y = mapArea.centerY();

        float w = mapArea.width() * mapRate;
        x = x - w / 2;
        if (x < screenArea.left) {
            x = screenArea.left;
        }

        float right = x + w;
        if (right > screenArea.right) {
            right = screenArea.right;
        }

        float h = mapArea.height() * mapRate;
        y = y - h / 2;

        if (y < screenArea.top) {
            y = screenArea.top;
        }
        float bottom = y + h;
        if (bottom > screenArea.bottom) {
            bottom = screenArea.bottom;
        }

        return new Rect((int) x, (int) y, (int) right, (int) bottom);
    }

    /**
     * @param mapArea    地图
     * @param viewCenter 屏幕中心点
     * @param mapRate    屏幕比例
     * @param screenX    屏幕宽度
     * @param screenY    屏幕高度
     * @return 当前屏幕区域对应于地图区域
     */
    public static RectF calcVisibleArea(RectF mapArea, PointF viewCenter, float mapRate, int screenX, int screenY) {
        // viewRate is the number of map units per pixel when the whole map fits the screen, so
        // mapRate acts as a zoom factor where 1 shows the whole map.
        final float viewRate = Math.max(mapArea.width() / screenX, mapArea.height() / screenY);
        // Example: a 2000x1000 map on a 1000x1000 screen gives viewRate 2. With mapRate 2 the
        // target rate is 1, so a 1000x1000 map window is centered on viewCenter.
        final float targetRate = viewRate / mapRate;

        float x = targetRate * screenX;
        float l = viewCenter.x - x / 2;

        if (l < mapArea.left) {
            l = mapArea.left;
        }

        // Only the left and top edges are moved in from the map; the right and bottom edges are
        // cut, so the window shrinks near those edges.
        final float right = l + x > mapArea.right ? mapArea.right : l + x;

        float y = targetRate * screenY;
        float t = viewCenter.y - y / 2;

        if (t < mapArea.top) {
            t = mapArea.top;
        }

        final float bottom = t + y > mapArea.bottom ? mapArea.bottom : t + y;

        return new RectF(l, t, right, bottom);
    }

    /**
     * @param mapArea    地图
     * @param viewArea   屏幕
     * @param mapRate    地图比例
     * @param viewCenter 中心点
     * @param screenArea 中心点对应的屏幕坐标
     */
    public static RectF calcVisibleArea(RectF mapArea, Rect viewArea, float mapRate, PointF viewCenter, Point screenArea) {
        final float screenX = viewArea.width();
        final float screenY = viewArea.height();
        final float viewRate = Math.max(mapArea.width() / screenX, mapArea.height() / screenY);
        final float targetRate = viewRate / mapRate;

        final float x = targetRate * screenX;
        // The window is anchored so that viewCenter lands at screen point screenArea, rather than
        // at the middle of viewArea.
        float left = viewCenter.x - (screenArea.x - viewArea.left) * targetRate;
        if (left < mapArea.left) {
            left = mapArea.left;
        }
        final float right = left + x > mapArea.right ? mapArea.right : left + x;

        final float y = targetRate * screenY;
        float top = viewCenter.y - (screenArea.y - viewArea.top) * targetRate;
        if (top < mapArea.top) {
            top = mapArea.top;
        }
        final float bottom = top + y > mapArea.bottom ? mapArea.bottom : top + y;

        return new RectF(left, top, right, bottom);
    }

    /**
     * 确保 rect位于 mapArea内
     */
    public static void makesureAreaInsideBounds(RectF mapArea, RectF rect) {
        // The rect is moved, never resized. When it is wider or taller than mapArea, the left or
        // top alignment wins because that edge is checked first.
        float newL = mapArea.left - rect.left;
        if (newL > 0) {
            rect.offset(newL, 0);
        } else {
            newL = mapArea.right - rect.right;
            if (newL < 0) {
                rect.offset(newL, 0);
            }
        }

        //y
        newL = mapArea.top - rect.top;
        if (newL > 0) {
            rect.offset(0, newL);
        } else {
            newL = mapArea.bottom - rect.bottom;
            if (newL < 0) {
                rect.offset(0, newL);
            }
        }
    }

    /**
     * 把屏幕上的距离转换为地图上的距离
     * area是地图上的覆盖区域  screenArea屏幕上地图显示的区域
     */
    public static float screenDistance2Map(RectF area, Rect screenArea, int distance) {
        // Only the width ratio is used, which assumes the same scale on both axes.
        final float rate = area.width() / screenArea.width();
        return distance * rate;
    }

    /**
     * 把地图坐标转换为屏幕坐标。。。  surface所存在的区域   对应的地图区域  等比例拉伸情况下  要求是等比例  即screenRect的宽度  surface区域的高度求得的比例要一致
     *
     * @param coverArea  所覆盖区域
     * @param screenRect surface区域
     * @param point      地图坐标
     */
    public static Point mapPointToScreen(RectF coverArea, Rect screenRect, PointF point) {
        if (point == null || coverArea == null || screenRect == null) {
            return null;
        }
        // The int casts truncate toward zero, so points left of or above coverArea round toward
        // the screen origin.
        final float rate = screenRect.width() / coverArea.width();
        final int x = screenRect.left + (int) ((point.x - coverArea.left) * rate);
        final int y = screenRect.top + (int) ((point.y - coverArea.top) * rate);
        return new Point(x, y);
    }

    /**
     * 从屏幕坐标转换为地图坐标
     */
    public static PointF screenPointToMap(RectF mapArea, Rect screenRect, Point point) {
        if (point == null || mapArea == null || screenRect == null) {
            return null;
        }

        // This is the inverse of mapPointToScreen, using the map-units-per-pixel ratio.
        final float rate = mapArea.width() / screenRect.width();
        final float x = mapArea.left + (point.x - screenRect.left) * rate;
        final float y = mapArea.top + (point.y - screenRect.top) * rate;
        return new PointF(x, y);
    }

    /**
     * Gives the same result as screenPointToMap.
     */
    public static PointF test(RectF mapArea, Rect screenRect, Point point) {
        if (point == null || mapArea == null || screenRect == null) {
            return null;
        }

        final float rate = mapArea.width() / screenRect.width();
        final float x = mapArea.left + (point.x - screenRect.left) * rate;
        final float y = mapArea.top + (point.y - screenRect.top) * rate;
        return new PointF(x, y);
    }

    /**
     * 把屏幕上的偏移值转换为地图上的偏移值
     */
    public static PointF screenOffset2Map(RectF mapArea, Rect screenRect, Point point) {
        if (point == null || mapArea == null || screenRect == null) {
            return null;
        }

        // Offsets are deltas, so they are scaled without adding any origin.
        final float rate = mapArea.width() / screenRect.width();
        final float x = point.x * rate;
        final float y = point.y * rate;
        return new PointF(x, y);
    }

    public static RectF screenRect2Map(RectF mapArea, Rect screenArea, Rect screenRect) {
        // Each edge of screenRect is mapped with the same origin and scale as screenPointToMap.
        final float rate = mapArea.width() / screenArea.width();
        float l = mapArea.left + (screenRect.left - screenArea.left) * rate;
        float r = mapArea.left + (screenRect.right - screenArea.left) * rate;

        float t = mapArea.top + (screenRect.top - screenArea.top) * rate;
        float b = mapArea.top + (screenRect.bottom - screenArea.top) * rate;

        return new RectF(l, t, r, b);
    }

    /**
     * 把地图区域转换到在屏幕上的区域
     *
     * @param mapArea    地图区域
     * @param screenArea 屏幕区域
     * @param mapRect    在地图上的矩形区域
     * @return 在屏幕上的矩形区域信息
     */
    public static Rect mapRect2Screen(RectF mapArea, Rect screenArea, RectF mapRect) {
        // Each edge is mapped as in mapPointToScreen, with truncation applied per edge.
        final float rate = screenArea.width() / mapArea.width();
        int l = screenArea.left + (int) ((mapRect.left - mapArea.left) * rate);
        int r = screenArea.left + (int) ((mapRect.right - mapArea.left) * rate);

        int t = screenArea.top + (int) ((mapRect.top - mapArea.top) * rate);
        int b = screenArea.top + (int) ((mapRect.bottom - mapArea.top) * rate);

        return new Rect(l, t, r, b);
    }

    public static void drawPolyLine(Canvas canvas, ArrayList<Point> path, Paint paint) {
        // Fewer than two points make no segment, so nothing is drawn.
        if (path.size() < 2) {
            return;
        }

        Path p = new Path();
        final Point point = path.get(0);
        p.moveTo(point.x, point.y);
        for (int i = 1; i < path.size(); i++) {
            final Point point0 = path.get(i);
            p.lineTo(point0.x, point0.y);
            p.moveTo(point0.x, point0.y);
        }
        canvas.drawPath(p, paint);
    }

    public static void drawLine(Canvas canvas, Point p1, Point p2, Paint paint) {
        Path p = new Path();
        p.moveTo(p1.x, p1.y);
        // The segment ends 2 pixels right of and below p2, not at p2 itself.
        p.lineTo(p2.x + 2, p2.y + 2);
        canvas.drawPath(p, paint);
    }

    /**
     * 把地图坐标转换为屏幕坐标。。。  surface所存在的区域   对应的地图区域  等比例拉伸情况下  要求是等比例  即screenRect的宽度  surface区域的高度求得的比例要一致
     *
     * @param coverArea  所覆盖区域
     * @param screenRect surface区域
     * @param pointsList 地图坐标
     */
    public static ArrayList<Point> mapPointListToScreen(RectF coverArea, Rect screenRect, List<PointF> pointsList) {
        ArrayList<Point> list = new ArrayList<Point>();
        for (PointF point : pointsList) {
            // The null checks run inside the loop, so an empty list returns an empty result even
            // when the rectangles are null, and any null point makes the whole result null.
            if (point == null || coverArea == null || screenRect == null) {
                return null;
            }
            // The rate is the same on every pass; it is pixels per map unit, as in
            // mapPointToScreen.
            final float rate = screenRect.width() / coverArea.width();
            final int x = screenRect.left + (int) ((point.x - coverArea.left) * rate);
            final int y = screenRect.top + (int) ((point.y - coverArea.top) * rate);
            list.add(new Point(x, y));
        }

        return list;
    }

    public static void drawImageCenterX(Bitmap img, Canvas canvas, int x, int y) {
        Matrix matrix = new Matrix();
        // The bitmap is anchored by its bottom-center at (x, y), as a pin marker would be.
        float tx = x - img.getWidth() / 2.0f;
        float ty = y - img.getHeight();
        matrix.postTranslate(tx, ty);
        canvas.drawBitmap(img, matrix, null);
    }

    public static void drawImageCenter(Bitmap img, Canvas canvas, int x, int y, float rote) {
        Matrix matrix = new Matrix();
        float centerX = img.getWidth() / 2.0f;
        float centerY = img.getHeight() / 2.0f;
        if (rote != 0) {
            // Rotating about the bitmap's own center before translating keeps that center at (x,
            // y) whatever the angle.
            matrix.postRotate(rote, centerX, centerY);
        }
        float tx = x - centerX;
        float ty = y - centerY;
        matrix.postTranslate(tx, ty);
        canvas.drawBitmap(img, matrix, null);
    }

    public static void drawTextCenter(String text, Canvas canvas, int x, int y, Paint paint) {
        Matrix matrix = new Matrix();
        // Where the text sits around (x, y) depends only on the paint's alignment; the canvas draw
        // does not use this matrix.
        matrix.postTranslate(x, y);
        canvas.drawText(text, x, y, paint);
    }

    public static void drawPicCenter(Picture pic, Canvas canvas, float x, float y, float rote) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(x, y);
        // save and restore stop the translation from affecting later draws on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        canvas.drawPicture(pic);
        canvas.restore();
    }

    public static void fillBG(Canvas canvas, Rect surfaceRect, int color) {
        Paint p = new Paint();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        // Forcing alpha to 255 makes the fill opaque even when the color value carries
        // transparency.
        p.setAlpha(255);
        canvas.drawRect(surfaceRect, p);
    }

    /**
     * 复制SVG图片，并在其上绘制可见区域的图标、高亮和焦点
     */
    private static Picture getSvgPic(SVG svg, RectF coverArea, Rect screenRect, IAreaDrawer drawer) {
        // Records a new Picture the size of the SVG picture, starting with the base drawing, so
        // the decorations never change the SVG's own picture.
        Picture svgPicture = svg.getPicture();
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(svgPicture.getWidth(), svgPicture.getHeight());
        canvas.drawPicture(svgPicture);
        for (Area area : svg.getAreas()) {
            // Only areas that have a path and whose bounds meet the visible map rect are
            // decorated, which limits the per-frame work.
            if (area.getPath() != null && RectF.intersects(coverArea, area.bounds())) {
                // Each area has its own try block, so a failing drawer call skips only that area.
                try {
                    drawer.drawCommenIcon(canvas, area);
                    drawer.drawHighlight(canvas, area);
                    if (area.isFocus()) {
                        drawer.drawFocus(canvas, area);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return picture;
    }

    public static void drawSVG(Poi.TPoiType highlightType, float scale, Resources resources, SVG svg, Canvas canvas,
                               RectF mapBounds, RectF mapRect, Rect surfaceRect, Rect screenRect,
                               IAreaDrawer drawer, Bitmap markerIcon) {
        // Any side where the map image does not reach the surface edge leaves a margin, so the
        // whole surface is first filled with the background color.
        if ((screenRect.left > surfaceRect.left)
                || (screenRect.right < surfaceRect.right)
                || (screenRect.top > surfaceRect.top)
                || (screenRect.bottom < surfaceRect.bottom)) {
            fillBG(canvas, surfaceRect, Config.MapViewBackgroundColor);
        }

        // Pixels per map unit for this frame; it sizes the default drawer and is stored in
        // mPreScale.
        final float rate = screenRect.width() / mapRect.width();
        // Without a drawer, a DefaultAreaDrawer with the highlight border color and the current
        // rate is used.
        IAreaDrawer areaDrawer = drawer == null ? new DefaultAreaDrawer(Config.KMapViewHighlightBorderColor, rate) : drawer;
        // picRect is where the full map bounds fall on screen; drawPicture scales the recorded
        // picture into it, so zoom and pan come from this rectangle.
        Rect picRect = mapRect2Screen(mapRect, screenRect, mapBounds);
        // The clip is not saved or restored here, so later draws on this canvas stay clipped to
        // the surface.
        canvas.clipRect(surfaceRect);
        canvas.drawPicture(getSvgPic(svg, mapRect, screenRect, areaDrawer), picRect);
        // Covers state is reset only after the decorated picture has been recorded.
        svg.resetCoversState();

        ArrayList<Area> areas = svg.getAreas();
        // The list is created once and reused, so labels from the previous frame never leak into
        // this one.
        if (mAreaList == null) {
            mAreaList = new ArrayList<Area>();
        }
        mAreaList.clear();
        mPreScale = rate;

        boolean intersected = false;
        for (int i = 0; i < areas.size(); i++) {
            Area area = areas.get(i);
            // Areas without a name get neither a label nor an icon.
            if (area.getName() == null) {
                continue;
            }
            //没有文字位置时使用区域中心
            if (area.getName() != null && !StringUtil.isEmpty(area.getName()) && area.getCxy().x == 0
                    && area.getCxy().y == 0) {
                area.setCxy(area.getBounds().centerX(), area.getBounds().centerY());
            }
            Point point = mapPointToScreen(mapRect, screenRect, area.getCxy());
            // The label box must lie wholly inside screenRect, otherwise the area is skipped, icon
            // included.
            Rect textRect = calculateCxyRect(point, getMapTextPaint(), area.getName());
            if (!screenRect.contains(textRect)) {
                continue;
            }

            //和已绘制的文字重叠则不绘制
            for (int j = 0; j < mAreaList.size(); j++) {
                // A label is rejected if its enlarged box overlaps any label already placed in
                // this frame, so earlier areas in the list win.
                if (isAreaTextIntersect(area, mAreaList.get(j), mapRect, screenRect)) {
                    intersected = true;
                    break;
                }
            }
            if (!intersected) {
                if (area.getName() != null && !StringUtil.isEmpty(area.getName())) {
                    // The area is recorded before its text box is checked, so a label left undrawn
                    // because of that box still blocks later overlapping labels.
                    mAreaList.add(area);
                    Rect textBox = mapRect2Screen(mapRect, screenRect, area.textBox());
                    if (!screenRect.contains(textBox)) {
                        continue;
                    }
                    // When the label does not fit inside the area's own text box, a marker is
                    // drawn with the left-aligned name beside it; otherwise the name is drawn with
                    // the center paint. Both branches read markerIcon's width, so markerIcon must
                    // be non-null whenever a label is drawn.
                    if (!textBox.contains(textRect)) {
                        // The y shift of half the marker's width raises the marker above the label
                        // point.
                        drawImageCenter(markerIcon, canvas, point.x, point.y - markerIcon.getWidth() / 2, 0.0f);
                        canvas.drawText(area.getName(), point.x + markerIcon.getWidth(), point.y,
                                getMapTextPaintLeft());
                    } else {
                        canvas.drawText(area.getName(), point.x + markerIcon.getWidth(), point.y,
                                getMapTextPaintCenter());
                    }
                }

                // Type icons are drawn for any typed area that passed the label checks, even when
                // its name is empty.
                if (area.getType() != Poi.TPoiType.none) {
                    Bitmap icon = null;
                    if (area.getType() == Poi.TPoiType.stair) {
                        if (highlightType == Poi.TPoiType.stair) {
                            // Icons are decoded from resources on every call; the _h variant is
                            // chosen when the area's type matches highlightType.
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_stair_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_stair);
                        }
                    } else if (area.getType() == Poi.TPoiType.escalator) {
                        if (highlightType == Poi.TPoiType.escalator) {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_escalator_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_escalator);
                        }
                    } else if (area.getType() == Poi.TPoiType.elevator) {
                        if (highlightType == Poi.TPoiType.elevator) {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_elevator_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_elevator);
                        }
                    } else if (area.getType() == Poi.TPoiType.toilet) {
                        if (highlightType == Poi.TPoiType.toilet) {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_toilet_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_toilet);
                        }
                    } else if (area.getType() == Poi.TPoiType.service) {
                        if (highlightType == Poi.TPoiType.service) {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_service_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_service);
                        }
                    } else if (area.getType() == Poi.TPoiType.cashier) {
                        if (highlightType == Poi.TPoiType.cashier) {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_cashier_h);
                        } else {
                            icon = BitmapFactory.decodeResource(resources, R.drawable.ic_map_cashier);
                        }
                    }

                    if (icon != null) {
                        //图标尺寸随缩放变化，限制在 6 到 30 之间
                        int size = (int) (3.0f * scale);
                        // Example: scale 1 gives 3, raised to 6; scale 5 gives 15, kept; scale 8
                        // gives 24, lowered to 20; scale 12 gives 36, capped at 30. Sizes from 20
                        // to 29 all become 20.
                        if (size <= 6) {
                            size = 6;
                        } else if (size >= 20 && size < 30) {
                            size = 20;
                        } else if (size >= 30) {
                            size = 30;
                        }
                        // The size is in density-independent units, converted to pixels here
                        // before scaling.
                        int iconSize = (int) (size * MapView.mDensity);
                        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
                        // An icon is skipped when either screen coordinate is exactly 0.
                        if (point.x != 0 && point.y != 0) {
                            drawImageCenter(scaledIcon, canvas, point.x, point.y, 0.0f);
                        }
                    }
                }
            }
            // Reset for the next area, because the inner loop sets the flag but nothing else
            // clears it.
            intersected = false;
        }
    }

    /**
     * Splits a string into index ranges that fit a pixel width within a maximum number of lines;
     * drawText with a Rect uses it to lay out area names.
     */
    private static class LineBreaker {
        private boolean mRequiredEllipsis = false;
        private float mLengthEllipsis;
        private float mLengthEllipsisMore;

        /**
         * Each entry holds inclusive start and end character indexes for one line.
         */
        private ArrayList<int[]> mLines = new ArrayList<int[]>();

        public LineBreaker() {
        }

        /**
         * The result is a width in pixels: 0 when there are no lines, the measured width of the
         * whole content for one line, and otherwise maxWidth, which may have been reduced by the
         * ellipsis widths. The lines themselves come from getLines.
         */
        public int breakText(String content, String ellipsis, String ellipsisMore, int maxLines, int maxWidth, TextPaint paint) {
            mLines.clear();
            mRequiredEllipsis = false;
            mLengthEllipsis = 0;
            mLengthEllipsisMore = 0;

            //不限宽度时整段作为一行
            if (maxWidth == -1) {
                // A maxWidth of -1 means no limit, so the whole content becomes a single line.
                mLines.add(new int[]{0, content.length() - 1});
                return (int) (paint.measureText(content) + 0.5f);
            }

            if (ellipsis != null) {
                mLengthEllipsis = paint.measureText(ellipsis);
            }

            if (ellipsisMore != null) {
                mLengthEllipsisMore = paint.measureText(ellipsisMore);
            }

            // begin is -1 between lines and is set to the index of the first character of the next
            // line.
            int begin = -1;
            float width = 0;
            boolean requiredMultiLine = true;
            float ellipsisLength = 0;
            for (int i = 0; i < content.length(); i++) {
                if (begin == -1) {
                    begin = i;
                }

                //够行数了
                if (mLines.size() == maxLines) {
                    // Reaching maxLines stops the scan, so any remaining text is left out and
                    // marked as needing an ellipsis.
                    mRequiredEllipsis = true;
                    break;
                }

                //到了最后一个字符
                if (i == content.length() - 1) {
                    // The last character always closes the current line, without a width check.
                    mLines.add(new int[]{begin, i});
                    break;
                }

                float measureWidth = paint.measureText(new char[]{content.charAt(i)}, 0, 1);
                boolean needbreak = false;
                // Text whose every character encodes to one byte is broken at word boundaries;
                // other text is broken at any character.
                if (!hasChinese(content)) {
                    if (content.charAt(i) == '\n') {
                        mLines.add(new int[]{begin, i - 1});
                        needbreak = true;
                    } else if (width + measureWidth >= maxWidth) {
                        if (!requiredMultiLine) {
                            mLines.add(new int[]{begin, i});
                        } else {
                            // Example: with "hello world" overflowing at 'r', lastIndexOf finds
                            // the space at 5, which is after begin 0, so the line becomes [0,4]
                            // and i moves to 5. With no space after begin, the break moves forward
                            // to the next space or to the end of the text.
                            int lastSpace = content.lastIndexOf(' ', i);
                            if (lastSpace <= begin) {
                                lastSpace = content.indexOf(' ', i);
                                if (lastSpace < 0) {
                                    lastSpace = content.length();
                                }
                                // The loop's i++ then steps past the space, so the next line
                                // starts at the following word.
                                i = lastSpace;
                            } else {
                                i = lastSpace;
                            }

                            mLines.add(new int[]{begin, i - 1});
                        }
                        needbreak = true;
                    }
                } else {
                    if (content.charAt(i) == '\n') {
                        mLines.add(new int[]{begin, i - 1});
                        needbreak = true;
                    } else if (width + measureWidth >= maxWidth) {
                        // The overflowing character i is kept on the line it overflowed, so lines
                        // can end slightly past maxWidth.
                        mLines.add(new int[]{begin, i});
                        needbreak = true;
                    }
                }

                if (needbreak) {
                    // Once the line before the last is closed, the ellipsis widths are taken from
                    // maxWidth and word breaking is turned off, so the last line cuts at any
                    // character.
                    if (mLines.size() == maxLines - 1) {
                        //当前已经是倒数第一个，则需要减去后面ellipsis的宽度
                        ellipsisLength = mLengthEllipsis + mLengthEllipsisMore;
                        maxWidth -= ellipsisLength;
                        begin = -1;
                        width = 0;
                        requiredMultiLine = false;
                    } else {
                        begin = -1;
                        width = 0;
                    }
                } else {
                    if (!hasChinese(content)) {
                        width += measureWidth;
                    } else {
                        // Multibyte text adds half a pixel of padding per character, so it breaks
                        // a little earlier.
                        width += measureWidth + 0.5f;
                    }
                }
            }

            boolean finished = mRequiredEllipsis;
            // The early returns ignore the ellipsis state; callers see it only through the number
            // of lines.
            if (mLines.size() == 0) {
                return 0;
            } else if (mLines.size() == 1) {
                //只有一行的情况下，宽度就是该行实际长度
                return (int) (paint.measureText(content) + 0.5f);
            }

            // With several lines, the available width is reported instead of a measured one.
            return maxWidth;
        }

        public List<int[]> getLines() {
            return mLines;
        }

        static boolean hasChinese(String content) {
            // True when the platform default charset encodes the string into more bytes than it
            // has chars, which happens for any character beyond single-byte range.
            return content.getBytes().length != content.length();
        }
    }

    private static boolean isAreaTextIntersect(Area s, Area e, RectF mPicRect, Rect screenRect) {
        long startTime = System.currentTimeMillis();
        // Both labels are boxed at their own screen points with the same enlarged copy of the left
        // paint, so the shared paint keeps its size.
        Point point = mapPointToScreen(mPicRect, screenRect, s.getCxy());
        //放大文字范围，使文字之间留出间距
        Paint paint = new Paint(getMapTextPaintLeft());
        paint.setTextSize((float) (paint.getTextSize() * 2.5));
        Rect rects = calculateCxyRect(point, paint, s.getName());
        Rect rece = calculateCxyRect(
                mapPointToScreen(mPicRect, screenRect,
                        e.getCxy()),
                paint, e.getName());
        // Rect.intersect returns whether the boxes overlap and shrinks rects as a side effect,
        // which is harmless because both boxes are local.
        return rects.intersect(rece);
    }

    /**
     * 计算drawText时的bounding Rect
     *
     * @param geneticCenterPoint Text center coordinates
     * @param paint              Character State
     * @param word               Text
     */
    private static Rect calculateCxyRect(Point geneticCenterPoint, Paint paint, String word) {
        // getTextBounds gives a box relative to the baseline origin, which is then moved by x plus
        // half the text width. Example: bounds (0,-20,60,5) at point (100,200) give
        // (130,180,190,205).
        word = word == null ? "" : word;
        Rect rect = new Rect();
        paint.getTextBounds(word, 0, word.length(), rect);
        rect.offset(geneticCenterPoint.x + rect.width() / 2,
                geneticCenterPoint.y);
        return rect;
    }


    private static Rect calculateCxyRect(Point geneticCenterPoint, Paint paint,
                                         String word, Bitmap b) {
        // The bitmap argument is not read; the result is the same as from the three-argument
        // overload.
        word = word == null ? "" : word;
        Rect rect = new Rect();
        paint.getTextBounds(word, 0, word.length(), rect);
        rect.offset(geneticCenterPoint.x + rect.width() / 2,
                geneticCenterPoint.y);
        return rect;
    }

    public static boolean drawPoiLogo(Canvas canvas, Rect area, Area a) {
        try {
            Bitmap bitmap = a.getLogo();
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // The ratios are computed in float. Example: a 150 px area and a 100 px logo give 1.5.
                float scaleW = (float) area.width() / bitmapWidth;
                float scaleH = (float) area.height() / bitmapHeight;

                // The smaller ratio keeps the whole logo inside the area. Example: a 150x90 area
                // and a 100x100 logo give 0.9, so the logo is drawn at 90x90.
                float rate = scaleW < scaleH ? scaleW : scaleH;

                // Enlargement is capped at 2x, so small logos in large areas are not blown up
                // further.
                if (rate > 2) {
                    rate = 2;
                }

                Matrix matrix = new Matrix();
                matrix.postScale(rate, rate);

                // The translation centers the scaled bitmap on the area's center.
                matrix.postTranslate(area.centerX() - bitmapWidth * rate / 2, area.centerY() - bitmapHeight * rate / 2);
                canvas.drawBitmap(bitmap, matrix, null);
                return true;
            }
        } catch (Exception e) {
            LogMgr.e(TAG, e);
        }
        // false means nothing was drawn, either because there is no logo or because drawing threw.
        return false;
    }

    /**
     * Draws a circle around the given point, with a radius that represents
     * the accuracy of the location.
     *
     * @param canvas    The platform graphics context.
     * @param location  The location to draw the circle around.
     * @param radiusMeters The radius of the circle to draw.
     */
    public static void drawAccuracyCircle(Canvas canvas, Point location, float radiusMeters) {
        Paint paint = new Paint();
        // A translucent blue fill, later outlined with the same paint object after it is
        // reconfigured.
        paint.setARGB(35, 0, 0, 0x80);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // radiusMeters is used as given as a pixel radius, so any conversion from meters must
        // happen before the call.
        canvas.drawCircle(
                location.x,
                location.y,
                radiusMeters,
                paint);

        // The 1-pixel outline uses a mostly opaque blue.
        paint.setColor(0xE00084C0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        canvas.drawCircle(
                location.x,
                location.y,
                radiusMeters,
                paint);
    }

    public static void drawPic(Picture mBitmap, Canvas canvas, RectF mapBounds, RectF mapRect, Rect surfaceRect, Rect screenRect, int mBGColor) {
        // Does the same as the start of drawSVG, but for a prepared Picture with a caller-given
        // background color and no labels.
        if ((screenRect.left > surfaceRect.left)
                || (screenRect.right < surfaceRect.right)
                || (screenRect.top > surfaceRect.top)
                || (screenRect.bottom < surfaceRect.bottom)) {
            // 填充背景大小, 方便和地图融为一致.
            Paint p = new Paint();
            p.setColor(mBGColor);
            p.setStyle(Paint.Style.FILL);
            p.setAlpha(255);
            canvas.drawRect(surfaceRect, p);
        }

        // 用屏幕上显示的地图区域来代替绘制区域大小
        Rect picRect = mapRect2Screen(mapRect, screenRect, mapBounds);
        // As in drawSVG, the clip stays on the canvas after the method returns.
        canvas.clipRect(surfaceRect);
        canvas.drawPicture(mBitmap, picRect);
    }

    /**
     * The left-aligned twin of getMapTextPaint; labels drawn beside a point start at that point.
     */
    public static TextPaint getMapTextPaintLeft() {
        if (sTextPaintLeft == null) {
            sTextPaintLeft = new TextPaint();
            sTextPaintLeft.setColor(Config.KMapViewPoiNameColor);
            sTextPaintLeft.setTextAlign(Paint.Align.LEFT);
            sTextPaintLeft.setAntiAlias(true);
            sTextPaintLeft.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        } else {
            sTextPaintLeft.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        }

        return sTextPaintLeft;
    }

    /**
     * A separate center-aligned paint, so that size changes made through getMapTextPaint do not
     * affect it.
     */
    public static TextPaint getMapTextPaintCenter() {
        if (sTextPaintCenter == null) {
            sTextPaintCenter = new TextPaint();
            sTextPaintCenter.setColor(Config.KMapViewPoiNameColor);
            sTextPaintCenter.setTextAlign(Paint.Align.CENTER);
            sTextPaintCenter.setAntiAlias(true);
            sTextPaintCenter.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        } else {
            sTextPaintCenter.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
        }

        return sTextPaintCenter;
    }

    public static void clearDrawText() {
    }

    public static void drawText(Canvas canvas, Area a, Point point) {
        //画当前区域的 文字
        try {
            // The early return is taken only when the name is null.
            if (a.getName() == null && StringUtil.isEmpty(a.getName())) {
                return;
            }

            // The returned paint is not used; the call only resets the shared center paint's size.
            getMapTextPaint();
            canvas.drawText(a.getName(), point.x, point.y, getMapTextPaintLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void drawText(Canvas canvas, String txt, Point point) {
        //画当前区域的 文字
        try {
            if (txt == null && StringUtil.isEmpty(txt)) {
                return;
            }

            getMapTextPaint();
            canvas.drawText(txt, point.x, point.y, getMapTextPaintLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void drawRoundRect(Canvas canvas, String str, Point point) {
        //画路径公里圆角矩形
        try {
            // Draws a red rounded badge with the text inside it, below and horizontally centered
            // on point.
            Paint paintRect = new Paint();
            paintRect.setStyle(Paint.Style.FILL);
            paintRect.setColor(Color.parseColor("#E84738"));//背景色
            paintRect.setAntiAlias(true);
            Paint p = new Paint();
            Rect re = new Rect();
            // The text is measured with a default Paint, not with the paint that draws it, so the
            // box size follows the default text size.
            p.getTextBounds(str, 0, str.length(), re);
            float length = re.right - re.left;//得到文字的长度 即像素长度
            float height = re.bottom - re.top;//获取文字高度
            float roundRectWidth = length * 3;//矩形宽度（比文字大3倍）
            float roundRectHeight = height * 5;//矩形高度（比文字大5倍）
            //nx和ny分别表示绘制的起点坐标.
            float nx = (point.x - roundRectWidth / 2);//居中
            float ny = (point.y);
            // The badge spans 3x the measured text width and 5x its height, with its top edge at
            // point.y. It is stored for getRouteClickRect.
            routeRect = new RectF(nx, ny, nx + roundRectWidth, ny + roundRectHeight);//锁定矩形的四个坐标
            canvas.drawRoundRect(routeRect, 10, 5, paintRect);//这个函数里面垂直弧度和水平弧度，10，5 代表的是圆角的弯曲度
            //在这里绘制出路径距离文字
            Paint paintTxt = new TextPaint();//创建画笔 用来绘制路径距离
            paintTxt.setColor(Config.MapViewBackgroundColor);//路径上文字的颜色
            paintTxt.setTextAlign(Paint.Align.LEFT);
            paintTxt.setAntiAlias(true);
            paintTxt.setTextSize(Config.KMapViewTextSize * MapView.mDensity);
            // The text is inset by a tenth of the badge width, and its baseline sits 10 pixels
            // below the badge's vertical middle.
            canvas.drawText(str, nx + roundRectWidth / 10, ny + (roundRectHeight / 2 + 10), paintTxt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null until drawRoundRect has drawn a badge, and afterward the latest badge, which
     * the next badge replaces.
     */
    public static RectF getRouteClickRect() {
        return routeRect;
    }

    public static void drawText(Canvas canvas, String text, Rect area) {
        //画当前区域的 文字
        try {
            // Fits an area's name inside its screen rectangle: it picks a font size, breaks the
            // text into lines and centers the block, skipping areas that are too narrow or text
            // that would be too wide.
            if (StringUtil.isEmpty(text)) {
                return;
            }

            if (area.width() <= Config.MapViewMinWidth2ShowName) {
                return;
            }

            TextPaint textPaint = getMapTextPaint();

            //要求绘制页面尺寸
            int maxWidth = area.width();

            float preSize = Config.MapViewMinFontSize2ShowName;

            String newText = text;
            // Multibyte text longer than 4 characters is measured by its first 4 only, so long
            // names do not hold the font at its minimum.
            if (newText.length() > 4 && LineBreaker.hasChinese(text)) {
                newText = text.substring(0, 4);
            }
            // Starting from the minimum size, the font grows by 2 until twice the text width
            // reaches the area width or the maximum size is set. The size left on the paint is the
            // last one tried.
            do {
                textPaint.setTextSize(preSize);

                if (preSize >= Config.MapViewMaxFontSize2ShowName) {
                    break;
                }
                preSize += 2;
            } while (maxWidth > textPaint.measureText(newText) * 2);

            MapUtil.LineBreaker breaker = new MapUtil.LineBreaker();
            // One line more than the display limit is requested, so overflow shows up as an extra
            // line; 20 pixels of horizontal margin are kept.
            int width = breaker.breakText(text, null, null, Config.MapViewMaxLines2ShowName + 1, maxWidth - 20, textPaint);

            //检测实际绘制的宽度，不能超过控件宽度
            if (width > maxWidth + 10) {
                return;
            }

            // Line height is ascent plus descent plus 2 pixels of spacing.
            float fontHeight = (textPaint.descent() - textPaint.ascent()) + 2;

            List<int[]> list = breaker.getLines();
            int actuallyHeight = list.size();

            int startX = area.centerX();
            // First baseline for a vertically centered block. Example: top 0, bottom 100, two
            // lines and fontHeight 20 give (100-20)/2=40, then 60.
            int startY = (int) (area.top + area.bottom - (Math.min(actuallyHeight, Config.MapViewMaxLines2ShowName) - 1) * fontHeight) / 2;

            for (int i = 0; i < actuallyHeight; i++) {
                // When more lines exist than can be shown, the last visible slot shows "..." in
                // place of its line.
                if (i == Config.MapViewMaxLines2ShowName - 1 && actuallyHeight > Config.MapViewMaxLines2ShowName) {//超过行数，新行则不显示
                    String showWord = "...";
                    canvas.drawText(showWord, startX, startY, textPaint);
                    break;
                } else {
                    int[] line = list.get(i);
                    // The end index is exclusive here, so the inclusive end stored by LineBreaker
                    // gets +1.
                    canvas.drawText(text, line[0], line[1] + 1, startX, startY, textPaint);
                    startY += fontHeight;//换一行
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Rect zoomRect(Rect rect, float zoom) {
        // Each coordinate is scaled about the origin (0,0), not about the rect's center, and then
        // rounded.
        return new Rect(Math.round(rect.left * zoom), Math.round(rect.top * zoom),
                Math.round(rect.right * zoom), Math.round(rect.bottom * zoom));

    }

    public static Bitmap rotateBitMap(Bitmap srcImg, float degrees) {
        Matrix matrix = new Matrix();
        if (null != srcImg) {
            matrix.reset();
            // The rotation pivots on the bitmap's center; createBitmap returns a new bitmap and
            // leaves srcImg unchanged.
            matrix.setRotate(degrees, srcImg.getWidth() / 2.0f, srcImg.getHeight() / 2.0f);
            try {
                return srcImg = Bitmap.createBitmap(srcImg, 0, 0,
                        srcImg.getWidth(), srcImg.getHeight(),
                        matrix, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogMgr.i(TAG, "jdoe-srcImg is null");
            return null;
        }

        // Reached only when createBitmap throws.
        return null;
    }

    public static Bitmap convertViewToBitmap(View view) {
        // 将需要转换的view放入到这个管理者当中,如果想要定死大小等测量使用localView.measure
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 设置这个布局的大小和位置
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // 生成bitmap
        view.buildDrawingCache();

        // Returns the view's drawing cache bitmap rather than a separate copy.
        return view.getDrawingCache();
    }

    static float calcCoordinateUnit(float f) {
        // Gives the largest power of ten not above f. Example: 3500 gives floor(3.54)=3 and 1000;
        // 0.05 gives floor(-1.3)=-2 and 0.01.
        return (float) Math.pow(10d, (int) Math.floor(Math.log10(f)));
    }

	/**
	 * 格式化坐标位置 方便观看
	 */
	public static void drawCoordinate(Canvas canvas, RectF mapRect, Rect surfaceRect, Paint p) {
        // Without a paint, a blue dashed stroke is used.
        if (p == null) {
            p = new Paint();
            p.setColor(Color.BLUE);
            p.setAlpha(255);
            p.setStyle(Paint.Style.STROKE);
            p.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
        }
        PathEffect pe = p.getPathEffect();

        float unit = calcCoordinateUnit(mapRect.width());
        // Grid lines fall on multiples of the unit inside the map rect. Example: left 1234 and
        // width 3500 give unit 1000, with lines at 2000, 3000 and 4000 while they stay below right
        // 4734.
        float start = (float) Math.ceil(mapRect.left / unit) * unit;
        while (start < mapRect.right) {
            Point p1 = MapUtil.mapPointToScreen(mapRect, surfaceRect, new PointF(start, mapRect.bottom));
            Point p2 = MapUtil.mapPointToScreen(mapRect, surfaceRect, new PointF(start, mapRect.top));
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, p);
            // The dash effect is removed for the label and put back for the next line, so labels
            // are drawn solid.
            p.setPathEffect(null);
            canvas.drawText(String.format("%.0f", start), p1.x, p1.y - 20, p);
            p.setPathEffect(pe);
            start += unit;
        }

        unit = calcCoordinateUnit(mapRect.height());
        start = (float) Math.ceil(mapRect.top / unit) * unit;
        while (start < mapRect.bottom) {
            Point p1 = MapUtil.mapPointToScreen(mapRect, surfaceRect, new PointF(mapRect.left, start));
            Point p2 = MapUtil.mapPointToScreen(mapRect, surfaceRect, new PointF(mapRect.right, start));
            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, p);
            p.setPathEffect(null);
            canvas.drawText(String.format("%.0f", start), p1.x + 10, p1.y, p);
            p.setPathEffect(pe);
            start += unit;
        }
    }

}
