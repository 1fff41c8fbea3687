package com.garravio.brinotra.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The map screen as a shop's details open it: the shop's floor, then a route to another floor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {
    @Test
    public void shopsPlaceThenRouteAcrossFloors() throws Exception {
        Backend.start();
        // the mall's config as the start keeps it (indoor positioning on: "nv")
        new MallConfigDB(RuntimeEnvironment.getApplication()).insertMallInfo("1",
                new JSONObject(Backend.seed("mall.json")).getJSONObject("config").toString());
        // what the start does for the map engine (BaseSplashActivity)
        com.brinotra.map.config.AppContext.getInstance().init(RuntimeEnvironment.getApplication(), "1", false);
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
