/*
 * Drives a paged merchant list and its optional header filters. loadMore and refreshData send the
 * same query to MerchantDataSource with a page size of 10. When getM() is 1 they pass the list to
 * showMoreData or showRefreshData, and otherwise call showError. getConfig runs a two-step chain:
 * a config request decides whether the tl and kl header lists are wanted, and only then are they
 * fetched and given to addHeaderView. Every callback uses the MerchantListView set by attachView,
 * so that call must come first.
 */
package com.garravio.brinotra.shop.v3.presenter;

import com.garravio.brinotra.entity.MerchantListEntity;
import com.garravio.brinotra.entity.ShopListConfigApiEntity;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.shop.v3.model.MerchantDataSource;
import com.garravio.brinotra.shop.v3.views.MerchantListView;
import com.garravio.brinotra.shop.v3.views.View;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.http.ResponseHandler;

import java.util.List;

public class MerchantPresenter implements Presenter{

    private MerchantDataSource mDataSource;
    private MerchantListView merchantListView;
    /**
     * Page size sent with every request. pagerSize starts from this value and nothing here changes
     * it.
     */
    private static final int DEFAULT_PAGER_SIZE = 10;

    private int pagerSize = DEFAULT_PAGER_SIZE;

    public MerchantPresenter(){
        mDataSource = new MerchantDataSource();
    }

    /**
     * Fetches page number pager with the same filter arguments that refreshData takes. This class
     * keeps no page counter, so the caller must track which page comes next.
     */
    public void loadMore(int pager,int blockId, int isIndoor, double indoorX, double indoorY,
                         String indoorcf, String sequence,String floor,String category,
                         String searchTag , String name)
    {
        mDataSource.getData(pager,pagerSize,blockId,isIndoor,
                indoorX, indoorY, indoorcf, sequence, floor, category,searchTag,name,new ResponseHandler<MerchantListEntity>() {
                    @Override
                    public void onResponse(MerchantListEntity merchantListEntity) {

                        if (merchantListEntity.getM() == 1){
                            merchantListView.showMoreData(merchantListEntity.getD());
                        }else{
                            merchantListView.showError();
                        }
                    }

                    @Override
                    public void onResult(String data) {
                        // onResult only logs; the list itself is handled in onResponse.
                        Common.println("loadMore接口响应。。。。。。。。。。。。。。");
                    }
                });

    }

    /**
     * Same query as loadMore but fixed at page 1, so showRefreshData always receives the first
     * page, while later pages go through loadMore.
     */
    public void refreshData(int blockId, int isIndoor, double indoorX, double indoorY,
                            String indoorcf, String sequence,String floor, String category,
                            String searchTag, String name)
    {
        mDataSource.getData(1, pagerSize, blockId, isIndoor,
                indoorX, indoorY, indoorcf, sequence, floor, category,searchTag,name,new ResponseHandler<MerchantListEntity>() {
                    @Override
                    public void onResponse(MerchantListEntity merchantListEntity) {

                        if (merchantListEntity.getM() == 1){
                            merchantListView.showRefreshData(merchantListEntity.getD());
                        }else{
                            merchantListView.showError();
                        }
                    }

                    @Override
                    public void onResult(String data) {
                        Common.println("refreshData接口响应。。。。。。。。。。。。。。");
                    }
                });
    }

    /**
     * First step of the header chain. If getM() is not 1, or both getIskw() and getIst() are
     * false, nothing more is requested and addHeaderView is never called.
     */
    public void getConfig(){
    mDataSource.getShopListConfig(new ResponseHandler<ShopListConfigApiEntity>() {
        @Override
        public void onResponse(ShopListConfigApiEntity shopListConfigApiEntity) {
            if (shopListConfigApiEntity.getM() == 1){
                ShopListConfigApiEntity.ShopListConfigEntity shopListConfigEntity = shopListConfigApiEntity.getD();
                if (shopListConfigEntity.getIskw() || shopListConfigEntity.getIst()){

                    getConfigData(shopListConfigEntity);
                }
            }
        }

        @Override
        public void onResult(String data) {
            Common.println("getConfig接口响应。。。。。。。。。。。。。。");
        }
    });
    }

    /**
     * Second step of the chain. The config entity is final so the anonymous handler can still read
     * its flags when the data arrives.
     */
    private void getConfigData(final ShopListConfigApiEntity.ShopListConfigEntity shopListConfigEntity){
        mDataSource.getShopListConfigData(new ResponseHandler<ShopListConfigDataApiEntity>() {
            @Override
            public void onResponse(ShopListConfigDataApiEntity shopListConfigDataApiEntity) {
                if (shopListConfigDataApiEntity.getM() == 1){
                    ShopListConfigDataApiEntity.ShopListConfigDataEntity shopListConfigDataEntity
                            = shopListConfigDataApiEntity.getD();

                    List<ShopListConfigDataApiEntity.Tl> tl = shopListConfigDataEntity.getTl();
                    List<ShopListConfigDataApiEntity.Kl> kl = shopListConfigDataEntity.getKl();

                    // Each list is set to null when its own flag is off. For example, with
                    // getIst() true and getIskw() false the view receives (tl, null). The view is
                    // reached only when getM() is 1.
                    if (!shopListConfigEntity.getIst()) {
                        tl = null;
                        Common.println("tl = null");
                    }
                    if (!shopListConfigEntity.getIskw()) {
                        kl = null;
                        Common.println("tl = null");
                    }

                    merchantListView.addHeaderView(tl,kl);
                }
            }

            @Override
            public void onResult(String data) {
                Common.println("getConfigData接口响应。。。。。。。。。。。。。。");
            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // Cancels the data source's requests when the screen stops.
        mDataSource.cancel();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void attachView(View mvpView) {
        // Throws ClassCastException unless the view implements MerchantListView.
        this.merchantListView = (MerchantListView)mvpView;
    }

    @Override
    public void onCreate() {

    }
}
