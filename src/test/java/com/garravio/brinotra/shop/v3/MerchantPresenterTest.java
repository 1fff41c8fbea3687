/*
 * Exercises MerchantPresenter through a MerchantListView stub that records what it is shown.
 * showRefreshData rebuilds names as name/floor strings, showMoreData keeps the page list, and
 * addHeaderView counts types and tags. A Filter subclass captures the floor, category and order
 * tags it reports, and those tags feed the first refreshData. The calls run one after another,
 * each awaited, with names cleared in between so a wait cannot pass on an earlier result.
 */
package com.garravio.brinotra.shop.v3;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.shop.v3.filter.Filter;
import com.garravio.brinotra.shop.v3.presenter.MerchantPresenter;
import com.garravio.brinotra.shop.v3.views.MerchantListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The shop list: floor, category and order filters, paging, and the header of types and tags. */
@RunWith(RobolectricTestRunner.class)
public class MerchantPresenterTest {

    private final List<String> names = new ArrayList<>();
    private List<MerchantEntity> more;
    /**
     * Both start at -1 so that a header with zero types would still end the wait on types >= 0.
     */
    private int types = -1;
    private int tags = -1;

    private final MerchantListView view = new MerchantListView() {
        @Override
        public void addHeaderView(List<ShopListConfigDataApiEntity.Tl> tlList, List<ShopListConfigDataApiEntity.Kl> klList) {
            types = tlList.size();
            tags = klList.size();
        }

        @Override
        public void showRefreshData(List<MerchantEntity> dataList) {
            names.clear();
            for (MerchantEntity m : dataList) {
                names.add(m.getN() + "/" + m.getF());
            }
        }

        @Override
        public void showMoreData(List<MerchantEntity> dataList) {
            more = dataList;
        }

        @Override
        public void showError() {
        }

        @Override
        public void showLoading() {
        }
    };

    @Test
    public void filtersOrderPagesAndHeader() {
        Backend.start();
        final MerchantPresenter presenter = new MerchantPresenter();
        presenter.attachView(view);
        final String[] tags3 = new String[3];
        Filter filter = new Filter() {
            @Override
            protected void onFilterChange(String floorTag, String categoryTag, String sequenceTag) {
                tags3[0] = floorTag;
                tags3[1] = categoryTag;
                tags3[2] = sequenceTag;
            }
        };
        FloorEntity floor = new FloorEntity();
        floor.setID(3);
        filter.onItemClick(floor);
        // After a floor with id 3 and then an order entry, the filter reports floor "3" and an
        // empty category: the floor tag is the id as text, and an untouched category stays empty.
        filter.onItemClick(new SequenceEntity("名称Z-A", "9"));
        assertEquals("3", tags3[0]);
        assertEquals("", tags3[1]);

        // The order, floor and category tags go in the sixth, seventh and eighth places; the other
        // arguments stay 0 or empty. This yields the two 1F shops in the asserted order.
        presenter.refreshData(0, 0, 0, 0, "", tags3[2], tags3[0], tags3[1], "", "");
        Idle.until(() -> !names.isEmpty());
        assertEquals("[牛排西餐厅/1F, 川味小馆/1F]", names.toString());

        names.clear();
        // Order tag "1" with category "10" yields two shops on different floors, B1 before 2F.
        presenter.refreshData(0, 0, 0, 0, "", "1", "", "10", "", "");
        Idle.until(() -> !names.isEmpty());
        assertEquals("[潮流服饰/B1, 远山男装/2F]", names.toString());

        // The wait is on more being set at all, so an empty result still ends it; size 0 means
        // this request returned no shops.
        presenter.loadMore(2, 0, 0, 0, 0, "", "1", "", "", "", "");
        Idle.until(() -> more != null);
        assertEquals(0, more.size());

        presenter.getConfig();
        Idle.until(() -> types >= 0);
        // The config gives the header four types and three tags.
        assertEquals(4, types);
        assertEquals(3, tags);
    }
}
