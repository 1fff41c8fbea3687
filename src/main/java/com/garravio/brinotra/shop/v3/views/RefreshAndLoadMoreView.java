/*
 * Generic over the row type, and it extends this package's View interface, not Android's View.
 */
package com.garravio.brinotra.shop.v3.views;

import java.util.List;

/**
 * View of a paged list: a refresh replaces the rows, a further page is appended, and a failed
 * request shows the error state.
 */
public interface RefreshAndLoadMoreView<T> extends View {
    void showRefreshData(List<T> dataList);

    void showMoreData(List<T> dataList);

    void showError();

    void showLoading();
}
