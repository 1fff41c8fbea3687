/*
 * Shows the screen for a car that was not found; its go button opens a payment screen for the
 * plate number stored in ParkData, and the header back button closes the screen.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.widget.header.Header;

/**
 * 未找到车辆信息主界面
 *
 */
public class ParkNotFindCarActivity extends BaseActivity implements View.OnClickListener
{
    private Header mHeader;
    private TextView go;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_not_find_car);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.park_not_find_car_activity_find_car);
        go = (TextView) findViewById(R.id.go);
        go.setOnClickListener(this);
        mHeader.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Only the go button and the new_back id are handled, and any other clicked view is
        // ignored.
        if (v.getId() == R.id.go)
        {
            // When no plate number is stored, a tap on go does nothing.
            if (!TextUtils.isEmpty(ParkData.getCarNumber(this)))
            {
                // Stays null when no branch matches, including park type verson4, and then no
                // screen is started.
                Intent intent = null;

                // The Shdyc app type takes priority over the configured park type. Otherwise park
                // types 2 and 3 both open the V3 payment screen, as the V2 plate search does.
                if (ShdycUtil.isShdycByAppType(this)) {
                    intent = new Intent(ParkNotFindCarActivity.this, ParkPaymentActivityV3.class);
                }
                else if (ReleaseConfig.getParkType(this) == ReleaseConfig.ParkEnum.verson2) {
                    intent = new Intent(this, ParkPaymentActivityV3.class);
                }
                else if (ReleaseConfig.getParkType(this) == ReleaseConfig.ParkEnum.verson3) {
                    intent = new Intent(this, ParkPaymentActivityV3.class);
                }
                else if (ReleaseConfig.getParkType(this) == ReleaseConfig.ParkEnum.verson4) {
                    // V4版本没有对应的页面
                }


                if (intent != null)
                {
                    // The stored plate is sent under the "parkNumber" extra, the same key the
                    // fuzzy query screen reads its plate from.
                    intent.putExtra("parkNumber", ParkData.getCarNumber(this));
                    startActivity(intent);
                }
            }

        }
        else if (v.getId() == R.id.new_back)
        {
            finish();
        }
    }

}
