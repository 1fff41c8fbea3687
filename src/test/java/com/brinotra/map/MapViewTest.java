package com.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;

import com.brinotra.map.bean.Poi;
import com.brinotra.map.bean.map.Route;
import com.brinotra.map.config.AppContext;
import com.brinotra.map.interfaces.OnMapLoadListener;
import com.brinotra.map.svg.SVG;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The indoor map: a floor from the backend stand-in drawn, floors switched, a shop tapped, zoom. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class MapViewTest {
    private final List<Object> events = new ArrayList<>();

    private MapView openMap() {
        Backend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.getInstance().init(activity, "1", false);
        MapView map = new MapView(activity);
        map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 480, 800);
        map.setOnMapLoadListener(new OnMapLoadListener() {
            public void onMapPrepare() {
            }

            public void onMapReady() {
                events.add("ready");
            }

            public void onMapError(TMapError error) {
                events.add(error);
            }
        });
        map.setOnPoiChangedListener((poi, point, highlight) -> events.add(poi));
        return map;
    }

    @Test
    public void drawsFloorFromBackendSwitchesFloorsAndReportsTappedShop() {
        MapView map = openMap();
        map.loadBuilding("1", "3");
        Idle.until(() -> events.contains("ready"));
        assertEquals("3", map.getCurFloor().getId());

        // the shop 川味小馆 (area s101, 40,40 - 240,160 on the map) is drawn in its own fill colour
        Point shop = map.mapPointToScreen(new PointF(140, 100));
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#F4C28A"), bitmap.getPixel(shop.x, shop.y) | 0xFF000000);
        // the toilet (area t3) shows its type's icon, the focused one when the type has the focus
        Point toilet = map.mapPointToScreen(new PointF(290, 70));
        assertEquals(iconColour(map, R.drawable.ic_map_toilet), bitmap.getPixel(toilet.x, toilet.y));
        map.setPoiFocus(Poi.TPoiType.toilet, true);
        map.draw(new Canvas(bitmap));
        assertEquals(iconColour(map, R.drawable.ic_map_toilet_h), bitmap.getPixel(toilet.x, toilet.y));

        map.setClickPoiOnScreen(shop);
        Poi poi = (Poi) events.get(events.size() - 1);
        assertEquals("川味小馆", poi.getName());
        assertEquals("101", poi.getId());

        float zoom = map.getZoomLevel();
        float width = map.getMapVisibleArea().width();
        map.zoom(zoom * 2, shop, new PointF(140, 100));
        assertEquals(width / 2, map.getMapVisibleArea().width(), 1f);
        assertEquals(zoom * 2, map.getZoomLevel(), 0.01f);
        assertEquals(shop.x, map.mapPointToScreen(new PointF(140, 100)).x);

        events.clear();
        map.loadMap("4");
        Idle.until(() -> events.contains("ready"));
        assertEquals("4", map.getCurFloor().getId());
        map.setClickPoiOnScreen(map.mapPointToScreen(new PointF(140, 100)));
        assertEquals("远山男装", ((Poi) events.get(events.size() - 1)).getName());
    }

    private static int iconColour(MapView map, int drawable) {
        return android.graphics.BitmapFactory.decodeResource(map.getResources(), drawable).getPixel(0, 0);
    }

    @Test
    public void unknownFloorIsReported() {
        MapView map = openMap();
        map.loadBuilding("1", "9");
        Idle.until(() -> !events.isEmpty());
        assertEquals(OnMapLoadListener.TMapError.EFloorIdNotValid, events.get(0));
    }

    @Test
    public void svgGivesAreasAndTheWalkwayThatRoutesFollow() throws Exception {
        SVG svg = com.brinotra.map.svg.SVGParser.getSVGFromString(Backend.seed("map/1_3.svg"));
        assertEquals(600, svg.getBounds().width(), 0);
        assertEquals(Poi.TPoiType.toilet, svg.getAreas().get(2).getType());
        assertTrue(svg.getMapInfo().hasSkeleton());
        // from the door of 川味小馆 across the corridor, along the two spurs
        Route route = svg.getMapInfo().calcRoute(140, 150, 140, 250);
        assertNotNull(route);
        assertEquals(80, route.getTotalDistance(), 1);
        assertThrows(IllegalArgumentException.class, () -> com.brinotra.map.svg.SVGParser.getSVGFromString("<g/>"));
        // a shop and its name in a three-digit colour; a walkway drawn in relative steps, 100 + 50 long
        svg = com.brinotra.map.svg.SVGParser.getSVGFromString("<svg width=\"200\" height=\"200\">"
                + "<rect id=\"s1\" x=\"0\" y=\"0\" width=\"50\" height=\"50\" fill=\"#333\"/>"
                + "<text x=\"0\" y=\"80\" fill=\"#333\">A</text>"
                + "<g id=\"road\"><path d=\"M10 100 h100 v50\"/></g></svg>");
        assertEquals(150, svg.getMapInfo().calcRoute(10, 100, 110, 150).getTotalDistance(), 1);
    }
}
