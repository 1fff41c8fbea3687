/*
 * Shows up to two rows of tappable icons built from a JSON item array. The constructor inflates
 * the layout, hides it and applies per-mall padding. init then fills the rows with
 * TemplateTwoItemWidget children, putting the first four in the top row and the rest in the bottom
 * row, and makes the view visible. Until init receives a non-null array, the whole widget stays
 * hidden.
 */
package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明：二组控件
 * 注释：内附item 控件
 */
public class TemplateTwoWidget extends LinearLayout {
    private View view;
    private Context context;
    private LinearLayout top,bottom;
    private AttributeSet attrs;
    private View topLine;
    public TemplateTwoWidget(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.attrs=attrs;
        this.context =context;
        // The layout is inflated with no parent and attached by addView at the end of the
        // constructor, and it stays GONE until init runs with data.
        view = LayoutInflater.from(context).inflate(R.layout.item_template_two_widget,null);
        top=(LinearLayout) view.findViewById(R.id.top);
        topLine = view.findViewById(R.id.top_line);
        topLine.setVisibility(GONE);
        bottom=(LinearLayout) view.findViewById(R.id.bottom);
        view.setVisibility(GONE);

        // Mall types 97 and 125 keep the layout's own spacing. For other malls, padding and the
        // bottom row's top margin are set in pixels. Mall 19 gets none, mid "155" gets no padding
        // and a -15 margin that pulls the bottom row up, and the rest get 20 padding and a 15
        // margin. Mall 19 is checked before mid "155".
        if (Common.checkMall(context) == 97|| Common.checkMall(context) == 125){
        } else {
            LinearLayout item_template_two_widget_lin = (LinearLayout) view.findViewById(R.id.item_template_two_widget_lin);
            if (Common.checkMall(context) == 19 || Common.getMid(context).equals("155")) {
                item_template_two_widget_lin.setPadding(0, 0, 0, 0);
            } else {
                item_template_two_widget_lin.setPadding(0, 20, 0, 20);
            }
            LinearLayout.LayoutParams lp = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (Common.checkMall(context) == 19) {
                lp.setMargins(0, 0, 0, 0);
            } else if (Common.getMid(context).equals("155")) {
                lp.setMargins(0, -15, 0, 0);
            } else {
                lp.setMargins(0, 15, 0, 0);
            }
            bottom.setLayoutParams(lp);
        }
        addView(view);
    }

    /**
     *
     * @param jsonArray
     * @param isRightLine 是否显示右边划线
     * @param isBottomLine 是否显示底部划线
     * @param bgcorlor 背景色
     * @param itemClickListener
     */
    public void init(JSONArray jsonArray,int isRightLine,int isBottomLine,String
            bgcorlor,HomeWidgetUtil.IClickListener itemClickListener){
        // Clearing both rows first lets init be called again without stacking duplicate items. A
        // null array then leaves the rows empty and the view's visibility unchanged.
        top.removeAllViews();
        bottom.removeAllViews();
        if(null!=jsonArray){
            HomeWidgetUtil.getInstance().setBackgroundColor(view, bgcorlor);
            for(int i = 0 ; i < jsonArray.length() ; i ++){
                TemplateTwoItemWidget item = new TemplateTwoItemWidget(context,attrs);
                JSONObject jo = jsonArray.optJSONObject(i);
                String i_name  = new LanguageControl(context).getStringInJSON(jo, "n", "n_en");
                item.setText(i_name);
                // The icon side is a fraction of Common.getWidth. With a width of 1080 it is 135,
                // or 270 for an item without a name, and 120 for mids 110 and 275, which override
                // both. The optional background image is drawn at twice that side.
                int w = Common.getWidth(context)/8;
                if(TextUtils.isEmpty(i_name)){
                    w = Common.getWidth(context)/4;
                }
                if(Common.getMid(getContext()).equals("110") || Common.getMid(getContext()).equals("275")){
                    w = Common.getWidth(context)/9;
                }
                int h = w;
                item.setImage(jo.optString("url"), w, h);
                String urlbg = jo.optString("urlbg");
                if(!TextUtils.isEmpty(urlbg)){
                    item.setImageBackground(urlbg, w*2, w*2);
                }
                item.setViewSize(getItemWidth(), LayoutParams.MATCH_PARENT);
                item.setLineBackgroundColor(jo.optString("lc"));
                item.setTextColor(jo.optString("tc"));
                // Only a flag equal to 1 shows the line; any other value, including 0, hides it.
                if (isRightLine==1) {
                    item.setDividingLineVisibility(View.VISIBLE);
            }else{
                    item.setDividingLineVisibility(View.GONE);
                }
                if (isBottomLine==1) {
                    item.setLineVisibility(View.VISIBLE);
            }else{
                    item.setLineVisibility(View.GONE);
                }
                item.setClickListener(itemClickListener,jo);
                // Items at index 0 to 3 go to the top row and all later ones to the bottom row, so
                // nine items leave the bottom row holding five.
                if(i < 4){
                    top.addView(item);
                    top.setVisibility(VISIBLE);
                }else{
                    bottom.addView(item);
                    bottom.setVisibility(VISIBLE);
                }
            }
            view.setVisibility(VISIBLE);
        }
    }

    private int getItemWidth() {
        // The item width is a quarter of the screen width, matching the four items placed in the
        // top row.
        return Common.getWidth(context) / 4;
    }
}
