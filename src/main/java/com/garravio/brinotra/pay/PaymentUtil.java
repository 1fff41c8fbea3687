/*
 * Keeps the last chosen payment type in the private "payment" preferences under "pt":
 * setSelectPayment writes it and getSelectPayment looks it up in a given payment array.
 */
package com.garravio.brinotra.pay;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付方式的选择：支付方式列表页记下所选方式（"pt"），下单页从支付方式列表里取回这一项。
 */
public class PaymentUtil {

    private static final String PREFS = "payment";

    static void setSelectPayment(Context context, int pt) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("pt", pt).apply();
    }

    /** 列表中与所选方式相同的一项；没选过或不在列表中时为第一项，列表为空时为空对象。 */
    public static JSONObject getSelectPayment(Context context, JSONArray payments) {
        if (payments == null || payments.length() == 0) {
            return new JSONObject();
        }
        // -1 when nothing was stored; with stored 3 and entries of "pt" 1 and 3 the second entry
        // returns, with stored 5 the first.
        int pt = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("pt", -1);
        for (int i = 0; i < payments.length(); i++) {
            if (payments.optJSONObject(i).optInt("pt") == pt) {
                return payments.optJSONObject(i);
            }
        }
        return payments.optJSONObject(0);
    }
}
