package com.garravio.backend;

import org.json.JSONObject;

/**
 * The malls of the group (issues 11 and 12): the mall list that the multi-mall start and the
 * mall search show, from stubs/server/data/malls.json; and the mall Wi-Fi's sign-in portal, which
 * lets on the phones (userName) that ask from an address on its network (userIp).
 */
public class MallApi implements Backend.Module {

    @Override
    public void register(Backend b) {
        final JSONObject seed;
        try {
            seed = new JSONObject(Backend.seed("malls.json"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        b.route("/mall/GetList", req -> StartApi.ok(new JSONObject().put("MallList", seed.getJSONArray("malls"))));
        b.route("/BjjrjPort/BjjrjApp", req -> {
            boolean ok = !req.param("userName", "").isEmpty() && !req.param("userIp", "").isEmpty()
                    && !req.param("userIp", "").startsWith("0.");
            return new JSONObject().put("errorNumber", ok ? 1 : 0).put("e_d", ok ? "" : "请连接商场WiFi后再认证").toString();
        });
    }
}
