/*
 * Serves parking routes from seed data that register loads once: each car's entry time is set back
 * from the start time by its "minutes", members are copied, and seeded history becomes paid
 * orders. payInfo prices a stay from the lot's free minutes, hourly rate and daily cap, less an
 * optional coupon and points, and keeps it as the plate's one unpaid order. payOrder then settles
 * that order by points, stored value or a zero fee, or else marks it paying for an online channel.
 * A paying order turns paid only when settle finds PromoApi.paidBySdk true for it; result,
 * orderList and DealPayingOrder all call settle. Orders, bound plates, member balances and saved
 * logs live in this instance's maps, and b.state keeps the instance under "park". Order, invoice
 * and log ids share one counter that starts at 1000.
 */
package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parking endpoints of the backend stand-in: lots, parked cars by plate, fees computed from each
 * car's entry time, payment orders and their results, invoices, bound plates and saved parking
 * records. Seed data: stubs/server/data/park.json; cars enter "minutes" before the server starts.
 */
public class ParkApi implements Backend.Module {

    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    private JSONObject seed;
    /** Entry time (ms) by plate. */
    private final Map<String, Long> entries = new LinkedHashMap<>();
    /** Points and stored value by plate (member card). */
    private final Map<String, JSONObject> members = new LinkedHashMap<>();
    /** Orders by id. */
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Bound plates by user id. */
    private final Map<String, List<String>> plates = new LinkedHashMap<>();
    /** Saved parking records by id. */
    private final Map<Integer, JSONObject> logs = new LinkedHashMap<>();
    private int nextId = 1000;

