/*
 * Serves a mall membership card's API routes from shared state. The card map under CARDS is seeded
 * from vip.json only when absent, while the gift catalogue is rebuilt on every register. Most
 * routes find the caller's card through card(), which scans for a bound card whose phone equals
 * the signed-in user's. Points live with UserApi and fruit in the card's "xg". An exchange checks
 * stock, payment password and balance in turn, then debits, lowers stock, logs history and appends
 * a ticket that PasswordForVerify later marks used. Each receipt code goes into a shared set, so
 * it credits points once.
 */
package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The VIP card's endpoints. Cards live in the state, keyed by card number: the mall's
 * existing cards from stubs/server/data/vip.json (bound to nobody yet) and those the users open.
 * A card belongs to the user whose phone it was issued to once bound; level, records, consumption,
 * gifts exchanged and the card's payment password follow from it. The points are the user's one
 * balance ({@link UserApi#points}), which a receipt's QR code raises once; the card's fruit (象果,
 * "xg") are a count of their own, which the fruit exchange raises and the gifts marked "fruit" (the
 * fruit market's) spend. History rows carry what the app's adapters read: a text ("t") or the shop
 * (g) and amount (m) of a consumption.
 */
public class VipApi implements Backend.Module {
    /** Cards by number. */
    public static final String CARDS = "vip.cards";

    private JSONObject seed;
    private Map<String, JSONObject> cards;
    private Map<String, JSONObject> gifts;

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend b) {
        try {
            seed = new JSONObject(Backend.seed("vip.json"));
            b.state.putIfAbsent(CARDS, new ConcurrentHashMap<String, JSONObject>());
            cards = (Map<String, JSONObject>) b.state.get(CARDS);
            JSONArray seedCards = seed.getJSONArray("cards");
            for (int i = 0; i < seedCards.length(); i++) {
                JSONObject c = new JSONObject(seedCards.getJSONObject(i).toString());
                c.put("bound", false).put("coupons", new JSONArray()).put("info", new JSONObject());
                cards.putIfAbsent(c.getString("cn"), c);
            }
            gifts = new ConcurrentHashMap<String, JSONObject>();
            JSONArray seedGifts = seed.getJSONArray("gifts");
            for (int i = 0; i < seedGifts.length(); i++) {
                gifts.put(seedGifts.getJSONObject(i).getString("id"), new JSONObject(seedGifts.getJSONObject(i).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        b.route("/v3/mallcard/mymallcard", r -> myCard(b, r));
        // the signed-in user's profile as the card forms read it: m, n, mb, g beside each other
        b.route("/User/GetUserInfoFromCache", r -> {
            JSONObject u = UserApi.signedIn(b, r);
            return u == null ? fail("请先登录")
                    : new JSONObject().put("m", 1).put("n", u.optString("n")).put("mb", u.getString("b")).put("g", u.optInt("g")).toString();
        });
        b.route("/MallCard/GetMallCardQrCode", r -> {
            JSONObject card = card(b, r);
            return card == null ? fail("请先绑定会员卡")
                    : new JSONObject().put("m", 1).put("r", card.getString("cn") + "|" + (System.currentTimeMillis() / 60000)).put("v", card.getString("cn").substring(2)).toString();
        });
        // the member's card package: the mall's card that the user has bound (t 2: mall cards)
        b.route("/UsersCard/MyCards_V2", r -> {
            JSONObject card = card(b, r);
            JSONArray list = new JSONArray();
            if (card != null && r.intParam("pi", 1) == 1) {
                list.put(new JSONObject().put("mid", Integer.parseInt(seed.getString("mid"))).put("mn", seed.getJSONArray("branches").getString(0))
                        .put("n", card.getString("n")).put("cn", card.getString("cn")));
            }
            return StartApi.ok(list);
        });
        // open a new card: the fields the mall's card settings ask for, in mcSetting
        b.route("/V3/MallCard/Register", r -> open(b, r));
        b.route("/v3/User/RegisterOpenCard_V2", r -> open(b, r));
        // bind a card issued to the user's phone: by number (mcSetting CardNo), or change to it (ba 1)
        b.route("/v3/mallcard/Bind", r -> bind(b, r));
        b.route("/v3/User/RegisterBindCard", r -> bind(b, r));
        // the cards issued to a phone (b), with the values that bind each (ov)
        Backend.Route phoneCards = r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : cards.values()) {
                if (c.getString("phone").equals(r.param("b", phoneOf(b, r)))) {
                    list.put(new JSONObject().put("cn", c.getString("cn")).put("n", c.getString("n")).put("ct", c.getString("n")).put("bgi", "")
                            .put("t", c.getString("phone")).put("isbind", c.getBoolean("bound") ? 1 : 0)
                            .put("ov", new JSONArray().put(new JSONObject().put("n", "CardNo").put("v", c.getString("cn")))
                                    .put(new JSONObject().put("n", "Mobile").put("v", c.getString("phone")))));
                }
            }
            return StartApi.ok(list);
        };
        b.route("/v3/user/getvipcard", phoneCards);
        b.route("/v3/User/GetVipCard", phoneCards);
        b.route("/MallCard/UnbindMallCard", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            card.put("bound", false);
            return StartApi.ok(new JSONObject());
        });
        b.route("/v3/MallCard/GetCardInfoForUpdate", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            JSONArray ov = new JSONArray();
            JSONObject info = card.getJSONObject("info");
            for (Iterator<String> it = info.keys(); it.hasNext(); ) {
                String n = it.next();
                ov.put(new JSONObject().put("n", n).put("v", info.get(n)));
            }
            return StartApi.ok(new JSONObject().put("ov", ov));
        });
        b.route("/v3/MallCard/UpdateCardInfo", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            merge(card.getJSONObject("info"), new JSONObject(r.param("mcSetting", "{}")));
            return StartApi.ok(new JSONObject());
        });
        // the upgrade asks for the fields of the mall's card settings (hxmfl) that the card's information lacks
        b.route("/v3/mallCard/GetUpgrade", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            boolean lacks = !missing(card.getJSONObject("info")).isEmpty();
            return StartApi.ok(new JSONObject().put("ug", lacks ? 1 : 0).put("msg", lacks ? "" : "您的会员资料已完善"));
        });
        b.route("/v3/mallCard/Upgrade", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            JSONObject info = new JSONObject(card.getJSONObject("info").toString());
            merge(info, new JSONObject(r.param("mcSetting", "{}")));
            String lacking = missing(info);
            if (!lacking.isEmpty()) {
                return fail("请填写" + lacking);
            }
            card.put("info", info);
            return StartApi.ok(new JSONObject());
        });
        b.route("/v3/mallCard/UpdateCardPassword", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            if (card.has("pwd") && !card.getString("pwd").equals(r.param("opwd", ""))) {
                return fail("原密码错误");
            }
            if (!r.param("pwd", "").equals(r.param("cpwd", ""))) {
                return fail("两次输入的密码不一致");
            }
            card.put("pwd", r.param("pwd", ""));
            return StartApi.ok(new JSONObject());
        });
        // the mall's existing members (offline, discount cards): found by id number, phone or card number
        b.route("/WS/WsMember/GetCrmMemberList", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject c : members(r)) {
                list.put(new JSONObject().put("cn", c.getString("cn")).put("mallName", seed.getJSONArray("branches").getString(0))
                        .put("cardTypeName", c.getString("n")).put("name", c.optString("holder")).put("gender", c.optString("gender")));
            }
            return StartApi.ok(list);
        });
        // binds the member found to the signed-in user, the holder proved by the end of the id number
        b.route("/WS/WsMember/BindCrmMember", r -> {
            String phone = phoneOf(b, r);
            java.util.List<JSONObject> found = members(r);
            String suffix = r.param("idnosuffix", "");
            if (phone == null) {
                return fail("请先登录");
            }
            if (found.isEmpty() || suffix.isEmpty() || !found.get(0).optString("idno").endsWith(suffix)) {
                return fail("证件号不符");
            }
            JSONObject old = card(b, r);
            if (old != null && old != found.get(0)) {
                old.put("bound", false);
            }
            found.get(0).put("phone", phone).put("bound", true);
            return StartApi.ok(new JSONObject());
        });
        // points and consumption
        b.route("/WS/WsMember/GetBranchPoint", r -> {
            JSONObject card = card(b, r);
            JSONArray list = new JSONArray();
            JSONArray branches = seed.getJSONArray("branches");
            for (int i = 0; card != null && i < branches.length(); i++) {
                // the points are kept at the first branch
                list.put(new JSONObject().put("mallName", branches.getString(i)).put("onLinePoint", i == 0 ? UserApi.points(UserApi.signedIn(b, r)) : 0)
                        .put("offLinePoint", 0).put("name", card.getJSONObject("info").optString("Name", card.getString("n")))
                        .put("gender", card.getJSONObject("info").optString("Gender")));
            }
            return StartApi.ok(list);
        });
        b.route("/v3/mallCard/GetVipCardBonus", r -> {
            JSONObject card = card(b, r);
            // isbonus 0: the card's fruit (my fruit page); else the user's points
            return card == null ? fail("未绑定会员卡") : StartApi.ok(new JSONObject().put("p", String.valueOf(balance(b, r, card, "0".equals(r.param("isbonus"))))));
        });
        b.route("/v3/mallcard/QueryPoint", r -> page(card(b, r), "0".equals(r.param("isbonus")) ? "fruits" : "records", r));
        b.route("/V2/MallCard/QueryConsume", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return StartApi.ok(new JSONArray());
            }
            JSONArray list = new JSONArray();
            JSONArray all = card.getJSONArray("consumptions");
            for (int i = 0; i < all.length(); i++) {
                String month = all.getJSONObject(i).getString("d").substring(0, 7);
                if (r.param("bd") == null || (month.compareTo(r.param("bd")) >= 0 && month.compareTo(r.param("ed", month)) <= 0)) {
                    list.put(all.getJSONObject(i));
                }
            }
            return StartApi.ok(list);
        });
        // gifts for points
        b.route("/V2/Gift/GetMallGiftList", r -> gifts(gifts, r, true));   // the fruit market's
        b.route("/V2/MallCard/GetGiftList", r -> gifts(gifts, r, false)); // the card's, for points
        b.route("/V2/Gift/Details", r -> {
            JSONObject g = gifts.get(r.param("gid", ""));
            JSONObject card = card(b, r);
            if (card != null && g != null) {
                card.put("gift", g.getString("id")); // the balance check that follows asks in this gift's currency
            }
            return g == null ? fail("礼品不存在")
                    : StartApi.ok(new JSONObject(g.toString()).put("sc", g.getInt("stock")).put("et", 0).put("ec", 0).put("d", "凭券到服务台领取"));
        });
        b.route("/v3/mallCard/CheckVipBonus", r -> {
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            JSONObject gift = gifts.get(card.optString("gift"));
            int have = balance(b, r, card, gift != null && gift.optInt("fruit") == 1);
            return StartApi.ok(new JSONObject().put("p", String.valueOf(have)).put("cphp", card.has("pwd") ? 1 : 0));
        });
        b.route("/V2/Gift/DoExchange", r -> exchange(b, r));
        b.route("/V2/Gift/CouponList", r -> {
            JSONObject card = card(b, r);
            JSONArray list = new JSONArray();
            JSONArray all = card == null ? new JSONArray() : card.getJSONArray("coupons");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getInt("s") == r.intParam("s", 0)) {
                    list.put(all.getJSONObject(i));
                }
            }
            return r.intParam("pi", 1) > 1 ? StartApi.ok(new JSONArray()) : StartApi.ok(list);
        });
        b.route("/V2/Gift/CouponDetails", r -> {
            JSONObject card = card(b, r);
            JSONArray all = card == null ? new JSONArray() : card.getJSONArray("coupons");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("cid").equals(r.param("cid", ""))) {
                    return StartApi.ok(all.getJSONObject(i));
                }
            }
            return fail("礼券不存在");
        });
        // a gift ticket (type 6) used at the service desk: the desk enters its verification password
        b.route("/v3/PwdVerify/IsHavePwdForVerify", r -> {
            JSONObject ticket = ticket(b, r);
            return ticket == null ? fail("礼券不存在") : StartApi.ok(new JSONObject().put("ih", ticket.getInt("s") == 0));
        });
        b.route("/v3/PwdVerify/PasswordForVerify", r -> {
            JSONObject ticket = ticket(b, r);
            if (ticket == null || ticket.getInt("s") != 0 || !ticket.getString("v").equals(r.param("vcode", ""))) {
                return fail("礼券不可核销");
            }
            if (!seed.getString("deskPwd").equals(r.param("pwd", ""))) {
                return fail("口令错误");
            }
            ticket.put("s", 1).put("couponStatus", 2).put("ut", today());
            return StartApi.ok(new JSONObject());
        });
        // points by a receipt's photo: kept for the service desk to check
        b.route("/v2/bonus/UploadPosTicket", r -> {
            String photo = multipart(r);
            JSONObject card = card(b, r);
            if (card == null) {
                return fail("未绑定会员卡");
            }
            card.getJSONArray("records").put(new JSONObject().put("d", today()).put("t", "小票积分审核中").put("p", "+0").put("img", photo == null ? r.param("p", "") : photo));
            return StartApi.ok(new JSONObject());
        });
        // points by a receipt's QR code (d: shop id-amount-receipt number): a point a yuan, once per code
        b.state.putIfAbsent("vip.receiptCodes", ConcurrentHashMap.newKeySet());
        b.route("/v2/Mallcard/AutoRedeemBonus", r -> {
            JSONObject card = card(b, r);
            String[] code = r.param("d", "").split("-");
            JSONObject shop = null;
            JSONArray shops = new JSONObject(Backend.seed("shops.json")).getJSONArray("shops");
            for (int i = 0; i < shops.length() && code.length == 3; i++) {
                shop = code[0].equals(shops.getJSONObject(i).optString("id")) ? shops.getJSONObject(i) : shop;
            }
            if (card == null) {
                return new JSONObject().put("m", 14108).put("e", "请先开通会员卡").put("_e", "请先开通会员卡").toString();
            }
            if (shop == null || !code[1].matches("\\d+(\\.\\d+)?")) {
                return fail("无效的积分二维码");
            }
            if (!((java.util.Set<String>) b.state.get("vip.receiptCodes")).add(r.param("d"))) {
                return fail("该小票已积过分，不能重复积分");
            }
            int points = (int) Double.parseDouble(code[1]);
            UserApi.addPoints(UserApi.signedIn(b, r), points);
            card.getJSONArray("records").put(new JSONObject().put("d", today()).put("g", shop.getString("n")).put("m", code[1]).put("p", "+" + points));
            card.getJSONArray("consumptions").put(new JSONObject().put("d", today()).put("n", shop.getString("n")).put("a", code[1]).put("p", String.valueOf(points)));
            return new JSONObject().put("m", 1).put("msg", "积分已到账，获得" + points + "积分").put("bonus", points).put("amount", code[1])
                    .put("shopname", shop.getString("n")).put("txtime", today()).put("d", new JSONObject().put("sendcoupons", "").put("gameurl", "")).toString();
        });
    }

    /** The phone of the request's signed-in user (the user part's session), or null. */
    private static String phoneOf(Backend b, Backend.Request r) throws JSONException {
        JSONObject u = UserApi.signedIn(b, r);
        return u == null ? null : u.getString("b");
    }

    /** The signed-in user's gift ticket named by cid, or null. */
    private JSONObject ticket(Backend b, Backend.Request r) throws JSONException {
        JSONObject card = card(b, r);
        JSONArray all = card == null ? new JSONArray() : card.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("cid").equals(r.param("cid", ""))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The cards matching queryType: 2/6 by mobile, 3/7 by idno, 4/8 by cardno. */
    private java.util.List<JSONObject> members(Backend.Request r) throws JSONException {
        int type = r.intParam("queryType", 0);
        String key = type == 2 || type == 6 ? "phone" : type == 3 || type == 7 ? "idno" : type == 4 || type == 8 ? "cn" : null;
        String value = r.param(type == 2 || type == 6 ? "mobile" : type == 3 || type == 7 ? "idno" : "cardno", "");
        java.util.List<JSONObject> found = new java.util.ArrayList<JSONObject>();
        for (JSONObject c : cards.values()) {
            if (key != null && !value.isEmpty() && value.equals(c.optString(key))) {
                found.add(c);
            }
        }
        return found;
    }

    /** The card bound to the user of the request, or null. */
    private JSONObject card(Backend b, Backend.Request r) throws JSONException {
        String phone = phoneOf(b, r);
        for (JSONObject c : cards.values()) {
            if (c.getBoolean("bound") && c.getString("phone").equals(phone)) {
                return c;
            }
        }
        return null;
    }

    private String myCard(Backend b, Backend.Request r) throws JSONException {
        JSONObject card = card(b, r);
        JSONObject d = new JSONObject().put("mcn", seed.getString("notice")).put("obc", 0)
                .put("oc", card == null ? 1 : 0).put("bc", card == null ? 1 : 0);
        JSONObject mc = new JSONObject();
        if (card != null) {
            JSONArray levels = seed.getJSONArray("levels");
            int points = UserApi.points(UserApi.signedIn(b, r));
            JSONObject level = levels.getJSONObject(0);
            JSONObject next = null;
            for (int i = 0; i < levels.length(); i++) {
                if (points >= levels.getJSONObject(i).getInt("min")) {
                    level = levels.getJSONObject(i);
                } else if (next == null) {
                    next = levels.getJSONObject(i);
                }
            }
            // ap: the points; the next level's minimum points (ng; "-9999.99" where there is none, as the "my" page reads it) and name (ncn)
            mc.put("cn", card.getString("cn")).put("cid", card.getString("cn")).put("g", level.getString("g")).put("p", points)
                    .put("bgi", "").put("bgc", level.getString("bgc"))
                    .put("gv", points).put("gp", next == null ? 0 : next.getInt("min") - points).put("ap", "" + points)
                    .put("ng", next == null ? "-9999.99" : "" + next.getInt("min")).put("ncn", next == null ? "" : next.getString("g"));
        }
        return StartApi.ok(d.put("mc", mc));
    }

    private String open(Backend b, Backend.Request r) throws JSONException {
        String phone = phoneOf(b, r);
        if (phone == null) {
            return fail("请先登录");
        }
        if (card(b, r) != null) {
            return fail("您已有会员卡");
        }
        String cn = String.valueOf(880001 + cards.size());
        JSONObject card = new JSONObject().put("cn", cn).put("phone", phone).put("n", seed.getString("mallName")).put("xg", 0)
                .put("bound", true).put("records", new JSONArray()).put("consumptions", new JSONArray()).put("coupons", new JSONArray())
                .put("info", new JSONObject(r.param("mcSetting", "{}")));
        cards.put(cn, card);
        return StartApi.ok(new JSONObject().put("cn", cn));
    }

    private String bind(Backend b, Backend.Request r) throws JSONException {
        String phone = phoneOf(b, r);
        if (phone == null) {
            return fail("请先登录");
        }
        JSONObject setting = new JSONObject(r.param("mcSetting", "{}"));
        JSONObject card = cards.get(setting.optString("CardNo", r.param("cid", "")));
        if (card == null || !card.getString("phone").equals(setting.optString("Mobile", phone))) {
            return fail("未找到该手机号的会员卡");
        }
        JSONObject old = card(b, r);
        if (old != null && old != card) {
            old.put("bound", false);
        }
        card.put("bound", true);
        merge(card.getJSONObject("info"), setting);
        return StartApi.ok(new JSONObject().put("cn", card.getString("cn")));
    }

    private String exchange(Backend b, Backend.Request r) throws JSONException {
        JSONObject card = card(b, r);
        JSONObject gift = gifts.get(r.param("gid", ""));
        int count = r.intParam("gc", 1);
        if (card == null) {
            return fail("未绑定会员卡");
        }
        if (gift == null || gift.getInt("stock") < count) {
            return fail("礼品已兑完");
        }
        if (card.has("pwd") && !card.getString("pwd").equals(r.param("pwd", ""))) {
            return fail("支付密码错误");
        }
        int cost = Integer.parseInt(gift.getString("b")) * count;
        boolean fruit = gift.optInt("fruit") == 1;
        if (balance(b, r, card, fruit) < cost) {
            return fail(fruit ? "象果不足" : "积分不足");
        }
        if (fruit) {
            card.put("xg", card.optInt("xg") - cost);
        } else {
            UserApi.addPoints(UserApi.signedIn(b, r), -cost);
        }
        gift.put("stock", gift.getInt("stock") - count);
        history(card, fruit).put(new JSONObject().put("d", today()).put("t", "兑换 " + gift.getString("n")).put("p", "-" + cost));
        String cid = "c" + (card.getJSONArray("coupons").length() + 1) + card.getString("cn");
        card.getJSONArray("coupons").put(new JSONObject().put("cid", cid).put("gid", gift.getString("id")).put("n", gift.getString("n"))
                .put("tno", cid.toUpperCase()).put("qrc", cid).put("vn", "券号").put("v", cid.toUpperCase()).put("st", today()).put("s", 0).put("couponStatus", 0).put("p", gift.getString("p"))
                .put("ct", today()).put("et", "2027-12-31").put("b", gift.getString("b")));
        // the new ticket's id, as gcid beside m
        return new JSONObject().put("m", 1).put("gcid", cid).put("d", new JSONObject().put("cid", cid)).toString();
    }

    /** The gifts of the category asked (gcid, 0 all) that fruit buy, or that points buy. */
    private static String gifts(Map<String, JSONObject> gifts, Backend.Request r, boolean fruit) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject g : gifts.values()) {
            if ((r.intParam("gcid", 0) == 0 || g.getInt("gcid") == r.intParam("gcid", 0)) && (g.optInt("fruit") == 1) == fruit) {
                list.put(new JSONObject(g.toString()).put("t", 0).put("status", g.getInt("stock") > 0 ? "" : "已兑完"));
            }
        }
        return r.intParam("pi", 1) > 1 ? StartApi.ok(new JSONArray()) : StartApi.ok(list);
    }

    /** The card's fruit ("xg") or its user's points. */
    private static int balance(Backend b, Backend.Request r, JSONObject card, boolean fruit) throws JSONException {
        return fruit ? card.optInt("xg") : UserApi.points(UserApi.signedIn(b, r));
    }

    /** The card's history of its fruit ("fruits") or of its user's points ("records"), for a new row. */
    static JSONArray history(JSONObject card, boolean fruit) throws JSONException {
        if (!card.has("fruits")) {
            card.put("fruits", new JSONArray());
        }
        return card.getJSONArray(fruit ? "fruits" : "records");
    }

    private static String page(JSONObject card, String key, Backend.Request r) throws JSONException {
        JSONArray all = card == null || !card.has(key) ? new JSONArray() : card.getJSONArray(key);
        int ps = r.intParam("ps", 10);
        int from = (r.intParam("pi", 1) - 1) * ps;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(all.length(), from + ps); i++) {
            page.put(all.get(i));
        }
        return StartApi.ok(page);
    }

    /** The names (desc) of the upgrade's fields (the settings' hxmfl) that the information has no value for, or "". */
    private static String missing(JSONObject info) throws JSONException {
        JSONArray fields = new JSONObject(Backend.seed("user.json")).getJSONObject("setting").getJSONArray("hxmfl");
        StringBuilder lacking = new StringBuilder();
        for (int i = 0; i < fields.length(); i++) {
            JSONObject fl = fields.getJSONObject(i).getJSONObject("fl");
            if (info.optString(fl.getString("n")).trim().isEmpty()) {
                lacking.append(lacking.length() == 0 ? "" : "、").append(fl.getString("desc"));
            }
        }
        return lacking.toString();
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String k = it.next();
            into.put(k, from.get(k));
        }
    }

    /**
     * A multipart form (the receipt photo's upload): its text fields go into the request's params;
     * answers the uploaded file's name and size, or null when the body is no multipart form.
     */
    private static String multipart(Backend.Request r) {
        String body = r.body == null ? "" : new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher part = java.util.regex.Pattern.compile(
                "Content-Disposition: form-data; name=\"([^\"]+)\"(?:; filename=\"([^\"]*)\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
                java.util.regex.Pattern.DOTALL).matcher(body);
        String file = null;
        while (part.find()) {
            if (part.group(2) == null) {
                r.params.put(part.group(1), new String(part.group(3).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), java.nio.charset.StandardCharsets.UTF_8));
            } else {
                file = part.group(2) + " (" + part.group(3).length() + " bytes)";
            }
        }
        return file;
    }

    /** A refusal: the app shows the text in _e. */
    private static String fail(String error) throws JSONException {
        return new JSONObject().put("m", 0).put("e", error).put("_e", error).toString();
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
    }
}
