package com.garravio.brinotra.user.movie;

import static com.garravio.brinotra.user.UserJobs.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My movie orders: the paid tab lists the paid orders. */
@RunWith(RobolectricTestRunner.class)
public class MyMovieOrderListActivityV2Test {

    @Test
    public void thePaidTabListsThePaidOrder() throws Exception {
        session("13900000061", "pass01");
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), MyMovieOrderListActivityV2.class).putExtra("status", true);
        MyMovieOrderListActivityV2 orders = Robolectric.buildActivity(MyMovieOrderListActivityV2.class, paid).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.movie_my_order_list_v2_fra_already).findViewById(R.id.list);
        Idle.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("M9001", ((JSONObject) list.getAdapter().getItem(0)).getString("oid"));
    }
}
