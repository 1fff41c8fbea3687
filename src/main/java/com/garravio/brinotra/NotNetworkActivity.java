/*
 * Shows the no-network layout with an empty header title, and the header's left button closes the
 * screen.
 */
package com.garravio.brinotra;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * 网络未连接的窗口
 */
public class NotNetworkActivity extends BaseActivity {

    private Header header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_network_activity);

        header = (Header) findViewById(R.id.header);

        header.setHeaderText("");
        // The left button only finishes this activity; it does not retry the connection.
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
