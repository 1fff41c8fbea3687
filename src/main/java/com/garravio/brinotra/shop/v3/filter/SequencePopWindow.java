/*
 * Shows a sort-order list in a popup under the tab bar and reports the chosen order to the
 * registered listener. The options come synchronously from SequenceDataSoure inside onViewCreated,
 * so show() only has to display the popup. The checked flag on the entries tracks the current
 * choice, starting with position 0. Tab index 2 of the TabLayout is the one reset or marked
 * selected.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.shop.v3.adapter.SequenceAdapter;
import com.garravio.brinotra.shop.v3.model.SequenceDataSoure;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.v2.McListView;
import com.garravio.brinotra.widget.v2.McTextView;

import java.util.List;

public class SequencePopWindow extends PopWindowWrapper implements AdapterView.OnItemClickListener {

    private McListView mListView;
    private PopupWindow mPopupWindow;
    private List<SequenceEntity> sequenData;
    private SequenceAdapter adapter;
    /**
     * Index of the checked entry. onViewCreated reads it while the superclass constructor runs,
     * when it still holds the default 0.
     */
    private int selectedItem = 0;
    private McTextView title;
    private TabLayout mTabLayout;

    public SequencePopWindow(Activity context, McTextView title, TabLayout tabLayout) {
        super(context, R.layout.pop_list_sequence, title, tabLayout);
        this.title = title;
        mTabLayout = tabLayout;
    }

    @Override
    protected void onViewCreated(View contentView, PopupWindow mPopupWindow) {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTabLayout.reset(2);
                dissMiss();
            }
        });
        this.mPopupWindow = mPopupWindow;
        sequenData = new SequenceDataSoure().getData();
        sequenData.get(selectedItem).setChecked(true);
        mListView = (McListView) contentView.findViewById(R.id.sequence_listview);
        mListView.setOnItemClickListener(this);
        adapter = new SequenceAdapter(context);
        adapter.addAll(sequenData);
        mListView.setAdapter(adapter);
    }

    private void showPopWindows() {
        mPopupWindow.showAsDropDown(mTabLayout);
        backgroundAlpha(0.7f);
    }

    @Override
    public void show() {
        showPopWindows();
    }

    @Override
    public void dissMiss() {
        mPopupWindow.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        // Matching this literal resets tab 2 instead of marking it selected; the title takes the
        // entry's name either way.
        if (sequenData.get(postion).getName().equals("默认排序")) {
            mTabLayout.reset(2);
        } else {
            mTabLayout.selected(2);
        }

        title.setText(sequenData.get(postion).getName());
        // The previous check is cleared through selectedItem before that index is overwritten with
        // the new position.
        adapter.getItem(selectedItem).setChecked(false);
        adapter.getItem(postion).setChecked(true);
        selectedItem = postion;
        ((OnPopItemClickListener<SequenceEntity>) mOnPopItemClickListener).onItemClick(sequenData.get(postion));
        dissMiss();
    }

    @Override
    public void destory() {
        title = null;
        mListView = null;
        mOnPopItemClickListener = null;
        sequenData = null;
        adapter = null;
        mTabLayout = null;
        // Checked before mPopupWindow is cleared on the next line, since dissMiss dereferences it.
        if (mPopupWindow.isShowing()) {
            dissMiss();
        }
        mPopupWindow = null;
    }

}
