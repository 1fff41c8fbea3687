/*
 * Builds a home-page header bar by inflating one layout in the constructor and keeping references
 * to its children: a centre title and logo, a left group with an image and two texts, a right
 * group with an image, two texts and a badge, a background container and a bottom line. Each
 * public method changes those children directly, reading resources through the stored context or a
 * passed one, so later calls override earlier ones. Several setters toggle siblings: the left text
 * and left image hide each other, the right text setters hide the right image, and most centre
 * logo setters hide the left image. setHeaderAlpha fades all children together.
 */
package com.garravio.brinotra.widget.header;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

/**
 * 首页 顶部自定义header（文字、图片、背景色等）
 */
public class HeaderHome extends LinearLayout {

    /**
     * Kept from the constructor and used by the setters without a Context argument to resolve
     * colour, drawable and text resource ids; the overloads that take a Context use that argument
     * instead.
     */
    private Context context;
    private View viewHome;
    private TextView textHome, leftText2Home;
    private TextView leftTextHome, rightTextHome, rightText1Home;
    private ImageView leftImgHome, rightImgHome;
    private ImageView centerLogoHome;
    private LinearLayout right_linHome, left_linHome;
    private RelativeLayout headerBgHome;
    private View redLineHome;
    private TextView rightHeaderTextHome;

