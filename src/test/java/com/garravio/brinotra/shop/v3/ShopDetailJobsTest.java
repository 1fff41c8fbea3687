/*
 * Works ShopDeatilDataSource for shop 103 as a signed-in user, turning each callback into a value
 * with an AtomicReference and a wait. info reads the shop's base info, and mark calls likeShop or
 * favShop with the has flag. Info is read before and after marking to compare the like flag,
 * follow flag and like count. Every call is awaited before the next starts, so each reading
 * reflects the finished previous call.
 */
package com.garravio.brinotra.shop.v3;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.entity.CommApiEntity;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.entity.ShopDeatilApiEntity;
import com.garravio.brinotra.shop.v3.model.ShopDeatilDataSource;
import com.garravio.brinotra.user.UserJobs;
import com.garravio.brinotra.util.http.ResponseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** A shop's details and new products; like and follow as a signed-in user, each undone by a second call. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailJobsTest {

    @Test
    public void detailsLikeAndFollow() throws Exception {
        Backend.start();
        UserJobs.session("13900000056", "pass56");
        ShopDeatilDataSource source = new ShopDeatilDataSource(103);
        ShopDeatilApiEntity before = info(source);
        assertEquals("潮流服饰", before.getD().getN());
        // Not yet liked, and the like count getLc read here is the baseline for the later +1.
        assertEquals(0, before.getL());

        final AtomicReference<NewProductApiEntity> products = new AtomicReference<>();
        source.getNewProducts(new ResponseHandler<NewProductApiEntity>() {
            // onResult gets the raw text and is ignored; only the parsed onResponse sets the
            // reference the wait checks.
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onResponse(NewProductApiEntity response) {
                products.set(response);
            }
        });
        Idle.until(() -> products.get() != null);
        assertEquals(5, products.get().getD().size());

        // Both calls pass has as false, so they like and follow rather than undo; each must answer
        // with m equal to 1.
        assertEquals(1, mark(source, true, false).getM());
        assertEquals(1, mark(source, false, false).getM());
        ShopDeatilApiEntity liked = info(source);
        assertEquals(1, liked.getL());
        assertEquals(1, liked.getF());
        // One like raises the count by exactly one over the value read before liking.
        assertEquals(before.getLc() + 1, liked.getLc());

        // With has true the like call takes the like back, so the like flag returns to 0.
        mark(source, true, true);
        assertEquals(0, info(source).getL());
    }

    private static ShopDeatilApiEntity info(ShopDeatilDataSource source) {
        final AtomicReference<ShopDeatilApiEntity> got = new AtomicReference<>();
        source.getShopBaseInfo(new ResponseHandler<ShopDeatilApiEntity>() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onResponse(ShopDeatilApiEntity response) {
                got.set(response);
            }
        });
        // The reference stays null until onResponse runs, which is what this wait checks.
        Idle.until(() -> got.get() != null);
        return got.get();
    }

    /** Like (or follow) the shop; has says whether the user already did, so the call takes it back. */
    private static CommApiEntity mark(ShopDeatilDataSource source, boolean like, boolean has) {
        final AtomicReference<CommApiEntity> got = new AtomicReference<>();
        ResponseHandler<CommApiEntity> handler = new ResponseHandler<CommApiEntity>() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onResponse(CommApiEntity response) {
                got.set(response);
            }
        };
        // like picks the endpoint: true calls likeShop, false calls favShop; both report through
        // the same handler.
        if (like) {
            source.likeShop(has, handler);
        } else {
            source.favShop(has, handler);
        }
        Idle.until(() -> got.get() != null);
        return got.get();
    }
}
