package com.garravio.backend;

import org.json.JSONObject;

/**
 * The malls of the group (issues 11 and 12): the mall list that the multi-mall start and the
 * mall search show, from stubs/server/data/malls.json.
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
    }
}
