package com.garravio.brinotra.supermarket;

import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The supermarket page: its title, its picture across the screen, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class SuperMarketActivityTest {

    @Test
    public void pageAndBack() {
        ActivityController<SuperMarketActivity> controller = Robolectric.buildActivity(SuperMarketActivity.class).setup();
        SuperMarketActivity activity = controller.get();
        assertEquals("超市", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        ImageView img = activity.findViewById(R.id.img);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, img.getLayoutParams().width);
        activity.findViewById(R.id.new_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
