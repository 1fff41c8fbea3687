/*
 * A header bar that inflates one layout and exposes its parts: left and right slots of text and
 * images, a centre area that shows either a tab strip or a plain title, a search box with a clear
 * icon, a divider line, and a station image on the right. The constructor builds a TabWidget,
 * inflates the layout, caches each child and adds the inflated tree to this LinearLayout. Each
 * setter that fills a slot also shows that slot's container, and each right-side filler hides the
 * station image. Typing in the search box toggles the clear icon and forwards the text to an
 * optional listener. Tapping the clear icon empties the box, and setHeaderAlpha fades text, images
 * and backgrounds together.
 */
package com.garravio.brinotra.widget.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;

import org.json.JSONObject;

/**
 * The class is its own TextWatcher for searchEdit and its own click handler for cleanImg; getView
 * registers both.
 */
public class TabHeader extends LinearLayout implements TextWatcher, View.OnClickListener {
    private LayoutInflater mInflater;
    private View view;
    private Context context;
    private EditText searchEdit;
    private LinearLayout leftLin, rightLin, tabLin,searchLin;
    private TextView rightText, rightTextTwo, leftText, leftTextTwo, tabText;
    private ImageView rightImg, rightImgTwo, leftImg, leftImgTwo, stationImg,cleanImg;
    private TabWidget tabWidget;
    private View line;
    /**
     * Stays null until setEditTextChangedListener is called, so onTextChanged checks it before
     * use.
     */
    private EditTextChangedListener listener;
    private RelativeLayout tabHeaderRel;

