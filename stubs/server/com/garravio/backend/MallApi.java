package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The malls of the group: the mall list that the multi-mall start and the
 * mall search show, from stubs/server/data/malls.json; and the mall Wi-Fi's sign-in portal, which
 * lets on the phones (userName) that ask from an address on its network (userIp). The mall's
 * Q&A: each signed-in user's talk with the service desk, which opens with the desk's greeting
 * (malls.json "qa"); questions (text or pictures) are added to it. A restaurant's table code asks
 * for the menu to be printed: the shop must be one of the mall's (shops.json); the prints are kept.
 * The amusement pages: their texts (malls.json "wxc" config, k1..k5), and the exchange of the
 * user's points (its one balance, UserApi.points) into fruit (象果), a count of its bound VIP card's
 * own ("xg"), at pointsPerFruit a fruit.
 * The time page: the rules of the mall Wi-Fi's time (malls.json "wxc" time: q minutes give p points,
 * eln exchanges a day, fcn points for connecting) and the user's points; the portal lets a phone on
 * (its uuid) and tells whether it is on, and the phone's minutes there are exchanged for points.
 * The ice rink's records of the signed-in user's phone (malls.json "iceRink"): its courses (type 1),
 * identity (2) and rink membership (3); none for a phone the rink does not know.
 * The upload server (upload.*): keeps each posted file's size under the name that it answers.
 */
