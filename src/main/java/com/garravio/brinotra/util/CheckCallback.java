/*
 * Interprets JSON replies from HTTP calls by their integer "m" code: 1 means success, -1, -2 and
 * -3 are network failures that are folded into -1, and every other value is a failure code.
 * Failures are shown as toasts. Their text comes from getMessage, which maps codes to string
 * resources and lets a non-empty server "_e" field replace that text. Building the message also
 * logs the user out through UserData.exitLogin for some authorization codes. The listener overload
 * also reports the outcome to an IHttpResultListener, and on success it may first show a dialog
 * with the text in "d.msg". Payment replies use a separate rule that toasts the "e" field only for
 * -1.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 判断回调结果
 */
public class CheckCallback {

    /**
     * Goes through the listener overload with no listener, so the return value is the only
     * outcome. Success returns 1 and shows no dialog. Codes -1, -2 and -3 return -1 after a long
     * toast. Any other code is returned unchanged after a long toast. For example, {"m":1115}
     * toasts the account-disabled text, logs the user out and returns 1115.
     */
    public static int checkHttpResult(Context context, JSONObject json) {
        // A null listener makes the success branch skip the "d.msg" dialog entirely.
        return checkResult(context, json, (IHttpResultListener)null);
    }

    /**
     * Uses short toasts (via customToast) instead of long ones, and never calls a listener or
     * opens a dialog. Codes -1, -2 and -3 still come back as -1.
     */
    public static int checkHttpResult(Context context, JSONObject json, int modelID) {
        return checkResult(context, json, modelID);
    }

    /**
     * The outcome reaches the caller only through the listener. On success that call can come
     * later, after the user answers the dialog, rather than before this method returns.
     */
    public static void checkHttpResult(Context context, JSONObject json, IHttpResultListener listener) {
        checkResult(context, json, listener);
    }

    /**
     * Payment replies follow their own rule: the raw "m" value is returned with no remapping and
     * without going through getMessage, so no logout can happen here.
     */
    public static int checkPayHttpResult(Context context, JSONObject json) {
        return getPayResult(context, json);
    }

