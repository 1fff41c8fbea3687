/*
 * Ticket detail card. The constructor inflates the layout, finds its text fields and QR image,
 * sizes the image and adds the layout as this view's child; after that each setter writes one
 * value into its field. The balance and verification code setters also make their field visible,
 * and nothing in this class hides them again.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

public class TicketDetails extends LinearLayout {

	private Context											context								= null;
	private View											view								= null;
	private TextView										ticketNameText						= null;
	private TextView										shopNameText						= null;
	private TextView										balanceText							= null;
	private TextView										ticketTypeText						= null;
	private ImageView										QRCodeImg							= null;
	private TextView										QRCodeText							= null;
	private TextView										validityText						= null;
	private TextView										descText							= null;
	private TextView										verificationCodeText				= null;
	
	
	public TicketDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with a null root; addView below attaches it with this layout's default
		// parameters.
		view = LayoutInflater.from(context).inflate(R.layout.ticket_details, null);
		shopNameText = (TextView) view.findViewById(R.id.user_my_coupon_details_shop_name_text);
		ticketNameText = (TextView) view.findViewById(R.id.user_my_coupon_details_ticket_name_text);
		balanceText = (TextView) view.findViewById(R.id.user_my_coupon_details_balance_text);
		ticketTypeText = (TextView) view.findViewById(R.id.user_my_coupon_details_ticket_type_text);
		QRCodeImg = (ImageView) view.findViewById(R.id.user_my_coupon_details_qr_code_image);
		QRCodeText = (TextView) view.findViewById(R.id.user_my_coupon_details_qr_code_text);
		validityText = (TextView) view.findViewById(R.id.user_my_coupon_details_validity_text);
		descText = (TextView) view.findViewById(R.id.user_my_coupon_details_desc_text);
		verificationCodeText = (TextView) view.findViewById(R.id.verification_code);
		// The cast needs the QR image's parent in the layout to be a RelativeLayout. Width and
		// height both take half of Common.getWidth(context), so a width of 1080 gives a 540 × 540
		// square.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) QRCodeImg.getLayoutParams();
		lp.width = Common.getWidth(context) / 2;
		lp.height = Common.getWidth(context) / 2;
		QRCodeImg.setLayoutParams(lp);
		addView(view);
	}

	public void setTicketName(String string) {
		ticketNameText.setText(string);
	}

	/**
	 * Makes the balance field visible on every call, even when the string is empty.
	 */
	public void setTicketBalance(String string) {
		balanceText.setVisibility(VISIBLE);
		balanceText.setText(string);
	}
	
	public void setShopName(String string) {
		shopNameText.setText(string);
	}

	public void setTicketTypeName(String string) {
		Common.println("ticketTypeString:" + string);
		ticketTypeText.setText(string);
	}

	/**
	 * The bitmap is drawn inside the square that the constructor sized.
	 */
	public void setTicketQrImg(Bitmap qrBimap) {
		QRCodeImg.setImageBitmap(qrBimap);
	}

	public void setQrNumber(String string) {
		QRCodeText.setText(string);
	}

	public void setTicketTime(String string) {
		validityText.setText(string);
	}

	public void setTicketInfo(String string) {
		descText.setText(string);
	}
	
	/**
	 * Like setTicketBalance, this makes the field visible whatever the text is.
	 */
	public void setVerificationCode(String string) {
		verificationCodeText.setVisibility(VISIBLE);
		verificationCodeText.setText(string);
	}
}
