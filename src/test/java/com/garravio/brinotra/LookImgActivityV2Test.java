package com.garravio.brinotra;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.widget.header.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The photo viewer pages through its pictures with their captions; the placeholder screens. */
@RunWith(RobolectricTestRunner.class)
public class LookImgActivityV2Test {

    @Test
    public void pagesShowTheirCaptionAndCounter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookImgActivityV2.class)
                .putExtra("json", "[{\"url\":\"a.jpg\",\"name\":\"一楼\",\"details\":\"\"},{\"url\":\"b.jpg\",\"name\":\"二楼\",\"details\":\"电梯口\"}]")
                .putExtra("headerName", "2").putExtra("isNewProduct", true);
        LookImgActivityV2 look = Robolectric.buildActivity(LookImgActivityV2.class, intent).setup().get();
        TextView name = (TextView) look.findViewById(R.id.look_text);
        assertEquals("一楼", name.getText().toString());
        assertEquals(View.GONE, look.findViewById(R.id.details).getVisibility());

        ((ViewPager) look.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("二楼", name.getText().toString());
        assertEquals("电梯口", ((TextView) look.findViewById(R.id.details)).getText().toString());
        assertEquals("2/2", ((Header) look.findViewById(R.id.header)).getHeaderText());
    }

    @Test
    public void comingSoonAndNoNetworkScreens() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookingForwardActivity.class).putExtra("name", "影视");
        LookingForwardActivity soon = Robolectric.buildActivity(LookingForwardActivity.class, intent).setup().get();
        assertEquals("影视", ((Header) soon.findViewById(R.id.header)).getHeaderText());
        soon.findViewById(R.id.new_back).performClick();
        assertTrue(soon.isFinishing());

        NotNetworkActivity none = Robolectric.buildActivity(NotNetworkActivity.class).setup().get();
        none.findViewById(R.id.new_back).performClick();
        assertTrue(none.isFinishing());
    }
}
