/*
 * Lays out a list of hot-selling products as rows of two cells, each with an image and a name. The
 * factory turns the list into a JSON string in the arguments, and onCreate parses it back.
 * onActivityCreated splits the list with ListUtils.createList and inflates one row view per inner
 * list into the container. Images are loaded at half the screen width, with a height of three
 * quarters of that.
 */
package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.NewProductApiEntity.NewProductEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ListUtils;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 热销商品
 */
public class HotGoodsFragment extends BaseFragment {

    /**
     * Bundle key under which the product list is stored as JSON.
     */
    private static final String INTENT_KEY_DATA = "data";

    /**
     * Parsed in onCreate; it stays null when the arguments hold no JSON string, and then nothing
     * is drawn.
     */
    private List<NewProductEntity> dataList;

    private LinearLayout container;

    public static Fragment newInstance(List<NewProductEntity> list) {
        Bundle bundle = new Bundle();
        // The list crosses the Bundle as JSON text and is parsed back in onCreate.
        bundle.putString(INTENT_KEY_DATA, new Gson().toJson(list));
        Fragment fragment = new HotGoodsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_goods;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataString = getArguments().getString(INTENT_KEY_DATA);
        // The anonymous TypeToken keeps the generic element type, so Gson builds NewProductEntity
        // items rather than maps.
        dataList = new Gson().fromJson(dataString, new TypeToken<List<NewProductEntity>>() {
        }.getType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        container = (LinearLayout) findViewById(R.id.container);
        if (dataList != null && !dataList.isEmpty()) {
            // Each inner list becomes one row. createView shows its element 0, and element 1 only
            // when the inner list has exactly two entries.
            List<List<NewProductEntity>> dataList2 = ListUtils.createList(dataList, 2);
            for (int i = 0; i < dataList2.size(); i++) {
                List<NewProductEntity> temp = dataList2.get(i);
                View view = createView(temp);
                container.addView(view);
            }
        }
    }

    private void loadImage(String url, NetworkImageView image) {
        ImageLoader mImageLoader = DownImage.getInstance().getImageLoader();
        // Requested size is half the screen by 0.75 of that; a 1080 px wide screen gives 540 by
        // 405.
        int imgBgWidth = Common.getWidth(getActivity()) / 2;
        DownImage.getInstance().batchDownloadImg(mImageLoader, image, url, imgBgWidth, (int) (imgBgWidth * .75));
    }

    /**
     * Fills the right-hand cell of a row and makes it visible.
     */
    private void setLayout2(View layout2, View layout1, NewProductEntity entity) {
        NetworkImageView imageView_goods2 = (NetworkImageView) layout2.findViewById(R.id.imageView_goods2);
        TextView textView_name2 = (TextView) layout2.findViewById(R.id.textView_name2);
        layout2.setVisibility(View.VISIBLE);
        loadImage(entity.getP(), imageView_goods2);
        textView_name2.setText(entity.getN());
    }

    private View createView(List<NewProductEntity> temp) {
        NewProductEntity entity1 = temp.get(0);
        View item_view = LinearLayout.inflate(getActivity(), R.layout.item_view_hot_goods, null);
        NetworkImageView imageView_goods1 = (NetworkImageView) item_view.findViewById(R.id.imageView_goods1);
        loadImage(entity1.getP(), imageView_goods1);// 加载图片
        TextView textView_name1 = (TextView) item_view.findViewById(R.id.textView_name1);
        textView_name1.setText(entity1.getN());

        View layout2 = item_view.findViewById(R.id.layout2);
        View layout1 = item_view.findViewById(R.id.layout1);
        // A row with one product hides the second cell as INVISIBLE, not GONE, so that cell keeps
        // its layout space.
        if (temp.size() != 2) {
            layout2.setVisibility(View.INVISIBLE);
        } else {
            setLayout2(layout2, layout1, temp.get(1));
        }
        return item_view;
    }
}
