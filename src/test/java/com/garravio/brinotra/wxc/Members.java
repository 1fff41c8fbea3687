/*
 * Seeds the shared Backend's state for test members. signedIn registers a phone and signs it in
 * through UserJobs, then returns the live record from state "user.users". card stores a bound card
 * in VipApi.CARDS, keyed by its number. Callers change the returned objects to change what the
 * backend serves, and each test uses its own phone so it does not collide with the others.
 */
package com.garravio.brinotra.wxc;

import com.garravio.backend.Backend;
import com.garravio.backend.VipApi;
import com.garravio.brinotra.user.UserJobs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** Test helper of the amusement part: members of their own (the backend's state is shared by the test classes). */
public final class Members {
    private Members() {
    }

    /** Registers and signs in the phone; answers its user record in the backend. */
    @SuppressWarnings("unchecked")
    public static JSONObject signedIn(String phone) throws Exception {
        UserJobs.session(phone, "123456");
        return ((Map<String, JSONObject>) Backend.start().state.get("user.users")).get(phone);
    }

    /** Gives the phone a bound VIP card holding the fruit (象果; the points are the user's, its "pc"). */
    @SuppressWarnings("unchecked")
    public static JSONObject card(String phone, int fruit) throws Exception {
        // The card number is "77" followed by the phone's characters from index 7 on, so
        // 13900000040 gives 770040; a phone shorter than 7 characters throws here.
        String cn = "77" + phone.substring(7);
        JSONObject card = new JSONObject().put("cn", cn).put("phone", phone).put("n", "示例购物中心会员卡").put("xg", fruit)
                .put("bound", true).put("records", new JSONArray()).put("consumptions", new JSONArray())
                .put("coupons", new JSONArray()).put("info", new JSONObject());
        ((Map<String, JSONObject>) Backend.start().state.get(VipApi.CARDS)).put(cn, card);
        return card;
    }
}
