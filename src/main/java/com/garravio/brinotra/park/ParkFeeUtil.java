/*
 * Routes the user into a parking payment flow based on a server check. parkFee and parkFeeV3 each
 * show a loading dialog, post an empty parameter map to GET_CAR_PARK_FEE, and dismiss the dialog
 * on success or error. When the JSON reply's "m" is 1, they open ParkPaymentActivityV3 for the
 * configured park type. Otherwise parkFee opens the QR scanner, and parkFeeV3 opens a search or
 * instructions screen chosen by pt. The host activity must pass the scan result to
 * onActivityResult, which turns it into a barcode and park id and opens the same payment screen.
 */
package com.garravio.brinotra.park;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.qr.CaptureMergeActivity;
import com.garravio.brinotra.qr.QRCodeUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.util.app.ShdycUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkFeeUtil {

	/**
	 * Serves as the context for dialogs, requests and strings, and starts every screen, so results
	 * of startActivityForResult calls arrive in this activity's own onActivityResult.
	 */
	private Activity mActivity;
	/**
	 * A new instance is created inside onActivityResult on each call.
	 */
	QRCodeUtil qrCodeUtil;
	/**
	 * Kept in a field so the response and error listeners of parkFee can dismiss it; parkFeeV3
	 * uses dialogV2 instead.
	 */
	private LoadingDialog dialog;
	private LoadingDialog dialogV2;

	public ParkFeeUtil(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void parkFee() {
		dialog = new LoadingDialog();
		dialog.progressDialogShowIsCancelable(mActivity, StringUtil.getInstance(mActivity).getString(R.string.park_fee_util_processing));
		// Left empty, so the fee check sends no parameters.
		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CAR_PARK_FEE, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dialog.progressDialogDismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Starts with no component; if no park-type branch replaces it, the
					// getComponent check below skips starting it.
					Intent intent = new Intent();

					// optInt returns 0 when "m" is missing or not numeric, so such replies take
					// the scanner branch.
					if (jsonObject.optInt("m") == 1) {
						// The app-type check is tested first, so it opens the payment screen
						// regardless of park type.
						if (ShdycUtil.isShdycByAppType(mActivity)) {
							intent = new Intent(mActivity, ParkPaymentActivityV3.class);
						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
							intent = new Intent(mActivity, ParkPaymentActivityV3.class);
						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
							intent = new Intent(mActivity, ParkPaymentActivityV3.class);
						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {

						}

						if (intent.getComponent() != null) {
							mActivity.startActivity(intent);
						}
					} else {
						// The scan result comes back with request code CaptureMergeActivity.QR and
						// must be forwarded by the host to onActivityResult(Intent) here.
						Intent scanIntent = new Intent(mActivity, CaptureMergeActivity.class);
						mActivity.startActivityForResult(scanIntent, CaptureMergeActivity.QR);
					}

				} catch (JSONException e) {
					// Malformed JSON only logs; the dialog is already dismissed and no screen
					// opens.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a network error the dialog is closed and nothing else happens, with no
				// message and no navigation.
				dialog.progressDialogDismiss();

			}
		});
	}

	/**
	 * pt selects the fallback when "m" is not 1: 0 opens the car search screen, 1 or 2 opens the
	 * payment instructions, and any other value opens nothing.
	 */
	public void parkFeeV3(final int pt) {

		dialogV2 = new LoadingDialog();
		dialogV2.progressDialogShowIsCancelable(mActivity, StringUtil.getInstance(mActivity).getString(R.string.park_fee_util_processing));

		Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_CAR_PARK_FEE, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				dialogV2.progressDialogDismiss();
				Common.println(arg0);
				try {

					JSONObject jsonObject = new JSONObject(arg0);
					Intent intent = new Intent();

					// Same check as parkFee, but without the app-type shortcut.
					if (jsonObject.optInt("m") == 1) {
						if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
							intent = new Intent(mActivity, ParkPaymentActivityV3.class);
						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
							intent = new Intent(mActivity, ParkPaymentActivityV3.class);
						} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
						}

						if (intent.getComponent() != null) {
							mActivity.startActivity(intent);
						}
					} else {

						if (pt == 0) {
							if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
								intent = new Intent(mActivity, SearchCarByPaymentActivityV2.class);
							} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
								intent = new Intent(mActivity, SearchCarByPaymentActivityV2.class);
							} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
							}

							if (intent.getComponent() != null) {
								// Request code 200 returns the search result to the host activity.
								mActivity.startActivityForResult(intent, 200);
							}
						} else if (pt == 2 || pt == 1) {
							Intent instructionsIntent = new Intent(mActivity, ParkPaymentInstructionsActivity.class);
							mActivity.startActivity(instructionsIntent);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialogV2.progressDialogDismiss();

			}
		});
	}

	/**
	 * A null data intent is ignored. For example, scanned text "ABC123" contains neither marker,
	 * so it becomes the barcode itself and pid stays "".
	 */
	public void onActivityResult(Intent data) {
		if (null != data) {

			String str = data.getStringExtra("str");
			Common.println("str::::::::::::" + str);
			String barcode = "";
			String pid = "";
			// Text containing "/qr" or "brinotra.cn" is parsed into a key map by resolveResult
			// instead of being used raw.
			if (str.contains("/qr") || str.contains("brinotra.cn")) {
				qrCodeUtil = new QRCodeUtil(mActivity);
				HashMap<String, String> map = qrCodeUtil.resolveResult(str);

				Common.println("str::::::::::::===================" + str);

				barcode = map.get("cardNumber");
				// A "barcode" key, when present, overrides "cardNumber", even if its value is
				// empty.
				if (map.containsKey("barcode")) {
					barcode = map.get("barcode");
				}

				pid = map.get("pid");
			} else {
				barcode = str;
			}

			Intent intent = null;

			qrCodeUtil = new QRCodeUtil(mActivity);

			// An empty barcode shows the long toast asking for a correct QR code instead of
			// opening a screen.
			if (!TextUtils.isEmpty(barcode)) {
				if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson2) {
					intent = new Intent(mActivity, ParkPaymentActivityV3.class);
				} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson3) {
					intent = new Intent(mActivity, ParkPaymentActivityV3.class);
				} else if (ReleaseConfig.getParkType(mActivity) == ReleaseConfig.ParkEnum.verson4) {
				}

				// intent is only set for verson2 and verson3, so for any other park type nothing
				// is started.
				if (intent != null) {
					intent.putExtra("barcode", barcode);
					// parkId is "" for raw text and may be null when the parsed map has no "pid".
					intent.putExtra("parkId", pid);

					mActivity.startActivity(intent);
				}
			} else {

				Toast.makeText(mActivity, StringUtil.getInstance(mActivity).getString(R.string.park_fee_util_scanning_correct_qrcode), Toast.LENGTH_LONG).show();
			}
		}
	}
}
