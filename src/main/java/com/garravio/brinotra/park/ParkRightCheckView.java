/*
 * Shows parking rights as the single-choice list from ParkPreferentialTicketsViewV2.build, keyed
 * by "rid" and labelled by "name"; the view goes to initView and each tap reports the chosen rid,
 * or "-1" when cleared, through selectItem.
 */
package com.garravio.brinotra.park;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;

/**
 * 停车权益选择：每项权益一行，单选，回传所选权益 id（"rid"），取消时为 "-1"。
 */
public class ParkRightCheckView {

    public interface IRightViewInitListener {
        void initView(View view);

        void selectItem(String rid);
    }

    private Context context;

    public ParkRightCheckView(Context context) {
        this.context = context;
    }

    public void getView(JSONArray jsonArray, final IRightViewInitListener listener) {
        listener.initView(ParkPreferentialTicketsViewV2.build(context, jsonArray, "rid", "name", new ParkPreferentialTicketsViewV2.ISelectListener() {
            @Override
            public void select(String id) {
                listener.selectItem(id);
            }
        }));
    }
}
