/*
 * A compound input view that inflates a layout with a label, an image, an edit field, a container
 * and an underline, and adds it as its only child. A text watcher on the field clears the error
 * styling on each change and rewrites the text in lower case after each edit, keeping the cursor
 * where it was. The hint setter and the value getter go to the label when it is visible, and to
 * the edit field otherwise.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.MyEditText;

public class UserToLowerEditView extends LinearLayout {

    private Context context;
    private View view;
    private McTextView userText;
    private ImageView uditImg;
    private MyEditText userEdit;
    private LinearLayout userEditLin;
    private View userEditLine;

    public UserToLowerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With a null parent, the root's XML layout params are not applied; the inflated tree is
        // attached later by addView with default params.
        view = LayoutInflater.from(context).inflate(R.layout.user_edit_lower_case_view, null);
        userText = (McTextView) view.findViewById(R.id.user_text);
        uditImg = (ImageView) view.findViewById(R.id.user_edit_img);
        userEdit = (MyEditText) view.findViewById(R.id.user_edit);
        userEditLin = (LinearLayout) view.findViewById(R.id.user_edit_lin);
        userEditLine = view.findViewById(R.id.user_edit_line);
        userEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This restores the grey box and underline only while isEditError is true, so a
                // plain edit with no error flag changes nothing.
                setEditDefault();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher must come off before setText, or the rewrite would fire
                // afterTextChanged again and loop without end.
                userEdit.removeTextChangedListener(this);
                // The cursor is saved first because setText resets the selection; typing "A" after
                // "ab" saves index 3, and the cursor lands after "aba".
                index = userEdit.getSelectionStart();
                userEdit.setText(s.toString().toLowerCase());
                userEdit.setSelection(index);
                userEdit.addTextChangedListener(this);
            }
        });
        this.addView(view);
    }

    private void setEditDefault() {
        if (isEditError) {
            isEditError = false;
            userEditLin.setBackgroundResource(R.drawable.grey_box_radius_5);
            userEditLine.setBackgroundColor(getResources().getColor(R.color.grey_cc_bg));
        }
    }

    /**
     * 设置图片资源
     *
     * @param res
     */
    public void setUserEditImg(int res) {
        uditImg.setImageResource(res);
    }

    /**
     * 设置Bitmap
     *
     * @param bitmap
     */
    public void setUserEditImg(Bitmap bitmap) {
        uditImg.setImageBitmap(bitmap);
    }

    /**
     * 设置提示文字
     *
     * @param string
     */
    public void setEditHint(String string) {
        // The hint goes only to the widget the user can see, so a hidden field never receives it.
        if (userText.getVisibility() == View.VISIBLE) {
            userText.setHint(string);
        } else {
            userEdit.setHint(string);
        }
    }

    /**
     * 获得edit
     */
    public String getEditString() {
        if (userText.getVisibility() == View.VISIBLE) {
            // The label text is lower-cased here, while field text is already lower case from the
            // watcher, so only spaces are removed: " ab c" gives "abc".
            return userText.getText().toString().toLowerCase().replaceAll(" ", "");
        } else {
            return userEdit.getText().toString().replaceAll(" ", "");
        }
    }

    /**
     * 输入是否处于错误状态
     */
    private boolean isEditError = false;
    /**
     * 光标位置
     */
    private int index = 0;
}
