package com.garravio.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotra.map.MapView;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The map screen as the home page's map entry and a shop's details open it, and a route on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {
    private static void startState() throws Exception {
        Backend.start();
        // the mall's config as the start keeps it (indoor positioning on: "nv")
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo("1",
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        // what the start does for the map engine (BaseSplashActivity)
        com.brinotra.map.config.AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1", false);
    }

    @Test
    public void homeMapEntryOpensTheDefaultFloor() throws Exception {
        startState();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.MAP), null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        Idle.until(map::isMapReady);
        map.setOnPoiChangedListener((poi, point, highlight) -> activity.setTitle(poi.getName()));
        map.setClickPoiOnScreen(map.mapPointToScreen(new PointF(140, 100)));
        assertEquals("川味小馆", activity.getTitle());
    }

    @Test
    public void shopsPlaceThenRouteAcrossFloors() throws Exception {
        startState();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("sid", 101);
        intent.putExtra("floor", "3");
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        Idle.until(() -> map.isMapReady() && activity.findViewById(R.id.gallery).getVisibility() == View.VISIBLE);
        assertEquals("3", map.getCurFloor().getId());

        MapPoint start = new MapPoint();
        start.setFid("3");
        start.setX(140);
        start.setY(150);
        start.setName("川味小馆");
        MapPoint end = new MapPoint();
        end.setFid("4");
        end.setX(140);
        end.setY(150);
        end.setName("远山男装");
        Intent planned = new Intent();
        planned.putExtra("start_point", start.asSaveString());
        planned.putExtra("end_point", end.asSaveString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("map_fragment");
        fragment.onActivityResult(StartPathPlanningActivity.PLANNING_CODE, StartPathPlanningActivity.PLANNING_CODE, planned);
        View floorSwitch = activity.findViewById(R.id.floor_switch);
        Idle.until(() -> floorSwitch.getVisibility() == View.VISIBLE);
        // the route runs on 1F and 2F: the switch lists those two floors
        assertEquals(2, ((LinearLayout) floorSwitch.findViewById(R.id.floor_switch_view_floor_lin)).getChildCount());

        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // the route's first leg runs along the corridor of 1F to the escalator
        Point corridor = map.mapPointToScreen(new PointF(220, 200));
        assertEquals(Color.parseColor("#288FEE"), bitmap.getPixel(corridor.x, corridor.y) | 0xFF000000);
    }
}
