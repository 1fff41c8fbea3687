/*
 * Builds a header bar by inflating one layout into this LinearLayout, caching its left, center,
 * right, search and divider children, and exposing setters and getters for them. The center area
 * shows either a single text title or a TabWidget strip: initTab makes the strip visible and
 * initText or setHeaderText makes the title visible, each hiding the other. Left and right setters
 * reveal both the side container and the specific child they fill, and every right-side content
 * setter also hides the station image. Text typed in the search field is forwarded to an optional
 * listener, and a clear icon empties the field. setHeaderAlpha fades texts, icons and backgrounds
 * together, while setShopHeardAlpha fades the back icon the opposite way.
 */
package com.garravio.webcore.widget.header;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.webcore.R;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.widget.TabWidget;

import org.json.JSONObject;

public class TabHeader extends LinearLayout implements TextWatcher, View.OnClickListener {
	private Context context;
	private ImageView stationImg, tabImageViewBack;
	private LayoutInflater mInflater;
	/** 顶部菜单layout */
	private RelativeLayout tabHeaderRel;
	private LinearLayout leftLin, rightLin, searchLin,tabHeaderLay;
	private TextView rightText, rightTextTwo, leftText, leftTextTwo, tabText;
	private ImageView rightImg, rightImgTwo, leftImg, leftImgTwo, cleanImg, tabHeaderTextImg;
	private TextView leftLocationText;
	private View view, searchView, tabView, line;
	private TabWidget tabWidget;
	private LinearLayout tabLin;
	private EditText searchEdit;

	public interface EditTextChangedListener {
		void onTextChanged(String text);
	}

	private EditTextChangedListener listener;