    public TabHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // The TabWidget gets the same AttributeSet as the header, so it sees the header's XML
        // attributes; getView later puts it inside tabLin.
        tabWidget = new TabWidget(context, attrs);
        // Every view field is null until getView runs, so no setter may be called before
        // construction finishes.
        getView();
    }

    private void getView() {
        // With a null parent, the root's layout_width and layout_height from XML are dropped;
        // addView at the end gives the tree this LinearLayout's default layout params instead.
        view = mInflater.inflate(R.layout.tab_header, null);
        tabHeaderRel = (RelativeLayout) view.findViewById(R.id.tab_header_rel);
        leftLin = (LinearLayout) view.findViewById(R.id.tab_header_left_lin);
        rightLin = (LinearLayout) view.findViewById(R.id.tab_header_right_lin);
        rightText = (TextView) view.findViewById(R.id.tab_header_right_text);
        rightImg = (ImageView) view.findViewById(R.id.tab_header_right_img);
        rightImgTwo = (ImageView) view.findViewById(R.id.tab_header_right_img_two);
        rightTextTwo = (TextView) view.findViewById(R.id.tab_header_right_text_two);
        leftText = (TextView) view.findViewById(R.id.tab_header_left_text);
        leftImg = (ImageView) view.findViewById(R.id.tab_header_left_img);
        leftImgTwo = (ImageView) view.findViewById(R.id.tab_header_left_img_two);
        leftTextTwo = (TextView) view.findViewById(R.id.tab_header_left_text_two);
        stationImg = (ImageView) view.findViewById(R.id.station);
        cleanImg = (ImageView) view.findViewById(R.id.new_clean);
        // Clicks on the clear icon go to onClick below, which empties the search box.
        cleanImg.setOnClickListener(this);
        tabLin = (LinearLayout) view.findViewById(R.id.tab_header_lin);
        tabText = (TextView) view.findViewById(R.id.tab_header_text);
        line = view.findViewById(R.id.line);
        tabLin.addView(tabWidget);
        searchLin = (LinearLayout) view.findViewById(R.id.search_lin);
        searchEdit = (EditText)view.findViewById(R.id.search_edit);
        // From here on, every edit to the search box calls onTextChanged below.
        searchEdit.addTextChangedListener(this);
        addView(view);
    }

    /**
     * One title skips the tab strip: it becomes the plain centre text, and itemCilck(0) fires at
     * once so the caller still gets a selection callback. For example, {"Home"} shows "Home" and
     * calls itemCilck(0), while {"A","B"} goes to tabWidget.init. An empty array takes the widget
     * path, and a null array throws NullPointerException when length is read.
     */
    public void initTab(String[] tabStr, TabWidget.IOnItemClickListener linstener) {
        // For a single title, initText hides tabLin again right after this line.
        this.tabLin.setVisibility(View.VISIBLE);
        tabText.setVisibility(View.GONE);
        if (tabStr.length == 1) {
            initText(tabStr[0]);
            linstener.itemCilck(0);
        } else {
            tabWidget.init(tabStr, linstener);
        }
    }

    /**
     * Works like the two-argument version, with index passed as the start tab; index is ignored
     * when there is only one title.
     */
    public void initTab(int index, String[] tabStr, TabWidget.IOnItemClickListener linstener) {
        this.tabLin.setVisibility(View.VISIBLE);
        tabText.setVisibility(View.GONE);
        if (tabStr.length == 1) {
            initText(tabStr[0]);
            linstener.itemCilck(0);
        } else {
            tabWidget.init(index, tabStr, linstener);
        }
    }

    /**
     * Unlike the array versions, this one has no single-title shortcut; the JSON always goes to
     * the tab widget.
     */
    public void initTab(JSONObject tabJson, TabWidget.IOnItemClickListener linstener) {
        this.tabLin.setVisibility(View.VISIBLE);
        tabText.setVisibility(View.GONE);
        tabWidget.init(tabJson, linstener);
    }

    /**
     * setLineVisible below does the same thing.
     */
    public void setLineVisibility(int visible) {
        line.setVisibility(visible);
    }

    /**
     * Hides the tab strip, so a header shows either tabs or this title but never both.
     */
    public void initText(String textStr) {
        this.tabLin.setVisibility(View.GONE);
        tabText.setVisibility(View.VISIBLE);
        tabText.setText(textStr);
    }

    public TextView getCenterText() {
        return tabText;
    }

    public TextView getRightText() {
        return rightText;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public TextView getRightTextTwo() {
        return rightTextTwo;
    }

    public ImageView getRightImgTwo() {
        return rightImgTwo;
    }

    public TextView getLeftText() {
        return leftText;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public TextView getLeftTextTwo() {
        return leftTextTwo;
    }

    public ImageView getLeftImgTwo() {
        return leftImgTwo;
    }

    public void setTextClickListener(OnClickListener listener) {
        tabText.setOnClickListener(listener);
    }

    public void setLineVisible(int visibility) {
        line.setVisibility(visibility);
    }

    /**
     * The colour is given without its leading '#': "FF0000" becomes "#FF0000". A string that
     * Color.parseColor cannot read throws IllegalArgumentException.
     */
    public void setLineColor(String color) {
        line.setBackgroundColor(Color.parseColor("#" + color));
    }

    public void setLineImgBg(Drawable drawable) {
        // View.setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            line.setBackgroundDrawable(drawable);
        } else {
            line.setBackground(drawable);
        }
    }

    public void setTabSelect(int index) {
        tabWidget.setTabSelect(index);
    }

    /**
     * Showing an item also shows leftLin, because a hidden container would hide the item with it.
     */
    public void setLeftImage(int id) {
        leftLin.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageResource(id);
    }

    public void setLeftImage(Bitmap bitmap) {
        leftLin.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setImageBitmap(bitmap);
    }

    public void setLeftText(String str) {
        leftLin.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(str);
    }

    /**
     * A location of "0" puts the drawable to the left of the text; any other value puts it on the
     * right. A null location throws NullPointerException at equals. The 3dp gap is converted to
     * pixels by Common.dip2px.
     */
    public void setLeftTextWithImg(String str, Drawable img, String location) {
        leftLin.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(str);
        leftText.setCompoundDrawablePadding(Common.dip2px(context, 3));
        if (location.equals("0")) {
            leftText.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else {
            leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }
    }

    /**
     * The id is set as the view's background, not its image source, so setImageAlpha in
     * setHeaderAlpha does not fade it.
     */
    public void setLeftImageTwo(int id) {
        leftLin.setVisibility(View.VISIBLE);
        leftImgTwo.setVisibility(View.VISIBLE);
        leftImgTwo.setBackgroundResource(id);
    }

    public void setLeftImageTwo(Bitmap bitmap) {
        leftLin.setVisibility(View.VISIBLE);
        leftImgTwo.setVisibility(View.VISIBLE);
        leftImgTwo.setImageBitmap(bitmap);
    }

    public void setLeftTextTwo(String str) {
        leftLin.setVisibility(View.VISIBLE);
        leftTextTwo.setVisibility(View.VISIBLE);
        leftTextTwo.setText(str);
    }

    /**
     * Changes leftLin as well, so hiding the image also hides both left texts and the second left
     * image.
     */
    public void setLeftImageVisibility(int visibility) {
        leftLin.setVisibility(visibility);
        leftImg.setVisibility(visibility);
    }

    public void setLeftImageClickListener(OnClickListener listener) {
        leftImg.setOnClickListener(listener);
    }

    public void setLeftImageTwoClickListener(OnClickListener listener) {
        leftImgTwo.setOnClickListener(listener);
    }

    public void setLeftTextClickListener(OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setLeftTextTwoClickListener(OnClickListener listener) {
        leftTextTwo.setOnClickListener(listener);
    }

    /**
     * Each right-side setter hides the station image first; only setStationImageVisibility can
     * show it again.
     */
    public void setRightImage(int id) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(id);
    }

    public void setRightImage(Bitmap bitmap) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageBitmap(bitmap);
    }

    public void setRightText(String str) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(str);
    }
    /**
     * Passes size to setWidth, which fixes leftText's width in pixels; the text size stays the
     * same.
     */
    public void setLeftTextSize(int size){
    	leftText.setWidth(size);
    }

    /**
     * Uses the same location rule and 3dp gap as setLeftTextWithImg.
     */
    public void setRightTextWithImg(String str, Drawable img, String location) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(str);
        rightText.setCompoundDrawablePadding(Common.dip2px(context, 3));
        if (location.equals("0")) {
            rightText.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
        } else {
            rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }
    }

    public void setRightImageTwo(int id) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightImgTwo.setVisibility(View.VISIBLE);
        rightImgTwo.setBackgroundResource(id);
    }

    public void setRightImageTwo(Bitmap bitmap) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightImgTwo.setVisibility(View.VISIBLE);
        rightImgTwo.setImageBitmap(bitmap);
    }

    public void setRightTextTwo(String str) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(View.VISIBLE);
        rightTextTwo.setVisibility(View.VISIBLE);
        rightTextTwo.setText(str);
    }

    /**
     * This is the only way to show the station image after a right-side setter has hidden it.
     */
    public void setStationImageVisibility(int visibility) {
        stationImg.setVisibility(visibility);
    }

    /**
     * The station image is hidden even when visibility is VISIBLE.
     */
    public void setRightImageVisibility(int visibility) {
        stationImg.setVisibility(View.GONE);
        rightLin.setVisibility(visibility);
        rightImg.setVisibility(visibility);
    }


    public void setRightImageClickListener(OnClickListener listener) {
        rightImg.setOnClickListener(listener);
    }

    public void setRightImageTwoClickListener(OnClickListener listener) {
        rightImgTwo.setOnClickListener(listener);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightTextTwoClickListener(OnClickListener listener) {
        rightTextTwo.setOnClickListener(listener);
    }
    
    /**
     * Only one listener is kept; a new call replaces the old one, and null stops the notices.
     */
    public void setEditTextChangedListener(EditTextChangedListener listener){
        this.listener = listener;
    }
    
    /**
     * Reads the box's current contents, which are empty after the clear icon is tapped.
     */
    public String getSearchEditText(){
        return searchEdit.getText().toString();
    }
    
    public void setSearchHint(String str){
        searchEdit.setHint(str);
    }
    
    /**
     * Sets the click listener on the search container as a whole.
     */
    public void setSearchLinOnClickListener(OnClickListener listener){
        searchLin.setOnClickListener(listener);
    }

    /**
     * Required by TextWatcher but unused; all the work happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    /**
     * The clear icon shows only while the box holds text. The listener gets the whole current
     * text, not just the changed range, on every edit, including edits made by setText.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.toString().length() == 0){
            cleanImg.setVisibility(View.GONE);
        }else{
            cleanImg.setVisibility(View.VISIBLE);
        }
        if(listener != null){
            listener.onTextChanged(s.toString());
        }
    }

    /**
     * Only cleanImg has this class as its click listener. setText("") itself triggers
     * onTextChanged, so the listener is told "" before the icon is hidden here.
     */
    @Override
    public void onClick(View v) {
        searchEdit.setText("");
        cleanImg.setVisibility(View.GONE);
    }
    
    /**
     * alpha runs from 0 (invisible) to 255 (opaque); for example, 128 draws each part at about
     * half opacity. withAlpha replaces the alpha of every state colour and keeps the RGB. The
     * TargetApi mark is there because ImageView.setImageAlpha needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHeaderAlpha(int alpha){
        rightText.setTextColor(rightText.getTextColors().withAlpha(alpha));
        rightTextTwo.setTextColor(rightTextTwo.getTextColors().withAlpha(alpha));
        leftText.setTextColor(leftText.getTextColors().withAlpha(alpha));
        leftTextTwo.setTextColor(leftTextTwo.getTextColors().withAlpha(alpha));
        tabText.setTextColor(tabText.getTextColors().withAlpha(alpha));
        rightImg.setImageAlpha(alpha);
        rightImgTwo.setImageAlpha(alpha);
        leftImg.setImageAlpha(alpha);
        leftImgTwo.setImageAlpha(alpha);
        stationImg.setImageAlpha(alpha);
        cleanImg.setImageAlpha(alpha);
        // Backgrounds may be absent, so each one is checked for null before its alpha is set.
        // Each is mutated first, so other views using the same resource keep their alpha.
        if (null != leftLin.getBackground()) {
            leftLin.getBackground().mutate().setAlpha(alpha);
        }
        if (null != rightLin.getBackground()) {
            rightLin.getBackground().mutate().setAlpha(alpha);
        }
        if (null != tabLin.getBackground()) {
            tabLin.getBackground().mutate().setAlpha(alpha);
        }
        if (null != searchLin.getBackground()) {
            searchLin.getBackground().mutate().setAlpha(alpha);
        }
        if (null != line.getBackground()) {
            line.getBackground().mutate().setAlpha(alpha);
        }
        if (null != tabWidget.getBackground()) {
            tabWidget.getBackground().mutate().setAlpha(alpha);
        }
        if(null != tabHeaderRel.getBackground()){
            tabHeaderRel.getBackground().mutate().setAlpha(alpha);
        }
    }
    
    /**
     * Implemented by callers that want each search-box edit as a plain String.
     */
    public interface EditTextChangedListener{
        public void onTextChanged(String text);
    }
}
