/*
 * A paged list of fruit date entries driven by a presenter. onFragmentCreate creates the
 * presenter, attaches this view to it, and sets the adapter. Refresh and load-more then hand off
 * to the presenter, and load-more passes the base class's current page.
 */
package com.garravio.brinotra.wxc;

import android.support.v4.app.Fragment;

import com.garravio.brinotra.base.BaseListFragment;
import com.garravio.brinotra.entity.FruitDateApiEntity;
import com.garravio.brinotra.wxc.adapter.FruitDateAdapter;
import com.garravio.brinotra.wxc.presenter.MyFruitDataListPresenter;

import java.util.List;

public class FruitDateListFragment extends BaseListFragment<FruitDateApiEntity.FruitDateEntity> {
    private MyFruitDataListPresenter presenter;

    public static Fragment newInstance() {
        return new FruitDateListFragment();
    }

    @Override
    protected void onRefreshs() {
        presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        presenter.loadMore(getCurrentPage());
    }

    @Override
    public void showRefreshData(List<FruitDateApiEntity.FruitDateEntity> dataList) {

    }

    @Override
    protected void onFragmentCreate() {
        // The presenter is created here, so refresh and load-more need this step to have run
        // first.
        presenter = new MyFruitDataListPresenter();
        presenter.attachView(this);
        setAdapter(new FruitDateAdapter(getActivity()));
    }
}
