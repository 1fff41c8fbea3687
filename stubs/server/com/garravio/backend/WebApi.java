package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web part's endpoints (issue 10): the update check answers the newest release of the app
 * that the state holds (seeded from stubs/server/data/web.json), with the address its package
 * downloads from, and that download.
 */
public class WebApi implements Backend.Module {
    /** The app's releases, oldest first; a test adds or drops one to change what is newest. */
    public static final String RELEASES = "web.releases";

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend b) {
        final JSONObject seed;
        try {
            seed = new JSONObject(Backend.seed("web.json"));
            List<JSONObject> releases = new CopyOnWriteArrayList<JSONObject>();
            JSONArray all = seed.getJSONArray("releases");
            for (int i = 0; i < all.length(); i++) {
                releases.add(all.getJSONObject(i));
            }
            b.state.putIfAbsent(RELEASES, releases);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        b.route("/app/GetAPKVers", req -> {
            JSONObject newest = newest((List<JSONObject>) b.state.get(RELEASES));
            if (newest == null) {
                return StartApi.fail("no release");
            }
            return new JSONObject().put("m", 1).put("v", newest.getString("v")).put("vn", newest.getString("vn"))
                    .put("n", newest.getString("n")).put("c", newest.getString("c"))
                    .put("u", "http://" + req.host + "/app/Download?n=" + newest.getString("n"))
                    .put("mv", seed.getString("minVersion")).put("mc", seed.getString("minVersionNote")).toString();
        });
        // the package itself: its name and version, as bytes to store
        b.route("/app/Download", req -> {
            for (JSONObject r : (List<JSONObject>) b.state.get(RELEASES)) {
                if (r.getString("n").equals(req.param("n"))) {
                    return "PK-stand-in " + r.getString("n") + " " + r.getString("vn");
                }
            }
            throw new IllegalArgumentException("no package " + req.param("n"));
        });
    }

    private static JSONObject newest(List<JSONObject> releases) throws JSONException {
        JSONObject newest = null;
        for (JSONObject r : releases) {
            if (newest == null || Float.parseFloat(r.getString("v")) > Float.parseFloat(newest.getString("v"))) {
                newest = r;
            }
        }
        return newest;
    }
}
