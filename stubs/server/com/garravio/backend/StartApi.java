package com.garravio.backend;

import org.json.JSONObject;

/**
 * The endpoints of the start path, answered from the sample mall in data/mall.json: the ad list
 * (state {@link #ADS}, which a test may empty), the mall's named configs, its switches, its info
 * and introduction (or another group mall's, data/malls.json), its games and the translation list; and the reports of use ({@link #TRACK}).
 */
public final class StartApi implements Backend.Module {
    /** State: the JSONArray of ads that the mall lists now. */
    public static final String ADS = "start.ads";
    /** State: the List of reported user actions and page views (their parameters and path). */
    public static final String TRACK = "start.track";

    @Override
    public void register(Backend b) {
        JSONObject mall, group;
        try {
            mall = new JSONObject(Backend.seed("mall.json"));
            group = new JSONObject(Backend.seed("malls.json"));
            b.state.put(ADS, mall.getJSONArray("ads"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException("mall.json", e);
        }
        b.route("/Mall/GetAdList", req -> ok(b.state.get(ADS)));
        b.route("/Mall/GetConfigs", req -> {
            JSONObject configs = mall.getJSONObject("configs");
            String key = req.param("key", "");
            return configs.has(key) ? ok(configs.get(key)) : fail("no config named " + key);
        });
        // this one answers its payload in "data", as MallUtil reads it
        b.route("/Mall/MallConfig", req -> new JSONObject().put("m", 1).put("data", mall.getJSONObject("config")).toString());
        // the asked mall (mid): the sample mall's info, or another of the group's malls (malls.json) in the same shape;
        // its introduction and the address map read the same
        Backend.Route info = req -> {
            String mid = req.param("mid", mall.getString("mid"));
            org.json.JSONArray malls = group.getJSONArray("malls");
            for (int i = 0; i < malls.length(); i++) {
                JSONObject m = malls.getJSONObject(i);
                if (m.getString("ID").equals(mid)) {
                    return ok(mid.equals(mall.getString("mid")) ? mall.getJSONObject("info") : new JSONObject().put("id", Integer.parseInt(mid))
                            .put("n", m.getString("Name")).put("gid", mall.getJSONObject("info").getInt("gid")).put("mos", 0)
                            .put("lat", m.getJSONObject("Location").getDouble("latitude")).put("lng", m.getJSONObject("Location").getDouble("longitude"))
                            .put("addr", m.optString("addr")).put("tel", m.optString("tel")).put("ot", m.optString("ot")).put("desc", m.optString("desc")));
                }
            }
            return fail("没有这个商场");
        };
        b.route("/Mall/GetMall_V2", info);
        b.route("/Mall/GetMallDesc", info);
        // the mall's lottery games, for a signed-in user
        b.route("/mall/GameList", req -> UserApi.signedIn(b, req) == null ? fail("请先登录") : ok(mall.getJSONArray("games")));
        // what the app reports of its use: user actions and page views, kept in order
        b.state.put(TRACK, new java.util.concurrent.CopyOnWriteArrayList<java.util.Map<String, String>>());
        b.route("/V2/UserAction/Add", req -> track(b, req));
        b.route("/api/TrackPageview", req -> track(b, req));
        b.route("/Mall/GetTranslateLastTime", req -> ok(mall.getString("translateTime")));
        b.route("/Mall/GetTranslateList", req -> ok(mall.getJSONArray("translations")));
    }

    @SuppressWarnings("unchecked")
    private static String track(Backend b, Backend.Request req) throws org.json.JSONException {
        java.util.Map<String, String> entry = new java.util.LinkedHashMap<>(req.params);
        entry.put("path", req.path);
        ((java.util.List<java.util.Map<String, String>>) b.state.get(TRACK)).add(entry);
        return ok(1);
    }

    static String ok(Object d) throws org.json.JSONException {
        return new JSONObject().put("m", 1).put("d", d).toString();
    }

    static String fail(String error) throws org.json.JSONException {
        return new JSONObject().put("m", 0).put("e", error).put("_e", error).toString();
    }
}
