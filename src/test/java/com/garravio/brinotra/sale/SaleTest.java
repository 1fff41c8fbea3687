package com.garravio.brinotra.sale;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Products: the list, a product's details, buying it: one order, paid once the payment succeeds. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @After
    public void tearDown() {
        PayTask.resultStatus = "6001";
    }

    @Test
    public void buyingAProduct() {
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
        SaleListActivityV2 list = Robolectric.buildActivity(SaleListActivityV2.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.lin);
        Idle.until(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(701, details.getIntExtra("pid", 0));

        SaleDetailsActivityV3 d = Robolectric.buildActivity(SaleDetailsActivityV3.class, details).setup().get();
        TextView stock = d.findViewById(R.id.stock);
        Idle.until(() -> stock.getText().length() > 0 && ((ViewGroup) d.findViewById(R.id.pay_way_list_lin)).getChildCount() == 3);
        assertEquals("库存：20", stock.getText().toString());
        ((ViewGroup) d.findViewById(R.id.pay_way_list_lin)).getChildAt(0).performClick();
        ((TextView) d.findViewById(R.id.phone_input)).setText("13800138000");
        d.findViewById(R.id.buy).performClick();
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());

        PayTask.resultStatus = "9000";
        d.findViewById(R.id.buy).performClick();
        Idle.until(d::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));
    }
}
