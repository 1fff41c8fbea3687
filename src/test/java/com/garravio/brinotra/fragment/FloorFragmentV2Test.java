/*
 * Adds the floor fragment to a bare activity, with a listener whose callbacks set the test's two
 * fields. The test waits for the load callback, then checks the grid's entries and a floor lookup
 * by id. It also checks that a tap passes the tapped entry back.
 */
package com.garravio.brinotra.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The shop list's floor filter: the mall's floors after an entry for all floors; a tap hands on the floor. */
@RunWith(RobolectricTestRunner.class)
public class FloorFragmentV2Test {

    /**
     * Set by floorListLoadingComplete. The test waits on it before touching the fragment's view.
     */
    private boolean loaded;
    private JSONObject chosen;

    @Test
    public void floorsLoadAndChoose() {
        Backend.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloorFragmentV2 floors = new FloorFragmentV2(false, true, true, new FloorFragmentV2.IFloorListCallBackListener() {
            @Override
            public void floorListItemClickCallBack(String areaName, int areaID, JSONObject floor) {
                chosen = floor;
            }

            @Override
            public void dataReadyAndGetDefaultParkFloor(JSONObject floor) {
            }

            @Override
            public void floorListLoadingComplete() {
                loaded = true;
            }
        });
        // commitNow attaches the fragment at once, so its view exists by the time the grid is
        // read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, floors).commitNow();
        Idle.until(() -> loaded);
        GridView grid = floors.getView().findViewById(R.id.floor_grid);
        // Five entries: the leading all-floors entry plus four floors from the seed.
        assertEquals(5, grid.getAdapter().getCount());
        // The all-floors entry is item 0 and carries ID -99.
        assertEquals(-99, ((JSONObject) grid.getAdapter().getItem(0)).optInt("ID"));
        assertEquals("1F", floors.getFloorNameByFloorId(3));
        assertFalse(floors.isParkFloor(3));
        // A tap at position 2 must hand the listener the same entry the adapter holds there. The
        // two are compared by Name.
        grid.performItemClick(null, 2, 2);
        assertEquals(((JSONObject) grid.getAdapter().getItem(2)).optString("Name"), chosen.optString("Name"));
    }
}
