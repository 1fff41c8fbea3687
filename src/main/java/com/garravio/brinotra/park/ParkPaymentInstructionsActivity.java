/*
 * Explains how parking fees are paid and offers a QR scan as the way to start. getView shows a QR
 * or barcode image by ParkData.getParkingTt ("0" gives QR, any other non-empty value barcode,
 * empty keeps the layout default) and downloads the ParkData.getParkingPpd image at screen width
 * into info. Tapping park_qr starts CaptureMergeActivity for a result, and onActivityResult passes
 * a close-all result up or hands a QR result to ParkFeeUtil.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ParkPaymentInstructionsActivity extends BaseActivity implements
		View.OnClickListener {

	private Header mHeader;
	private TextView parkQr;
	private ImageView qrCode;
	private ImageView barCode;
	private ImageView info;
	/**
	 * Created in onCreate with this activity; it handles the scan result intent.
	 */
	private ParkFeeUtil feeUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_payment_instructions);
		feeUtil = new ParkFeeUtil(ParkPaymentInstructionsActivity.this);
		getView();
		setOnClickListener();
	}

	private void getView() {
		parkQr = (TextView) findViewById(R.id.park_qr);
		mHeader = (Header) findViewById(R.id.header);
		mHeader.setHeaderText(getResources().getString(
				R.string.park_payment_instructions_activity_parking_fee_description));
		qrCode = (ImageView) findViewById(R.id.qr_code);
		barCode = (ImageView) findViewById(R.id.bar_code);
		info = (ImageView) findViewById(R.id.info);

		// The outer if has no braces, so the else belongs to the inner equals("0") test.
		if (!TextUtils.isEmpty(ParkData.getParkingTt(this)))
			if (ParkData.getParkingTt(this).equals("0")) {
				qrCode.setVisibility(View.VISIBLE);
				barCode.setVisibility(View.GONE);
			} else {
				qrCode.setVisibility(View.GONE);
				barCode.setVisibility(View.VISIBLE);
			}
		if (!TextUtils.isEmpty(ParkData.getParkingPpd(this))) {
			Common.println(":::::::::::" + ParkData.getParkingPpd(this));
			DownImage.getInstance(this).singleDownloadImgFullByWidth(
					ParkData.getParkingPpd(this), Common.getWidth(this),
					new ImageLoader.ImageListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
							// Download errors are ignored and info keeps its layout image;
							// Volley's ImageLoader can call this with a null bitmap before loading
							// ends, hence the check.
							if (arg0.getBitmap() != null)
								info.setImageBitmap(arg0.getBitmap());
						}
					});
		}
	}

	private void setOnClickListener() {
		parkQr.setOnClickListener(this);
		mHeader.setLeftClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.park_qr) {
			Intent m = new Intent(this, CaptureMergeActivity.class);
			startActivityForResult(m, CaptureMergeActivity.QR);
		} else if (v.getId() == R.id.new_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Branches on resultCode, not requestCode; CLOST_ALL is passed on so the screens that
		// opened this one can close as well.
		if (resultCode == ParkingLotListActivity.CLOST_ALL) {
			setResult(ParkingLotListActivity.CLOST_ALL);
			finish();
		} else if (resultCode == CaptureMergeActivity.QR) {
			feeUtil.onActivityResult(intent);
		}
	}
}
