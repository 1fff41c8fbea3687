/*
 * Attaches a hand-written SearchView to SearchPresenter and reads the presenter's output from the
 * fields that view fills. Tips come back asynchronously and are awaited. History and clearing are
 * asserted straight after their calls, so getHistory and clearHistory reach the view before they
 * return. History is checked for order and duplicates by adding three records, one of which
 * repeats a name.
 */
package com.garravio.brinotra.search;

import com.garravio.backend.Backend;
import com.garravio.brinotra.Idle;
import com.garravio.brinotra.entity.SearchTipShopApiEntity.SearchTipShopEntity;
import com.garravio.brinotra.search.presenter.SearchPresenter;
import com.garravio.brinotra.search.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search: suggestions while typing, the history (newest first, no repeats) and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class SearchPresenterTest {

    /**
     * showHistory replaces the contents of shown, while showTip appends to tips, so repeated tip
     * calls would pile up.
     */
    private final List<SearchTipShopEntity> shown = new ArrayList<>();
    private final List<SearchTipShopEntity> tips = new ArrayList<>();
    private boolean cleared;

    private final SearchView view = new SearchView() {
        @Override
        public void showHistory(List<SearchTipShopEntity> dataLists) {
            shown.clear();
            shown.addAll(dataLists);
        }

        @Override
        public void clear() {
            cleared = true;
        }

        @Override
        public void showTip(List<SearchTipShopEntity> lists) {
            tips.addAll(lists);
        }
    };

    @Test
    public void suggestionsHistoryAndClearing() {
        Backend.start();
        SearchPresenter presenter = new SearchPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
        presenter.getTip("西餐", 1);
        Idle.until(() -> !tips.isEmpty());
        assertEquals(1, tips.size());
        assertEquals("牛排西餐厅", tips.get(0).getN());
        assertEquals("1F", tips.get(0).getF());

        // Three records go in: the tip, a keyword, and a keyword with the tip's name. History
        // returns two entries, newest first. The last record has replaced the tip of the same name
        // and carries its id of -1.
        presenter.addRecord(tips.get(0));
        presenter.addRecord(keyword("外套"));
        presenter.addRecord(keyword("牛排西餐厅"));
        presenter.getHistory();
        assertEquals(2, shown.size());
        assertEquals("牛排西餐厅", shown.get(0).getN());
        assertEquals(-1, shown.get(0).getId());
        assertEquals("外套", shown.get(1).getN());

        presenter.clearHistory();
        assertTrue(cleared);
        // shown is emptied by hand, so the assert below holds whether the presenter shows an empty
        // list or shows nothing.
        shown.clear();
        presenter.getHistory();
        assertTrue(shown.isEmpty());
    }

    /**
     * Builds a typed keyword entry: only a name, with id -1, the id the history assertions expect.
     */
    private static SearchTipShopEntity keyword(String text) {
        SearchTipShopEntity entity = new SearchTipShopEntity();
        entity.setN(text);
        entity.setId(-1);
        return entity;
    }
}
