package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web part's endpoints: the update check answers the newest release of the app
 * that the state holds (seeded from stubs/server/data/web.json), with the address its package
 * downloads from, and that download. A web page's pay address makes an order (or finds the one it
 * names) and answers what the pay SDK needs for it; an order turns paid once the pay SDK's stand-in
 * recorded a paid result for what it was handed.
 * The app hands in its push device token after login; {@link #push} sends the mall's message to
 * every device so handed in, through the Umeng push server stand-in.
 */
public class WebApi implements Backend.Module {
    /** The app's releases, oldest first; a test adds or drops one to change what is newest. */
    public static final String RELEASES = "web.releases";
    /** The web pages' pay orders by id: their subject, fee and whether they are paid. */
    public static final String ORDERS = "web.orders";
    /** The push device tokens that the app handed in. */
    public static final String PUSH_DEVICES = "web.pushDevices";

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
        b.state.putIfAbsent(ORDERS, new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
        b.state.putIfAbsent(PUSH_DEVICES, new CopyOnWriteArrayList<String>());
        b.route("/Push/AddAndriodPushConfig", req -> {
            List<String> devices = (List<String>) b.state.get(PUSH_DEVICES);
            String device = req.param("d", "");
            if (device.isEmpty()) {
                return StartApi.fail("no device token");
            }
            if (!devices.contains(device)) {
                devices.add(device);
            }
            return StartApi.ok(1);
        });
        b.route("/web/pay/AliPayOrder", req -> {
            JSONObject order = order(b, req);
            String oid = order.getString("oid");
            // The order string built here carries only the trade number, subject and fee, with no
            // sign or sign_type fields, whereas an order string handed to the Alipay client SDK in
            // the real service must be signed.
            String sn = "out_trade_no=\"" + oid + "\"&subject=\"" + order.getString("subject") + "\"&total_fee=\"" + order.getString("fee") + "\"";
            return StartApi.ok(new JSONObject().put("oid", oid).put("pf", paid(order, sn) ? 1 : 0).put("sn", sn));
        });
        b.route("/web/pay/UnionPayOrder", req -> {
            JSONObject order = order(b, req);
            // The tn here is built locally from the order id and fee, whereas a real UnionPay
            // transaction number is issued by UnionPay's server for the order.
            String tn = "TN" + order.getString("oid") + order.getString("fee");
            paid(order, tn);
            return StartApi.ok(new JSONObject().put("oid", order.getString("oid")).put("code", "00").put("tn", tn));
        });
        b.route("/web/pay/WeiXinPayOrder", req -> {
            JSONObject order = order(b, req);
            String oid = order.getString("oid");
            // The prepayId and sign here are fixed text built from the order id, whereas in WeChat
            // Pay the prepayId comes from WeChat's server and the sign is a signature computed
            // over the other fields.
            return new JSONObject().put("m", 1).put("oid", oid).put("d", new JSONObject().put("oid", oid)
                    .put("pf", paid(order, "PP" + oid) ? 1 : 0).put("appId", "wx-mall").put("partnerId", "mall")
                    .put("prepayId", "PP" + oid).put("nonceStr", oid + order.getString("fee"))
                    .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "S" + oid)).toString();
        });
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

    /** Sends a push message (Umeng's form) to every device the app handed in; how many got it. */
    @SuppressWarnings("unchecked")
    public static int push(Backend b, JSONObject message) {
        int sent = 0;
        for (String device : (List<String>) b.state.get(PUSH_DEVICES)) {
            sent += UmengPushServer.send(b, device, message) ? 1 : 0;
        }
        return sent;
    }

    /** The order the request names, or a new unpaid one for the page's subject and fee. */
    @SuppressWarnings("unchecked")
    private static JSONObject order(Backend b, Backend.Request req) throws JSONException {
        java.util.Map<String, JSONObject> orders = (java.util.Map<String, JSONObject>) b.state.get(ORDERS);
        JSONObject order = orders.get(req.param("oid", ""));
        if (order == null) {
            String fee = req.param("fee", "");
            if (fee.isEmpty()) {
                throw new IllegalArgumentException("no fee");
            }
            String oid = "W" + (orders.size() + 1);
            order = new JSONObject().put("oid", oid).put("subject", req.param("subject", "")).put("fee", fee).put("paid", false);
            orders.put(oid, order);
        }
        return order;
    }

    /**
     * Whether the order is paid: it turns paid once a pay SDK's stand-in recorded a paid result for
     * what it was last handed ("ref"); then it keeps what it is handed now (ref).
     */
    private static boolean paid(JSONObject order, String ref) throws JSONException {
        if (!order.getBoolean("paid") && PromoApi.paidBySdk(order)) {
            order.put("paid", true);
        }
        order.put("ref", ref);
        return order.getBoolean("paid");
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
