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
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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

    /** A tap on the map at a place of the shown floor, as a finger gives it. */
    private static void tap(MapView map, float x, float y) {
        Point p = map.mapPointToScreen(new PointF(x, y));
        long t = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    /** A finger on a view where the screen shows it: the window hands the touch to whatever lies on top there. */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Idle.until(() -> true);
    }

    /** The visible texts under a view, joined by " | ". */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            b.append(b.length() > 0 && !t.isEmpty() ? " | " : "").append(t);
        }
        return b.toString();
    }

    /** Whether a view shows the current floor's red (btn_red_circle_bg) anywhere. */
    private static boolean red(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == Color.parseColor("#DF3805")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The top of a view in the window. */
    private static int top(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    private static MapActivity openMap(Intent intent) {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        Idle.until(((MapView) activity.findViewById(R.id.mapView))::isMapReady);
        return activity;
    }

    /** Taps the shop at (x, 100) of the floor shown and waits for its pop-up. */
    private static String tapShop(MapActivity activity, float x) {
        tap((MapView) activity.findViewById(R.id.mapView), x, 100);
        View gallery = activity.findViewById(R.id.gallery);
        Idle.until(() -> gallery.getVisibility() == View.VISIBLE && texts(gallery).contains("|"));
        return texts(gallery);
    }

    @Test
    public void homeMapShopPopUpThenRouteFromAShopOnAnotherFloor() throws Exception {
        startState();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new StartActivityUtil(home).startActivity(new JSONObject().put("type", HomeWidgetUtil.MAP), null);
        MapActivity activity = openMap(shadowOf(home).getNextStartedActivity());
        // a finger on the top bar's 楼层 opens the floor list
        Idle.untilQuiet();
        touch(activity.findViewById(R.id.map_floor_layout));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals("牛排西餐厅 | A座1F 312 | 到这去", tapShop(activity, 460));

        activity.findViewById(R.id.shop_info_go_there_layout).performClick();
        Intent planIntent = shadowOf(activity).getNextStartedActivity();
        StartPathPlanningActivity planning = Robolectric.buildActivity(StartPathPlanningActivity.class, planIntent).setup().get();
        planning.findViewById(R.id.path_planning_start).performClick();
        Intent chooseIntent = shadowOf(planning).getNextStartedActivity();
        MapActivity choose = openMap(chooseIntent);
        assertEquals("选择起点", ((TextView) choose.findViewById(R.id.map_choose_title)).getText().toString());
        // the chooser's own back arrow leaves it
        MapActivity left = openMap(chooseIntent);
        Idle.untilQuiet();
        touch(left.findViewById(R.id.map_choose_back));
        assertTrue(left.isFinishing());
        // the start on 2F: the header's floor button, then 2F in the floor list (1F, 2F, B1, B2)
        TextView floor = (TextView) choose.findViewById(R.id.map_choose_floor);
        Idle.untilQuiet();
        touch(floor);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        MapView chooseMap = (MapView) choose.findViewById(R.id.mapView);
        Idle.until(() -> chooseMap.isMapReady() && "4".equals(chooseMap.getCurFloor().getId()) && "2F".contentEquals(floor.getText()));
        assertEquals("星光影城 | A座2F 501 | 确定", tapShop(choose, 460));
        // a finger on the bar's title does not reach the map under it and leaves the pop-up open
        touch(choose.findViewById(R.id.map_choose_title));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.gallery).getVisibility());
        choose.findViewById(R.id.shop_info_go_there_layout).performClick();
        assertTrue(choose.isFinishing());
        shadowOf(planning).receiveResult(chooseIntent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("星光影城", ((TextView) planning.findViewById(R.id.path_planning_start)).getText().toString());

        planning.findViewById(R.id.path_planning_go).performClick();
        shadowOf(activity).receiveResult(planIntent, shadowOf(planning).getResultCode(), shadowOf(planning).getResultIntent());
        View floorSwitch = activity.findViewById(R.id.floor_switch);
        MapView map = (MapView) activity.findViewById(R.id.mapView);
        // the route runs from 2F down to 1F, and the map shows its start's floor
        Idle.until(() -> floorSwitch.getVisibility() == View.VISIBLE && map.isMapReady() && "4".equals(map.getCurFloor().getId()));
        assertEquals("2F | 1F", texts(floorSwitch.findViewById(R.id.floor_switch_view_floor_lin)));
        // the current floor's label, in white, stands on its round red ground
        assertTrue(floorSwitch.findViewById(R.id.floor_switch_view_floor).getBackground() != null);
        Bitmap bitmap = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(bitmap));
        // the shop tapped on the home map is on the default floor, which the map holds as floor "0", the
        // start on 2F (4): floors 4 or more apart ask for elevator first (MapFragmentV2.requestPath), and
        // the route takes the elevator, not the escalator beside both shops
        Point toElevator = map.mapPointToScreen(new PointF(300, 240));
        Point toEscalator = map.mapPointToScreen(new PointF(500, 200));
        assertEquals(Color.parseColor("#288FEE"), bitmap.getPixel(toElevator.x, toElevator.y) | 0xFF000000);
        assertTrue(Color.parseColor("#288FEE") != (bitmap.getPixel(toEscalator.x, toEscalator.y) | 0xFF000000));
        // the map reaches the top of the screen under the hidden top bar
        assertEquals(top(activity.findViewById(R.id.map_header)), top(map));
        // a finger on 1F: only 1F now stands on the red ground
        ViewGroup labels = (ViewGroup) floorSwitch.findViewById(R.id.floor_switch_view_floor_lin);
        touch(labels.getChildAt(1));
        Idle.until(() -> map.isMapReady() && "3".equals(map.getCurFloor().getId()));
        assertTrue(!red(labels.getChildAt(0).findViewById(R.id.floor_switch_view_floor)) && red(labels.getChildAt(1).findViewById(R.id.floor_switch_view_floor)));
        // the route closed and no pop-up: the my-location button stays low, and the top bar's back arrow leaves the map
        touch(floorSwitch.findViewById(R.id.floor_switch_view_left_rel));
        View myLocation = activity.findViewById(R.id.map_my_location);
        assertTrue(top(myLocation) > myLocation.getRootView().getHeight() / 2);
        touch(activity.findViewById(R.id.map_back));
        assertTrue(activity.isFinishing());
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
        // floors next to each other ask for escalator first: the route's first leg runs along the corridor of 1F to the escalator
        Point corridor = map.mapPointToScreen(new PointF(420, 200));
        assertEquals(Color.parseColor("#288FEE"), bitmap.getPixel(corridor.x, corridor.y) | 0xFF000000);
    }

    /** The old map, made for no mall, says there is no map. */
    @Test
    public void theOldMapWithoutAMallSaysThereIsNoMap() {
        new MapFragment("", 0, "0", 0, true);
        assertEquals("暂无地图", ShadowToast.getTextOfLatestToast());
    }
}