    private static int getPayResult(Context context, JSONObject json) {
        int result = -1;
        // optInt returns 0 when "m" is missing or not numeric, so such a reply is returned as 0
        // with no toast.
        result = json.optInt("m");
        if(result == -1){
            // Only -1 toasts, and the text is the server's "e" field, not "_e". For {"m":-2} the
            // method returns -2 and shows nothing.
            Toast.makeText(context, json.optString("e"), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private static int checkResult(Context context, JSONObject json, int modelID) {
        int result = -1;
        // A missing "m" becomes 0, which falls into the final else branch as an unknown failure.
        result = json.optInt("m");

        // 网络类错误统一返回 -1
        if (result == -1 || result == -2 || result == -3) {

            // The toast text still comes from getMessage, so -2 and -3 show their own
            // network-anomaly and connect-timeout texts even though all three return -1.
            customToast(context, json, modelID);
            // Callers see a single network-failure code. The -1, -2 and -3 distinction survives
            // only in the toast text.
            return -1;
        } else if (result == 1) {
            // Success shows nothing in this variant, not even a dialog for "d.msg".
            return result;
        } else {

            // Any other value, including unlisted codes, gets a toast only when getMessage finds
            // text or "_e" is set. The code itself is returned unchanged so callers can branch on
            // it.
            customToast(context, json, modelID);
            return result;
        }

    }

    private static int checkResult(Context context, JSONObject json, IHttpResultListener listener) {
        int result = -1;
        // As in the other overload, a missing "m" reads as 0 and lands in the final else branch.
        result = json.optInt("m");

        // 网络类错误统一返回 -1
        if (result == -1 || result == -2 || result == -3) {

            // A long toast, unlike the short one the modelID overload uses. -2 and -3 keep their
            // own text here.
            ToastLong(context, json);
            if (listener != null) {
                // The listener never sees -2 or -3; they are folded into -1 here, just as in the
                // return value.
                listener.onHttpResultListener(-1);
            }
            return -1;
        } else if (result == 1) {
            // Without a listener the success branch only returns 1, so the "d.msg" dialog appears
            // only for callers that pass a listener.
            if(listener != null){
                //弹出窗口
                String panPanMessage = json.optJSONObject("d") == null ? null : json.optJSONObject("d").optString("msg");
                // panPanMessage is null only when "d" is missing or not an object, because
                // optString returns an empty string when "msg" is missing. The isEmpty test rules
                // out that empty case. When both checks pass, the listener's success call is
                // deferred to the dialog.
                if (panPanMessage != null && !TextUtils.isEmpty(json.optJSONObject("d").optString("msg"))) {
                    if (listener != null) {
                        Common.println("msg == " + json.optJSONObject("d").optString("msg"));
                        // The dialog shows the prompt title and confirm label from resources, with
                        // "d.msg" as its body. For {"m":1,"d":{"msg":"hi"}} the dialog body is
                        // "hi", and the listener hears nothing until the dialog callback runs.
                        new LoadingDialog().alertDialogCallback(context, context.getResources().getString(R.string.checkcallback_prompt), json.optJSONObject("d").optString("msg"), context.getResources().getString(R.string.checkcallback_comfirm), new LoadingDialog.CallbackListener() {

                            @Override
                            public void callback(int which) {
                                // The listener gets 1 only when the dialog reports which == 1. Any
                                // other which value leaves the listener uncalled.
                                if (which == 1) {
                                    // The listener parameter is effectively final, so this
                                    // anonymous callback can still use it after checkResult has
                                    // returned.
                                    listener.onHttpResultListener(1);
                                }
                            }
                        });
                    }

                } else {
                    if (listener != null) {
                        // There is no message to show, so success is reported at once.
                        listener.onHttpResultListener(1);
                    }
                }
            }
            // Returns 1 whether or not the dialog has been answered yet.
            return result;
        } else {

            // Any other code, including 0 from a missing "m", toasts only when getMessage yields
            // text. An unlisted code with no "_e" stays silent.
            ToastLong(context, json);

            if (listener != null) {

                // The raw code is passed through, so a listener sees, for example, 1204 rather
                // than -1, and can react to specific server errors.
                listener.onHttpResultListener(result);
            }
            return result;
        }

    }

    /**
     * Shows getMessage's text as a short toast and skips null or empty text. Text of any length is
     * shown with LENGTH_SHORT.
     */
    private static void customToast(final Context context, JSONObject json, int modelID) {
        // Computing the message can log the user out for codes such as 1115 or 1204, as a side
        // effect here.
        String message = getMessage(context, json);


        if (!TextUtils.isEmpty(message)) {

            if (message.length() > 20) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * A public short-toast helper. getMessage runs twice, once for the null test and once for the
     * text, so codes that call UserData.exitLogin trigger the logout on each run.
     */
    public static void Toast(Context context, JSONObject json) {
        // Only null suppresses the toast. Unlike customToast, empty text is not filtered here,
        // though getMessage returns "_e" only when it is non-empty.
        if (getMessage(context, json) != null) {
            Toast.makeText(context, getMessage(context, json), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as Toast but with LENGTH_LONG. The listener overload of checkResult uses it for every
     * failure, with the same double call to getMessage.
     */
    public static void ToastLong(Context context, JSONObject json) {
        if (getMessage(context, json) != null) {
            Toast.makeText(context, getMessage(context, json), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取提示消息
     */
    public static String getMessage(int error) {
        // The message is built from a JSONObject whose "m" is the error code, and "_e" is empty.
        return getMessage(BrinotraApplication.getInstance().getApplicationContext(), new JSONObject(Collections.singletonMap("m", error)));
    }

    /**
     * Maps the reply's "m" code to a resource string and leaves null for any code without a case.
     * A non-empty server "_e" then replaces that text. The switch runs first, so the logout for
     * codes 1115, 1116, 1117, 1129, 1202, 1203, 1204 and 1205 happens even when "_e" wins.
     * Example: {"m":-3} gives the connect-timeout text, and {"m":-3,"_e":"x"} gives "x".
     */
    public static String getMessage(Context context, JSONObject json) {
        String message = null;
        // optInt gives 0 for a missing or non-numeric "m". Neither 0 nor the success code 1 has a
        // case, so both give null unless "_e" is set.
        switch (json.optInt("m")) {

            // -5, -4 and -2 share the network-anomaly text. -1 alone means no network was
            // detected, and -3 means a connect timeout.
            case -5:
                message = context.getResources().getString(R.string.checkcallback_netword_anomaly);
                break;

            case -4:
                message = context.getResources().getString(R.string.checkcallback_netword_anomaly);
                break;

            case -3:
                message = context.getResources().getString(R.string.checkcallback_connect_time_out);
                break;

            case -2:
                message = context.getResources().getString(R.string.checkcallback_netword_anomaly);
                break;

            case -1:
                message = context.getResources().getString(R.string.checkcallback_not_detected_network);
                break;

            // Codes from 1101 to 21103 each map to one resource string. There is no default
            // branch, so any value not listed keeps message at null.
            case 1101:
                message = context.getResources().getString(R.string.checkcallback_phone_not_null);
                break;

            case 1102:
                message = context.getResources().getString(R.string.checkcallback_brinotra_not_null);
                break;

            case 1103:
                message = context.getResources().getString(R.string.checkcallback_same_phone_number);
                break;

            case 1104:
                message = context.getResources().getString(R.string.checkcallback_nickname_not_null);
                break;

            case 1105:
                message = context.getResources().getString(R.string.checkcallback_same_nickname);
                break;

            case 1106:
                message = context.getResources().getString(R.string.checkcallback_system_worry);
                break;

            case 1107:
                message = context.getResources().getString(R.string.checkcallback_input_right_phone);
                break;

            case 1108:
                message = context.getResources().getString(R.string.checkcallback_verification_code_transmission_failure);
                break;

            case 1109:
                message = context.getResources().getString(R.string.checkcallback_verification_code_not_null);
                break;

            case 1110:
                message = context.getResources().getString(R.string.checkcallback_verification_code_overdue);
                break;

            case 1111:
                message = context.getResources().getString(R.string.checkcallback_reinput);
                break;

            case 1112:
                message = context.getResources().getString(R.string.checkcallback_get_data_fail);
                break;

            case 1113:
                message = context.getResources().getString(R.string.checkcallback_bind_other);// 绑定其他账号
                break;

            case 1114:
                message = context.getResources().getString(R.string.checkcallback_name_and_password_worry);
                break;

            case 1115:
                message = context.getResources().getString(R.string.checkcallback_account_disabled);
                // This code also clears the login state through UserData.exitLogin. The same
                // happens for 1116, 1117, 1129 and 1202 to 1205, so showing any of these messages
                // ends the session.
                UserData.exitLogin(context);
                break;

            case 1116:
                // Unlike its neighbours, 1116 logs out before reading the resource, but it too
                // ends the session as well as setting a message.
                UserData.exitLogin(context);
                message = context.getResources().getString(R.string.checkcallback_not_find_name);
                break;

            case 1117:
                message = context.getResources().getString(R.string.checkcallback_invalid_brinotra_number);
                UserData.exitLogin(context);
                break;

            case 1118:
                message = context.getResources().getString(R.string.checkcallback_password_not_null);
                break;

            case 1119:
                message = context.getResources().getString(R.string.checkcallback_fill_in);
                break;

            case 1120:
                message = context.getResources().getString(R.string.checkcallback_input_old_password);
                break;

            case 1121:
                message = context.getResources().getString(R.string.checkcallback_input_new_password);
                break;

            case 1122:
                message = context.getResources().getString(R.string.checkcallback_password_not_same);
                break;

            case 1123:
                message = context.getResources().getString(R.string.checkcallback_phone_not_exist);
                break;

            case 1124:
                message = context.getResources().getString(R.string.checkcallback_password_exceed_length_limit);
                break;

            case 1125:
                message = context.getResources().getString(R.string.checkcallback_nickname);
                break;

            case 1126:
                message = context.getResources().getString(R.string.checkcallback_unbind_weibo);
                break;

            case 1127:
                message = context.getResources().getString(R.string.checkcallback_account_not_exist);
                break;

            // 1129 and 1205 share the missing-authorization text and both log out. 1128 has no
            // case and yields null unless "_e" is set.
            case 1129:
                message = context.getResources().getString(R.string.checkcallback_not_find_authorization_information);
                UserData.exitLogin(context);
                break;

            case 1201:
                message = context.getResources().getString(R.string.checkcallback_jump_register_pager);
                break;

            case 1202:
                message = context.getResources().getString(R.string.checkcallback_license_expires_or_not_exist);
                UserData.exitLogin(context);
                break;

            case 1203:
                message = context.getResources().getString(R.string.checkcallback_user_authorization_time_has_expired);
                UserData.exitLogin(context);
                break;

            case 1204:
                message = context.getResources().getString(R.string.checkcallback_ccount_has_been_logged_on_to_other_devices);
                UserData.exitLogin(context);
                break;

            case 1205:
                message = context.getResources().getString(R.string.checkcallback_not_find_authorization_information);
                UserData.exitLogin(context);
                break;

            case 2101:
                message = context.getResources().getString(R.string.checkcallback_shopping_mall_not_exist);
                break;

            case 2102:
                message = context.getResources().getString(R.string.checkcallback_shopping_mall_frozen);
                break;

            case 2103:
                message = context.getResources().getString(R.string.checkcallback_shopping_malls_not_support_opening_membership_card);
                break;

            case 3101:
                message = context.getResources().getString(R.string.checkcallback_merchants_not_exist);
                break;

            case 3102:
                message = context.getResources().getString(R.string.checkcallback_businesses_have_been_frozen);
                break;

            case 4101:
                message = context.getResources().getString(R.string.checkcallback_discount_not_exist);
                break;

            case 4102:
                message = context.getResources().getString(R.string.checkcallback_preferential_non_normal_state);
                break;

            case 4103:
                message = context.getResources().getString(R.string.checkcallback_offer_has_expired);
                break;

            case 4104:
                message = context.getResources().getString(R.string.checkcallback_number_of_concessions_filled);
                break;

            case 4105:
                message = context.getResources().getString(R.string.checkcallback_parameter_error);
                break;

            case 4106:
                message = context.getResources().getString(R.string.checkcallback_has_been_involved_offer);
                break;

            case 4107:
                message = context.getResources().getString(R.string.checkcallback_coupons_not_used_to_repeat_receive);
                break;

            case 4108:
                message = context.getResources().getString(R.string.checkcallback_internal_error);
                break;

            case 5101:
                message = context.getResources().getString(R.string.checkcallback_comments_not_less_than_five_words);
                break;

            case 5102:
                message = context.getResources().getString(R.string.checkcallback_comments_fail);
                break;

            case 5103:
                message = context.getResources().getString(R.string.checkcallback_get_comments_list_fail);
                break;

            case 5104:
                message = context.getResources().getString(R.string.checkcallback_kuping_scores);
                break;

            case 6101:
                message = context.getResources().getString(R.string.checkcallback_ordering_time_greater_than_current_time);
                break;

            // 6102 reuses the 6101 text, so the two codes cannot be told apart from the toast
            // alone.
            case 6102:
                message = context.getResources().getString(R.string.checkcallback_ordering_time_greater_than_current_time);
                break;

            case 6103:
                message = context.getResources().getString(R.string.checkcallback_order_overdue);
                break;

            case 6104:
                message = context.getResources().getString(R.string.checkcallback_the_order_not_carried_out);
                break;

            case 6105:
                message = context.getResources().getString(R.string.checkcallback_not_find_seats_info);
                break;

            case 6106:
                message = context.getResources().getString(R.string.checkcallback_not_find_corresponding_seat_information);
                break;

            case 6107:
                message = context.getResources().getString(R.string.checkcallback_number_info_worry);
                break;

            case 6108:
                message = context.getResources().getString(R.string.checkcallback_select_box_type);
                break;

            case 8101:
                message = context.getResources().getString(R.string.checkcallback_faile_to_apply_for_membership_card);
                break;

            case 8102:
                message = context.getResources().getString(R.string.checkcallback_get_my_card_package_failed);
                break;

            case 8103:
                message = context.getResources().getString(R.string.checkcallback_merchant_not_open_card);
                break;

            case 8104:
                message = context.getResources().getString(R.string.checkcallback_not_exist_membership_card);
                break;

            case 8105:
                message = context.getResources().getString(R.string.checkcallback_membership_card_removed);
                break;

            case 8106:
                message = context.getResources().getString(R.string.checkcallback_membership_card_has_frozen);
                break;

            case 8107:
                message = context.getResources().getString(R.string.checkcallback_no_right_delete_membership_card);
                break;

            case 8108:
                message = context.getResources().getString(R.string.checkcallback_received_membership_card);
                break;
            case 10101:
                message = context.getResources().getString(R.string.checkcallback_not_plan);
                break;
            case 10102:
                message = context.getResources().getString(R.string.checkcallback_not_find_this_film);
                break;
            case 10103:
                message = context.getResources().getString(R.string.checkcallback_shop_not_cinema);
                break;

            case 13101:
                message = context.getResources().getString(R.string.checkcallback_failure_of_lead);
                break;

            case 13102:
                message = context.getResources().getString(R.string.checkcallback_more_beyond_the_collar);
                break;

            case 13103:
                message = context.getResources().getString(R.string.checkcallback_effective_beyond_the_collar);
                break;

            case 13104:
                message = context.getResources().getString(R.string.checkcallback_not_find_number);
                break;

            case 13105:
                message = context.getResources().getString(R.string.checkcallback_re_get_number);
                break;

            case 13106:
                message = context.getResources().getString(R.string.checkcallback_not_visity);
                break;

            // 13107 reuses the 13106 text. 13112 and 13113 have no case and fall through to null.
            case 13107:
                message = context.getResources().getString(R.string.checkcallback_not_visity);
                break;

            case 13108:
                message = context.getResources().getString(R.string.checkcallback_cancel_ticket_not_exist);
                break;

            case 13109:
                message = context.getResources().getString(R.string.checkcallback_queuing_merchant_bank);
                break;

            case 13110:
                message = context.getResources().getString(R.string.checkcallback_no_queuing_business);
                break;

            case 13111:
                message = context.getResources().getString(R.string.checkcallback_current_non_dining_queue_time);
                break;

            case 13114:
                message = context.getResources().getString(R.string.checkcallback_called_the_number);
                break;

            case 14101:
                message = context.getResources().getString(R.string.checkcallback_opened_mall_membership_card);
                break;

            case 14102:
                message = context.getResources().getString(R.string.checkcallback_open_mall_membership_card_failed);
                break;

            case 14103:
                message = context.getResources().getString(R.string.checkcallback_not_open_mall_membership_card);
                break;

            case 14104:
                message = context.getResources().getString(R.string.checkcallback_shopping_mall_membership_card_frozen);
                break;

            case 14105:
                message = context.getResources().getString(R.string.checkcallback_store_not_set_membership_level_data);
                break;

            case 14106:
                message = context.getResources().getString(R.string.checkcallback_shopping_malls_not_support_membership_card_binding);
                break;

            case 14107:
                message = context.getResources().getString(R.string.checkcallback_connect_to_mall);
                break;

            case 14108:
                message = context.getResources().getString(R.string.checkcallback_bind_entity_fail);
                break;

            case 14109:
                message = context.getResources().getString(R.string.checkcallback_bind_fail);
                break;

            case 14110:
                message = context.getResources().getString(R.string.checkcallback_not_support_open_card);
                break;

            case 14111:
                message = context.getResources().getString(R.string.checkcallback_update_fail);
                break;

            case 14112:
                message = context.getResources().getString(R.string.checkcallback_open_fail);
                break;

            case 14301:
                message = context.getResources().getString(R.string.checkcallback_name_not_null);
                break;

            case 14302:
                message = context.getResources().getString(R.string.checkcallback_phone_number_not_null);
                break;

            case 14303:
                message = context.getResources().getString(R.string.checkcallback_id_number_not_null);
                break;

            case 14304:
                message = context.getResources().getString(R.string.checkcallback_name_and_membership_card_number_not_match);
                break;

            case 14305:
                message = context.getResources().getString(R.string.checkcallback_phone_number_and_membership_card_number_not_match);
                break;

            case 14306:
                message = context.getResources().getString(R.string.checkcallback_id_number_and_membership_card_number_not_match);
                break;

            case 14307:
                message = context.getResources().getString(R.string.checkcallback_has_register_phone_number);
                break;

            case 14308:
                message = context.getResources().getString(R.string.checkcallback_has_register_id_number);
                break;

            case 14309:
                message = context.getResources().getString(R.string.checkcallback_id_number_too_long);
                break;

            // 17102 has no case, so, like any other unlisted code, it falls through to null.
            case 17101:
                message = context.getResources().getString(R.string.checkcallback_data_worry);
                break;

            case 17103:
                message = context.getResources().getString(R.string.checkcallback_have_been_too_much);
                break;

            case 17104:
                message = context.getResources().getString(R.string.checkcallback_mall_not_set_integration_rules);
                break;

            case 17105:
                message = context.getResources().getString(R.string.checkcallback_integral_history_add_failure);
                break;

            case 20102:
                message = context.getResources().getString(R.string.checkcallback_menu_not_exist);
                break;

            case 21101:
                message = context.getResources().getString(R.string.checkcallback_too_far_from_mall_to_sign_in);
                break;

            case 21102:
                message = context.getResources().getString(R.string.checkcallback_just_signed_in_come_back_later);
                break;

            case 21103:
                message = context.getResources().getString(R.string.checkcallback_sign_in_fail);
                break;

        }

        // 服务端返回的 _e 优先于本地提示
        if (!TextUtils.isEmpty(json.optString("_e"))) {
            // A non-empty server "_e" wins over the local text, so the local string shows only
            // when the server sends none. An unlisted code that carries "_e" still produces a
            // message.
            return json.optString("_e");
        }

        // Null means neither a known code nor a server message. Toast and ToastLong then show
        // nothing, and customToast also skips it.
        return message;

    }

    /**
     * Receives 1 on success, possibly only after the dialog is confirmed. It receives -1 for any
     * of the network codes -1, -2 and -3, and the raw "m" value for every other failure.
     */
    public interface IHttpResultListener {
        void onHttpResultListener(int result);
    }

}
