/*
 * Hosts the card-register fragment and the card-bind fragment in two FrameLayouts. Intent boolean
 * extras decide which one is shown and whether the user gets a two-tab switcher or a single title.
 * Common.checkMall picks the header style: 27 uses Header with a separate TabWidget, and any other
 * value uses TabHeader. Each fragment is created on its first selection and kept in a field, so
 * later switches only toggle container visibility. In the register-and-open-card flow without
 * isBind or isRegister, back asks for confirmation, and confirming logs the user out before
 * finishing.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

public class MallVipRegisterOrBindActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private Header header;
    private TabHeader tabHeader;
    private TabWidget tab;
    private FrameLayout registerFra, bindFra;
    /**
     * Index 0 is the apply title and index 1 the bind title, matching tab positions 0 and 1.
     */
    private String[] titleArray;
    private FragmentTransaction ft;
    private MallVipRegisterFragmentV5 registerFragment;
    /**
     * These strings serve both as fragment tags and as keys for choosing which container is
     * visible.
     */
    private String register = "register", bind = "bind";
    private MallVipBindFragmentV4 bindFragment;
    private boolean isPhoneSelect = false;
    private boolean isAppRegisterAndOpenCard = false;
    private boolean isBind = false;
    private boolean isRegister = false;
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_register_or_bind);
        titleArray = new String[]{getResources().getString(R.string.mall_vip_register_or_bind_activity_apply_member), getResources().getString(R.string.mall_vip_register_or_bind_activity_bind_member_card)};
        phone = getIntent().getStringExtra("phone");
        isAppRegisterAndOpenCard = getIntent().getBooleanExtra("isAppRegisterAndOpenCard", false);
        isPhoneSelect = getIntent().getBooleanExtra("isPhoneSelect", false);
        isBind = getIntent().getBooleanExtra("isBind", false);
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        Common.println("isAppRegisterAndOpenCard:" + isAppRegisterAndOpenCard + ",isPhoneSelect:" + isPhoneSelect + ",isBind:" + isBind + ",isRegister:" + isRegister);
        getViews();
        init();
    }

    private void getViews()
    {
        tabHeader = (TabHeader) findViewById(R.id.tab_header);
        registerFra = (FrameLayout) findViewById(R.id.register);
        bindFra = (FrameLayout) findViewById(R.id.bind);

        header = (Header) findViewById(R.id.header);
        tab = (TabWidget) findViewById(R.id.tab);

        header.setLeftClickListener(this);
        tabHeader.setLeftImageClickListener(this);
    }

    private void init()
    {
        // Trace: app flag true, isBind and isRegister false, isPhoneSelect false gives a tab
        // header with register shown. If both isBind and isRegister are true, isRegister wins.
        // isPhoneSelect only matters when neither is set.
        if (isAppRegisterAndOpenCard && !isBind && !isRegister)
        {
            if (!isPhoneSelect)
            {
                initTabHeader();
                setFragment(register);
            } else
            {
                initTitleName(titleArray[0]);
                setFragment(register);
            }
        } else if (isRegister)
        {
            initTitleName(titleArray[0]);
            setFragment(register);
        } else if (isBind)
        {
            initTitleName(titleArray[1]);
            setFragment(bind);
        } else if (isPhoneSelect)
        {
            initTitleName(titleArray[0]);
            setFragment(register);
        } else
        {
            initTabHeader();
            setFragment(register);
        }
    }

    /**
     * Every call begins a new transaction; when the fragment already exists, only visibility
     * changes and an empty transaction is committed.
     */
    public void setFragment(String tag)
    {
        FragmentManager fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        setViewVisibility(tag);
        if (tag.equals(register))
        {
            if (registerFragment == null)
            {
                registerFragment = new MallVipRegisterFragmentV5();
                // replace puts the fragment into the register container under the "register" tag.
                ft.replace(R.id.register, registerFragment, register);
            }
        } else if (tag.equals(bind))
        {
            if (bindFragment == null)
            {
                bindFragment = new MallVipBindFragmentV4();
                Bundle args = new Bundle();
                // The bind fragment receives the "cid" value from this activity's own intent as an
                // argument.
                args.putString("cid", getIntent().getStringExtra("cid"));
                bindFragment.setArguments(args);
                ft.replace(R.id.bind, bindFragment, bind);
            }
        }
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of that state possibly being lost.
        ft.commitAllowingStateLoss();
    }

    private void setViewVisibility(String tag)
    {
        registerFra.setVisibility(View.GONE);
        bindFra.setVisibility(View.GONE);
        // The tag is compared ignoring case; a tag matching neither leaves both containers hidden.
        if (tag.equalsIgnoreCase(register))
        {
            registerFra.setVisibility(View.VISIBLE);
        } else if (tag.equalsIgnoreCase(bind))
        {
            bindFra.setVisibility(View.VISIBLE);
        }
    }

    private void initTitleName(String title)
    {
        // The same checkMall value decides the style in initTabHeader, so the title goes to
        // whichever header is visible.
        if (Common.checkMall(this) == 27)
        {
            header.setHeaderText(title);
        } else
        {
            tabHeader.initText(title);
        }
    }

    private void initTabHeader()
    {
        // A result of 27 shows Header plus TabWidget; any other result shows TabHeader and hides
        // both of them.
        if (Common.checkMall(this) == 27)
        {
            tabHeader.setVisibility(View.GONE);
            if (tabHeader.getVisibility() == View.GONE)
            {
            }
            header.setVisibility(View.VISIBLE);
            tab.setVisibility(View.VISIBLE);
            header.setLeftClickListener(this);
        } else
        {
            header.setVisibility(View.GONE);
            tab.setVisibility(View.GONE);
            tabHeader.setVisibility(View.VISIBLE);
            tabHeader.setLeftImageClickListener(this);
        }

        if (Common.checkMall(this) == 27)
        {
            header.setHeaderText(titleArray[0]);
            Common.println("titleArray:" + titleArray.toString());
            // In the Header variant, each tab click also updates the header text to match the
            // chosen fragment.
            tab.init(titleArray, new TabWidget.IOnItemClickListener()
            {

                @Override
                public void itemCilck(int position)
                {
                    if (position == 0)
                    {
                        header.setHeaderText(titleArray[0]);
                        setFragment(register);
                    } else if (position == 1)
                    {
                        header.setHeaderText(titleArray[1]);
                        setFragment(bind);
                    }
                }
            });
        } else
        {
            // The TabHeader variant only switches fragments and leaves the title text unchanged.
            tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener()
            {

                @Override
                public void itemCilck(int position)
                {
                    if (position == 0)
                    {
                        setFragment(register);
                    } else if (position == 1)
                    {
                        setFragment(bind);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        // Back clicks from either header variant end up here; clicks on other views are ignored.
        if (view.getId() == R.id.tab_header_left_img || view.getId() == R.id.new_back)
        {
            if (isAppRegisterAndOpenCard && !isBind && !isRegister)
            {
                dialog();
            } else
            {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // In the register-and-open-card flow the key is consumed by returning true, so only
            // the dialog can close the screen.
            if (isAppRegisterAndOpenCard && !isBind && !isRegister)
            {
                dialog();
                return true;
            } else
            {
                // Outside that flow the activity finishes and false is returned.
                finish();
            }
        }
        return false;
    }

    private void dialog()
    {
        LoadingDialog dialog = new LoadingDialog();
        // Shows a two-button confirmation dialog built from the message, abandon, confirm and
        // cancel strings.
        dialog.alertDialogCallback(this, getResources().getString(R.string.mall_vip_register_or_bind_activity_message), getResources().getString(R.string.mall_vip_register_or_bind_activity_abandon), getResources().getString(R.string.mall_vip_register_or_bind_activity_confirm), getResources().getString(R.string.mall_vip_register_or_bind_activity_cancel), new LoadingDialog.CallbackListener()
        {

            @Override
            public void callback(int status)
            {
                // 1 means the user confirmed abandoning the application
                if (status == 1)
                {

                    // Abandoning logs the user out before finishing, so the user does not stay
                    // signed in without the card.
                    UserData.exitLogin(MallVipRegisterOrBindActivity.this);
                    finish();

                }
            }
        });
    }

}
