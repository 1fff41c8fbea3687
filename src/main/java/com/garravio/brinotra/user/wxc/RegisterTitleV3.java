/*
 * Builds the step indicator at the top of the sign-up screens, with three steps: phone check,
 * becoming a member and setting a password. A step is marked current by turning its line red and
 * giving its number a red round background. getTitle must run first, because it binds the views
 * that the other methods use.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.widget.v2.McTextView;

public class RegisterTitleV3 {
    private Context context;

    private LinearLayout phoneCheckLay;
    private LinearLayout becomeVipLay;
    private LinearLayout setPswLay;
    private McTextView phoneCheckNumber;
    private McTextView becomeVipNumber;
    private McTextView setPswNumber;

    private View phoneCheckLine;
    private View becomeVipLine;
    private View setPswLine;

    /**
     * The context is used both to inflate the layout and to look up the highlight color.
     */
    public RegisterTitleV3(Context context) {
        this.context = context;
    }

    public View getTitle() {
        // Inflating with a null parent drops the layout root's own layout params; each call makes
        // a new view and rebinds the fields to it, so the setters act on the view returned last.
        View view = LayoutInflater.from(context).inflate(R.layout.register_title_v3, null);
        becomeVipNumber = (McTextView) view.findViewById(R.id.become_vip_number);
        setPswNumber = (McTextView) view.findViewById(R.id.set_psw_number);
        phoneCheckNumber = (McTextView) view.findViewById(R.id.phone_check_number);

        setPswLine = view.findViewById(R.id.set_psw_line);
        becomeVipLine = view.findViewById(R.id.become_vip_line);
        phoneCheckLine = view.findViewById(R.id.phone_check_line);
        becomeVipLay = (LinearLayout) view.findViewById(R.id.become_vip_lay);
        return view;
    }

    public void setPhoneSelect() {
        phoneCheckLine.setBackgroundColor(context.getResources().getColor(R.color.red_bg));
        phoneCheckNumber.setBackgroundResource(R.drawable.red_round);

    }

    /**
     * Marks are only added, never cleared, so calling several setters highlights several steps.
     */
    public void setVipSelect() {
        becomeVipLine.setBackgroundColor(context.getResources().getColor(R.color.red_bg));
        becomeVipNumber.setBackgroundResource(R.drawable.red_round);

    }

    public void setPswSelect() {
        setPswLine.setBackgroundColor(context.getResources().getColor(R.color.red_bg));
        setPswNumber.setBackgroundResource(R.drawable.red_round);
    }

    //隐藏成为会员步骤，设置密码改为第2步
    public void setTitleVipGone() {
        becomeVipLay.setVisibility(View.GONE);
        setPswNumber.setText("2");
    }

    //判断是否显示成为会员
    public int getTitleVipVisibility() {
        // Returns View.VISIBLE, INVISIBLE or GONE; in this class only setTitleVipGone changes it.
        return becomeVipLay.getVisibility();
    }
}
