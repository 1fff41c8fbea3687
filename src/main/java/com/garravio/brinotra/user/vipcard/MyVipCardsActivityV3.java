/*
 * Hosts the card package screen. It sets the header and puts one MyMallVipCardFragment, tagged
 * "cards", in the container; this activity handles only the back button.
 */
package com.garravio.brinotra.user.vipcard;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * The member's card package: the cards the user holds in each mall (MyMallVipCardFragment); a
 * card opens that mall's card page.
 */
public class MyVipCardsActivityV3 extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_card_package);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.member_card_package_title);
        header.setLeftClickListener(this);
        // This runs on every creation, so after a restore the fragment the system brought back is
        // replaced by a new one; allowing state loss avoids an exception when the state has
        // already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new MyMallVipCardFragment(), "cards").commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // This is the header's back button; clicks from any other view are ignored.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
