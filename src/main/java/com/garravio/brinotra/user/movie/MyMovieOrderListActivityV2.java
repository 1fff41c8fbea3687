/*
 * Shows the movie orders in two tabs, backed by MyMovieOrderListWaitFragment and
 * MyMovieOrderListAlreadyFragment, each placed in its own FrameLayout. When CydycUtil.isCydycByMid
 * is true the Header and TabWidget are used, and otherwise the TabHeader is used. The same check
 * is repeated in getViews, initTabHeader and onCreate, so the widget that is shown is also the one
 * wired and selected. Tab clicks and the "status" extra both go through setFragment, which creates
 * each fragment at most once and then only toggles which container is visible. Back closes the
 * screen, first setting result 3333 unless the tag extra is 1.
 */
package com.garravio.brinotra.user.movie;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.CydycUtil;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

public class MyMovieOrderListActivityV2 extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "MyMovieOrderListActivityV2-我的电影-订单列表\n";
    private int tag;
    private MyMovieOrderListWaitFragment waitFragment;
    private MyMovieOrderListAlreadyFragment alreadyFragment;

    private TabHeader tabHeader;
    private FrameLayout waitFra, alreadyFra;
    /**
     * Tab ids, compared ignoring case in setFragment and setViewVisibility, and also used as the
     * fragment tags.
     */
    private String wait = "wait";
    private String already = "already";
    private int sid = -1;
    private int fid = -1;
    private String[] titleArray;
    private TabWidget tab;
    private com.garravio.brinotra.widget.header.Header header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_my_order_list_v2);
        titleArray = new String[]{
                getResources().getString(R.string.my_movie_order_list_activity_v2_wating_pay),
                getResources().getString(R.string.my_movie_order_list_activity_v2_payed)
        };
        tag = getIntent().getIntExtra("tag", 1);
        sid = getIntent().getIntExtra("sid", -1);
        fid = getIntent().getIntExtra("fid", -1);
        upload();
        // Views must be found before listeners are attached and tabs are set up, because both of
        // those methods use the fields that getViews fills.
        getViews();
        setOnClickListener();
        initTabHeader();
        // The "status" extra, default false, picks the starting tab: true shows the already
        // container and selects tab 1, and false shows wait and selects tab 0.
        boolean status = getIntent().getBooleanExtra("status", false);
        if (status) {
            setFragment(already);
            if (CydycUtil.isCydycByMid(this)) {
                tab.setTabSelect(1);
            } else {
                tabHeader.setTabSelect(1);
            }
        } else {
            setFragment(wait);
            if (CydycUtil.isCydycByMid(this)) {
                tab.setTabSelect(0);
            } else {
                tabHeader.setTabSelect(0);
            }
        }
    }

    /*获取控件*/

    private void getViews() {
        tabHeader = (TabHeader) findViewById(R.id.movie_my_order_list_v2_tab_header);

        header = (Header) findViewById(R.id.header);
        tab = (TabWidget) findViewById(R.id.tab);

        // Only one header style is visible at a time; the other widgets stay in the layout but are
        // hidden.
        if (CydycUtil.isCydycByMid(this)) {
            header.setVisibility(View.VISIBLE);
            tab.setVisibility(View.VISIBLE);
            tabHeader.setVisibility(View.GONE);
            header.setLineGone();
            header.setHeaderText(R.string.my_movie_order_list_activity_v2_movie_order);
        } else {
            header.setVisibility(View.GONE);
            tab.setVisibility(View.GONE);
            tabHeader.setVisibility(View.VISIBLE);
        }
        waitFra = (FrameLayout) findViewById(R.id.movie_my_order_list_v2_fra_wait);
        alreadyFra = (FrameLayout) findViewById(R.id.movie_my_order_list_v2_fra_already);
    }

    private void setOnClickListener() {
        // Both back controls share onClick, which matches either tab_header_left_img or new_back.
        tabHeader.setLeftImageClickListener(this);
        header.setLeftClickListener(this);
    }

    /*初始化中间tab*/
    private void initTabHeader() {
        if (CydycUtil.isCydycByMid(this)) {
            // Index 0 maps to the wait tab and 1 to the already tab; any other index changes
            // nothing.
            tab.init(titleArray, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    if (index == 0) {
                        setFragment(wait);
                    } else if (index == 1) {
                        setFragment(already);
                    }
                }
            });
        } else {
            tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    if (index == 0) {
                        setFragment(wait);
                    } else if (index == 1) {
                        setFragment(already);
                    }
                }
            });
        }
    }

    /*设置fragment*/
    private void setFragment(String tabId) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        if (tabId.equalsIgnoreCase(wait)) {//待付款
            // The fragment is built only on the first visit and gets the fid extra as its "fid"
            // argument. Later visits add nothing to the transaction, so the same instance and its
            // state are kept.
            if (waitFragment == null) {
                waitFragment = new MyMovieOrderListWaitFragment(this);
                // 传参
                Bundle args = new Bundle();
                args.putInt("fid",fid);
                waitFragment.setArguments(args);
                ft.replace(R.id.movie_my_order_list_v2_fra_wait, waitFragment, wait);
            }

        } else if (tabId.equalsIgnoreCase(already)) {//已付款
            if (alreadyFragment == null) {
                // Unlike the wait fragment, this one is created without arguments.
                alreadyFragment = new MyMovieOrderListAlreadyFragment(this);
                ft.replace(R.id.movie_my_order_list_v2_fra_already, alreadyFragment, already);
            }
        }
        // The transaction is committed even when nothing was added. commitAllowingStateLoss does
        // not throw after the state is saved, but a change made then can be lost if the activity
        // is restored.
        ft.commitAllowingStateLoss();

        setViewVisibility(tabId);
    }

    private void setViewVisibility(String tabId) {
        Common.println("setViewVisibility:" + tabId);
        // Both containers are hidden first, so at most the matching one ends up visible; an
        // unknown id leaves both hidden.
        waitFra.setVisibility(View.GONE);
        alreadyFra.setVisibility(View.GONE);

        if (tabId.equalsIgnoreCase(wait)) {
            waitFra.setVisibility(View.VISIBLE);
        } else if (tabId.equalsIgnoreCase(already)) {
            alreadyFra.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_header_left_img:
            case R.id.new_back:
                if (tag == 1) {
                    finish();
                } else {
                    setResult(3333);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same close logic as onClick; the key event still goes to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(tag == 1 ){
                finish();
            }else {
                setResult(3333);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