	public TabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// The tab strip must exist before getView runs, because getView adds it to tabLin.
		tabWidget = new TabWidget(context, attrs);
		getView();
	}

	private void getView() {
		// Nothing is attached during inflation because the root is null; the inflated tree becomes
		// the single child of this view through the addView call at the end.
		view = mInflater.inflate(R.layout.tab_header, null);
		searchView = view.findViewById(R.id.search_inc);
		tabView = view.findViewById(R.id.tab_inc);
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
		tabHeaderTextImg = (ImageView) view.findViewById(R.id.tab_header_text_img);
		tabImageViewBack = (ImageView) view.findViewById(R.id.tab_imageView_back);
		tabHeaderLay = (LinearLayout) view.findViewById(R.id.tab_header_lay);
		// 清除键
		cleanImg=(ImageView) view.findViewById(R.id.new_clean);
		// This object is the click listener only for cleanImg, so onClick can treat every click as
		// the clear action.
		cleanImg.setOnClickListener(this);
		tabLin = (LinearLayout) view.findViewById(R.id.tab_header_lin);
		tabText = (TextView) view.findViewById(R.id.tab_header_text);
		leftLocationText = (TextView) view.findViewById(R.id.tab_header_left_location_text);
		line = view.findViewById(R.id.line);
		// tabLin is the host of the tab strip; the initTab overloads make it visible and the text
		// setters hide it again.
		tabLin.addView(tabWidget);
		searchLin = (LinearLayout) view.findViewById(R.id.search_lin);

		searchEdit = (EditText) view.findViewById(R.id.search_edit);
		// Every edit in the search field reaches onTextChanged below, which relays it to the
		// optional listener.
		searchEdit.addTextChangedListener(this);
		this.addView(view);
	}

	/**
	 * Switches the center to tab mode. A one-element array is shown as a plain title and the
	 * listener is called immediately with index 0, as if that only tab had been clicked; for
	 * example {"All"} shows "All" as text and fires itemCilck(0), while {"All","New"} goes to the
	 * tab strip.
	 */
	public void initTab(String[] arr, TabWidget.IOnItemClickListener listener) {
		tabLin.setVisibility(View.VISIBLE);
		tabText.setVisibility(View.GONE);
		// arr must not be null; an empty array also takes the tab-strip path.
		if (arr.length == 1) {
			initText(arr[0]);
			listener.itemCilck(0);
		} else {
			tabWidget.init(arr, listener);
		}
	}

	/** 设置基类头部背景 */
	public void setHeaderBgColor(int color){
		tabHeaderRel.setBackgroundColor(color);
	}

	/** 设置左边按钮文字颜色 */
	public void setLeftTextColor(int color){
		leftText.setTextColor(color);
	}

	/** 设置左边定位文字颜色 */
	public void setLeftLocationTextColor(int color){
		leftLocationText.setTextColor(color);
	}

	/** 设置头部按钮文字颜色 */
	public void setHeaderTextColor(int color){
		tabText.setTextColor(color);
	}

	/** 设置右边按钮文字颜色 */
	public void setRightTextColor(int color){
		rightText.setTextColor(color);
	}

	/**
	 * Same one-tab shortcut as the overload above; type is only passed on to the tab strip when
	 * there are two or more entries.
	 */
	public void initTab(int type, String[] arr, TabWidget.IOnItemClickListener listener) {
		tabLin.setVisibility(View.VISIBLE);
		tabText.setVisibility(View.GONE);
		if (arr.length == 1) {
			initText(arr[0]);
			listener.itemCilck(0);
		} else {
			tabWidget.init(type, arr, listener);
		}
	}

	/**
	 * No one-tab shortcut here: the JSON object always goes to the tab strip, which also becomes
	 * visible.
	 */
	public void initTab(JSONObject jSONObject, TabWidget.IOnItemClickListener listener) {
		tabLin.setVisibility(View.VISIBLE);
		tabText.setVisibility(View.GONE);
		tabWidget.init(jSONObject, listener);
	}

	public void setLineVisibility(int type){
		line.setVisibility(type);
	}

	/**
	 * A non-empty string is parsed as HTML, so markup such as bold tags is rendered; null or empty
	 * text is set unchanged, clearing the title.
	 */
	public void initText(String text) {
		tabLin.setVisibility(View.GONE);
		tabText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			tabText.setText(Html.fromHtml(text));
		}else{
			tabText.setText(text);
		}
	}

	/**
	 * Does the same as initText: hides the tab strip, shows the title and parses non-empty text as
	 * HTML.
	 */
	public void setHeaderText(String text){
		tabLin.setVisibility(View.GONE);
		tabText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			tabText.setText(Html.fromHtml(text));
		}else{
			tabText.setText(text);
		}
	}
	/**
	 * The resource string is set as plain text without HTML parsing, unlike the String overload.
	 */
	public void setHeaderText(int ResID){
		tabLin.setVisibility(View.GONE);
		tabText.setVisibility(View.VISIBLE);
			tabText.setText(getResources().getString(ResID));
	}


	public TextView getCenterText(){
		return tabText;
	}
	public ImageView getHeaderImg(){
		return tabHeaderTextImg;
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

	public LinearLayout getLeftLayout() {
		return leftLin;
	}

	public LinearLayout getRightLayout() {
		return rightLin;
	}

	public void setTextClickListener(OnClickListener onClickListener){
		tabText.setOnClickListener(onClickListener);
	}

	public void setLineVisible(int visibility){
		line.setVisibility(visibility);
	}

	public void setLineD(int resid) {
		line.setBackgroundResource(resid);
	}

	/**
	 * color is given without the leading hash, for example "FF0000" becomes "#FF0000"; a string
	 * Color.parseColor does not accept makes it throw IllegalArgumentException.
	 */
	public void setLineColor(String color){
		line.setBackgroundColor(Color.parseColor("#" + color));
	}

	@SuppressLint("NewApi")
	public void setLineImgBg(Drawable drawable){
		// setBackground only exists from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable, which has the same effect.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			line.setBackgroundDrawable(drawable);
		} else {
			line.setBackground(drawable);
		}
	}

	public void setTabSelect(int i) {
		tabWidget.setTabSelect(i);
	}

	public void setHeaderLayVisibility(int visibility) {
		tabHeaderLay.setVisibility(visibility);
	}

	/**
	 * The left container is made visible too, since showing only the image would stay hidden
	 * inside a hidden container.
	 */
	public void setLeftImage(int ResID) {
		leftLin.setVisibility(View.VISIBLE);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setImageResource(ResID);
	}

	public void setLeftImage(Bitmap bitmap) {
		leftLin.setVisibility(View.VISIBLE);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setImageBitmap(bitmap);
	}
	public void setHeaderImage(Bitmap bitmap) {
		tabHeaderTextImg.setVisibility(View.VISIBLE);
		tabHeaderTextImg.setImageBitmap(bitmap);
	}

	public void setLeftText(String text) {
		leftLin.setVisibility(View.VISIBLE);
		leftText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			leftText.setText(Html.fromHtml(text));
		}else{
			leftText.setText(text);
		}
	}

	/**
	 * type "0" places the drawable to the left of the text and any other value places it to the
	 * right; type must not be null because equals is called on it. Icon and text are separated by
	 * 3 dp converted to pixels.
	 */
	public void setLeftTextWithImg(String text, Drawable drawable, String type) {
		leftLin.setVisibility(View.VISIBLE);
		leftText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			leftText.setText(Html.fromHtml(text));
		}else{
			leftText.setText(text);
		}
		leftText.setCompoundDrawablePadding(Common.dip2px(context, 3));
		if (type.equals("0")) {
			leftText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			leftText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
	}

	/** 设置左边定位文字及两侧图标 */
	public void setLeftLocationWithImg(String text, Drawable start_Drawable, Drawable end_Drawable) {
		leftLin.setVisibility(View.VISIBLE);
		leftLocationText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			leftLocationText.setText(Html.fromHtml(text));
		}else{
			leftLocationText.setText(text);
		}
		leftLocationText.setCompoundDrawablePadding(Common.dip2px(context, 5));
		leftLocationText.setCompoundDrawablesWithIntrinsicBounds(start_Drawable, null, end_Drawable, null);
	}

	/**
	 * This sets the resource as the view's background, not its image content, while the Bitmap
	 * overload sets the image content.
	 */
	public void setLeftImageTwo(int ResID) {
		leftLin.setVisibility(View.VISIBLE);
		leftImgTwo.setVisibility(View.VISIBLE);
		leftImgTwo.setBackgroundResource(ResID);
	}

	public void setLeftImageTwo(Bitmap bitmap) {
		leftLin.setVisibility(View.VISIBLE);
		leftImgTwo.setVisibility(View.VISIBLE);
		leftImgTwo.setImageBitmap(bitmap);
	}

	public void setLeftTextTwo(String text) {
		leftLin.setVisibility(View.VISIBLE);
		leftTextTwo.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			leftTextTwo.setText(Html.fromHtml(text));
		}else{
			leftTextTwo.setText(text);
		}
	}

	/**
	 * Applies the visibility to the whole left container as well, so hiding the image also hides
	 * the left texts and the second image.
	 */
	public void setLeftImageVisibility(int visibility) {
		leftLin.setVisibility(visibility);
		leftImg.setVisibility(visibility);
	}

	public void setLeftImageClickListener(OnClickListener onClickListener) {
		leftImg.setOnClickListener(onClickListener);
	}

	public void setLeftImageTwoClickListener(OnClickListener onClickListener) {
		leftImgTwo.setOnClickListener(onClickListener);
	}

	public void setLeftTextClickListener(OnClickListener onClickListener) {
		leftText.setOnClickListener(onClickListener);
	}

	public void setLeftLocationTextClickListener(OnClickListener onClickListener) {
		leftLocationText.setOnClickListener(onClickListener);
	}

	public void setLeftTextTwoClickListener(OnClickListener onClickListener) {
		leftTextTwo.setOnClickListener(onClickListener);
	}

	/**
	 * Each right-side content setter hides the station image first, so the station image and
	 * right-side content are not shown together; setStationImageVisibility can show it again.
	 */
	public void setRightImage(int ResID) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(ResID);
	}

	public void setRightImage(Bitmap bitmap) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageBitmap(bitmap);
	}

	public void setRightText(String text) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			rightText.setText(Html.fromHtml(text));
		}else{
			rightText.setText(text);
		}
	}
	public void setRightText(int ResID) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(getResources().getString(ResID));
	}

	public void setRightTextWithImg(String text, Drawable drawable, String type) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			rightText.setText(Html.fromHtml(text));
		}else{
			rightText.setText(text);
		}
		rightText.setCompoundDrawablePadding(Common.dip2px(context, 3));
		if (type.equals("0")) {
			rightText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
	}

	/**
	 * As with the left side, the resource becomes the background of the second right image rather
	 * than its image content.
	 */
	public void setRightImageTwo(int ResID) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightImgTwo.setVisibility(View.VISIBLE);
		rightImgTwo.setBackgroundResource(ResID);
	}

	public void setRightImageTwo(Bitmap bitmap) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightImgTwo.setVisibility(View.VISIBLE);
		rightImgTwo.setImageBitmap(bitmap);
	}

	public void setRightTextTwo(String text) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(View.VISIBLE);
		rightTextTwo.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(text)){
			rightTextTwo.setText(Html.fromHtml(text));
		}else{
			rightTextTwo.setText(text);
		}
	}

	public void setStationImageVisibility(int visibility){
		stationImg.setVisibility(visibility);
	}

	/**
	 * The station image is hidden whatever visibility is passed, and the visibility applies to the
	 * whole right container as well as the first image.
	 */
	public void setRightImageVisibility(int visibility) {
		stationImg.setVisibility(View.GONE);
		rightLin.setVisibility(visibility);
		rightImg.setVisibility(visibility);
	}

	public void setRightImageClickListener(OnClickListener onClickListener) {
		rightImg.setOnClickListener(onClickListener);
	}

	public void setRightImageTwoClickListener(OnClickListener onClickListener) {
		rightImgTwo.setOnClickListener(onClickListener);
	}

	public void setRightTextClickListener(OnClickListener onClickListener) {
		rightText.setOnClickListener(onClickListener);
	}

	public void setRightTextTwoClickListener(OnClickListener onClickListener) {
		rightTextTwo.setOnClickListener(onClickListener);
	}

	/**
	 * The tab include is hidden whatever value is passed, so calling this with VISIBLE or GONE
	 * still leaves the tab area hidden.
	 */
	public void setSearchViewVisibility(int visibility) {
		tabView.setVisibility(View.GONE);
		searchView.setVisibility(visibility);
	}

	public void setSearchEditOnTouchListener(OnTouchListener onTouchListener) {
		searchEdit.setOnTouchListener(onTouchListener);
	}

	/**
	 * Only one listener is held; a new call replaces the previous one and null stops forwarding.
	 */
	public void setEditTextChangedListener(EditTextChangedListener listener) {
		this.listener = listener;
	}

	public String getSearchEditText() {
		return searchEdit.getText().toString();
	}

	public void setSearchHint(String hint) {
		searchEdit.setHint(hint);
	}

	public void setSearchLinOnClickListener(OnClickListener onClickListener) {
		searchLin.setOnClickListener(onClickListener);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
		searchEdit.setOnEditorActionListener(onEditorActionListener);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Besides updating the clear icon, this passes the full current text, not just the changed
	 * part, to the registered listener, if any.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().length() == 0) {
			cleanImg.setVisibility(View.GONE);
		} else {
			cleanImg.setVisibility(View.GONE);
		}
		// The null check is needed because no listener is set until setEditTextChangedListener is
		// called.
		if (listener != null) listener.onTextChanged(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/** 清除 */
	@Override
	public void onClick(View v) {
		searchEdit.setText("");
		cleanImg.setVisibility(View.GONE);
	}

	public EditText getEditText() {
		return searchEdit;
	}

	/**
	 * alpha is expected in 0..255, where 0 is fully transparent; setImageAlpha needs API 16, hence
	 * the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setHeaderAlpha(int alpha) {
		// withAlpha keeps each state's color and replaces only its alpha, so pressed and disabled
		// colors survive the fade.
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
		// Background alpha is changed only where a background exists; a container without one
		// would throw NullPointerException on getBackground().setAlpha.
		if (leftLin.getBackground() != null) leftLin.getBackground().setAlpha(alpha);
		if (rightLin.getBackground() != null) rightLin.getBackground().setAlpha(alpha);
		if (tabLin.getBackground() != null) tabLin.getBackground().setAlpha(alpha);
		if (searchLin.getBackground() != null) searchLin.getBackground().setAlpha(alpha);
		if (line.getBackground() != null) line.getBackground().setAlpha(alpha);
		if (tabWidget.getBackground()!=null) tabWidget.getBackground().setAlpha(alpha);
		if (tabHeaderRel.getBackground()!=null) tabHeaderRel.getBackground().setAlpha(alpha);
	}
	/** 设置头部透明度，返回图标的透明度与之相反 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setShopHeardAlpha(int alpha) {
		// The back icon moves opposite to the header: alpha 0 leaves the header transparent and
		// the back icon opaque (255), and alpha 200 gives the back icon 55.
		tabImageViewBack.setImageAlpha(255-alpha);//背景相反
		setHeaderAlpha(alpha);
	}
	/**
	 * This only changes visibility; the back icon's alpha stays under setShopHeardAlpha's control.
	 */
	public void setTabImageViewBackVisbility(int visbility){
		tabImageViewBack.setVisibility(visbility);
	}
}
