/*
 * Builds one input row for sign-in and registration forms: an editable field with an icon, an
 * optional show-password toggle or get-code button, and an alternate read-only text. Validation
 * methods pass the field text and its box and underline views to CheckParams and record a failure
 * in isEditError, so the next text change restores the grey styling. Mode setters pick which
 * right-side control appears. The text accessors read or write whichever of the editable field and
 * the read-only text is visible.
 */
package com.garravio.brinotra.widget.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.widget.MyEditText;

/**
 * 登錄注冊頁面輸入控件
 *
 */
public class UserEditView extends LinearLayout {
    private View view;
    private McTextView getCode,userText;
    private ImageView uditImg;
    private ImageView pswShow;
    private MyEditText userEdit;
    private Context context;
    private LinearLayout userEditLin;
    private RelativeLayout userEditRightView;
    private View userEditLine,bottomMarginView;
    /**
     * Whether the toggle currently shows plain text; starts false, and setPswShow does not change
     * it.
     */
    private boolean isPswShow = false;
    /**
     * Set by any failed check or by setEditError; lets setEditDefault restore the default styling
     * once per error.
     */
    private boolean isEditError=false;

    /**
     * Inflates the layout without a parent and adds it as a child of this layout; every text edit
     * calls setEditDefault, and the eye icon switches between masked and visible input.
     */
    public UserEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        view = LayoutInflater.from(context).inflate(R.layout.user_edit_view, null);
        getCode = (McTextView) view.findViewById(R.id.get_code);
        userText = (McTextView) view.findViewById(R.id.user_text);
        uditImg = (ImageView) view.findViewById(R.id.user_edit_img);
        pswShow = (ImageView) view.findViewById(R.id.login_psw_show);
        userEdit = (MyEditText) view.findViewById(R.id.user_edit);
        userEditRightView = (RelativeLayout) view.findViewById(R.id.user_edit_right_view);
        userEditLin =  (LinearLayout) view.findViewById(R.id.user_edit_lin);
        userEditLine =  view.findViewById(R.id.user_edit_line);
        bottomMarginView =  view.findViewById(R.id.bottom_margin_view);
        userEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditDefault();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pswShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Masked input combines the text class with the password variation, while visible
                // mode uses the visible-password variation. Moving the selection to the end keeps
                // the cursor after the last character once the input type changes.
                if (isPswShow) {
                    isPswShow = false;
                    userEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pswShow.setImageResource(R.drawable.ic_login_psw_hide_v3);

                    Selection.setSelection(userEdit.getText(), userEdit.getText().length());
                } else {
                    isPswShow = true;
                    userEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    pswShow.setImageResource(R.drawable.ic_login_psw_show_v3);

                    Selection.setSelection(userEdit.getText(), userEdit.getText().length());

                }
            }
        });
        this.addView(view);
    }
    /**
     * Reveals the spacer view below the row.
     */
    public void setBottomMargin(){
        bottomMarginView.setVisibility(VISIBLE);
    }
    /**
     * Acts only after an error, so ordinary typing does not keep resetting the backgrounds;
     * clearing the flag limits it to one reset per error.
     */
    private void setEditDefault(){
        if(isEditError){
            isEditError = false;
            userEditLin.setBackgroundResource(R.drawable.grey_box_radius_5);
            userEditLine.setBackgroundColor(getResources().getColor(R.color.grey_cc_bg));
        }
    }
    /**
     * Applies the red box and underline, shows the message as a short toast, and sets the flag so
     * the next edit restores the grey style.
     */
    public void setEditError(String errorString){
        isEditError = true;
        userEditLin.setBackgroundResource(R.drawable.error_box_radius_5);
        userEditLine.setBackgroundColor(context.getResources().getColor(R.color.bg_de3b3b));
        Toast.makeText(context,errorString,Toast.LENGTH_SHORT).show();
    }

    /**
     * Each check builds a new CheckParams and passes it the current text with the box and
     * underline views. On failure it sets isEditError so typing resets the style, and it returns
     * the check's result.
     */
    public boolean isPhoneV2(){
        String phone = userEdit.getText().toString();
        if(!(new CheckParams(context).isPhoneV2(phone, userEditLin, userEditLine))){
            isEditError = true;
            return false;
        }
        return true;
    }
    public boolean isPswV2(){
        String password = userEdit.getText().toString();
        if(!(new CheckParams(context).isPwdV2(password, userEditLin, userEditLine))){
            isEditError = true;
            return false;
        }
        return true;
    }
    /**
     * Same check with a single length bound passed through to CheckParams.
     */
    public boolean isPswV2(int pswLength){
        String password = userEdit.getText().toString();
        if(!(new CheckParams(context).isPwdV2(password, userEditLin, userEditLine,pswLength))){
            isEditError = true;
            return false;
        }
        return true;
    }
    /**
     * 密码长度范围
     * @param pswLength1 最小密码长度
     * @param pswLength2 最大密码长度
     */
    public boolean isPswV2(int pswLength1,int pswLength2){
        String password = userEdit.getText().toString();
        if (!(new CheckParams(context).isPwdV2(password, userEditLin, userEditLine, pswLength1,pswLength2))) {
            isEditError = true;
            return false;
        }
        return true;
    }
    public boolean isCodeV2(){
        String code = userEdit.getText().toString();
        if(!(new CheckParams(context).isPhoneKeyV2(code, userEditLin, userEditLine))){
            isEditError = true;
            return false;
        }
        return true;
    }
    public boolean isNickV2(){
        String nickname = userEdit.getText().toString();
        if(!(new CheckParams(context).isNameV2(nickname, userEditLin, userEditLine))){
            isEditError = true;
            return false;
        }
        return true;
    }
    public void setGetCodeClickListener(OnClickListener onClickListener){
        getCode.setOnClickListener(onClickListener);
    }
    /**
     * Updates the enabled state, label and background resource in one call.
     */
    public void setGetCodeInfo(boolean isEnabled,String codeText,int codeBg){
        getCode.setEnabled(isEnabled);
        getCode.setText(codeText);
        getCode.setBackgroundResource(codeBg);
    }
    /**
     * Hides the editable field and shows the read-only text; after this, the hint and text
     * accessors below act on the read-only text because each checks its visibility.
     */
    public void setUserTextVisible(){
        userEdit.setVisibility(GONE);
        userText.setVisibility(VISIBLE);
    }
    public void setUserEditImg(int ResId){
        uditImg.setImageResource(ResId);
    }
    public void setUserEditImg(Bitmap bitmap){
        uditImg.setImageBitmap(bitmap);
    }

    public ImageView getUserEditImg() {
        return uditImg;
    }
    public void setEditHint(String str){
        if(userText.getVisibility() == View.VISIBLE){
            userText.setHint(str);
        }else{
            userEdit.setHint(str);
        }
    }
    public String getEditString(){
        if(userText.getVisibility() == View.VISIBLE){
            return userText.getText().toString();
        }else{
            return userEdit.getText().toString();
        }
    }
    public void setEditString(String str){
        if(userText.getVisibility() == View.VISIBLE){
            userText.setText(str);
        }else{
            userEdit.setText(str);
        }
    }
    /**
     * Affects only the editable field, not the read-only text or the right-side controls.
     */
    public void setEditIsEnabled(boolean isEnabled){
        userEdit.setEnabled(isEnabled);
    }


    /**
     * Shows the right area with the eye toggle, hides the get-code button and sets masked input;
     * while isPswShow is still false, the first tap then reveals the text.
     */
    public void setPswShow(){
        userEditRightView.setVisibility(VISIBLE);
        userEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pswShow.setVisibility(VISIBLE);
        getCode.setVisibility(GONE);

    }

    /**
     * Shows the get-code button instead of the eye toggle and leaves the input type unchanged.
     */
    public void setGetCodeShow(){
        userEditRightView.setVisibility(VISIBLE);
        pswShow.setVisibility(GONE);
        getCode.setVisibility(VISIBLE);
    }
}
