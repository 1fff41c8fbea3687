package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend's promotions, activities, group-buys, movies, auctions and products, from
 * the seed data promo.json: dates there are days from today ("@-5", "@+1 19:30"). State: the
 * coupons collected, activities joined, orders made and paid, seats sold (the user's points are UserApi's). The
 * user's tickets (coupons collected, activities joined) and orders, each with its user ("u"), are
 * in the backend's state ("promo.tickets", "promo.orders") for the user part's pages.
 */
public final class PromoApi implements Backend.Module {
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private JSONObject seed;
    private final Map<Integer, Integer> collected = new HashMap<>();   // ctid -> count
    private final Set<Integer> mine = new HashSet<>();                 // ctids the user holds
    private final Map<Integer, Integer> joined = new HashMap<>();      // activity id -> ticket id
    private final Map<String, JSONObject> orders = new java.util.concurrent.ConcurrentHashMap<>(); // oid -> order
    private final java.util.List<JSONObject> tickets = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Backend backend;
    private final Set<String> sold = new HashSet<>();                  // "pid:row:col"
    private final Set<String> reminders = java.util.concurrent.ConcurrentHashMap.newKeySet(); // "uid:gid"
    private int nextId = 1000;

    @Override
    public void register(Backend b) {
        try {
            seed = dates(new JSONObject(Backend.seed("promo.json")));
            for (int i = 0; i < seed.getJSONArray("soldSeats").length(); i++) {
                sold.add(seed.getJSONArray("soldSeats").getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        b.state.put("promo", this);
        b.state.put("promo.tickets", tickets);
        b.state.put("promo.orders", orders);
        backend = b;
        b.route("/Promotion/GetCategoryList", r -> categories(r.intParam("t", 2) == 1 ? "activityCategories" : "promotionCategories"));
        b.route("/Groupon/GetCategoryList", r -> categories("grouponCategories"));
        b.route("/Promotion/MallPromotionList", r -> list(r, "promotions", "promotionCategories"));
        b.route("/Promotion/MallActivityList", r -> list(r, "activities", "activityCategories"));
        b.route("/Promotion/Details_V3", r -> detailsV3(r, r.intParam("pid", 0)));
        b.route("/Promotion/GetPromotionCoupon", r -> collect(r, r.intParam("ctid", 0)));
        b.route("/Promotion/GetMultiPromotionCoupon", this::collectAll);
        b.route("/Promotion/Details_V2", r -> detailsV2(r.intParam("pid", 0)));
        b.route("/Promotion/JoinPromotion_V2", r -> join(r, r.intParam("pid", 0)));
        b.route("/PointEvent/QR", r -> pointEvent(r.intParam("peid", 0), r.intParam("sid", 0)));
        b.route("/groupon/List", this::grouponList);
        b.route("/Groupon/Details", r -> grouponDetails(r, r.intParam("gid", 0)));
        b.route("/Groupon/GrouponRemind", this::remind);
        b.route("/pay/GetPayType_v2", r -> ok(seed.getJSONArray("payTypes")));
        b.route("/Movie/GetPayType", r -> ok(seed.getJSONArray("payTypes")));
        b.route("/Groupon/SubmitOrder", this::grouponSubmit);
        b.route("/groupon/pay", r -> pay(r, "groupon"));
        b.route("/Groupon/DealPayingOrder", r -> grouponStatus(r.param("oid", "")));
        b.route("/groupon/OrderDetails_V2", r -> grouponStatus(r.param("oid", "")));
        b.route("/Movie/GetCinemaList", r -> ok(seed.getJSONArray("cinemas")));
        b.route("/Movie/CinemaMovieList", r -> ok(r.param("pi") == null ? moviesOf(r.intParam("sid", 0))
                : page(cinemaMovies(r.intParam("sid", 0)), r)));
        b.route("/Movie/GetMovieDetailsByID_V2", r -> movieDetails(r.intParam("sid", 0), r.intParam("fid", 0)));
        b.route("/Movie/AddLikeCount", r -> like(r.intParam("fid", 0), r.intParam("t", 1)));
        b.route("/shop/CardAndPromotions", r -> cardAndPromotions(r.intParam("sid", 0)));
        b.route("/Movie/GetMovieListOnScreenInDay", r -> shows(r.intParam("sid", 0), r.intParam("fid", 0), r.param("dt", "")));
        b.route("/Movie/GetPlaySeatStatus", r -> seats(r.intParam("pid", 0)));
        b.route("/Movie/BuyAndLockSeat", this::lockSeats);
        b.route("/Movie/GetMovieOrderList", r -> movieOrders(r, r.intParam("t", 0)));
        b.route("/Movie/GetOrderDetails", r -> movieOrder(r.param("oid", ""), -1));
        b.route("/Movie/CencelOrder", r -> movieOrder(r.param("oid", ""), 2));
        b.route("/Movie/Pay", r -> pay(r, "movie"));
        b.route("/movie/UnionPayUpdateStatus", r -> movieOrder(r.param("oid", ""), 1));
        b.route("/v3/Auction/AuctionList", r -> ok(page(seed.getJSONArray("auctions"), r)));
        b.route("/v3/Auction/GetAutionRecordList", r -> bids(r.intParam("aid", 0)));
        b.route("/Product/List", r -> ok(page(seed.getJSONArray("products"), r)));
        b.route("/Product/Details", r -> ok(find("products", r.intParam("pid", 0))));
        b.route("/Product/BuyAndLock", this::productLock);
        b.route("/Product/Pay", r -> pay(r, "product"));
    }

    // ---------- helpers ----------

    private static String ok(Object d) throws JSONException {
        return new JSONObject().put("m", 1).put("d", d).toString();
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("m", 0).put("_e", message).toString();
    }

    /** The page "pi" (from 1) of "ps" rows that a paging list asks for; all rows when it asks none. */
    private static JSONArray page(JSONArray all, Backend.Request r) throws JSONException {
        int ps = r.intParam("ps", 0), from = (r.intParam("pi", 1) - 1) * ps;
        if (ps <= 0) {
            return all;
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + ps); i++) {
            out.put(all.get(i));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date());
    }

    /** Replaces each "@days[ HH:mm]" text of the seed by the date it names. */
    private static JSONObject dates(JSONObject o) throws JSONException {
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            o.put(k, date(o.get(k)));
        }
        return o;
    }

    private static Object date(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return dates((JSONObject) v);
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                a.put(i, date(a.get(i)));
            }
        } else if (v instanceof String && ((String) v).matches("@[+-]?\\d+( \\d\\d:\\d\\d)?")) {
            String[] parts = ((String) v).substring(1).split(" ");
            return day(Integer.parseInt(parts[0].replace("+", "")), parts.length > 1 ? parts[1] : "10:00");
        }
        return v;
    }

    private static String day(int days, String hhmm) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()) + " " + hhmm + ":00";
    }

    private JSONObject find(String list, int id) throws JSONException {
        JSONArray a = seed.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optInt("id") == id) {
                return a.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private JSONObject shop(int sid) throws JSONException {
        JSONArray a = seed.getJSONArray("shops");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("sid") == sid) {
                return a.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private JSONArray shops(JSONObject item) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray ids = item.getJSONArray("shops");
        for (int i = 0; i < ids.length(); i++) {
            out.put(shop(ids.getInt(i)));
        }
        return out;
    }

    private static boolean expired(JSONObject item) {
        return item.optString("et").compareTo(now()) < 0;
    }

    /** The first category of a list is its "all" tab; 0 means no choice. */
    private boolean matches(JSONObject item, int cid, int scid, String categories) throws JSONException {
        int all = seed.getJSONObject(categories).getJSONArray("l").getJSONObject(0).getInt("cid");
        return (cid == 0 || cid == all || item.optInt("cid") == cid) && (scid == 0 || item.optInt("scid") == scid);
    }

    private JSONObject orderOf(String oid) throws JSONException {
        JSONObject o = orders.containsKey(oid) ? orders.get(oid) : seedMovieOrder(oid);
        if (o == null) {
            throw new IllegalArgumentException("no order " + oid);
        }
        return o;
    }

    // ---------- promotions and activities ----------

    /** Tabs ("l") and their second-level filters ("sl", each naming its tab's "cid"). */
    private String categories(String name) throws JSONException {
        return new JSONObject(seed.getJSONObject(name).toString()).put("m", 1).toString();
    }

    private String list(Backend.Request r, String list, String categories) throws JSONException {
        JSONArray current = new JSONArray(), past = new JSONArray();
        JSONArray a = seed.getJSONArray(list);
        for (int i = 0; i < a.length(); i++) {
            JSONObject item = a.getJSONObject(i);
            if (!matches(item, r.intParam("cid", 0), r.intParam("scid", 0), categories)) {
                continue;
            }
            JSONObject row = new JSONObject().put("id", item.getInt("id")).put("n", item.getString("n"))
                    .put("p", "").put("st", item.getString("st")).put("et", item.getString("et"))
                    .put("sn", item.getJSONArray("shops").length() > 0 ? shops(item).getJSONObject(0).getString("sn") : "")
                    .put("addr", item.optString("addr")).put("pre", expired(item) ? 1 : 0);
            (expired(item) ? past : current).put(row);
        }
        for (int i = 0; i < past.length(); i++) {
            current.put(past.get(i));
        }
        return ok(current);
    }

    private JSONObject promotionOrActivity(int pid) throws JSONException {
        JSONObject item = find("promotions", pid);
        return item.has("id") ? item : find("activities", pid);
    }

    private String detailsV3(Backend.Request r, int pid) throws JSONException {
        JSONObject item = promotionOrActivity(pid);
        if (!item.has("id")) {
            return fail("活动不存在");
        }
        JSONObject pd = new JSONObject().put("n", item.getString("n")).put("st", item.getString("st"))
                .put("et", item.getString("et")).put("addr", item.optString("addr")).put("pre", expired(item) ? 1 : 0)
                .put("c", item.optString("c")).put("chtml", "").put("p", "").put("isneedpwd", false);
        JSONArray cl = new JSONArray();
        JSONArray coupons = item.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            int ctid = c.getInt("ctid");
            int gc = collected.getOrDefault(ctid, 0);
            boolean held = mine.contains(ctid), gone = gc >= c.getInt("total");
            cl.put(new JSONObject().put("ctid", ctid).put("n", c.getString("n")).put("tt", c.getInt("tt"))
                    .put("ttn", c.getString("ttn")).put("b", c.getString("b")).put("et", item.getString("et"))
                    .put("gc", gc).put("bts", held || gone || expired(item) ? 0 : 1)
                    .put("btn", held ? "已领取" : gone ? "已领完" : "立即领取"));
        }
        JSONArray sl = shops(item);
        JSONObject d = new JSONObject().put("xgs", "" + UserApi.points(UserApi.signedIn(backend, r))).put("pd", pd).put("cgac", coupons.length() > 1 ? 1 : 0)
                .put("clogo", "").put("csn", sl.length() > 0 ? sl.getJSONObject(0).getString("sn") : "")
                .put("cl", cl).put("sl", sl)
                .put("rd", new JSONObject().put("sr", item.getString("n")).put("wr", item.getString("n")).put("wu", "").put("au", ""));
        return ok(d);
    }

    private JSONObject coupon(int ctid) throws JSONException {
        for (String list : new String[] {"promotions", "activities"}) {
            JSONArray a = seed.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                JSONArray coupons = a.getJSONObject(i).getJSONArray("coupons");
                for (int j = 0; j < coupons.length(); j++) {
                    if (coupons.getJSONObject(j).getInt("ctid") == ctid) {
                        return coupons.getJSONObject(j).put("pid", a.getJSONObject(i).getInt("id"));
                    }
                }
            }
        }
        return null;
    }

    /** Collects one coupon: once a user, while any are left, paying its points ("b"). */
    private synchronized String collect(Backend.Request r, int ctid) throws JSONException {
        JSONObject c = coupon(ctid);
        if (c == null) {
            return fail("券不存在");
        } else if (mine.contains(ctid)) {
            return fail("您已领取过该券");
        } else if (collected.getOrDefault(ctid, 0) >= c.getInt("total")) {
            return fail("券已领完");
        }
        double cost = Double.parseDouble(c.getString("b"));
        if (cost > UserApi.points(UserApi.signedIn(backend, r))) {
            return fail("积分不足");
        }
        if (cost > 0) {
            UserApi.addPoints(UserApi.signedIn(backend, r), (int) -cost);
        }
        mine.add(ctid);
        collected.merge(ctid, 1, Integer::sum);
        return new JSONObject().put("m", 1).put("cid", ticket(r, promotionOrActivity(c.getInt("pid")), c)).put("iss", 1).toString();
    }

    /** The signed-in user's id, "0" when the request carries no session. */
    private String uid(Backend.Request r) throws JSONException {
        JSONObject u = UserApi.signedIn(backend, r);
        return u == null ? "0" : u.getString("u");
    }

    /** Gives the user the ticket of a coupon (or of a joined activity) as the user's pages show it; answers its id. */
    private int ticket(Backend.Request r, JSONObject item, JSONObject c) throws JSONException {
        int tid = ++nextId;
        JSONArray sl = shops(item);
        String v = String.valueOf(10000000 + tid);
        tickets.add(new JSONObject().put("u", uid(r)).put("tid", tid).put("pid", item.getInt("id")).put("tt", c.optInt("tt", 3))
                .put("cst", 0).put("ttn", c.optString("ttn", "活动券")).put("sn", sl.length() > 0 ? sl.getJSONObject(0).getString("sn") : item.optString("addr"))
                .put("mn", new JSONObject(Backend.seed("mall.json")).getJSONObject("info").getString("n"))
                .put("cn", c.optString("n", item.getString("n"))).put("n", item.getString("n")).put("d", c.optString("n", item.getString("n"))).put("c", "")
                .put("v", v).put("qrc", tid + "-" + v).put("et", item.getString("et")).put("ut", "").put("logo", "").put("st", 1));
        return tid;
    }

    private String collectAll(Backend.Request r) throws JSONException {
        String last = fail("没有可领取的券");
        for (String ctid : r.param("ctids", "").split(",")) {
            if (!ctid.isEmpty()) {
                String answer = collect(r, Integer.parseInt(ctid.trim()));
                if (new JSONObject(answer).getInt("m") == 1 || new JSONObject(last).getInt("m") != 1) {
                    last = answer;
                }
            }
        }
        return last;
    }

    /** A points-event code (peid, at the shop sid): the activity, its text with the coupons that its points buy, and its page. */
    private String pointEvent(int peid, int sid) throws JSONException {
        JSONObject item = find("activities", peid);
        JSONArray ids = item.optJSONArray("shops");
        boolean here = false;
        for (int i = 0; ids != null && i < ids.length(); i++) {
            here |= ids.getInt(i) == sid;
        }
        if (!here || expired(item)) {
            return fail("活动不存在或已结束");
        }
        StringBuilder msg = new StringBuilder(item.getString("c"));
        JSONArray coupons = item.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (!"0".equals(coupons.getJSONObject(i).getString("b"))) {
                msg.append("\n").append(coupons.getJSONObject(i).getString("n")).append("：").append(coupons.getJSONObject(i).getString("b")).append("积分");
            }
        }
        return new JSONObject().put("m", 1).put("n", item.getString("n")).put("msg", msg.toString())
                .put("url", "http://m.platform.example/PointEvent/Details?peid=" + peid).toString();
    }

    /** The older details: joining ("j"), the quota ("cl") and those joined ("jc"). */
    private String detailsV2(int pid) throws JSONException {
        JSONObject item = promotionOrActivity(pid);
        if (!item.has("id")) {
            return fail("活动不存在");
        }
        Integer tid = joined.get(pid);
        JSONObject d = new JSONObject().put("n", item.getString("n")).put("st", item.getString("st"))
                .put("et", item.getString("et")).put("a", item.optString("addr")).put("c", item.optString("c"))
                .put("chtml", "").put("p", "").put("d", "").put("ra", 0).put("ie", expired(item) ? 1 : 0).put("he", 0)
                .put("at", item.optInt("at", 1)).put("cl", item.optInt("quota", 100)).put("jc", joinedCount(pid))
                .put("sr", "").put("wu", "").put("au", "").put("wr", "");
        return new JSONObject().put("m", 1).put("d", d).put("tid", tid == null ? 0 : tid).put("j", tid == null ? 0 : 1)
                .put("rj", 0).put("v", 1).put("src", 0).put("sid", 0).toString();
    }

    private int joinedCount(int pid) {
        return joined.containsKey(pid) ? 1 : 0;
    }

    private synchronized String join(Backend.Request r, int pid) throws JSONException {
        JSONObject item = promotionOrActivity(pid);
        if (!item.has("id")) {
            return fail("活动不存在");
        } else if (joined.containsKey(pid)) {
            return fail("您已报名");
        } else if (expired(item)) {
            return fail("活动已结束");
        } else if (joinedCount(pid) >= item.optInt("quota", 100)) {
            return fail("名额已满");
        }
        JSONArray coupons = item.getJSONArray("coupons");
        joined.put(pid, ticket(r, item, coupons.length() > 0 ? coupons.getJSONObject(0) : new JSONObject()));
        return new JSONObject().put("m", 1).put("tid", joined.get(pid)).toString();
    }

    // ---------- group-buys ----------

    private JSONObject grouponRow(JSONObject g) throws JSONException {
        return new JSONObject().put("id", g.getInt("id")).put("n", g.getString("n")).put("p", g.getString("p"))
                .put("gp", g.get("gp")).put("op", g.get("op")).put("bc", g.getInt("bc")).put("rc", g.getInt("rc"))
                .put("st", g.getString("st")).put("et", g.getString("et")).put("ct", now()).put("ms", g.getInt("ms"))
                .put("r", g.getInt("r")).put("sp", 0);
    }

    private String grouponList(Backend.Request r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray a = seed.getJSONArray("groupons");
        for (int i = 0; i < a.length(); i++) {
            if (matches(a.getJSONObject(i), r.intParam("cid", 0), r.intParam("scid", 0), "grouponCategories")) {
                out.put(grouponRow(a.getJSONObject(i)));
            }
        }
        return ok(page(out, r));
    }

    /** Type 1 sets the signed-in user's reminder of a group-buy, -1 clears it. */
    private String remind(Backend.Request r) throws JSONException {
        String key = uid(r) + ":" + r.intParam("gid", 0);
        if (r.intParam("type", 0) == 1) {
            reminders.add(key);
        } else {
            reminders.remove(key);
        }
        return ok(new JSONObject());
    }

    private String grouponDetails(Backend.Request r, int gid) throws JSONException {
        JSONObject g = find("groupons", gid);
        if (!g.has("id")) {
            return fail("团购不存在");
        }
        JSONArray sl = new JSONArray();
        JSONArray shops = shops(g);
        for (int i = 0; i < shops.length(); i++) {
            JSONObject s = shops.getJSONObject(i);
            // each shop as the shop list reads it (its "st" among them), with the id, mall name ("mn") and place of the details' row
            sl.put(new JSONObject(s.toString()).put("id", s.getInt("sid")).put("mn", new JSONObject(Backend.seed("mall.json")).getJSONObject("info").getString("n")).put("tel", "010-88886666")
                    .put("f", s.getString("bn") + s.getString("fn")));
        }
        JSONObject d = grouponRow(g).put("startt", g.getString("st")).put("endt", g.getString("et")).put("rt", remindTime(g.getString("st")))
                .put("rem", 1).put("remsta", reminders.contains(uid(r) + ":" + gid) ? 1 : 0).put("et", expired(g) ? 1 : 0).put("rf", 1).put("c", g.getString("c"))
                .put("chtml", "").put("d", g.getString("rule")).put("ep", g.getString("refund")).put("sl", sl);
        return new JSONObject().put("m", 1).put("d", d).put("sr", g.getString("n")).put("wr", g.getString("n"))
                .put("wu", "").put("au", "").toString();
    }

    /** A reminder's time: ten minutes before the start. */
    private static String remindTime(String start) throws JSONException {
        try {
            SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.CHINA);
            return f.format(new Date(f.parse(start).getTime() - 10 * 60 * 1000));
        } catch (java.text.ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** Makes an unpaid order and holds its quantity out of the stock. */
    private synchronized String grouponSubmit(Backend.Request r) throws JSONException {
        JSONObject g = find("groupons", r.intParam("gid", 0));
        int q = r.intParam("q", 1);
        if (!g.has("id")) {
            return fail("团购不存在");
        } else if (q < 1 || q > g.getInt("rc")) {
            return fail("库存不足");
        }
        g.put("rc", g.getInt("rc") - q).put("bc", g.getInt("bc") + q);
        String oid = "" + ++nextId;
        JSONObject u = UserApi.signedIn(backend, r);
        orders.put(oid, new JSONObject().put("oid", oid).put("kind", "groupon").put("gid", g.getInt("id"))
                .put("gn", g.getString("n")).put("q", q).put("p", "" + g.getDouble("gp") * q).put("s", 0)
                .put("u", uid(r)).put("et", g.getString("et")).put("ct", now()).put("mb", r.param("mb", ""))
                .put("bn", u == null ? "" : u.optString("nn")));
        return new JSONObject().put("m", 1).put("oid", Integer.parseInt(oid)).toString();
    }

    /**
     * A payment of an order: points settle it here; any other pay type gets the data its SDK
     * needs ("ref": what the SDK is handed), and the order waits ("paying") until the SDK's
     * stand-in has recorded it paid.
     */
    private synchronized String pay(Backend.Request r, String kind) throws JSONException {
        JSONObject o = orderOf(r.param("oid", ""));
        if (o.getInt("s") != 0 && o.getInt("s") != 3) {
            return fail("订单状态已变更");
        }
        int pt = r.intParam("pt", 0);
        double total = Double.parseDouble(o.getString("p"));
        if (pt == 99) {
            if (UserApi.points(UserApi.signedIn(backend, r)) < total) {
                return fail("积分不足");
            }
            UserApi.addPoints(UserApi.signedIn(backend, r), (int) -Math.ceil(total));
            o.put("s", 1);
            return ok(new JSONObject().put("oid", o.getString("oid")));
        }
        o.put("s", 3).put("pt", pt);
        String oid = o.getString("oid");
        JSONObject d = new JSONObject().put("oid", oid);
        if (pt == 9) {
            d.put("appId", "wx-mall").put("partnerId", "mall").put("prepayId", "prepay" + oid).put("nonceStr", oid)
                    .put("timeStamp", "" + System.currentTimeMillis() / 1000).put("sign", Integer.toHexString((kind + oid).hashCode()));
        } else if (pt == 11 || pt == 13) {
            d.put("tn", kind + oid);
        } else {
            d.put("sn", "out_trade_no=\"" + kind + oid + "\"&subject=\"" + o.optString("gn", o.optString("n")) + "\"&total_fee=\"" + total + "\"");
        }
        o.put("ref", d.optString("prepayId", d.optString("tn", d.optString("sn"))));
        return new JSONObject().put("m", 1).put("oid", oid).put("d", d).toString();
    }

    /** Whether the payment SDK's stand-in recorded a paid result for what the order handed it ("ref"); the parking and web parts ask it too. */
    static boolean paidBySdk(JSONObject o) {
        String ref = o.optString("ref");
        return com.alipay.sdk.app.PayTask.paid.contains(ref) || com.unionpay.uppay.PayActivity.paid.contains(ref)
                || com.tencent.mm.sdk.openapi.WXAPIFactory.paid.contains(ref);
    }

    /**
     * A paying order is paid once its payment SDK recorded it paid; a paid one lists its tickets,
     * for the pay result page ("cl") and the order page ("tl": state "s" 1 valid, 2 used, -1
     * expired, refund "rs" 2 refunded, as the user part keeps them once it listed them). Refunds
     * are asked ticket by ticket there, none for a whole order ("cr" 0).
     */
    private synchronized String grouponStatus(String oid) throws JSONException {
        JSONObject o = orderOf(oid);
        if (o.getInt("s") == 3 && paidBySdk(o)) {
            o.put("s", 1);
        }
        JSONObject g = find("groupons", o.getInt("gid"));
        JSONArray cl = new JSONArray(), tl = new JSONArray(), kept = o.optJSONArray("tickets");
        for (int i = 0; o.getInt("s") == 1 && i < o.getInt("q"); i++) {
            JSONObject t = kept == null ? new JSONObject().put("state", 1) : kept.getJSONObject(i);
            int state = t.getInt("state");
            boolean refunded = t.optInt("rst") == 1;
            cl.put(new JSONObject().put("cn", o.getString("gn")).put("v", oid + String.format("%02d", i + 1)));
            tl.put(new JSONObject(cl.getJSONObject(i).toString()).put("cid", Integer.parseInt(oid) * 100 + i + 1).put("et", o.getString("et"))
                    .put("s", state == 2 ? -1 : state == 3 && !refunded ? 2 : 1).put("rs", refunded ? 2 : 0));
        }
        double p = Double.parseDouble(o.getString("p"));
        return new JSONObject().put("m", 1).put("gs", o.getInt("s") == 1 ? 1 : 0)
                .put("d", new JSONObject().put("gn", o.getString("gn")).put("p", o.getString("p")).put("cl", cl)
                        .put("ps", o.getInt("s") == 1 ? 2 : 1) // ps: the order page's status, paid or waiting
                        .put("oid", Integer.parseInt(oid)).put("no", oid).put("gid", o.getInt("gid")).put("img", g.optString("p"))
                        .put("ct", o.getString("ct")).put("c", o.getInt("q")).put("mb", o.optString("mb")).put("bn", o.optString("bn"))
                        .put("tp", p).put("up", String.format(Locale.ROOT, "%.2f", p / o.getInt("q")))
                        .put("op", String.format(Locale.ROOT, "%.2f", g.getDouble("op") * o.getInt("q"))) // the order's original total
                        .put("cr", 0).put("tl", tl)).toString();
    }

    // ---------- movies ----------

    private JSONObject cinema(int sid) throws JSONException {
        JSONArray a = seed.getJSONArray("cinemas");
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).getInt("sid") == sid) {
                return a.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private JSONObject show(JSONObject s) throws JSONException {
        String st = day(s.getInt("day"), s.getString("time"));
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(TIME, Locale.CHINA).parse(st));
        } catch (java.text.ParseException e) {
            throw new JSONException(e.toString());
        }
        c.add(Calendar.MINUTE, s.getInt("len"));
        return new JSONObject().put("pid", s.getInt("pid")).put("st", st)
                .put("et", new SimpleDateFormat(TIME, Locale.CHINA).format(c.getTime())).put("l", s.getString("l"))
                .put("v", s.getString("v")).put("h", s.getString("h")).put("p", s.get("p")).put("op", s.get("op"))
                .put("ut", now()).put("type", 0);
    }

    /** A cinema's movies under a heading for each day they show: today, tomorrow. */
    private JSONArray cinemaMovies(int sid) throws JSONException {
        JSONArray out = new JSONArray();
        String[] heads = {"today", "tomorrow"};
        for (int day = 0; day < heads.length; day++) {
            JSONArray rows = new JSONArray();
            JSONArray movies = seed.getJSONArray("movies");
            for (int i = 0; i < movies.length(); i++) {
                JSONObject m = movies.getJSONObject(i);
                JSONArray times = new JSONArray();
                JSONArray shows = seed.getJSONArray("shows");
                for (int j = 0; j < shows.length(); j++) {
                    JSONObject s = shows.getJSONObject(j);
                    if (s.getInt("sid") == sid && s.getInt("fid") == m.getInt("id") && s.getInt("day") == day) {
                        times.put(s.getString("time"));
                    }
                }
                if (times.length() > 0) {
                    rows.put(new JSONObject().put("id", m.getInt("id")).put("n", m.getString("n")).put("l", "" + m.getInt("likes"))
                            .put("s", m.getString("s")).put("i3D", m.getInt("i3D")).put("im", m.getInt("im"))
                            .put("i4D", m.getInt("i4D")).put("p", m.getString("p")).put("day", heads[day]).put("t", times));
                }
            }
            if (rows.length() > 0) {
                out.put(new JSONObject().put(heads[day], true));
                for (int i = 0; i < rows.length(); i++) {
                    out.put(rows.get(i));
                }
            }
        }
        return out;
    }

    /** The cinema's movies once each, without day headings (a shop page asks so, without paging). */
    private JSONArray moviesOf(int sid) throws JSONException {
        JSONArray out = new JSONArray();
        Set<Integer> seen = new HashSet<>();
        JSONArray rows = cinemaMovies(sid);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject m = rows.getJSONObject(i);
            if (m.has("id") && seen.add(m.getInt("id"))) {
                out.put(m);
            }
        }
        return out;
    }

    private final Set<Integer> liked = new HashSet<>();

    private String movieDetails(int sid, int fid) throws JSONException {
        JSONObject m = find("movies", fid);
        JSONObject c = cinema(sid);
        if (!m.has("id")) {
            return fail("电影不存在");
        }
        JSONObject dm = new JSONObject().put("n", m.getString("n")).put("t", m.getString("t")).put("mm", m.getString("mm"))
                .put("pr", m.getString("pr").substring(0, 10)).put("d", m.getString("d")).put("a", m.getString("a")).put("s", m.getString("s"))
                .put("l", m.getString("l")).put("c", m.getString("c")).put("p", m.getString("p")).put("md", m.getString("md")).put("hmd", "");
        return new JSONObject().put("m", 1).put("l", "" + liked.contains(fid)).put("ib", true).put("sr", "").put("wr", "")
                .put("wu", "").put("au", "")
                .put("ds", new JSONObject().put("n", c.optString("sn")).put("fn", c.optString("fn")).put("fid", c.optString("fid")))
                .put("dm", dm).put("dc", newestComment(fid)).toString();
    }

    /** The movie's newest comment (kept by the shops part under the movie's id), {} when it has none. */
    @SuppressWarnings("unchecked")
    private JSONObject newestComment(int fid) throws JSONException {
        JSONObject dc = new JSONObject();
        for (JSONObject c : new ArrayList<>((List<JSONObject>) backend.state.get("shops.comments"))) {
            if (c.getInt("sid") == fid) {
                dc = new JSONObject().put("nn", c.getString("n")).put("s", c.getString("s")).put("ct", c.getString("t"))
                        .put("cc", c.getString("c")).put("cp", c.getString("p"));
            }
        }
        return dc;
    }

    private synchronized String like(int fid, int t) throws JSONException {
        JSONObject m = find("movies", fid);
        if (t == 1 && liked.add(fid)) {
            m.put("likes", m.getInt("likes") + 1);
        } else if (t == -1 && liked.remove(fid)) {
            m.put("likes", m.getInt("likes") - 1);
        }
        return new JSONObject().put("m", 1).put("c", m.getInt("likes")).toString();
    }

    /** A shop's group-buys and promotions, for the movie details page. */
    private String cardAndPromotions(int sid) throws JSONException {
        JSONArray g = new JSONArray(), p = new JSONArray();
        for (String list : new String[] {"groupons", "promotions"}) {
            JSONArray a = seed.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                JSONObject item = a.getJSONObject(i);
                JSONArray ids = item.getJSONArray("shops");
                for (int j = 0; j < ids.length(); j++) {
                    if (ids.getInt(j) == sid && !expired(item)) {
                        (list.equals("groupons") ? g : p).put(new JSONObject().put("id", item.getInt("id")).put("n", item.getString("n"))
                                .put("st", item.getString("st")).put("et", item.getString("et")));
                    }
                }
            }
        }
        return new JSONObject().put("m", 1).put("v", "").put("g", g).put("p", p).toString();
    }

    private String shows(int sid, int fid, String dt) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray shows = seed.getJSONArray("shows");
        for (int i = 0; i < shows.length(); i++) {
            JSONObject s = shows.getJSONObject(i);
            JSONObject row = show(s);
            if (s.getInt("sid") == sid && s.getInt("fid") == fid && row.getString("st").startsWith(dt.length() > 10 ? dt.substring(0, 10) : dt)) {
                out.put(row);
            }
        }
        return ok(out);
    }

    private JSONObject showById(int pid) throws JSONException {
        JSONArray shows = seed.getJSONArray("shows");
        for (int i = 0; i < shows.length(); i++) {
            if (shows.getJSONObject(i).getInt("pid") == pid) {
                return shows.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no show " + pid);
    }

    private String seats(int pid) throws JSONException {
        JSONObject s = showById(pid);
        JSONArray out = new JSONArray();
        for (int r = 1; r <= s.getInt("rows"); r++) {
            for (int c = 1; c <= s.getInt("cols"); c++) {
                String id = pid + ":" + r + ":" + c;
                out.put(new JSONObject().put("id", id).put("sno", id).put("r", "" + r).put("c", "" + c)
                        .put("s", sold.contains(id) ? 1 : 0));
            }
        }
        return ok(out);
    }

    /** Holds the seats ("id", comma-separated) for a new unpaid order; a sold seat fails all. */
    private synchronized String lockSeats(Backend.Request r) throws JSONException {
        String[] ids = r.param("id", "").split(",");
        for (String id : ids) {
            if (id.isEmpty() || sold.contains(id)) {
                return fail("座位已被占用，请重新选座");
            }
        }
        JSONObject s = showById(r.intParam("pid", 0));
        JSONObject m = find("movies", s.getInt("fid"));
        for (String id : ids) {
            sold.add(id);
        }
        String oid = "" + ++nextId;
        orders.put(oid, new JSONObject().put("oid", oid).put("kind", "movie").put("n", m.getString("n"))
                .put("c", cinema(s.getInt("sid")).optString("sn") + " " + s.getString("h")).put("st", show(s).getString("st"))
                .put("sn", r.param("sn", "")).put("seats", r.param("id", "")).put("mb", r.param("mb", ""))
                .put("p", r.param("p", "0")).put("s", 0).put("u", uid(r)).put("sid", s.getInt("sid")).put("cinema", cinema(s.getInt("sid")).optString("sn"))
                .put("hn", s.getString("h")).put("l", s.getString("l")).put("e", s.getString("v")).put("mt", s.getInt("len") + "分钟").put("ct", now()));
        return new JSONObject().put("m", 1).put("oid", oid).toString();
    }

    private String movieOrders(Backend.Request r, int t) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject o : orders.values()) {
            if (o.getString("kind").equals("movie") && o.getString("u").equals(uid(r)) && (t != 1 || o.getInt("s") == 0)) {
                out.put(o);
            }
        }
        return ok(out);
    }

    /**
     * A movie order, moved to state s first: 2 cancels an unpaid one and frees its seats; 1 marks a
     * paying one paid (the app's report of its payment) when its payment SDK recorded it paid; -1
     * changes nothing.
     */
    private synchronized String movieOrder(String oid, int s) throws JSONException {
        JSONObject o = orderOf(oid);
        if (s == 2 && (o.getInt("s") == 0 || o.getInt("s") == 3)) {
            o.put("s", 2);
            for (String id : o.getString("seats").split(",")) {
                sold.remove(id);
            }
        } else if (s == 1 && o.getInt("s") == 3 && paidBySdk(o)) {
            o.put("s", 1);
        }
        return ok(new JSONObject(o.toString()).put("s", o.getInt("s") == 3 ? 0 : o.getInt("s")));
    }

    /**
     * A movie order of the user part's seed (user.json "movieOrders", in its list's shape: s 1
     * waiting, 2 or 3 paid, else cancelled), taken into this part's orders once it is asked for, so
     * that it opens, is paid and cancelled like one made here; the user part lists it from there.
     */
    private JSONObject seedMovieOrder(String oid) throws JSONException {
        JSONArray a = new JSONObject(Backend.seed("user.json")).getJSONArray("movieOrders");
        for (int i = 0; i < a.length(); i++) {
            JSONObject m = a.getJSONObject(i);
            if (m.getString("oid").equals(oid)) {
                int s = m.getInt("s");
                orders.putIfAbsent(oid, new JSONObject().put("oid", oid).put("kind", "movie").put("n", m.getString("n"))
                        .put("c", m.getString("sn") + " " + m.getString("hn")).put("st", m.getString("st"))
                        .put("sn", m.getJSONArray("sit").join("、").replace("\"", "")).put("seats", "").put("mb", m.getString("mb"))
                        .put("p", m.getString("tp")).put("s", s == 1 ? 0 : s == 2 || s == 3 ? 1 : 2).put("u", "").put("sid", m.getInt("sid"))
                        .put("cinema", m.getString("sn")).put("hn", m.getString("hn")).put("l", m.getString("l")).put("e", m.getString("e"))
                        .put("mt", m.getString("mt")).put("ct", m.getString("ct")).putOpt("tfc", m.getString("tfc").isEmpty() ? null : m.getString("tfc")));
                return orders.get(oid);
            }
        }
        return null;
    }

    // ---------- auctions ----------

    private String bids(int aid) throws JSONException {
        JSONArray bids = find("auctions", aid).optJSONArray("bids");
        JSONArray out = new JSONArray();
        for (int i = bids == null ? -1 : bids.length() - 1; i >= 0 && out.length() < 5; i--) {
            out.put(bids.get(i));
        }
        return new JSONObject().put("m", 1).put("c", bids == null ? 0 : bids.length()).put("d", out).toString();
    }

    // ---------- products ----------

    private synchronized String productLock(Backend.Request r) throws JSONException {
        JSONObject p = find("products", r.intParam("pid", 0));
        int q = r.intParam("q", 1);
        if (!p.has("id") || p.getInt("rc") < q) {
            return fail("库存不足");
        }
        p.put("rc", p.getInt("rc") - q);
        String oid = "" + ++nextId;
        orders.put(oid, new JSONObject().put("oid", oid).put("kind", "product").put("n", p.getString("n"))
                .put("p", "" + p.getDouble("p") * q).put("q", q).put("s", 0).put("u", uid(r)).put("ct", now()));
        return new JSONObject().put("m", 1).put("oid", oid).put("n", "P" + oid).toString();
    }
}
