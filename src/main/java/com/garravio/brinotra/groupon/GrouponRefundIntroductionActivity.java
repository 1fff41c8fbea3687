/*
 * Keeps no state. onCreate builds the whole screen once, and the header's back button is its only
 * action.
 */
package com.garravio.brinotra.groupon;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.RichWebViewUtil;
import com.garravio.brinotra.widget.header.Header;

/**
 * A group-buy's refund rules: the "html" extra shown under a header.
 */
public class GrouponRefundIntroductionActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupon_refund_introduction);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.groupon_refund_introduction_header_text);
        header.setLeftClickListener(this);
        LinearLayout webviewLayout = (LinearLayout) findViewById(R.id.webview_layout);
        // The rich-text view is built in code and added to webview_layout. A missing extra passes
        // null to RichWebViewUtil.init.
        webviewLayout.addView(RichWebViewUtil.init(this, getIntent().getStringExtra("html")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