    @Override
    public void register(Backend b) {
        try {
            load(b);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(Backend b) throws JSONException {
        seed = new JSONObject(Backend.seed("park.json"));
        long now = System.currentTimeMillis();
        JSONArray cars = seed.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            entries.put(car.getString("cph"), now - car.getLong("minutes") * 60000L);
        }
        JSONArray ms = seed.getJSONArray("members");
        for (int i = 0; i < ms.length(); i++) {
            members.put(ms.getJSONObject(i).getString("cph"), new JSONObject(ms.getJSONObject(i).toString()));
        }
        JSONArray history = seed.getJSONArray("orders");
        for (int i = 0; i < history.length(); i++) {
            JSONObject h = history.getJSONObject(i);
            long paid = now - h.getLong("daysAgo") * 86400000L;
            JSONObject o = new JSONObject(h.toString()).put("oid", "P" + nextId++).put("status", "paid")
                    .put("it", TIME.format(new Date(paid - h.getLong("minutes") * 60000L)))
                    .put("payt", TIME.format(new Date(paid))).put("ptime", h.getLong("minutes"));
            orders.put(o.getString("oid"), o);
        }
        b.state.put("park", this);

        b.route("/v2/Park/GetMallParkList", r -> ok(indoorLots()));
        b.route("/Park/GetList_V2", r -> ok(seed.getJSONArray("outdoor")));
        b.route("/park/list", r -> ok(v4Lots()));
        b.route("/Park/ParkDetail", r -> {
            JSONArray lots = v4Lots();
            for (int i = 0; i < lots.length(); i++) {
                if (String.valueOf(lots.getJSONObject(i).getInt("ID")).equals(r.param("ParkID"))) {
                    return ok(lots.getJSONObject(i));
                }
            }
            return fail("没有该停车场");
        });
        b.route("/v2/Park/GetDetails", r -> details(r.intParam("pid", 1)));
        b.route("/v2/park/GetCarLocation", r -> carLocation(r.param("cph", "")));
        b.route("/v2/park/GetCarLocationList", this::fuzzy);
        b.route("/v2/park/GetEmptySpaceList", r -> emptySpaces(r.param("fid", "")));
        b.route("/v2/parkfee/GetCarParkFee", r -> parkedPlate(r) != null ? ok(parkedPlate(r)) : fail("未绑定在场车辆"));
        b.route("/v2/ParkFee/CouponList", r -> ok(seed.getJSONArray("coupons")));
        b.route("/v2/ParkFee/GetPayInfo", this::payInfo);
        b.route("/v2/ParkFee/PayOrder", this::payOrder);
        b.route("/v2/ParkFee/Pay", this::pay);
        b.route("/v2/parkfee/DealPayingOrder", r -> orders.containsKey(r.param("oid", "")) ? ok(settle(orders.get(r.param("oid"))).getString("status")) : fail("订单不存在"));
        b.route("/v2/ParkFee/PayResult", this::payResult);
        b.route("/v2/parkfee/OrderList", this::orderList);
        b.route("/v2/parkfee/GetParkingLot", this::invoice);
        b.route("/v2/parkfee/ParkingLotDetails", this::invoiceDetails);
        b.route("/v3/mallCard/GetPlateNos", r -> ok(new JSONObject().put("pns", new JSONArray(platesOf(r)))));
        b.route("/v3/mallCard/BindPlateNo", this::bindPlate);
        b.route("/ParkLog/Add_V2", this::saveLog);
        b.route("/ParkLog/GetList_V2", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject log : logs.values()) {
                if (log.getString("uid").equals(r.param("m", ""))) {
                    list.put(log);
                }
            }
            return ok(list);
        });
        b.route("/ParkLog/Details_V2", r -> {
            JSONObject log = logs.get(r.intParam("plid", -1));
            return log == null ? fail("没有停车记录") : ok(log);
        });
    }

    private static String ok(Object d) throws JSONException {
        return new JSONObject().put("m", 1).put("d", d).toString();
    }

    private static String fail(String e) throws JSONException {
        return new JSONObject().put("m", 0).put("_e", e).put("e", e).toString();
    }

    private JSONObject lot(int pid) throws JSONException {
        JSONArray lots = seed.getJSONArray("lots");
        for (int i = 0; i < lots.length(); i++) {
            if (lots.getJSONObject(i).getInt("pid") == pid) {
                return lots.getJSONObject(i);
            }
        }
        return lots.getJSONObject(0);
    }

    private JSONObject car(String cph) throws JSONException {
        JSONArray cars = seed.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            JSONObject car = cars.getJSONObject(i);
            if (car.getString("cph").equalsIgnoreCase(cph.trim()) || car.getString("tn").equals(cph.trim())) {
                return car;
            }
        }
        return null;
    }

    private JSONObject space(String id) throws JSONException {
        JSONArray spaces = seed.getJSONArray("spaces");
        for (int i = 0; i < spaces.length(); i++) {
            if (spaces.getJSONObject(i).getString("id").equals(id)) {
                return spaces.getJSONObject(i);
            }
        }
        return null;
    }

    private int occupied(int pid) throws JSONException {
        int n = 0;
        JSONArray cars = seed.getJSONArray("cars");
        for (int i = 0; i < cars.length(); i++) {
            n += cars.getJSONObject(i).getInt("pid") == pid ? 1 : 0;
        }
        return n;
    }

    private JSONArray indoorLots() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray lots = seed.getJSONArray("lots");
        for (int i = 0; i < lots.length(); i++) {
            JSONObject l = lots.getJSONObject(i);
            out.put(new JSONObject().put("pid", l.getInt("pid")).put("pn", l.getString("pn")).put("tc", l.getInt("tc"))
                    .put("rc", l.getInt("tc") - occupied(l.getInt("pid"))).put("ft", l.getString("ft")).put("addr", l.getString("addr")));
        }
        return out;
    }

    private JSONArray v4Lots() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray lots = seed.getJSONArray("lots");
        for (int i = 0; i < lots.length(); i++) {
            JSONObject l = lots.getJSONObject(i);
            JSONArray buttons = new JSONArray()
                    .put(new JSONObject().put("IsUsed", true).put("ParkingButtonType", 1).put("ButtonDefaultName", "停车缴费").put("ButtonSort", 1))
                    .put(new JSONObject().put("IsUsed", true).put("ParkingButtonType", 3).put("ButtonDefaultName", "寻车").put("ButtonSort", 2));
            out.put(new JSONObject().put("ID", l.getInt("pid")).put("ParkName", l.getString("pn")).put("Address", l.getString("addr"))
                    .put("TotalCount", l.getInt("tc")).put("RemainCount", l.getInt("tc") - occupied(l.getInt("pid")))
                    .put("IsHideVacancy", false).put("PayDesc", l.getString("ft")).put("Ad", l.getString("ad"))
                    .put("FeeTips", l.getString("ft")).put("Tel", l.getString("tel")).put("RemeberSpaceType", 1)
                    .put("PaymentSearchType", 1).put("ParkingButtonList", buttons));
        }
        return out;
    }

    private String details(int pid) throws JSONException {
        JSONObject l = lot(pid);
        return ok(new JSONObject().put("pid", l.getInt("pid")).put("n", l.getString("pn")).put("mcq", 0).put("pt", 0)
                .put("cpt", 2).put("ppd", l.getString("ppd")).put("ptd", l.getString("ft")).put("tt", l.getString("tt"))
                .put("sp", "1").put("pltm", "请输入完整车牌号查找车辆").put("pfn", "请输入车牌号查询停车费").put("iv", l.getString("iv"))
                .put("fmc", "0").put("ft", l.getString("ft")));
    }

    private long minutes(String cph) throws JSONException {
        return (System.currentTimeMillis() - entries.get(car(cph).getString("cph"))) / 60000L;
    }

    /** The fee in yuan for a stay: free minutes first, then each started hour, up to the daily cap. */
    static int fee(long minutes, int free, int hourly, int cap) {
        if (minutes <= free) {
            return 0;
        }
        minutes -= free;
        long days = minutes / 1440;
        long rest = minutes % 1440;
        return (int) (days * cap + Math.min(cap, ((rest + 59) / 60) * hourly));
    }

    private JSONObject location(JSONObject car) throws JSONException {
        JSONObject s = space(car.getString("space"));
        return new JSONObject().put("pid", car.getInt("pid")).put("cph", car.getString("cph")).put("cwh", s.getString("id"))
                .put("fid", s.getString("fid")).put("f", s.getString("f")).put("x", s.getInt("x")).put("y", s.getInt("y"))
                .put("pt", minutes(car.getString("cph")));
    }

    private String carLocation(String cph) throws JSONException {
        JSONObject car = car(cph);
        return car == null ? fail("未找到车牌为" + cph + "的车辆") : ok(location(car));
    }

    /** Cars whose plate contains the query, one page of ps; "c" is the total count. */
    private String fuzzy(Backend.Request r) throws JSONException {
        String q = r.param("cph", "").trim();
        JSONArray cars = seed.getJSONArray("cars");
        List<JSONObject> hits = new ArrayList<>();
        for (int i = 0; i < cars.length(); i++) {
            if (!q.isEmpty() && cars.getJSONObject(i).getString("cph").contains(q)) {
                hits.add(location(cars.getJSONObject(i)).put("pid", i + 1).put("it", TIME.format(new Date(entries.get(cars.getJSONObject(i).getString("cph"))))));
            }
        }
        if (hits.isEmpty()) {
            return fail("未找到相关车辆");
        }
        int ps = r.intParam("ps", 10);
        int from = (r.intParam("pi", 1) - 1) * ps;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + ps); i++) {
            page.put(hits.get(i));
        }
        return new JSONObject().put("m", 1).put("c", hits.size()).put("d", page).toString();
    }

    private String emptySpaces(String fid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray spaces = seed.getJSONArray("spaces");
        JSONArray cars = seed.getJSONArray("cars");
        for (int i = 0; i < spaces.length(); i++) {
            JSONObject s = spaces.getJSONObject(i);
            boolean taken = false;
            for (int j = 0; j < cars.length(); j++) {
                taken |= cars.getJSONObject(j).getString("space").equals(s.getString("id"));
            }
            if (s.getString("fid").equals(fid) && !taken) {
                out.put(new JSONObject().put("id", s.getString("id")));
            }
        }
        return ok(out);
    }

    private List<String> platesOf(Backend.Request r) throws JSONException {
        return plates.computeIfAbsent(r.param("m", ""), k -> new ArrayList<>());
    }

    private String parkedPlate(Backend.Request r) throws JSONException {
        for (String p : platesOf(r)) {
            if (car(p) != null) {
                return p;
            }
        }
        return null;
    }

    private String bindPlate(Backend.Request r) throws JSONException {
        String cph = r.param("cph", "").trim();
        List<String> mine = platesOf(r);
        if (mine.contains(cph)) {
            return fail("该车牌已绑定");
        }
        if (mine.size() >= 2) {
            return fail("最多绑定两个车牌");
        }
        mine.add(cph);
        return ok("");
    }

    /** Prices the stay of the plate (or ticket barcode, or the user's bound parked car) and keeps it as an unpaid order. */
    private String payInfo(Backend.Request r) throws JSONException {
        String key = r.param("cph", r.param("barcode", ""));
        JSONObject car = car(key.isEmpty() ? String.valueOf(parkedPlate(r)) : key);
        if (car == null) {
            return fail("未查询到该车辆的停车信息");
        }
        String cph = car.getString("cph");
        JSONObject l = lot(car.getInt("pid"));
        long min = minutes(cph);
        int tfee = fee(min, l.getInt("free"), l.getInt("hourly"), l.getInt("cap"));
        int cfee = 0;
        JSONArray coupons = seed.getJSONArray("coupons");
        for (int i = 0; i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getString("id").equals(r.param("coups"))) {
                cfee = Math.min(tfee, coupons.getJSONObject(i).getInt("fee"));
            }
        }
        JSONObject member = members.get(cph);
        int rate = seed.getInt("pointsPerYuan");
        int due = tfee - cfee;
        int points = member == null ? 0 : member.getInt("points");
        int bfee = "1".equals(r.param("up")) ? Math.min(due, points / rate) : 0;
        JSONObject order = null;
        for (JSONObject o : orders.values()) {
            if (o.getString("cph").equals(cph) && !settle(o).getString("status").equals("paid")) {
                order = o;
            }
        }
        if (order == null) {
            order = new JSONObject().put("oid", "P" + nextId++).put("cph", cph).put("pid", car.getInt("pid"));
            orders.put(order.getString("oid"), order);
        }
        order.put("status", "unpaid").put("tfee", tfee).put("cfee", cfee).put("bfee", bfee).put("fee", due - bfee)
                .put("ptime", min).put("it", TIME.format(new Date(entries.get(cph)))).put("dkbonus", bfee * rate);
        JSONObject space = space(car.getString("space"));
        return ok(new JSONObject().put("oid", order.getString("oid")).put("tfee", tfee).put("rfee", due - bfee)
                .put("it", order.getString("it")).put("pt", min).put("n", l.getString("pn")).put("f", space.getString("f"))
                .put("cwh", space.getString("id")).put("ftn", "车牌号").put("ftv", cph)
                .put("cn", member == null ? "" : member.getString("cn")).put("iv", member == null ? 0 : 1)
                .put("bp", 1).put("jp", 0).put("tb", points).put("fb", due * rate).put("fba", due)
                .put("attme", 0).put("atamt", 0));
    }

    /** Settles an order: points (99) or card (100, 101) pay here; other types hand the order to the online channel. */
    private String payOrder(Backend.Request r) throws JSONException {
        JSONObject o = orders.get(r.param("oid", ""));
        if (o == null) {
            return fail("订单不存在");
        }
        String pt = r.param("pt", "");
        if (o.getString("status").equals("paid")) {
            return ok(new JSONObject().put("pf", 1));
        }
        JSONObject member = members.get(o.getString("cph"));
        int rate = seed.getInt("pointsPerYuan");
        int due = o.getInt("fee");
        if (due == 0 || pt.equals("99") || pt.equals("MemberPointFst") || pt.equals("PreCardFst")) {
            if (due > 0 && member == null) {
                return fail("该车辆没有会员卡");
            }
            if (due > 0 && !pt.equals("PreCardFst")) {
                if (member.getInt("points") < (o.getInt("bfee") + due) * rate) {
                    return fail("积分不足");
                }
                int bfee = o.getInt("bfee") + due;
                o.put("bfee", bfee).put("dkbonus", bfee * rate).put("fee", 0);
            } else if (due > 0) {
                if (member.getInt("stored") < due) {
                    return fail("储值余额不足");
                }
                member.put("stored", member.getInt("stored") - due);
            }
            markPaid(o, pt);
            return ok(new JSONObject().put("pf", 1));
        }
        o.put("status", "paying").put("pt", pt);
        return ok(channel(o, pt, due).put("pf", 0));
    }

    /**
     * What an online payment channel is handed: the order string (Alipay) or the prepay fields
     * (WeChat); the order keeps what its channel (pt) got ("ref") to find the SDK's record of it.
     */
    private static JSONObject channel(JSONObject o, String pt, int fee) throws JSONException {
        String oid = o.getString("oid");
        String order = "out_trade_no=" + oid + "&total_fee=" + fee + "&subject=停车费";
        o.put("ref", pt.equals("9") ? "wx" + oid : order);
        return new JSONObject().put("oid", oid).put("sn", order).put("appId", "wxpark").put("partnerId", "1900000001")
                .put("prepayId", "wx" + oid).put("nonceStr", Integer.toHexString(order.hashCode()))
                .put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", Integer.toHexString(order.hashCode() * 31));
    }

    /** An order handed to a payment channel turns paid once that payment SDK's stand-in recorded it paid. */
    private JSONObject settle(JSONObject o) throws JSONException {
        if (!o.getString("status").equals("paid") && o.has("ref") && PromoApi.paidBySdk(o)) {
            markPaid(o, o.optString("pt"));
        }
        return o;
    }

    private void markPaid(JSONObject o, String pt) throws JSONException {
        o.put("status", "paid").put("pt", pt).put("payt", TIME.format(new Date()));
        JSONObject member = members.get(o.getString("cph"));
        if (member != null) {
            member.put("points", member.getInt("points") - o.getInt("dkbonus"));
        }
    }

    /** Points payment by plate or barcode: "p" is the price, "b" the member's phone. */
    private String pay(Backend.Request r) throws JSONException {
        JSONObject car = car(r.param("cph", r.param("barcode", "")));
        if (car == null) {
            return fail("未查询到该车辆的停车信息");
        }
        String priced = payInfo(r);
        String oid = new JSONObject(priced).getJSONObject("d").getString("oid");
        if (!r.param("pt", "").equals("99")) {
            JSONObject o = orders.get(oid).put("pt", r.param("pt", ""));
            return new JSONObject().put("m", 1).put("oid", oid).put("d", channel(o, r.param("pt", ""), new JSONObject(priced).getJSONObject("d").getInt("rfee"))).toString();
        }
        JSONObject settled = new JSONObject(payOrderFor(oid, "99"));
        return settled.getInt("m") == 1 ? ok(new JSONObject().put("oid", oid)) : settled.toString();
    }

    private String payOrderFor(String oid, String pt) throws JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("oid", oid);
        p.put("pt", pt);
        try {
            return payOrder(new Backend.Request("", "", p, new byte[0]));
        } catch (RuntimeException e) {
            return fail(e.getMessage());
        }
    }

    private JSONObject orderFor(Backend.Request r) throws JSONException {
        JSONObject found = orders.get(r.param("oid", ""));
        if (found == null) {
            for (JSONObject o : orders.values()) {
                if (o.getString("cph").equals(r.param("cph", ""))) {
                    found = o;
                }
            }
        }
        return found;
    }

    private JSONObject result(JSONObject o) throws JSONException {
        boolean paid = settle(o).getString("status").equals("paid");
        return new JSONObject().put("oid", o.getString("oid")).put("pid", o.getInt("pid")).put("pn", lot(o.getInt("pid")).getString("pn"))
                .put("cph", o.getString("cph")).put("tfee", o.get("tfee")).put("cfee", o.get("cfee")).put("bfee", o.get("bfee"))
                .put("fee", o.get("fee")).put("it", o.getString("it")).put("pt", o.get("ptime"))
                .put("payt", o.optString("payt")).put("ispay", paid ? 0 : 1).put("fail", 0).put("rn", "")
                .put("msg", paid ? "请在15分钟内离场" : "支付结果确认中").put("plid", o.optInt("plid")).put("dkbonus", o.opt("dkbonus"));
    }

    private String payResult(Backend.Request r) throws JSONException {
        JSONObject o = orderFor(r);
        return o == null ? fail("没有缴费记录") : ok(result(o));
    }

    /** The user's paid orders, newest first, paged by pi/ps. */
    private String orderList(Backend.Request r) throws JSONException {
        List<String> mine = platesOf(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (settle(o).getString("status").equals("paid") && (mine.isEmpty() || mine.contains(o.getString("cph")))) {
                list.add(0, result(o));
            }
        }
        int ps = r.intParam("ps", 10);
        int from = (r.intParam("pi", 1) - 1) * ps;
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, from); i < Math.min(list.size(), from + ps); i++) {
            page.put(list.get(i));
        }
        return new JSONObject().put("m", 1).put("c", list.size()).put("d", page).toString();
    }

    private String invoice(Backend.Request r) throws JSONException {
        JSONObject o = orders.get(r.param("oid", ""));
        if (o == null || !o.getString("status").equals("paid")) {
            return fail("订单未支付，不能开票");
        }
        if (o.optInt("plid") == 0) {
            o.put("plid", nextId++);
        }
        return new JSONObject().put("m", 1).put("plid", o.getInt("plid")).toString();
    }

    private String invoiceDetails(Backend.Request r) throws JSONException {
        for (JSONObject o : orders.values()) {
            if (o.optInt("plid") == r.intParam("plid", -1)) {
                return ok(result(o).put("title", "个人").put("code", "INV" + o.getInt("plid")).put("state", "已开票"));
            }
        }
        return fail("没有发票记录");
    }

    private String saveLog(Backend.Request r) throws JSONException {
        int plid = nextId++;
        JSONObject l = lot(r.intParam("pid", 1));
        JSONObject log = new JSONObject().put("plid", plid).put("id", plid).put("uid", r.param("m", "")).put("pid", l.getInt("pid"))
                .put("n", l.getString("pn")).put("f", r.param("fid", "")).put("fn", r.param("desc", "").split("-")[0])
                .put("pno", r.param("pno", "")).put("x", r.param("x", "0")).put("y", r.param("y", "0"))
                .put("pt", TIME.format(new Date())).put("lt", "");
        logs.put(plid, log);
        return ok(log);
    }
}