public class MallApi implements Backend.Module {
    /** Each user's Q&A messages by user id, oldest first. */
    public static final String QA = "mall.qa";
    /** The menus printed for a table code: sid, pn, sn and the user's phone. */
    public static final String PRINTS = "mall.prints";
    /** The phones (uuid) that the mall Wi-Fi's portal has let on, and their time: see online. */
    public static final String PORTAL = "mall.portal";
    /** The files posted to the upload server: their sizes by the names answered. */
    public static final String UPLOADS = "mall.uploads";

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend b) {
        final JSONObject seed;
        final JSONArray shops;
        final int rate;
        final JSONObject rules;
        try {
            seed = new JSONObject(Backend.seed("malls.json"));
            shops = new JSONObject(Backend.seed("shops.json")).getJSONArray("shops");
            rate = seed.getJSONObject("wxc").getInt("pointsPerFruit");
            rules = seed.getJSONObject("wxc").getJSONObject("time");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        b.route("/mall/GetList", req -> StartApi.ok(new JSONObject().put("MallList", seed.getJSONArray("malls"))));
        b.route("/BjjrjPort/BjjrjApp", req -> {
            boolean ok = !req.param("userName", "").isEmpty() && !req.param("userIp", "").isEmpty()
                    && !req.param("userIp", "").startsWith("0.");
            return new JSONObject().put("errorNumber", ok ? 1 : 0).put("e_d", ok ? "" : "请连接商场WiFi后再认证").toString();
        });
        b.state.putIfAbsent(PRINTS, new java.util.concurrent.CopyOnWriteArrayList<JSONObject>());
        b.route("/V2/Food/PrintMenu", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            if (u == null) {
                return StartApi.fail("请先登录");
            }
            for (int i = 0; i < shops.length(); i++) {
                if (String.valueOf(shops.getJSONObject(i).get("id")).equals(req.param("sid", ""))) {
                    ((java.util.List<JSONObject>) b.state.get(PRINTS)).add(new JSONObject().put("sid", req.param("sid"))
                            .put("pn", req.param("pn", "")).put("sn", req.param("sn", "")).put("b", u.getString("b")));
                    return StartApi.ok(1);
                }
            }
            return StartApi.fail("商户不存在");
        });
        b.route("/V3/InvitationCode/GetWxcConfig", req -> StartApi.ok(seed.getJSONObject("wxc").getJSONObject("config")));
        b.route("/v2/Gift/AcornDetails", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            JSONObject card = card(b, u);
            if (card == null) {
                return StartApi.fail("请先绑定会员卡");
            }
            int points = UserApi.points(u);
            JSONArray levels = new JSONObject(Backend.seed("vip.json")).getJSONArray("levels");
            String level = "";
            for (int i = 0; i < levels.length(); i++) {
                if (points >= levels.getJSONObject(i).getInt("min")) {
                    level = levels.getJSONObject(i).getString("g");
                }
            }
            return StartApi.ok(new JSONObject().put("bonus", points).put("count", points / rate)
                    .put("acornCount", card.optInt("xg")).put("cardTypeName", level));
        });
        b.route("/V2/Gift/PreDoExchangeAcorn", req -> {
            int c = req.intParam("c", 0);
            return c <= 0 ? StartApi.fail("请输入兑换数量") : StartApi.ok(new JSONObject().put("bonus", c * rate).put("count", c));
        });
        b.route("/v2/Gift/DoExchangeAcorn", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            JSONObject card = card(b, u);
            int c = req.intParam("c", 0);
            int points = UserApi.points(u);
            if (card == null) {
                return StartApi.fail("请先绑定会员卡");
            }
            if (c <= 0 || c * rate > points) {
                return StartApi.fail("积分不足");
            }
            UserApi.addPoints(u, -c * rate);
            card.put("xg", card.optInt("xg") + c);
            VipApi.history(card, false).put(new JSONObject().put("d", today()).put("t", "积分兑换象果").put("p", "-" + c * rate));
            VipApi.history(card, true).put(new JSONObject().put("d", today()).put("t", "积分兑换象果").put("p", "+" + c));
            return StartApi.ok(new JSONObject().put("count", card.getInt("xg")));
        });
        b.state.putIfAbsent(PORTAL, new ConcurrentHashMap<String, JSONObject>());
        b.route("/V3/AAS/GetConfig", req -> {
            JSONObject time = new JSONObject(rules.toString());
            JSONObject on = online(b, req.param("uuid", ""));
            return StartApi.ok(time.put("ec", time.getInt("eln") - (on == null ? 0 : on.getInt("done")))
                    .put("url", "http://portal.platform.example/online?uuid=" + req.param("uuid", "") + "&href="));
        });
        b.route("/online", req -> new JSONObject().put("errCode", online(b, req.param("uuid", "")) == null ? 1 : 0).toString());
        // the upload server shares the root path: a file (in its folder f) is kept under the next number;
        // the portal answers the app's request for a page on the Internet ("isAppClient"): it lets the phone on
        b.state.putIfAbsent(UPLOADS, new ConcurrentHashMap<String, Integer>());
        b.route("/", req -> {
            if (String.valueOf(req.host).startsWith("upload.")) {
                Map<String, Integer> uploads = (Map<String, Integer>) b.state.get(UPLOADS);
                synchronized (uploads) {
                    String name = req.param("f", "file") + "/" + (uploads.size() + 1) + ".jpg";
                    uploads.put(name, req.body.length);
                    return StartApi.ok(name);
                }
            }
            String uuid = req.param("uuid", "");
            if (!"1".equals(req.param("isAppClient")) || uuid.isEmpty()) {
                return "0";
            }
            if (online(b, uuid) == null) {
                ((Map<String, JSONObject>) b.state.get(PORTAL)).put(uuid, new JSONObject().put("since", System.currentTimeMillis())
                        .put("done", 0).put("day", today()));
            }
            return "1";
        });
        b.route("/V3/AAS/GetExchangeInfo", req -> {
            JSONObject on = online(b, req.param("uuid", ""));
            if (on == null) {
                return StartApi.fail("请连接商场WiFi");
            }
            return StartApi.ok(new JSONObject().put("ec", rules.getInt("eln") - on.getInt("done"))
                    .put("mt", on.getInt("done") == 0 ? 0 : Math.max(0, rules.getInt("q") - minutes(on)))
                    .put("cen", on.getInt("done") == 0 ? rules.getInt("fcn") : rules.getInt("p")));
        });
        // the day's first exchange is the points for connecting; each later one needs q minutes online since the last
        b.route("/V3/AAS/ExchangeMinuteV1", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            JSONObject on = online(b, req.param("uuid", ""));
            if (u == null || on == null) {
                return StartApi.fail(u == null ? "请先登录" : "请连接商场WiFi");
            }
            int done = on.getInt("done");
            if (done >= rules.getInt("eln")) {
                return StartApi.fail("已到当日兑换次数上限");
            }
            if (done > 0 && minutes(on) < rules.getInt("q")) {
                return StartApi.fail("时长不足");
            }
            UserApi.addPoints(u, rules.getInt(done == 0 ? "fcn" : "p"));
            on.put("done", done + 1).put("since", System.currentTimeMillis());
            return StartApi.ok(u.getString("pc"));
        });
        b.route("/V3/AAS/GetExchangeCountV1", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            return u == null ? StartApi.fail("请先登录") : StartApi.ok(new JSONObject().put("all", u.optString("pc", "0")));
        });
        final String[] iceTypes = {"", "course", "identity", "vip"};
        b.route("/V3/MallCard/GetIceInformationForStudent", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            if (u == null) {
                return StartApi.fail("请先登录");
            }
            JSONObject student = seed.getJSONObject("iceRink").optJSONObject(u.getString("b"));
            int type = req.intParam("type", 0);
            JSONObject answer = new JSONObject().put("m", 1);
            return (student == null || type < 1 || type > 3 ? answer : answer.put("d", student.getJSONObject(iceTypes[type]))).toString();
        });
        b.state.putIfAbsent(QA, new ConcurrentHashMap<String, JSONArray>());
        b.route("/Mall/MallCommentList", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            if (u == null) {
                return StartApi.fail("请先登录");
            }
            JSONArray talk = talk(b, u, seed);
            // newest first, a page of ps
            int ps = req.intParam("ps", 10);
            int from = talk.length() - 1 - (req.intParam("pi", 1) - 1) * ps;
            JSONArray page = new JSONArray();
            for (int i = from; i >= 0 && i > from - ps; i--) {
                page.put(talk.get(i));
            }
            return new JSONObject().put("m", 1).put("mp", seed.getJSONObject("qa").getString("mp"))
                    .put("up", u.optString("a")).put("d", page).toString();
        });
        b.route("/Mall/AddComment", req -> {
            JSONObject u = UserApi.signedIn(b, req);
            if (u == null) {
                return StartApi.fail("请先登录");
            }
            JSONArray plist = new JSONArray();
            JSONArray pictures = new JSONArray(req.param("p", "[]"));
            for (int i = 0; i < pictures.length(); i++) {
                plist.put(new JSONObject().put("p", pictures.getJSONObject(i).getString("Url")));
            }
            if (req.param("c", "").trim().isEmpty() && plist.length() == 0) {
                return StartApi.fail("请输入内容");
            }
            talk(b, u, seed).put(new JSONObject().put("mt", 1).put("a", req.param("c", "")).put("plist", plist)
                    .put("at", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date())));
            // the pictures posted come back, for the talk to show at once
            return new JSONObject(StartApi.ok(1)).put("plist", plist).toString();
        });
    }

    @SuppressWarnings("unchecked")
    private static JSONArray talk(Backend b, JSONObject u, JSONObject seed) throws org.json.JSONException {
        Map<String, JSONArray> all = (Map<String, JSONArray>) b.state.get(QA);
        JSONArray talk = all.get(u.getString("u"));
        if (talk == null) {
            talk = new JSONArray().put(new JSONObject(seed.getJSONObject("qa").getJSONObject("welcome").toString()));
            all.put(u.getString("u"), talk);
        }
        return talk;
    }

    /** The phone's time on the mall Wi-Fi today (since: when it came on or last exchanged; done: the day's exchanges), or null. */
    @SuppressWarnings("unchecked")
    private static JSONObject online(Backend b, String uuid) throws org.json.JSONException {
        JSONObject on = ((Map<String, JSONObject>) b.state.get(PORTAL)).get(uuid);
        if (on != null && !today().equals(on.getString("day"))) {
            on.put("done", 0).put("day", today());
        }
        return on;
    }

    private static int minutes(JSONObject on) throws org.json.JSONException {
        return (int) ((System.currentTimeMillis() - on.getLong("since")) / 60000);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The VIP card bound to the user, or null. */
    @SuppressWarnings("unchecked")
    private static JSONObject card(Backend b, JSONObject u) throws org.json.JSONException {
        if (u == null) {
            return null;
        }
        for (JSONObject c : ((Map<String, JSONObject>) b.state.get(VipApi.CARDS)).values()) {
            if (c.getBoolean("bound") && c.getString("phone").equals(u.getString("b"))) {
                return c;
            }
        }
        return null;
    }
}
