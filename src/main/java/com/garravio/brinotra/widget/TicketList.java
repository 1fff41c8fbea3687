/*
 * Ticket row for a list. The constructor inflates the row layout, finds its parts and adds it as
 * this view's child. setTicketType picks text colours and clickability from cst and stores the
 * colours in fields. It then applies them in setTicketBackground, which also runs
 * FixRepeat.fixBackgroundRepeat on the top and bottom background views. Each text and visibility
 * setter changes one field, and the clickable frame receives the caller's click listener.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.FixRepeat;

public class TicketList extends LinearLayout {

	private Context											context								= null;
	private View											view								= null;
	private FrameLayout										ticketFra							= null;
	private View											bgTop								= null;
	private View											bgCenter							= null;
	private View											bgBottom							= null;
	private TextView										ticketName							= null;
	private TextView										shopName							= null;
	private TextView										ticketTime							= null;
	private TextView										ticketState							= null;
	private TextView										ticketType							= null;
	private TextView										ticketNumber						= null;
	private ImageView										ticketTag							= null;
	private ImageView										shopLogo							= null;
	private View											ticketAction						= null;
	private int												ticketTagImg						= 0;
	/**
	 * Colour fields keep their values between calls. A cst other than 0 or 1 therefore reapplies
	 * the colours from the previous call, or 0 (transparent) if there was no previous call.
	 */
	private int												textColor							= 0;
	private int												bgTopDrawable						= 0;
	private int												bgBottomDrawable					= 0;
	private int												bgCenterColor						= 0;
	private int												ticketStateColor					= 0;

	public TicketList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with a null root; addView below attaches it with this layout's default
		// parameters.
		view = LayoutInflater.from(context).inflate(R.layout.promotion_details_ticket_v2, null);
		ticketFra = (FrameLayout) view.findViewById(R.id.ticket_fra);
		bgTop = view.findViewById(R.id.bg_top);
		bgCenter = view.findViewById(R.id.bg_center);
		bgBottom = view.findViewById(R.id.bg_bottom);
		ticketName = (TextView) view.findViewById(R.id.ticket_name);
		shopName = (TextView) view.findViewById(R.id.shop_name);
		ticketTime = (TextView) view.findViewById(R.id.ticket_time);
		ticketState = (TextView) view.findViewById(R.id.ticket_state);
		ticketType = (TextView) view.findViewById(R.id.ticket_type);
		ticketNumber = (TextView) view.findViewById(R.id.ticket_number);
		ticketTag = (ImageView) view.findViewById(R.id.ticket_tag);
		shopLogo = (ImageView) view.findViewById(R.id.shop_logo);
		ticketAction = view.findViewById(R.id.ticket_action);
		addView(view);
	}
	
	/**
	 * Returns the inflated row, not this wrapper.
	 */
	public View getTicketView() {
		return view;
	}

	/**
	 * cst 1 makes the frame clickable, with text_333333 text and a red_text state. cst 0 makes the
	 * frame not clickable and turns all text ticket_grey. In every case setTicketBackground then
	 * applies the stored colours.
	 */
	public void setTicketType(int type, int cst) {
		if (cst == 1) {
			ticketFra.setClickable(true);
			textColor = context.getResources().getColor(R.color.text_333333);
			ticketStateColor = context.getResources().getColor(R.color.red_text);
		} else if (cst == 0) {
			ticketFra.setClickable(false);
			bgCenterColor = context.getResources().getColor(R.color.ticket_grey);
			ticketStateColor = context.getResources().getColor(R.color.ticket_grey);
			textColor = context.getResources().getColor(R.color.ticket_grey);
		}
		setTicketBackground();
	}
	
	private void setTicketBackground() {
		ticketState.setTextColor(ticketStateColor);
		ticketName.setTextColor(textColor);
		shopName.setTextColor(textColor);
		ticketTime.setTextColor(textColor);
		ticketNumber.setTextColor(textColor);
		ticketType.setTextColor(textColor);
		FixRepeat.fixBackgroundRepeat(bgTop);
		FixRepeat.fixBackgroundRepeat(bgBottom);
	}

	/**
	 * View.setOnClickListener makes the frame clickable again. So if this runs after
	 * setTicketType(…, 0), follow it with setTicketClickOFF to keep the greyed ticket unclickable.
	 */
	public void setTicketClick(OnClickListener onClickListener) {
		ticketFra.setOnClickListener(onClickListener);
	}
	
	public void setTicketClickOFF() {
		ticketFra.setClickable(false);
	}
	
	public void setTicketClickON() {
		ticketFra.setClickable(true);
	}
		
	public void setTicketName(String string) {
		ticketName.setText(string);
	}
	
	public void setTicketTypeName(String string){
		ticketType.setText(string);
	}

	public void setShopLogo(Bitmap bitmap) {
		shopLogo.setImageBitmap(bitmap);
	}
	
	public ImageView getShopLogo() {
		return shopLogo;
	}

	public void setShopName(String string) {
		shopName.setText(string);
	}

	public void setTicketTime(String string) {
		// Prepends the ticket_list_guarantee_period string to the given text; this method adds no
		// separator between them.
		ticketTime.setText(context.getResources().getString(R.string.ticket_list_guarantee_period) + string);
	}

	public void setTicketSate(String string) {
		ticketState.setText(string);
	}

	public void setTicketNumber(String string) {
		ticketNumber.setText(string);
	}
	
	/**
	 * GONE frees the space taken by the number field; VISIBLE brings it back.
	 */
	public void setTicketNumberVisibility(boolean isVisibility) {
		if (isVisibility) {
			ticketNumber.setVisibility(VISIBLE);
		} else {
			ticketNumber.setVisibility(GONE);
		}
	}
	
	/**
	 * Same as setTicketNumberVisibility, for the type field.
	 */
	public void setTicketTypeVisibility(boolean isVisibility) {
		if (isVisibility) {
			ticketType.setVisibility(VISIBLE);
		} else {
			ticketType.setVisibility(GONE);
		}
	}

}
