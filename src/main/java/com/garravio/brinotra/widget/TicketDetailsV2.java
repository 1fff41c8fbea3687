/*
 * A second ticket detail card, built the same way as TicketDetails. The layout is inflated once,
 * its fields are looked up, the QR image is made a square half the width given by Common.getWidth,
 * and each setter writes a value into a single field. It adds a status icon that can be hidden,
 * and a shop name that can be given a trailing icon and a click handler.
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

public class TicketDetailsV2 extends LinearLayout {

	private Context											context									= null;
	private View											view									= null;
	private TextView										shopTicketNameText						= null;
	private TextView										shopNameText							= null;
	private TextView										ticketNameText							= null;
	private TextView										ticketTypeText							= null;
	private ImageView										QRCodeImg								= null;
	private TextView										QRCodeText								= null;
	private TextView										ticketStatusIcon						= null;
	private TextView										validityText							= null;
	private TextView										descText								= null;

	public TicketDetailsV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.ticket_details_v2, null);
		shopTicketNameText = (TextView) view.findViewById(R.id.ticket_details_v2_shop_ticket_name_text);
		shopNameText = (TextView) view.findViewById(R.id.ticket_details_v2_shop_name_text);
		ticketNameText = (TextView) view.findViewById(R.id.ticket_details_v2_ticket_name_text);
		ticketTypeText = (TextView) view.findViewById(R.id.ticket_details_v2_ticket_type);
		QRCodeImg = (ImageView) view.findViewById(R.id.ticket_details_v2_qr_code_image);
		QRCodeText = (TextView) view.findViewById(R.id.ticket_details_v2_qr_code_text);
		ticketStatusIcon = (TextView) view.findViewById(R.id.ticket_details_v2_ticket_status_icon);
		validityText = (TextView) view.findViewById(R.id.ticket_details_v2_ticket_validity_text);
		descText = (TextView) view.findViewById(R.id.ticket_details_v2_desc_text);
		// The QR image must sit in a RelativeLayout within the layout; a width of 720 from
		// Common.getWidth gives a 360 × 360 image.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) QRCodeImg.getLayoutParams();
		lp.width = Common.getWidth(context) / 2;
		lp.height = Common.getWidth(context) / 2;
		QRCodeImg.setLayoutParams(lp);
		addView(view);
	}

	public void setShopName(String shopName) {
		shopNameText.setText(shopName);
	}

	public void setShopTicketName(String shopTicketName) {
		shopTicketNameText.setText(shopTicketName);
	}

	public void setTicketType(String type) {
		ticketTypeText.setText(type);
	}

	public void setTicketName(String ticketName) {
		ticketNameText.setText(ticketName);
	}

	public void setQRCode(String qrCode) {
		QRCodeText.setText(qrCode);
	}

	/**
	 * -1 means no status and removes the icon with GONE. Any other value is used as a drawable
	 * resource id for the icon's background, and the icon is made visible.
	 */
	public void setTicketStatus(int res) {
		if (res == -1) {
			ticketStatusIcon.setVisibility(GONE);
		} else {
			ticketStatusIcon.setVisibility(VISIBLE);
			ticketStatusIcon.setBackgroundResource(res);
		}
	}

	public void setTicketValidity(String validityMsg) {
		validityText.setText(validityMsg);
	}

	public void setQRcodeImage(Bitmap bitmap) {
		QRCodeImg.setImageBitmap(bitmap);
	}

	public void setDescInfo(String descInfo) {
		descText.setText(descInfo);
	}

	public void setShopClickEnableIcon(int res) {
		// Puts the drawable in the end slot at its intrinsic size: on the right in left-to-right
		// layouts and on the left in right-to-left ones. The shop name is then marked clickable.
		// The relative variant needs API level 17 or higher.
		shopNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, context.getResources().getDrawable(res), null);
		shopNameText.setClickable(true);
	}

	/**
	 * View.setOnClickListener also makes the shop name clickable, so clicks arrive even when
	 * setShopClickEnableIcon is not called.
	 */
	public void setShopOnClickListener(OnClickListener onClickListener) {
		shopNameText.setOnClickListener(onClickListener);
	}

}
