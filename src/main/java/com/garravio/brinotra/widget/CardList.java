/*
 * Compound view that inflates the card_list layout into itself and shows a card label and a card
 * type, each in its own row. Each setter stores its text and hides that row when the text is null
 * or empty.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 会员卡列表
 */
public class CardList extends LinearLayout {
	private Context context;
	private View 	view;
	private LinearLayout cardLin;
	private TextView	card;
	private TextView	cardType;
	private LinearLayout cardTypeLin;

	public CardList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflated with no parent, so the layout_* attributes on the layout's root are ignored,
		// and the result is then added as this view's only child.
		view = LayoutInflater.from(context).inflate(R.layout.card_list, null);
		cardLin = (LinearLayout) view.findViewById(R.id.card_lin);
		card = (TextView) view.findViewById(R.id.card);
		cardType = (TextView) view.findViewById(R.id.card_type);
		cardTypeLin = (LinearLayout) view.findViewById(R.id.card_type_lin);
		addView(view);
	}

	public void setCard(String cardText){
		card.setText(cardText);
		// The text is set before the visibility check, so a hidden row still holds the latest
		// value.
		if(TextUtils.isEmpty(cardText)){
			cardLin.setVisibility(View.GONE);
		}else{
			cardLin.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCardType(String cardTypeText){
		cardType.setText(cardTypeText);
		if(TextUtils.isEmpty(cardTypeText)){
			cardTypeLin.setVisibility(View.GONE);
		}else{
			cardTypeLin.setVisibility(View.VISIBLE);
		}
	}
}
