/*
 * Builds a vertical single-choice list from a JSON array and reports each choice as a string id.
 * getView makes the coupon list, with id key "id" and label key "n", and hands the finished view
 * to initView before any choice can be reported. build is shared with ParkRightCheckView, which
 * uses other keys.
 */
package com.garravio.brinotra.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * 停车券选择：每张券一行（名称 + 勾选框），只能选一张；再点已选的券取消，选中的券 id 为 "-1"。
 */
public class ParkPreferentialTicketsViewV2 {

    public interface IViewInitListener {
        void initView(View view);

        void selectItem(String coups);
    }

    /**
     * Receives the chosen id, or "-1" when the tap cleared the choice.
     */
    interface ISelectListener {
        void select(String id);
    }

    private Context context;

    public ParkPreferentialTicketsViewV2(Context context) {
        this.context = context;
    }

    public void getView(JSONArray jsonArray, final IViewInitListener listener) {
        listener.initView(build(context, jsonArray, "id", "n", new ISelectListener() {
            @Override
            public void select(String id) {
                listener.selectItem(id);
            }
        }));
    }

    /** 单选列表：idKey 为选中时回传的字段，nameKey 为显示的字段。 */
    static View build(Context context, final JSONArray jsonArray, final String idKey, String nameKey, final ISelectListener listener) {
        final LinearLayout lin = new LinearLayout(context);
        lin.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < jsonArray.length(); i++) {
            final int index = i;
            View item = LayoutInflater.from(context).inflate(R.layout.park_pay_ticket_item, lin, false);
            ((TextView) item.findViewById(R.id.name)).setText(jsonArray.optJSONObject(i).optString(nameKey));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the tapped row's current check: tapping an
                    // unchecked row selects it, tapping the checked row clears it.
                    boolean select = !((CheckBox) v.findViewById(R.id.check)).isChecked();
                    // Every row is rewritten so at most one stays checked: with row 1 checked, a
                    // tap on row 2 checks only row 2; a second tap on row 2 leaves all unchecked.
                    for (int j = 0; j < lin.getChildCount(); j++) {
                        ((CheckBox) lin.getChildAt(j).findViewById(R.id.check)).setChecked(select && j == index);
                    }
                    // The id is read from the array by the row's fixed index, so rows and entries
                    // must keep the same order.
                    listener.select(select ? jsonArray.optJSONObject(index).optString(idKey) : "-1");
                }
            });
            lin.addView(item);
        }
        return lin;
    }
}