    public HeaderHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflated with a null parent, so the layout attributes of the XML root are ignored and
        // addView at the end of the constructor gives the root this LinearLayout's default params.
        viewHome = LayoutInflater.from(context).inflate(R.layout.new_title_home, null);
        textHome = (TextView) viewHome.findViewById(R.id.text);
        leftTextHome = (TextView) viewHome.findViewById(R.id.left_text);
        rightTextHome = (TextView) viewHome.findViewById(R.id.right_text);
        rightText1Home = (TextView) viewHome.findViewById(R.id.right_text1);
        leftText2Home = (TextView) viewHome.findViewById(R.id.left_text_2);
        leftImgHome = (ImageView) viewHome.findViewById(R.id.left_img);
        rightImgHome = (ImageView) viewHome.findViewById(R.id.right_img);
        centerLogoHome = (ImageView) viewHome.findViewById(R.id.center_logo);
        // The right and left groups hold the side images and texts; click listeners and enabled
        // state set on them cover the whole group.
        right_linHome = (LinearLayout) viewHome.findViewById(R.id.new_share);
        left_linHome = (LinearLayout) viewHome.findViewById(R.id.new_back);
        headerBgHome = (RelativeLayout) viewHome.findViewById(R.id.header_bg);
        // setOnClickListener makes a view clickable even with a null listener, so the background
        // takes taps inside the header and they do not reach views behind it.
        headerBgHome.setOnClickListener(null);
        redLineHome = viewHome.findViewById(R.id.red_line);
        rightHeaderTextHome = (TextView) viewHome.findViewById(R.id.text_right_of_header);
        addView(viewHome);
    }

    /**
     * 设置底部红线消失
     */
    public void setLineGone() {
        // GONE removes the line from layout so the header loses its height, unlike INVISIBLE.
        redLineHome.setVisibility(View.GONE);
    }

    /**
     * @param id drawable id
     *           设置拍卖页使用的 头部 右侧按钮
     */
    public void setPaiMai(int textId, int id) {
        // Shows the right group with both icon and text, unlike setRightText and setRightImg which
        // each hide one of them.
        right_linHome.setVisibility(View.VISIBLE);
        rightTextHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.VISIBLE);
        Drawable drawable = context.getResources().getDrawable(id);
        rightImgHome.setImageDrawable(drawable);
        rightTextHome.setText(context.getResources().getText(textId));
        // The one-argument setTextSize uses scaled pixels, so 13 follows the user's font size
        // setting.
        rightTextHome.setTextSize(13f);
        rightTextHome.setTextColor(context.getResources().getColor(R.color.text_2c2c2c));
    }

    /**
     * 设置下划线高度
     */
    public void setLineHeight(int height) {
        // Replaces the line's layout params entirely, so margins or weight from the inflated
        // layout are lost; height is in pixels and the width matches the parent.
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT, height);
        redLineHome.setLayoutParams(lp);
    }

    /**
     * 修改顶部背景
     */
    public void setHeaderBackground(int id) {
        // The id may name a drawable or colour resource; it replaces any colour set by the other
        // background setters.
        headerBgHome.setBackgroundResource(id);
    }

    /**
     * The argument must be a colour resource id, which is resolved to its ARGB value before use.
     */
    public void setHeaderBackgroundColor(int id) {
        headerBgHome.setBackgroundColor(context.getResources().getColor(id));
    }

    /**
     * 直接设置顶部背景颜色
     */
    public void setHeaderBackgroundColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and some colour names, and
        // throws IllegalArgumentException for anything else.
        headerBgHome.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 修改标题下线的颜色
     */
    public void setHeaderLineColor(int id) {
        // Sets the bottom line's background to the resolved colour resource; the line's height is
        // set separately by setLineHeight.
        redLineHome.setBackgroundColor(context.getResources().getColor(id));
    }

    /**
     * 头部右边的消息指示显示数字消息提醒
     */
    public void setRightHeaderText(int unRead) {
        // Counts of zero or below hide the badge; a count of 3 shows the text 3, built by string
        // concatenation.
        if (unRead > 0) {
            rightHeaderTextHome.setVisibility(View.VISIBLE);
            rightHeaderTextHome.setText("" + unRead);
        } else
            rightHeaderTextHome.setVisibility(View.GONE);
    }

    /**
     * 头部右边的消息指示显示自定义文字
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setRightHeaderText(String text, int textSize, int textColor, int background) {
        // TextUtils.isEmpty is also true for null, so null or empty text hides the badge and
        // leaves its size, colour and background as they were.
        if (text == null || TextUtils.isEmpty(text))
            rightHeaderTextHome.setVisibility(View.GONE);
        else {
            rightHeaderTextHome.setVisibility(View.VISIBLE);
            rightHeaderTextHome.setText(text);
            Resources resource = context.getResources();
            // A zero id means keep the current value; getDimension returns pixels, so the size
            // is applied in pixels.
            if (textSize != 0)
                rightHeaderTextHome.setTextSize(TypedValue.COMPLEX_UNIT_PX, resource.getDimension(textSize));
            if (textColor != 0)
                rightHeaderTextHome.setTextColor(resource.getColor(textColor));
            // setBackground needs API 16, which the TargetApi annotation above accounts for.
            if (background != 0)
                rightHeaderTextHome.setBackground(resource.getDrawable(background));
        }
    }

    public void setHeaderText(String text) {
        textHome.setText(text);
    }

    public void setHeaderText(int id) {
        // The int is taken as a string resource id, not as a number to display.
        textHome.setText(id);
    }

    /**
     * Shows the title and places the drawable to the right of the text at its intrinsic size;
     * color and draw are resource ids resolved through the given context.
     */
    public void setHeaderText(Context context, String text, int color, int draw) {
        this.textHome.setVisibility(View.VISIBLE);
        this.textHome.setText(text);
        Drawable drawable = context.getResources().getDrawable(draw);
        this.textHome.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
        this.textHome.setTextColor(context.getResources().getColor(color));
    }

    public void setHeaderTextSize(int unit, float size) {
        textHome.setTextSize(unit, size);
    }

    /**
     * A position of 1 puts the drawable left of the title with padding unchanged; any other value
     * puts it on the right with 10 pixels between text and drawable.
     */
    public void setHeaderTextCompoundDrawables(Context context, int id, int position) {
        Drawable drawable = context.getResources().getDrawable(id);
        if (position == 1)
            textHome.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        else {
            textHome.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            textHome.setCompoundDrawablePadding(10);
        }
    }

    public void setHeaderTextClickListener(OnClickListener listener) {
        textHome.setOnClickListener(listener);
    }

    public void setHeaderText2ClickListener(OnClickListener listener) {
        leftText2Home.setOnClickListener(listener);
    }

    /**
     * Shows the second left text, keeping any drawable, colour or padding set earlier.
     */
    public void setLeftText2(String text) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
    }

    /**
     * Padding in pixels is 10 left, 16 top, 0 right and 16 bottom, replacing any padding from the
     * layout; the drawable sits right of the text.
     */
    public void setLeftText2(Context context, String text, int draw) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        leftText2Home.setPadding(10, 16, 0, 16);
        Drawable drawable = context.getResources().getDrawable(draw);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
    }

    public void setLeftText2(Context context, String text, int draw, int left, int top) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        leftText2Home.setPadding(10, 16, 0, 16);
        Drawable drawable = context.getResources().getDrawable(draw);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
    }


    /**
     * Also makes the second left text visible, so calling this alone shows an empty or previously
     * set label.
     */
    public void setLeftText2Color(Context context, int colorId) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setTextColor(context.getResources().getColor(colorId));
    }

    /**
     * 设置标题左边文字旁边的图片
     */
    public void setLeftText2Img(Context context, int drawableId) {
        leftText2Home.setVisibility(View.VISIBLE);
        Drawable drawable = context.getResources().getDrawable(
                drawableId);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
    }

    /**
     * Unlike the padded overloads, this keeps the view's current padding.
     */
    public void setLeftText2(Context context, String text, int color, int drawableid) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        Drawable drawable = context.getResources().getDrawable(drawableid);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
        leftText2Home.setTextColor(context.getResources()
                .getColor(color));
    }

    /**
     * unit is a TypedValue complex unit such as COMPLEX_UNIT_SP or COMPLEX_UNIT_PX, applied
     * together with colour and the right-hand drawable.
     */
    public void setLeftText2(Context context, String text, int color, int drawableid, int unit, float size) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        Drawable drawable = context.getResources().getDrawable(drawableid);
        leftText2Home.setTextSize(unit, size);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null,
                drawable, null);
        leftText2Home.setTextColor(context.getResources()
                .getColor(color));
    }

    public void setLeftText2(Context context, String text, int color, int unit, float size) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        leftText2Home.setTextSize(unit, size);
        leftText2Home.setTextColor(context.getResources()
                .getColor(color));
    }

    /**
     * Clears every compound drawable, so an icon from an earlier setLeftText2 call disappears.
     */
    public void setLeftText2(Context context, String text) {
        leftText2Home.setVisibility(View.VISIBLE);
        leftText2Home.setText(text);
        leftText2Home.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                null);
    }

    public String getHeaderText() {
        // Concatenating with an empty string turns the CharSequence into a String, dropping any
        // styling spans.
        return textHome.getText() + "";
    }

    /**
     * Hides the left image and shows the text but does not change the left group's visibility,
     * unlike setLeftImg which also shows the group.
     */
    public void setLeftText(String text) {
        leftImgHome.setVisibility(View.GONE);
        leftTextHome.setVisibility(View.VISIBLE);
        leftTextHome.setText(text);
    }

    public void setLeftImg(int id) {
        // Shows the group and image and hides the left text, the reverse of setLeftText.
        left_linHome.setVisibility(View.VISIBLE);
        leftImgHome.setVisibility(View.VISIBLE);
        leftTextHome.setVisibility(View.GONE);
        leftImgHome.setImageResource(id);
    }

    public void setLeftImg(int id, int w, int h) {
        // Width and height are in pixels with 15 pixel margins on left and right; unlike
        // setLeftImg(int), no visibility is changed.
        android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(w, h);
        lp2.setMargins(15, 0, 15, 0);
        leftImgHome.setLayoutParams(lp2);
        leftImgHome.setImageResource(id);
    }


    public void setLeftImg(Bitmap bitmap, int w, int h) {
        android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(w, h);
        lp2.setMargins(15, 0, 15, 0);
        leftImgHome.setLayoutParams(lp2);
        leftImgHome.setImageBitmap(bitmap);
    }

    /**
     * Swaps only the bitmap, keeping the image's current size and visibility.
     */
    public void setLeftImg(Bitmap bitmap) {
        leftImgHome.setImageBitmap(bitmap);
    }

    /**
     * Shows the logo without hiding the left image, unlike the other three overloads.
     */
    public void setCenterLogo(Bitmap bm) {
        centerLogoHome.setVisibility(View.VISIBLE);
        centerLogoHome.setImageBitmap(bm);
    }

    public void setCenterLogo(Bitmap bitmap, int w, int h) {
        leftImgHome.setVisibility(View.GONE);
        // Edits the logo's existing RelativeLayout params in place, so rules from the inflated
        // layout stay while size and margins change; w 200 and h 60 give a 200 by 60 pixel logo
        // with 15 pixels on each side.
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) centerLogoHome.getLayoutParams();
        rlp.setMargins(15, 0, 15, 0);
        rlp.width = w;
        rlp.height = h;
        centerLogoHome.setVisibility(View.VISIBLE);
        centerLogoHome.setLayoutParams(rlp);
        centerLogoHome.setImageBitmap(bitmap);
    }

    /**
     * Same steps as the bitmap overload, with the image taken from a resource id.
     */
    public void setCenterLogo(int id, int w, int h) {
        leftImgHome.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) centerLogoHome.getLayoutParams();
        rlp.setMargins(15, 0, 15, 0);
        rlp.width = w;
        rlp.height = h;
        centerLogoHome.setVisibility(View.VISIBLE);
        centerLogoHome.setLayoutParams(rlp);
        centerLogoHome.setImageResource(id);
    }

    /**
     * Keeps the logo's inflated size and hides the left image.
     */
    public void setCenterLogo(int id) {
        leftImgHome.setVisibility(View.GONE);
        centerLogoHome.setVisibility(View.VISIBLE);
        centerLogoHome.setImageResource(id);
    }

    /**
     * Returns the live view, so callers can change it beyond what these setters cover.
     */
    public ImageView getLeftImg() {
        return leftImgHome;

    }

    public ImageView getRightImg() {
        return rightImgHome;

    }

    public void setLeftDrawable(Drawable mDrawable) {
        leftImgHome.setImageDrawable(mDrawable);
    }

    /**
     * Shows the right group with only the first text, hiding the icon.
     */
    public void setRightText(String text) {
        right_linHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.GONE);
        rightTextHome.setVisibility(View.VISIBLE);
        rightTextHome.setText(text);
    }

    public void setRightText(int id) {
        right_linHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.GONE);
        rightTextHome.setVisibility(View.VISIBLE);
        rightTextHome.setText(id);
    }

    public void setRightTextSize(int unit, float size) {
        rightTextHome.setTextSize(unit, size);
    }

    /**
     * colorId is a colour resource id; setRightEnabled overwrites this colour when called later.
     */
    public void setRightTextColor(int colorId) {
        rightTextHome.setTextColor(context.getResources().getColor(
                colorId));
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightTextHome.setOnClickListener(listener);
    }

    /**
     * Leaves the first right text's visibility as it is, so it keeps whatever state earlier calls
     * gave it.
     */
    public void setRightText1(String text) {
        right_linHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.GONE);
        rightText1Home.setVisibility(View.VISIBLE);
        rightText1Home.setText(text);
    }

    public void setRightText1ClickListener(OnClickListener listener) {
        rightText1Home.setOnClickListener(listener);
    }

    /**
     * text1 goes to the second right text view and text to the first; both are shown and the icon
     * is hidden.
     */
    public void setRightText(String text1, String text) {
        right_linHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.GONE);
        rightTextHome.setVisibility(View.VISIBLE);
        rightText1Home.setVisibility(View.VISIBLE);
        rightText1Home.setText(text1);
        rightTextHome.setText(text);
    }

    /**
     * listener1 goes to the second right text and listener2 to the first, the same order as
     * setRightText(String, String).
     */
    public void setRightTextClickListener(OnClickListener listener1,
                                          OnClickListener listener2) {
        rightText1Home.setOnClickListener(listener1);
        rightTextHome.setOnClickListener(listener2);
    }

    /**
     * Shows the icon and hides the first right text; the second right text keeps its visibility.
     */
    public void setRightImg(int id) {
        right_linHome.setVisibility(View.VISIBLE);
        rightImgHome.setVisibility(View.VISIBLE);
        rightTextHome.setVisibility(View.GONE);
        rightImgHome.setImageResource(id);
    }

    public void setShareVisibity() {
        right_linHome.setVisibility(View.VISIBLE);
    }

    /**
     * This listener is on the whole right group, separate from the listeners on the single right
     * text views.
     */
    public void setRightClickListener(OnClickListener listener) {
        Common.println("setRightClickListener");
        right_linHome.setOnClickListener(listener);
    }

    public void setLeftClickListener(OnClickListener listener) {
        left_linHome.setOnClickListener(listener);
    }

    public void setCenterClickListener(OnClickListener listener) {
        centerLogoHome.setOnClickListener(listener);
    }

    /**
     * Disabled uses the header_click_close colour and enabled uses header_right_text, either way
     * replacing any colour from setRightTextColor.
     */
    public void setRightEnabled(boolean isEnable) {
        if (isEnable) {
            rightTextHome.setTextColor(context.getResources()
                    .getColor(R.color.header_right_text));
        } else {
            rightTextHome.setTextColor(context.getResources()
                    .getColor(R.color.header_click_close));
        }
        // A disabled clickable view still takes taps but does not call its click listener.
        right_linHome.setEnabled(isEnable);
    }

    /**
     * Same scheme as setRightEnabled, applied to the left text colour and the left group.
     */
    public void setLeftEnabled(boolean isEnable) {
        if (isEnable) {
            leftTextHome.setTextColor(context.getResources()
                    .getColor(R.color.header_right_text));
        } else {
            leftTextHome.setTextColor(context.getResources()
                    .getColor(R.color.header_click_close));
        }
        left_linHome.setEnabled(isEnable);
    }

    /**
     * value is View.VISIBLE, INVISIBLE or GONE; GONE also frees the group's space in the header.
     */
    public void setRightVisibility(int value) {
        right_linHome.setVisibility(value);
        Common.println("==================== right_lin.getVisibility(): " + right_linHome.getVisibility());
    }

    public void setLeftVisibility(int value) {
        left_linHome.setVisibility(value);
    }

    /**
     * 动态设置头部的透明度：0-255
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setHeaderAlpha(int alpha) {
        // withAlpha replaces the alpha of every state in the colour list, so a later call with a
        // higher value restores opacity; 128 makes the text about half transparent.
        textHome.setTextColor(textHome.getTextColors().withAlpha(alpha));
        leftTextHome.setTextColor(leftTextHome.getTextColors().withAlpha(alpha));
        rightTextHome.setTextColor(rightTextHome.getTextColors().withAlpha(alpha));
        rightText1Home.setTextColor(rightText1Home.getTextColors().withAlpha(alpha));
        leftText2Home.setTextColor(leftText2Home.getTextColors().withAlpha(alpha));
        // setImageAlpha needs API 16, covered by the TargetApi annotation; 0 makes the images
        // invisible and 255 fully opaque.
        leftImgHome.setImageAlpha(alpha);
        rightImgHome.setImageAlpha(alpha);
        centerLogoHome.setImageAlpha(alpha);
        // Background drawables are mutated first so other views using the same resource keep
        // their alpha; views with no background are skipped.
        if (right_linHome.getBackground() != null)
            right_linHome.getBackground().mutate().setAlpha(alpha);
        if (left_linHome.getBackground() != null)
            left_linHome.getBackground().mutate().setAlpha(alpha);
        if (headerBgHome.getBackground() != null)
            headerBgHome.getBackground().mutate().setAlpha(alpha);
        if (redLineHome.getBackground() != null)
            redLineHome.getBackground().mutate().setAlpha(alpha);
        // The badge text fades with the rest; its background drawable keeps its alpha.
        rightHeaderTextHome.setTextColor(rightHeaderTextHome.getTextColors().withAlpha(alpha));
    }
}
