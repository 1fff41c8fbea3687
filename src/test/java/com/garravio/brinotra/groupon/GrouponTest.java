/*
 * Drives the group-buy screens against the local Backend, with Robolectric and Idle waits. Screens
 * are chained by taking each started intent and building the next activity from it; order pages
 * are also opened the way a push of type 91 opens them, through openByLink. Payments go through
 * PayTask, whose resultStatus the buying test sets to "9000" and tearDown puts back to "6001". The
 * row helper reads a screen row as the joined texts of its visible children, which the assertions
 * compare whole.
 */
package com.garravio.brinotra.groupon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garravio.backend.Backend;
import com.garravio.brinotra.HeldAnswer;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.preferential.PreferentialShopListActivity;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.user.groupon.MyGrouponDetailsActivityV2;
import com.garravio.brinotra.user.groupon.MyGrouponTicketsMainActivity;
import com.garravio.brinotra.user.groupon.MyRefundDetailsActivity;
import com.garravio.brinotra.util.MainUtil;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group-buys: the list, the details, buying: the order, the payment, the success page, the order opened from a link, a refund's details, a reminder of a group-buy not begun. */
@RunWith(RobolectricTestRunner.class)
public class GrouponTest {

    @BeforeClass
    public static void startBackend() {
        // Started once, before any test of the class.
        Backend.start();
    }

    @Before
    public void setUp() {
        // Every test starts under the same user token; tests that need an account sign in with
        // UserJobs.session.
        UserData.setUserToken(RuntimeEnvironment.getApplication(), "promo-test");
    }

    @After
    public void tearDown() {
        // Puts back the status under which paying fails, so a success set in one test does not
        // carry into the next.
        PayTask.resultStatus = "6001";
    }

    @Test
    public void listOpensDetailsAndAGroupBuyOfTwoShopsListsThem() throws Exception {
        GrouponListActivityV2 a = Robolectric.buildActivity(GrouponListActivityV2.class).setup().get();
        // The count leaves out footer rows; the backend's data gives three group-buys.
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("groupon") != null && list(a) != null
                && list(a).getCount() - list(a).getFooterViewsCount() == 3);
        shadowOf(list(a)).performItemClick(0);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(GrouponDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first row opens the details of group-buy 201.
        assertEquals(201, details.getIntExtra("gid", 0));

        // a group-buy of two shops lists them both, the VIP shop with its badge
        shadowOf(list(a)).performItemClick(1);
        GrouponDetailsActivity d = Robolectric.buildActivity(GrouponDetailsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView more = d.findViewById(R.id.groupon_details_more_shops);
        Idle.until(() -> more.getVisibility() == View.VISIBLE);
        assertEquals("查看全部2家商户", more.getText().toString());
        // the seckill's countdown reads with its units
        assertTrue(row(d, R.id.groupon_details_remain_day), row(d, R.id.groupon_details_remain_day).matches("\\d{2,}天\\d{2}时\\d{2}分\\d{2}秒后结束"));
        UserJobs.settings();
        more.performClick();
        PreferentialShopListActivity shops = Robolectric.buildActivity(PreferentialShopListActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ViewGroup rows = shops.findViewById(R.id.lin);
        assertEquals(2, rows.getChildCount());
        assertEquals("川味小馆", ((TextView) rows.getChildAt(1).findViewById(R.id.shop_name)).getText().toString());
        // The second shop row is the VIP shop, and its badge shows.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.shop_vip_img).getVisibility());
    }

    @Test
    public void noCategoriesAnsweredAfterTheListIsLeftAreDropped() {
        // the mall has no group-buy categories, and the user goes back before they come
        try (HeldAnswer categories = new HeldAnswer("GetCategoryList", body -> "{\"m\":1,\"l\":[],\"sl\":[]}")) {
            // The screen asks, is destroyed, and only then gets the empty category lists; the test
            // passes if that late answer is handled without throwing.
            ActivityController<GrouponListActivityV2> screen = Robolectric.buildActivity(GrouponListActivityV2.class).setup();
            categories.asked();
            screen.pause().stop().destroy();
            categories.release();
        }
    }

    @Test
    public void aCategoryChosenLaterWinsOverTheOpeningIndex() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GrouponListActivityV2.class).putExtra("index", 1);
        GrouponListActivityV2 a = Robolectric.buildActivity(GrouponListActivityV2.class, open).setup().get();
        Idle.until(() -> a.getSupportFragmentManager().findFragmentByTag("groupon") != null);
        // Opening index 1 gives the list fragment the category id 32; choosing 31 afterwards must
        // rebuild it with 31.
        assertEquals(32, a.getSupportFragmentManager().findFragmentByTag("groupon").getArguments().getInt("cid"));
        ((GrouponMainFragmentV2) a.getSupportFragmentManager().findFragmentByTag("main")).setItemSelected(31, 0);
        Idle.untilQuiet();
        assertEquals(31, a.getSupportFragmentManager().findFragmentByTag("groupon").getArguments().getInt("cid"));
    }

