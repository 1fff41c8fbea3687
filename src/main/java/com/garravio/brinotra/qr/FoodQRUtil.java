/*
 * Handles a scanned menu-print QR code. QRCodeUtil.resolveResult splits the text into a key map,
 * and only an "m" value of "2002" with a logged-in user leads to a POST of pn, sid and an optional
 * sn to the print-menu endpoint, made under a cancelable loading dialog. A reply that
 * CheckCallback accepts shows a success toast and calls the FoodQRCallBack given to
 * setOnCallBackListener, so that listener must be set before printMenu runs.
 */
package com.garravio.brinotra.qr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodQRUtil {
	public static final int PRINT_MUNU_OK = 9000;
	private Context context;
	private LoadingDialog printDialog;
	public FoodQRCallBack callBack;
	
	public interface FoodQRCallBack {
		
		void FoodCallBack();
	}
	
	public void setOnCallBackListener(FoodQRCallBack callBack) {
		this.callBack = callBack;
	}

	public FoodQRUtil(Context context) {
		this.context = context;
	}
	
	public void printMenu(String str) {
		QRCodeUtil qrCodeUtil = new QRCodeUtil(context);
        HashMap<String, String> qrMap;
		qrMap = qrCodeUtil.resolveResult(str);
		String m = "";
		// Every pass reads the same key, so after the loop m holds the "m" value if the map is
		// non-empty and stays "" otherwise. Either null or "" falls through to the wrong-code
		// toast.
		for (int i = 0; i < qrMap.size(); i++) {
			m = qrMap.get("m");
			Common.println("m:" + m);
		}
		if (!TextUtils.isEmpty(m)) {
			if (m.equals("2002")) {
				// When the user is not logged in, nothing is shown and no request is sent.
				if (UserUtil.isLogin(context)) {
					final String sid = qrMap.get("sid");
					final String sn = qrMap.get("sn");
					final String pn = qrMap.get("pn");
					
					printDialog = new LoadingDialog();
					printDialog.progressDialogShowIsCancelable(context, context.getResources().getString(R.string.food_qr_util_handling), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							printDialog.progressDialogDismiss();
						}
					});
					
					Map<String, String> map = new HashMap<>();
					map.put("pn", pn);
					map.put("sid", sid);
					// sn is added only when present. pn and sid are put even if null, but the
					// request goes out only when both are non-empty.
					if (sn != null) {
						map.put("sn", sn);
					}
					Common.println("pn==" + pn);
					Common.println("sid==" + sid);
					Common.println("sn==" + sn);
					if (!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(pn)) {
						WebAPI.getInstance(context).requestPost(Constant.PRINT_MENU, map, new Response.Listener<String>() {
							
							@Override
							public void onResponse(String response) {
								Common.println(response);
								try {
									// The dialog is dismissed before parsing, so it closes even
									// when the body is not JSON.
									printDialog.progressDialogDismiss();
									JSONObject jo = new JSONObject(response);
									int m = CheckCallback.checkHttpResult(context, jo);
									if (m == 1) {
										Toast.makeText(context, context.getResources().getString(R.string.food_qr_util_print_menu_success), Toast.LENGTH_LONG).show();
										callBack.FoodCallBack();
									} else {
										// Any other result shows the server's message through
										// CheckCallback.Toast.
										CheckCallback.Toast(context, jo);
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							
							@Override
							public void onErrorResponse(VolleyError error) {
								printDialog.progressDialogDismiss();
								Common.println("error:" + error.getMessage());
							}
						});
					} else {
						// The dialog was already shown above, so it is dismissed before the
						// wrong-code toast appears.
						printDialog.progressDialogDismiss();
						Toast.makeText(context, context.getResources().getString(R.string.food_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.food_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.food_qr_util_scan_right_qr_code), Toast.LENGTH_LONG).show();
		}
	}

}
