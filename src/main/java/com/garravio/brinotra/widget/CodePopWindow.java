/*
 * Builds and shows, from its constructor, a full-screen popup anchored under a header that
 * displays a card's 2D code, its barcode, its number and its type. The constructor does all the
 * work, and the object only keeps references to the views it filled in. The only way the popup
 * closes from inside this class is the clear image, which dismisses it.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;

public class CodePopWindow {
	private PopupWindow  		codePopupWindow;
	private McTextView           qrNumber;
	private McTextView           cardType;
	private ImageView            qrOneCode;
	private ImageView            qrTwoCode;
	private ImageView            imgClear;
	private Context context;
	
	public CodePopWindow(Context context,String codeTwoNumber,String qrCardType,String cardNumber,Header header) {
		this.context = context;
		showPopWindow(context, codeTwoNumber, qrCardType, cardNumber, header);
	}

	@SuppressWarnings("deprecation")
	private void showPopWindow(Context context,String codeTwoNumber, String qrCardType, String cardNumber,Header header) {
		if (codePopupWindow == null) {
			codePopupWindow = new PopupWindow(context);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.code_lin, null);
		qrNumber = (McTextView) view.findViewById(R.id.qr_number);
		cardType = (McTextView) view.findViewById(R.id.card_type);
		imgClear = (ImageView) view.findViewById(R.id.img_clear);
		qrOneCode = (ImageView) view.findViewById(R.id.qr_one_code);
		qrTwoCode = (ImageView) view.findViewById(R.id.qr_two_code);
		codePopupWindow.setContentView(view);
		codePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		codePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		codePopupWindow.setFocusable(true);
		// Anchored at the header's bottom-left corner with no offset. Because it is focusable, it
		// takes key and touch focus while it is showing.
		codePopupWindow.showAsDropDown(header, 0, 0);
		imgClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				codePopupWindow.dismiss();
			}
		});

		// The 2D code is built from codeTwoNumber at 165 by 165, while the barcode below is built
		// from cardNumber, so the two images may carry different values.
		Bitmap bitmap = new QRCode().create2DCode(codeTwoNumber, 165, 165);
		qrTwoCode.setImageBitmap(bitmap);
		qrNumber.setText("No. " + Common.resolveString(4, cardNumber));
		cardType.setText(qrCardType);

		// Sizes the barcode from Common.getWidth(context) using integer arithmetic. For example, a
		// width of 1080 gives 1080 * 2 / 3 = 720 wide and 1080 / 7 = 154 high.
		bitmap = new QRCode().creatBarcode(context, cardNumber, Common.getWidth(context) * 2 / 3,
				Common.getWidth(context) / 7, false);
		qrOneCode.setImageBitmap(bitmap);

	}
	
}
