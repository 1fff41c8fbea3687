/*
 * Copies the seed messages into a copy-on-write list that is also put into state, and serves every
 * other endpoint straight from the seed. page() counts unread messages over the whole list but
 * returns copies of only indices (pi-1)*ps to pi*ps-1, so pi=2 and ps=10 give the 11th to the 20th
 * message. read() and remove() first resolve every comma-separated id, and if any one is unknown
 * they fail and change nothing.
 */
package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page, tab bar, message center and app-share endpoints of the backend stand-in. Seed data:
 * stubs/server/data/home.json; the message list keeps its read and deleted state while the server
 * runs.
 */
public class HomeApi implements Backend.Module {

    private JSONObject seed;
    /** The message center's messages, in order; deleted ones are removed (state "home.messages", for the "my" page's counts). */
    private final List<JSONObject> messages = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public void register(Backend b) {
        try {
            seed = new JSONObject(Backend.seed("home.json"));
            JSONArray ms = seed.getJSONArray("messages");
            for (int i = 0; i < ms.length(); i++) {
                messages.add(new JSONObject(ms.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        b.state.put("home", this);
        b.state.put("home.messages", messages);

        b.route("/mall/GetMallScrollPics_v2", r -> ok(seed.getJSONObject("scrollPics")));
        b.route("/Home/GetHomeTemplateVersion", r -> ok(new JSONObject().put("v", seed.getInt("templateVersion"))));
        b.route("/Home/GetHomeTemplateInfo_v2", r -> ok(seed.getJSONObject("templateOne")));
        b.route("/Home/GetTempleteActivity", r -> list(seed.getJSONArray("activities")));
        b.route("/Home/GetHomeTemplateInfoTab", r -> list(seed.getJSONArray("tabs")));
        b.route("/Mall/MallGrouponAndProduct", r -> ok(new JSONObject()
                .put("groupon", seed.getJSONObject("groupon")).put("product", seed.getJSONObject("product"))));
        b.route("/Mall/GetMallHotRecommend", r -> list(seed.getJSONArray("hotRecommend")));
        b.route("/Mall/GetShareAppDocs", r -> ok(seed.getJSONObject("shareDocs")));

        b.route("/v2/UserNotice/GetList", r -> page(r.intParam("pi", 1), r.intParam("ps", 10)));
        b.route("/v2/UserNotice/ReadUserNoticeByNoticeID", r -> read(r.param("nid", "")));
        b.route("/v2/UserNotice/ReadUserNotice", r -> read(r.param("nids", "")));
        b.route("/v2/UserNotice/RemoveUserNotice", r -> remove(r.param("nids", "")));
    }

    /** One page of messages and the unread count ("nc") of all of them. */
    private synchronized String page(int pi, int ps) throws JSONException {
        JSONArray d = new JSONArray();
        int nc = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getInt("readStatus") == 0) {
                nc++;
            }
            if (i >= (pi - 1) * ps && i < pi * ps) {
                d.put(new JSONObject(messages.get(i).toString()));
            }
        }
        return new JSONObject().put("m", 1).put("nc", nc).put("d", d).toString();
    }

    /** Marks the messages of a comma-separated id list read; an unknown id fails. */
    private synchronized String read(String nids) throws JSONException {
        List<JSONObject> found = find(nids);
        if (found == null) {
            return fail("消息不存在");
        }
        for (JSONObject m : found) {
            m.put("readStatus", 1);
        }
        return new JSONObject().put("m", 1).toString();
    }

    private synchronized String remove(String nids) throws JSONException {
        List<JSONObject> found = find(nids);
        if (found == null) {
            return fail("消息不存在");
        }
        messages.removeAll(found);
        return new JSONObject().put("m", 1).toString();
    }

    private List<JSONObject> find(String nids) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (String nid : nids.split(",")) {
            JSONObject hit = null;
            for (JSONObject m : messages) {
                if (m.getString("nid").equals(nid.trim())) {
                    hit = m;
                }
            }
            if (hit == null) {
                return null;
            }
            found.add(hit);
        }
        return found;
    }

    private static String ok(JSONObject fields) throws JSONException {
        JSONObject out = new JSONObject(fields.toString());
        return out.put("m", 1).toString();
    }

    private static String list(JSONArray d) throws JSONException {
        return new JSONObject().put("m", 1).put("d", d).toString();
    }

    private static String fail(String e) throws JSONException {
        return new JSONObject().put("m", 0).put("_e", e).toString();
    }
}