    @Test
    public void buyingPaysTheOrderOnlyOnceThePaymentSucceeds() throws Exception {
        // A signed-in user, for the order to belong to.
        UserJobs.session("13900000071", "pass71");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrouponDetailsActivity.class).putExtra("gid", 201);
        GrouponDetailsActivity d = Robolectric.buildActivity(GrouponDetailsActivity.class, intent).setup().get();
        TextView name = d.findViewById(R.id.groupon_details_titlename);
        Idle.until(() -> name.getText().length() > 0);
        d.findViewById(R.id.groupon_details_footer_buy).performClick();
        Intent buy = shadowOf(d).getNextStartedActivity();
        assertEquals(GrouponBuyActivity.class.getName(), buy.getComponent().getClassName());

        GrouponBuyActivity b = Robolectric.buildActivity(GrouponBuyActivity.class, buy).setup().get();
        ViewGroup payWays = b.findViewById(R.id.pay_way_list_lin);
        Idle.until(() -> payWays.getChildCount() == 3);
        // Picks the first of the three pay ways.
        payWays.getChildAt(0).performClick();
        // Raises the quantity from 1 to 2.
        b.findViewById(R.id.groupon_buy_plus).performClick();
        ((TextView) b.findViewById(R.id.groupon_buy_phone)).setText("13800138000");
        // The total for two, e.g. 2 × 88.0 = 176.0.
        assertEquals("￥176.0", ((TextView) b.findViewById(R.id.groupon_buy_total)).getText().toString());
        b.findViewById(R.id.groupon_buy_submit).performClick();
        // Under resultStatus "6001" paying fails: the screen toasts and opens no success page.
        Idle.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(b).getNextStartedActivity());
        // the cancelled order's payment details: unpaid
        Intent cancelled = new Intent(RuntimeEnvironment.getApplication(), GrouponPaySuccessActivity.class)
                .putExtra("oid", (int) ReflectionHelpers.getField(b, "oid"));
        GrouponPaySuccessActivity unpaid = Robolectric.buildActivity(GrouponPaySuccessActivity.class, cancelled).setup().get();
        Idle.until(() -> ((TextView) unpaid.findViewById(R.id.groupon_pay_success_goods_name_text)).getText().length() > 0);
        assertEquals(View.GONE, unpaid.findViewById(R.id.groupon_pay_success_yes).getVisibility());
        // The unpaid page hides the paid view and shows the unpaid one.
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.groupon_pay_success_no).getVisibility());
        // the unpaid order opened from a link (type 91): its count, price, number and pay ways
        UserJobs.settings();
        MyGrouponDetailsActivityV2 waiting = openByLink(unpaid, (int) ReflectionHelpers.getField(b, "oid"));
        ViewGroup ways = waiting.findViewById(R.id.order_detail_pay_way_list_view).findViewById(R.id.pay_way_list_lin);
        Idle.until(() -> ways.getChildCount() == 3);
        assertEquals("数量：2份", row(waiting, R.id.order_detail_order_quantity));
        assertEquals("176.00元", ((TextView) waiting.findViewById(R.id.order_detail_pay_price)).getText().toString());
        // struck through beside it: the original price of the two
        assertEquals("316.00元", ((TextView) waiting.findViewById(R.id.order_detail_pay_old_price)).getText().toString());
        assertEquals("订单号：" + ReflectionHelpers.getField(b, "oid"), row(waiting, R.id.order_detail_number));
        assertEquals("手机号：13800138000", row(waiting, R.id.order_detail_buyer_phone));
        // The order is unpaid, so its page offers payment.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.order_detail_pay_layout).getVisibility());

        PayTask.resultStatus = "9000";
        // The same buy screen submits again, now with the success status.
        b.findViewById(R.id.groupon_buy_submit).performClick();
        Idle.until(() -> shadowOf(b).peekNextStartedActivity() != null);
        Intent success = shadowOf(b).getNextStartedActivity();
        assertEquals(GrouponPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        GrouponPaySuccessActivity s = Robolectric.buildActivity(GrouponPaySuccessActivity.class, success).setup().get();
        ViewGroup tickets = s.findViewById(R.id.groupon_pay_success_tickets_list_lin);
        // The success page lists one ticket per portion, two here.
        Idle.until(() -> tickets.getChildCount() == 2);

        // the paid order, opened from a push or a web link (type 91): its page, paid (no payment asked), with its two tickets
        int oid = (int) ReflectionHelpers.getField(b, "oid");
        MyGrouponDetailsActivityV2 order = openByLink(s, oid);
        assertEquals("川味小馆双人餐", ((TextView) order.findViewById(R.id.order_detail_name)).getText().toString());
        assertEquals("2份", ((TextView) order.findViewById(R.id.order_detail_order_quantity)).getText().toString());
        assertEquals("总价：176.00元", row(order, R.id.order_detail_order_price));
        assertEquals("" + oid, ((TextView) order.findViewById(R.id.order_detail_number)).getText().toString());
        // Paid, so no payment is offered.
        assertEquals(View.GONE, order.findViewById(R.id.order_detail_pay_layout).getVisibility());
        ViewGroup orderTickets = order.findViewById(R.id.order_detail_order_tickets);
        assertEquals(2, orderTickets.getChildCount());
        // Ticket codes are the order id followed by a two-digit index, e.g. order 1234 gives
        // 123401 and 123402.
        assertEquals(oid + "02", ((TextView) orderTickets.getChildAt(1).findViewById(R.id.ticket_pwd)).getText().toString());
        // a ticket's row reads its label and code on one line, its status and date on the next
        assertEquals("消费码：" + oid + "01", row(order, R.id.ticket_pwd));
        assertTrue(row(order, R.id.ticket_deadline).matches("有效期：\\d{4}-\\d\\d-\\d\\d"));
        new StartActivityUtil(s).startActivity(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW,
                new JSONObject().put("parameters", "_targetType=12&_actType=1&gid=" + oid)), null);
        // A web link naming the order id opens the order page with that id.
        assertEquals(oid, shadowOf(s).getNextStartedActivity().getIntExtra("oid", -1));

        // 我的团购券: the seed's unused ticket and the two just paid
        MyGrouponTicketsMainActivity mine = Robolectric.buildActivity(MyGrouponTicketsMainActivity.class).setup().get();
        ListView unused = (ListView) mine.findViewById(R.id.fra_unused).findViewById(R.id.list);
        // Three unused tickets: one from the backend's data and the two just paid; item 2 is the
        // new group-buy's.
        Idle.until(() -> unused.getAdapter().getCount() - unused.getFooterViewsCount() == 3);
        assertEquals("川味小馆双人餐", ((JSONObject) unused.getAdapter().getItem(2)).getString("cn"));

        // a refunded ticket's row opens its refund details: applied, accepted and refunded, each with its time
        UserJobs.post("Groupon/Refund", "cid=" + (oid * 100 + 1) + "&t2=" + UserJobs.token());
        MyGrouponDetailsActivityV2 refunded = openByLink(s, oid);
        ((ViewGroup) refunded.findViewById(R.id.order_detail_order_tickets)).getChildAt(0).performClick();
        MyRefundDetailsActivity refund = Robolectric.buildActivity(MyRefundDetailsActivity.class, shadowOf(refunded).getNextStartedActivity()).setup().get();
        Idle.until(() -> ((TextView) refund.findViewById(R.id.my_refund_details_refund_three_time)).getText().length() > 0);
        // Applied, accepted and refunded each show a full date and time.
        for (int time : new int[] {R.id.my_refund_details_refund_one_time, R.id.my_refund_details_refund_two_time, R.id.my_refund_details_refund_three_time}) {
            assertTrue(((TextView) refund.findViewById(time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        }
        assertEquals("退款已原路退回您的支付账户", ((TextView) refund.findViewById(R.id.my_refund_details_refund_three_content)).getText().toString());
        assertEquals("未收到退款？010-00000000或到网站查询", ((TextView) refund.findViewById(R.id.my_refund_details_refund_three_tip)).getText().toString());
    }

    @Test
    public void aGroupBuyNotBegunIsRemindedOfForItsUserUntilCleared() throws Exception {
        // The reminder is per user: set by one user, absent for another, still set when the first
        // returns, then cleared.
        UserJobs.session("13900000081", "pass81");
        remind(203, "开团提醒").performClick();
        remind(203, "取消开团提醒");
        UserJobs.session("13900000082", "pass82");
        remind(203, "开团提醒");
        UserJobs.session("13900000081", "pass81");
        TextView set = remind(203, "取消开团提醒");
        set.performClick();
        // Clearing updates the same button without reopening the screen.
        Idle.until(() -> "开团提醒".equals(set.getText().toString()));
        // A fresh screen confirms the clear was kept by the backend.
        remind(203, "开团提醒");
        // a group-buy that has begun is bought, not reminded of
        remind(202, "立即购买");
    }

    /** The buy button of a group-buy's details, opened, once it reads the words given. */
    private static TextView remind(int gid, String words) {
        // Builds a fresh details screen on each call, so the button text comes from a new load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrouponDetailsActivity.class).putExtra("gid", gid);
        TextView buy = Robolectric.buildActivity(GrouponDetailsActivity.class, intent).setup().get().findViewById(R.id.groupon_details_footer_buy);
        Idle.until(() -> words.equals(buy.getText().toString()));
        return buy;
    }

    /** The order page that a push of type 91 opens, once it shows the order. */
    private static MyGrouponDetailsActivityV2 openByLink(android.app.Activity from, int oid) {
        // Feeds MainUtil the extras of a type-91 push for this order; the callback starts the
        // screen the push names from the caller.
        new MainUtil(from).resume(new Intent().putExtra("isPush", true).putExtra("ActivityID", "91").putExtra("DetailID", "" + oid),
                json -> new StartActivityUtil(from).startActivity(json, null));
        // Built from the intent the push started, then waited on until the order's name shows.
        MyGrouponDetailsActivityV2 order = Robolectric.buildActivity(MyGrouponDetailsActivityV2.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TextView name = order.findViewById(R.id.order_detail_name);
        Idle.until(() -> name.getText().length() > 0);
        return order;
    }

    /** What a row of the screen reads: the texts of its shown views, the one given among them. */
    private static String row(android.app.Activity a, int id) {
        // The row is the given view's parent; every visible child must be a TextView, or the cast
        // throws.
        ViewGroup row = (ViewGroup) a.findViewById(id).getParent();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).getVisibility() == View.VISIBLE) s.append(((TextView) row.getChildAt(i)).getText());
        }
        return s.toString();
    }

    private static ListView list(GrouponListActivityV2 a) {
        // The first ListView inside the fragment tagged "groupon"; null until the fragment's view
        // holds one.
        return findList((ViewGroup) a.getSupportFragmentManager().findFragmentByTag("groupon").getView());
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none.
     */
    private static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ListView) {
                return (ListView) g.getChildAt(i);
            } else if (g.getChildAt(i) instanceof ViewGroup) {
                ListView l = findList((ViewGroup) g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
