/*
 * Shows up to four new-product images in a row of square slots. The product list goes through the
 * arguments as Gson JSON and is decoded in onCreate. onActivityCreated sizes the four image views
 * and binds one slot per product, in list order. Each bound slot downloads its image, scales it to
 * the slot size and rounds its corners. Tapping a slot opens a photo viewer with every product,
 * starting at the tapped one.
 */
package com.garravio.brinotra.shop.v3;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.ImageUtil;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewProductFragment extends BaseFragment {
    private List<NewProductApiEntity.NewProductEntity> mDataList;
    /**
     * Holds four fixed slots, so mDataList must hold at most four entries, because bindItem
     * indexes this array by list position.
     */
    private ImageView[] imageViews = new ImageView[4];
    private int itemWith;
    private int itemHeight;
    private final static String ARG_KEY_DATA="photo_data";
    /**
     * The list is stored as a JSON string so it fits in a Bundle and survives fragment recreation.
     */
    public static NewProductFragment newInstance(List<NewProductApiEntity.NewProductEntity> dataLists) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_DATA,new Gson().toJson(dataLists));
        NewProductFragment fragment=new NewProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_view_new_product;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataString=getArguments().getString(ARG_KEY_DATA);
        // The TypeToken keeps the generic element type, so Gson builds NewProductEntity objects
        // instead of plain maps.
        mDataList=new Gson().fromJson(dataString,new TypeToken<List<NewProductApiEntity.NewProductEntity>>() {}.getType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // Slots beyond the list size are not bound, so they keep the visibility set in the layout.
        for (int i = 0; i < mDataList.size(); i++) {
            bindItem(i,imageViews[i],mDataList.get(i));
            Common.println("sungerbindItem");
        }
    }

    private void initViews() {
        this.imageViews[0] = (ImageView) findViewById(R.id.imageView0);
        this.imageViews[1] = (ImageView) findViewById(R.id.imageView1);
        this.imageViews[2] = (ImageView) findViewById(R.id.imageView2);
        this.imageViews[3] = (ImageView) findViewById(R.id.imageView3);

        // Screen width, minus two margins of 18 and three gaps of 15 after conversion, is split
        // four ways. Example: a width of 1080 with dip2px giving 54 and 45 leaves 1080 - 108 - 135
        // = 837, so itemWith = 209 through integer division.
        int width = (Common.getWidth(getActivity()) - Common.dip2px(getActivity(), 18) * 2) - Common.dip2px(getActivity(), 15) * 3;
        this.itemWith = width / 4;
        // The ratio of 1.0 makes each slot square, so itemHeight equals itemWith.
        this.itemHeight = (int) (itemWith / 1.0f);
        // One LayoutParams object is shared by all four views, so every slot gets the same size.
        ViewGroup.LayoutParams params = imageViews[0].getLayoutParams();
        params.height = itemHeight;
        params.width = itemWith;
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setLayoutParams(params);
        }
    }

    private void bindItem(int i, ImageView image, NewProductApiEntity.NewProductEntity newProductEntity) {
        imageViews[i].setVisibility(View.VISIBLE);
        handlerImage(image,newProductEntity.getP());
        bindClick(i, image);
    }

    private void handlerImage(final ImageView image, String url) {
        DownImage.getInstance().singleDownloadImgFull(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // With Volley, the listener can be called first with no bitmap. That call, or one
                // after the fragment has left its activity, is skipped. Otherwise the bitmap is
                // scaled to the slot size and its corners are rounded.
                if (response != null && response.getBitmap() != null && getActivity() != null) {
                    Bitmap bm = Bitmap.createScaledBitmap(response.getBitmap(), itemWith, itemHeight, false);
                    bm = ImageUtil.getCornerBitmap(bm, Common.dip2px(getActivity(), 4));
                    image.setImageBitmap(bm);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Each click rebuilds the array from the whole list, with name, url and details taken from
     * getN, getP and getD. An entry whose put fails is left out, and the viewer opens at
     * currentItem.
     */
    private void bindClick(final int currentItem, ImageView image){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONArray imgJsonArray = new JSONArray();
                for (int i=0;i<mDataList.size();i++){
                    try {
                        NewProductApiEntity.NewProductEntity entity=mDataList.get(i);
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("name",entity.getN());
                        jsonObject.put("url",entity.getP());
                        jsonObject.put("details",entity.getD());
                        imgJsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                DownImage.getInstance().viewPhotos(imgJsonArray, currentItem, "新品展示");
            }
        });
    }

}
