/*
 * Builds the points-exchange screen: a header, a category filter, and a child list fragment placed
 * in the container mall_vip_points_exchange_fra. onCreateView inflates the layout and reads
 * isShowBack; onActivityCreated then sets the host activity, wires the header and filter, and adds
 * the list fragment for the current gcid. Picking a filter item stores its id in gcid, clears the
 * list fragment field and calls setFragment, so a new list fragment built with that gcid replaces
 * the old one. gcid and the list fragment field are shared by the filter callback and setFragment.
 */
package com.garravio.brinotra.vipcard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.header.CydycPromotionFilter;
import com.garravio.brinotra.widget.header.Header;

import org.json.JSONObject;

/**
 * One constructor takes an activity; the framework recreates this fragment through the no-arg
 * constructor, which then takes the activity from getActivity(). The lint check is suppressed for
 * the activity constructor.
 */
@SuppressLint("ValidFragment")
public class MallVipPointsMainExchangeFragment extends Fragment implements View.OnClickListener{
    private CydycPromotionFilter filter;
    private int gcid = 0;
    private View view;
    private FragmentTransaction ft;
    private MallVipPointsExchangeFragment mallVipPointsExchangeFragment;

    public static final int REFRESH = 10;

    /**
     * Defaults to true, so the back icon shows unless arguments say otherwise.
     */
    private boolean isShowBack = true;

    private Header mHeader;

    public MallVipPointsMainExchangeFragment() {
    }

    @SuppressLint("ValidFragment")
    public MallVipPointsMainExchangeFragment(FragmentActivity mFragmentActivity) {
        this.mFragmentActivity = mFragmentActivity;
    }

    private FragmentActivity mFragmentActivity;
    private Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mall_vip_points_main_exchange_list_v2, null);

        // With arguments present but no isShowBack key, getBoolean returns false and the back icon
        // is hidden.
        if(getArguments() != null){

            isShowBack = getArguments().getBoolean("isShowBack");
        }

        return view;
    }

    private void setFragment() {
        // The transaction runs on the host activity's fragment manager, not on this fragment's
        // child manager.
        FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        Common.println("setFragment");
        // When a list fragment is already held, nothing is replaced and an empty transaction is
        // committed.
        if (mallVipPointsExchangeFragment == null) {
            Common.println("fragment == null");
            mallVipPointsExchangeFragment = new MallVipPointsExchangeFragment();
            Bundle args = new Bundle();
            // The current gcid is passed as an argument; after picking a filter item whose id is
            // 5, the new list fragment receives gcid 5.
            args.putInt("gcid", gcid);
            mallVipPointsExchangeFragment.setArguments(args);
            ft.replace(R.id.mall_vip_points_exchange_fra, mallVipPointsExchangeFragment, "mall_vip_points_exchange_fra");
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // The fallback is needed after the framework recreates the fragment through the no-arg
        // constructor, because setFragment dereferences mFragmentActivity.
        if (mFragmentActivity == null) {
            mFragmentActivity = getActivity();
        }

        // getViews runs before setFragment so the header and filter are set up before the list
        // fragment is added.
        getViews();
        setFragment();
    }

    private void getViews() {
        mHeader = (Header) view.findViewById(R.id.header);

        filter = (CydycPromotionFilter) view.findViewById(R.id.filter);
        initFilter();

        mHeader.setHeaderText(R.string.mall_vip_points_exchange_list_activity_v2_points_exchange);

        mHeader.setRightText(R.string.mall_vip_points_exchange_list_activity_v2_my_gift_tickets);
        mHeader.setRightClickListener(this);

        // When the back icon is hidden, no left click listener is set.
        if (!isShowBack) {
            mHeader.getLeftImg().setVisibility(View.GONE);
        } else {
            mHeader.getLeftImg().setVisibility(View.VISIBLE);
            mHeader.setLeftClickListener(this);
        }
    }

    /**
     * 初始化筛选条件
     */
    private void initFilter() {
        filter.init(new CydycPromotionFilter.IOnItemClickListener() {
            @Override
            public void onItemClick(JSONObject jsonObject) {
                Common.println("jsonObject = " + jsonObject);
                // A filter item without an id yields gcid 0, the same value the field starts with.
                gcid = jsonObject.optInt("id");
                Common.println("gcid == " + gcid);
                // Clearing the field forces setFragment to build a new list fragment instead of
                // keeping the old one.
                mallVipPointsExchangeFragment = null;
                setFragment();
            }
        }, new CydycPromotionFilter.IOnDisplayListener() {
            @Override
            public void onDisplay(boolean display) {
                // Only a true value changes anything: the filter becomes visible and the header
                // line is hidden, while false leaves both as they are.
                if (display) {
                    filter.setVisibility(View.VISIBLE);
                    mHeader.setLineGone();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id; any other id does nothing.
        if (view.getId() == R.id.new_back) {
            mActivity.finish();
        } else if (view.getId() == R.id.new_share) {
            // 兑换记录
            if (UserUtil.isLogin(mActivity)) {
                // The gift ticket list opens only when UserUtil.isLogin returns true; otherwise
                // the click has no effect here.
                Intent intent = new Intent(mActivity, MallVipGiftTicketListActivityV2.class);
                startActivity(intent);
            }
        }
    }
}
