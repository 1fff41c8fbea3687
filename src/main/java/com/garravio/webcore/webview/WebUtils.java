/*
 * Configures a TabHeader from string options, each applied only when non-empty, so absent options
 * leave the header's current state untouched. Text is set at once, while the icon, the two right
 * images and the bottom line background are fetched asynchronously through DownImage and applied
 * in their callbacks once a bitmap arrives. Click listeners are attached only when the matching
 * callback string is present, and a non-empty title URL adds a marker and a listener to the title.
 */
package com.garravio.webcore.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.webcore.R;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.DownImage;
import com.garravio.webcore.widget.header.TabHeader;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class WebUtils {

    /**
     * 设置头
     *
     * @param context
     * @param tabHeader
     */
    public static void headerInit(final Context context, final TabHeader tabHeader, String title, final String rightBtnTxt, String rightBtnIconUrl, String rightBtnImgLocation, String rightBtnImgUrl, String rightBtnTxtTwo, String rightBtnImgTwoUrl, String lineVisibility, String lineColor, String lineImgUrl, String rightBtnCallback, String rightBtn2Callback, String titleBtnUrl, View.OnClickListener rightBtnListener, View.OnClickListener rightBtn2Listener, View.OnClickListener titleBtnListener) {
        // 标题
        if (!TextUtils.isEmpty(title)) {
            // TextUtils.isEmpty treats both null and "" as absent, so any string parameter may be
            // null.
            tabHeader.initText(title);
        }
        // 右边按钮文字信息
        if (!TextUtils.isEmpty(rightBtnTxt)) {
            tabHeader.setRightText(rightBtnTxt);
        }
        // 拼装在文字旁的图片;要想图片显示，需要给图片地址+图片位置
        if (!TextUtils.isEmpty(rightBtnIconUrl) && !TextUtils.isEmpty(rightBtnImgLocation)) {
            // The icon needs both a URL and a location; on arrival the right text is set again
            // together with the drawable, reusing rightBtnTxt from the enclosing call. Download
            // errors are ignored, leaving the text without an icon.
            DownImage.getInstance(context).singleDownloadImg(rightBtnIconUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader can call onResponse first with isImmediate true and a
                    // null bitmap when the image is not cached, and again once it loads; this
                    // check skips that first call.
                    if (response.getBitmap() != null) {
                        Bitmap locationBitmap = response.getBitmap();
                        Drawable locationDwb = new BitmapDrawable(context.getResources(), locationBitmap);

                        tabHeader.setRightTextWithImg(rightBtnTxt, locationDwb, rightBtnImgLocation);
                    }
                }
            });
        }
        // 右边第二个按钮文字信息
        if (!TextUtils.isEmpty(rightBtnTxtTwo)) {
            tabHeader.setRightTextTwo(rightBtnTxtTwo);
        }
        // 右边图片
        if (!TextUtils.isEmpty(rightBtnImgUrl) && Constant.getUrlWhiteList(rightBtnImgUrl)) {
            int imgWidth = Common.getWidth(context) / 14;
            DownImage.getInstance(context).singleDownloadImg(rightBtnImgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Failures are only logged, so the header keeps whatever right image it
                    // already had.
                    Common.println("singleDownloadImg:rightBtnImg:" + error.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Common.println("singleDownloadImg:rightBtnImg:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        tabHeader.setRightImage(response.getBitmap());
                    }
                }
            });
        }
        // 右边第二个图片
        if (!TextUtils.isEmpty(rightBtnImgTwoUrl) && Constant.getUrlWhiteList(rightBtnImgTwoUrl)) {
            int imgWidth = Common.getWidth(context) / 14;
            // Same flow as the first right image, except that download errors are dropped without
            // logging.
            DownImage.getInstance(context).singleDownloadImg(rightBtnImgTwoUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Common.println("singleDownloadImg:rightBtn2Img:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        tabHeader.setRightImageTwo(response.getBitmap());
                    }
                }
            });
        }

        // Line settings are handled separately and do not depend on any of the button options
        // above.
        setHeaderLine(context, tabHeader, lineVisibility, lineColor, lineImgUrl);

        if (!TextUtils.isEmpty(rightBtnCallback)) {
            Common.println("rightBtnCallback == " + rightBtnCallback);
            // The same listener goes on both the image and the text, so tapping either fires it;
            // the callback string itself is only logged and never passed to the header.
            tabHeader.setRightImageClickListener(rightBtnListener);
            tabHeader.setRightTextClickListener(rightBtnListener);
        }
        if (!TextUtils.isEmpty(rightBtn2Callback)) {
            Common.println("rightBtn2Callback == " + rightBtn2Callback);
            tabHeader.setRightImageTwoClickListener(rightBtn2Listener);
            tabHeader.setRightTextTwoClickListener(rightBtn2Listener);
        }


        if (!TextUtils.isEmpty(titleBtnUrl)) {
            Common.println("titleBtnUrl == " + titleBtnUrl);
            Drawable right = context.getResources().getDrawable(R.drawable.ic_bottom_pressed);
            TextView centerText = tabHeader.getCenterText();
            // Puts the marker drawable to the right of the title text with 5dp of padding, which
            // Common.dip2px converts to pixels for the screen density.
            centerText.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            centerText.setCompoundDrawablePadding(Common.dip2px(context, 5));
            tabHeader.setTextClickListener(titleBtnListener);

        }

    }

    /**
     * Applies the bottom line's visibility, colour and background image; each is skipped when its
     * string is empty.
     */
    private static void setHeaderLine(final Context context, final TabHeader tabHeader, String lineVisibility, String lineColor, String lineImgUrl) {
        // 底部线
        if (!TextUtils.isEmpty(lineVisibility)) {
            // 0显示1不显示
            if (lineVisibility.equals("0")) {
                // "0" shows the line and "1" hides it; any other non-empty value leaves the
                // visibility unchanged.
                tabHeader.setLineVisibility(View.VISIBLE);
            } else if (lineVisibility.equals("1")) {
                tabHeader.setLineVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(lineColor)) {
            // The colour is passed as a string, and TabHeader decides how to read it.
            tabHeader.setLineColor(lineColor);
        }
        if (!TextUtils.isEmpty(lineImgUrl)) {
            // Unlike the right images, this URL goes through no Constant.getUrlWhiteList check.
            // The bitmap is wrapped in a drawable using the context's resources and becomes the
            // line background, and download errors are ignored.
            DownImage.getInstance(context).singleDownloadImg(lineImgUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Common.println("lineImg:" + response.getBitmap());
                    if (response.getBitmap() != null) {
                        Bitmap locationBitmap = response.getBitmap();
                        Drawable locationDwb = new BitmapDrawable(context.getResources(), locationBitmap);

                        tabHeader.setLineImgBg(locationDwb);
                    }
                }
            });
        }
    }
}
