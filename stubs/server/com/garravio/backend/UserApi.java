package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The user part's endpoints: accounts that register, log in with a password or an SMS
 * code and change nickname, password and phone; the "my" page's counts; check-in; invitation
 * codes; the user's tickets, promotions, movie orders and group-buy tickets with refunds, and
 * followed shops. Users start from stubs/server/data/user.json and live in the backend's state;
 * the records that the user makes in the other parts (tickets and orders of the promotions part,
 * follows of the shops part, the message center's messages) are read from their state. The SMS
 * stand-in sends nothing: it keeps the code it issued for each phone, and tests read it with
 * {@link #codeFor}.
 */
public class UserApi implements Backend.Module {
    private static final String USERS = "user.users";
    private static final String CODES = "user.codes";
    private static final String SESSIONS = "user.sessions";

    private JSONObject seed;
    private final Random random = new Random();
    private Map<String, JSONObject> users;
    private Map<String, String> codes;
    /** Session tokens (t2) and the uid each belongs to; a user may hold several. */
    private Map<String, String> sessions;
    private Backend backend;
    /** Phones whose SMS code was just checked (v3/User/CheckCode). */
    private final java.util.Set<String> verified = ConcurrentHashMap.newKeySet();

    /** The SMS code last issued for a phone, as the phone would have received it. */
    @SuppressWarnings("unchecked")
    public static String codeFor(String phone) {
        return ((Map<String, String>) Backend.start().state.get(CODES)).get(phone);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(Backend b) {
        try {
            routes(b);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private void routes(Backend b) throws JSONException {
        seed = new JSONObject(Backend.seed("user.json"));
        backend = b;
        b.state.putIfAbsent(USERS, new ConcurrentHashMap<String, JSONObject>());
        b.state.putIfAbsent(CODES, new ConcurrentHashMap<String, String>());
        users = (Map<String, JSONObject>) b.state.get(USERS);
        codes = (Map<String, String>) b.state.get(CODES);
        b.state.putIfAbsent(SESSIONS, new ConcurrentHashMap<String, String>());
        sessions = (Map<String, String>) b.state.get(SESSIONS);
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = new JSONObject(seedUsers.getJSONObject(i).toString());
            users.putIfAbsent(u.getString("b"), u);
        }

        // mall settings: login types, invitation field, card options
        b.route("/v3/user/getMallCardSetting", r -> ok(seed.getJSONObject("setting")));
        b.route("/V3/User/GetConfig", r -> ok(seed.getJSONObject("config")));

        // SMS and voice codes
        Backend.Route issue = r -> issueCode(r.param("b"));
        b.route("/v3/User/GetCheckCode", issue);
        b.route("/user/SendVoiceCheckCode", issue);
        b.route("/user/SendCodeForUpdate", issue);
        b.route("/user/FindPwd", r -> users.containsKey(r.param("b", "")) ? issueCode(r.param("b")) : fail("该手机号尚未注册"));
        b.route("/v3/User/CheckCode", r -> {
            if (!codeMatches(r.param("b"), r.param("co"))) return fail("验证码错误");
            verified.add(r.param("b"));
            return ok(new JSONObject());
        });
        // the second version answers m=1 and names a wrong code in err
        b.route("/V2/User/CheckCode", r -> new JSONObject().put("m", 1)
                .put("err", codeMatches(r.param("b"), r.param("co")) ? "" : "验证码错误").toString());

        // phone checks: a phone proved by its SMS code that already has an account may sign in to it
        b.route("/v3/User/CheckMobile", r -> {
            JSONObject u = users.get(r.param("b", ""));
            return ok(u == null || !verified.remove(r.param("b")) ? new JSONObject() : session(u));
        });
        b.route("/V2/User/CheckMobileExist_V2", r -> {
            boolean exists = users.containsKey(r.param("b", ""));
            // t=2: finding a lost password needs an account; t=3: a new bound phone must be free
            String err = "3".equals(r.param("t")) ? (exists ? "该手机号已注册" : "") : (exists ? "" : "该手机号尚未注册");
            return new JSONObject().put("m", 1).put("err", err).toString();
        });
        b.route("/V3/User/CheckInvitationCode", r -> byInvitation(r.param("code")) != null ? ok(new JSONObject()) : fail("邀请码不存在"));

        // log in
        b.route("/v3/User/Login", this::login);
        b.route("/V3/User/LoginByVCode", this::login);

        // register
        // (registering with a new or an existing card, v3/User/RegisterOpenCard_V2 and
        // RegisterBindCard, is the VIP card module's)
        b.route("/V3/User/Register_V2", this::register);
        b.route("/v3/User/ResetPassword", r -> {
            JSONObject u = users.get(r.param("b", ""));
            if (u == null) return fail("该手机号尚未注册");
            if (!codeMatches(r.param("b"), r.param("co"))) return fail("验证码错误");
            setPassword(u, r.param("pwd", plain(r.param("dp"))), r.param("dp"));
            return ok(session(u));
        });

        // account changes
        b.route("/user/UpdateNickName", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            u.put("nn", r.param("n", ""));
            return ok(new JSONObject());
        });
        b.route("/user/UpdateAvatar", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            u.put("a", r.param("a", ""));
            return flat(new JSONObject());
        });
        b.route("/v3/User/UpdatePassword", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            boolean plain = r.param("op") != null;
            boolean right = plain ? same(r.param("op"), u.optString("pwd")) : same(r.param("dop"), u.optString("dp"));
            if (!right) return fail("原密码错误");
            setPassword(u, plain ? r.param("np") : null, r.param("dnp"));
            return ok(new JSONObject());
        });
        b.route("/v3/User/UpdateMobile", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            String phone = r.param("b", "");
            if (users.containsKey(phone)) return fail("该手机号已注册");
            if (!codeMatches(phone, r.param("co"))) return fail("验证码错误");
            users.remove(u.getString("b"));
            u.put("b", phone);
            users.put(phone, u);
            return ok(new JSONObject());
        });

        // the "my" page
        b.route("/user/GetUserByID", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            JSONObject info = new JSONObject().put("n", u.optString("n")).put("mb", u.getString("b"))
                    .put("a", u.optString("a")).put("nn", u.optString("nn")).put("g", u.optInt("g"))
                    .put("u", u.getString("u")).put("mid", r.intParam("mid", 0))
                    .put("p", u.getString("b")).put("pu", u.optString("a"));
            return flat(info);
        });
        b.route("/V2/User/GetMyPageAllCounts", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            return flat(new JSONObject().put("pc", points(u))
                    .put("bc", seed.getJSONArray("coupons").length())
                    .put("tc", all(r, "grouponTickets").length())
                    .put("moc", all(r, "movieOrders").length()));
        });
        b.route("/v2/user/GetNoticeFavoriteAndCheckinCount", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            java.util.List<JSONObject> messages = (java.util.List<JSONObject>) backend.state.get("home.messages");
            int unread = 0;
            for (JSONObject m : messages) {
                if (m.optInt("readStatus") == 0) unread++;
            }
            return flat(new JSONObject().put("nc", messages.size()).put("fc", follows(r).length()).put("unc", unread)
                    .put("cc", checkins(u).length()).put("p", u.optString("pc", "0")).put("g", ""));
        });

        // check-in: once a day, each one adds the seed's points
        b.route("/V2/User/Checkin", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            JSONObject c = seed.getJSONObject("checkin");
            JSONArray days = checkins(u);
            String today = today();
            boolean fresh = days.length() == 0 || !today.equals(days.getString(days.length() - 1));
            if (fresh) {
                days.put(today);
                addPoints(u, c.getInt("points"));
            }
            return new JSONObject(c.toString()).put("m", 1).put("ischeckin", fresh ? 1 : 0)
                    .put("title", fresh ? c.getString("title") : "今天已签到").put("msg", fresh ? c.getString("msg") : "每天可签到一次，明天再来").put("cc", days.length()).toString();
        });
        // check-in days between st and et (dates compared as text), newest first; c counts them
        b.route("/V2/Checkin/CheckinRecordList", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            JSONArray days = checkins(u);
            String st = r.param("st", "").split(" ")[0];
            String et = r.param("et", "9999").split(" ")[0];
            JSONArray hits = new JSONArray();
            for (int i = days.length() - 1; i >= 0; i--) {
                String day = days.getString(i);
                if (day.compareTo(st) >= 0 && day.compareTo(et) <= 0) hits.put(new JSONObject().put("ct", day));
            }
            return new JSONObject().put("m", 1).put("c", hits.length()).put("d", hits).toString();
        });

        // invitation codes
        b.route("/V3/InvitationCode/GetInvitationCode", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            return ok(new JSONObject(seed.getJSONObject("invitation").toString()).put("code", u.getString("ivc")));
        });
        Backend.Route use = r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            String code = r.param("code", r.param("invcode", ""));
            JSONObject inviter = byInvitation(code);
            if (inviter == null) return fail("邀请码不存在");
            if (inviter == u) return fail("不能使用自己的邀请码");
            if (u.has("invitedBy")) return fail("您已使用过邀请码");
            u.put("invitedBy", inviter.getString("b")).put("invitedAt", now());
            return ok(new JSONObject());
        };
        b.route("/V3/InvitationCode/UseInvitationCode", use);
        b.route("/V3/User/UseInvitationCodeSendAcron", use);
        b.route("/V3/InvitationCode/GetInvitationList", r -> {
            JSONObject u = user(r);
            if (u == null) return notLoggedIn();
            JSONObject d = new JSONObject().put("UserID", 0).put("Count", 0);
            JSONObject inviter = users.get(u.optString("invitedBy"));
            if (inviter != null) {
                d.put("UserID", Integer.parseInt(inviter.getString("u"))).put("UserName", inviter.optString("nn"))
                        .put("UserMobile", inviter.getString("b")).put("UserAvatar", inviter.optString("a"))
                        .put("CreateTime", u.getString("invitedAt"));
            }
            JSONArray records = new JSONArray();
            for (JSONObject o : users.values()) {
                if (u.getString("b").equals(o.optString("invitedBy"))) {
                    // the record pairs this user (User*) with the one it invited (InvitationUser*)
                    records.put(new JSONObject().put("UID", Integer.parseInt(u.getString("u")))
                            .put("UserName", u.optString("nn")).put("UserMobile", u.getString("b")).put("UserAvatar", u.optString("a"))
                            .put("InvitationUserID", Integer.parseInt(o.getString("u"))).put("InvitationUserName", o.optString("nn"))
                            .put("InvitationUserMobile", o.getString("b")).put("InvitationUserAvatar", o.optString("a"))
                            .put("CreateTime", o.getString("invitedAt")));
                }
            }
            return new JSONObject().put("m", 1).put("d", d.put("Count", records.length()).put("Records", records)).toString();
        });

        // tickets: cash (t=0) and raffle (t=1) coupons, point rewards, promotions
        b.route("/v3/mallCard/GetMemberCoupon", r -> list(r, "coupons", "t", r.param("t", "0")));
        b.route("/V2/MallCard/GetMyPromotions", r -> list(r, "pointRewards", null, null));
        // t=1: still usable (st 1), otherwise used or expired
        b.route("/promotion/GetMyPromotions_V2", r -> list(r, "promotions", "st", "1".equals(r.param("t", "1")) ? "1" : "2"));
        b.route("/Promotion/TicketDetails_V2", r -> item(r, "promotions", "tid", r.param("tid")));

        // my movie orders, and a paid one's tickets: its seats (t) and pick-up code
        b.route("/movie/GetMyOrder", r -> list(r, "movieOrders", r.param("s") == null ? null : "s", r.param("s")));
        b.route("/movie/GetPayResult", r -> {
            if (user(r) == null) return notLoggedIn();
            JSONObject o = find(r, "movieOrders", "oid", r.param("oid", ""));
            if (o == null || o.getInt("s") != 2) return fail("订单未支付");
            java.util.List<String> seats = new java.util.ArrayList<>();
            for (int i = 0; i < o.getJSONArray("sit").length(); i++) seats.add(o.getJSONArray("sit").getString(i));
            return ok(new JSONObject(o.toString()).put("t", String.join("、", seats)));
        });

        // the shops that the user follows on their pages (the shops part's "shops.favs")
        b.route("/shop/GetFavoriteShopList", r -> list(r, follows(r), null, null));

        // the user's other records (orders, queue numbers, bookings, menus, auctions, gifts): one
        // seed list each, keyed by its path; the product orders add the user's own
        JSONObject records = seed.getJSONObject("records");
        for (java.util.Iterator<String> it = records.keys(); it.hasNext(); ) {
            String path = it.next();
            b.route("/" + path, r -> list(r, path, null, null));
        }

        // group-buy tickets: t=1 unused (state 1), t=2 expired, t=3 used or refunded; refunds
        b.route("/Groupon/CouponList", r -> list(r, "grouponTickets", "state", r.param("t", "1")));
        b.route("/groupon/GetMyCoupon", r -> item(r, "grouponTickets", "cid", r.param("cid")));
        b.route("/Groupon/RefundDetails", r -> item(r, "grouponTickets", "cid", r.param("cid")));
        b.route("/Groupon/GotoRefund", r -> {
            if (user(r) == null) return notLoggedIn();
            JSONObject t = find(r, "grouponTickets", "cid", r.param("cid"));
            if (t == null) return fail("没有这张券");
            // the first refund form reads these at the top level
            return flat(new JSONObject().put("gid", t.getInt("gid")).put("n", t.getString("cn")).put("gp", t.getString("rp"))
                    .put("t", "退款将原路退回").put("rl", seed.getJSONArray("refundReasons")));
        });
        b.route("/Groupon/Refund", r -> {
            if (user(r) == null) return notLoggedIn();
            JSONObject t = find(r, "grouponTickets", "cid", r.param("cid"));
            if (t == null) return fail("没有这张券");
            if (t.getInt("state") != 1) return fail("该券不可退款");
            // refunded at once: applied, accepted and paid back now; the mall's desk answers about it
            String at = now();
            t.put("state", 3).put("rst", 1).put("ct", at).put("ut", at).put("rt", at)
                    .put("tel", new JSONObject(Backend.seed("mall.json")).getJSONObject("info").getString("tel"));
            return ok(new JSONObject());
        });
    }

    private String login(Backend.Request r) throws JSONException {
        String phone = r.param("b", "");
        JSONObject u = users.get(phone);
        if (u == null) return new JSONObject().put("m", 1116).put("e", "该账号尚未注册").put("_e", "该账号尚未注册").toString();
        if (r.param("v") != null) {
            if (!codeMatches(phone, r.param("v"))) return fail("验证码错误");
            codes.remove(phone);
        } else {
            boolean right = same(r.param("dp"), u.optString("dp")) || same(r.param("pwd"), u.optString("pwd"));
            if (!right) return fail("账号或密码错误");
        }
        return ok(session(u).put("rp", 0));
    }

    private String register(Backend.Request r) throws JSONException {
        String phone = r.param("b", "");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (users.containsKey(phone)) return fail("该手机号已注册");
        String code = r.param("vcode");
        if (code != null && !codeMatches(phone, code)) return fail("验证码错误");
        String pwd = r.param("pwd", plain(r.param("dp")));
        if (pwd.length() < 6) return fail("密码至少6位");
        JSONObject u = new JSONObject().put("u", String.valueOf(10001 + users.size())).put("b", phone)
                .put("nn", phone.substring(0, 3) + "****" + phone.substring(7)).put("n", "").put("a", "").put("g", 0)
                .put("pc", "0");
        u.put("ivc", "A" + u.getString("u"));
        setPassword(u, pwd, r.param("dp"));
        String ivc = r.param("ivc");
        if (ivc != null && byInvitation(ivc) != null) {
            u.put("invitedBy", byInvitation(ivc).getString("b")).put("invitedAt", now());
        }
        users.put(phone, u);
        codes.remove(phone);
        return ok(session(u));
    }

    private String issueCode(String phone) throws JSONException {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        codes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return ok(new JSONObject());
    }

    /** A secret matches only when it is given and equal. */
    private static boolean same(String given, String kept) {
        return given != null && !given.isEmpty() && given.equals(kept);
    }

    private boolean codeMatches(String phone, String code) {
        return code != null && phone != null && code.equals(codes.get(phone));
    }

    /** The password that the app's DES copy (dp: CBC, the key "brinotra" as IV, Base64) holds, or "". */
    private static String plain(String dp) {
        try {
            byte[] key = "brinotra".getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(dp)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static void setPassword(JSONObject u, String pwd, String dp) throws JSONException {
        u.put("pwd", pwd == null ? "" : pwd);
        u.put("dp", dp == null ? "" : dp);
    }

    /** A new session token for the user; the app sends it back as t2. */
    private JSONObject session(JSONObject u) throws JSONException {
        String token = "t" + u.getString("u") + "-" + Long.toHexString(random.nextLong());
        sessions.put(token, u.getString("u"));
        return new JSONObject().put("u", u.getString("u")).put("t2", token);
    }

    /** For the other parts' endpoints: the user whose session token the request carries (t2), or null. */
    @SuppressWarnings("unchecked")
    public static JSONObject signedIn(Backend b, Backend.Request r) throws JSONException {
        String uid = ((Map<String, String>) b.state.get(SESSIONS)).get(r.param("t2", ""));
        for (JSONObject u : ((Map<String, JSONObject>) b.state.get(USERS)).values()) {
            if (u.getString("u").equals(uid)) return u;
        }
        return null;
    }

    /**
     * The user's one balance of points ("pc"): the "my" page's, the card's and the fruit exchange's;
     * check-in, receipts, coupons, gifts and the fruit exchange move it. 0 for no user.
     */
    public static int points(JSONObject u) {
        return u == null ? 0 : (int) Double.parseDouble(u.optString("pc", "0"));
    }

    /** Adds (or, when negative, takes) points to the user's balance. */
    public static void addPoints(JSONObject u, int points) throws JSONException {
        u.put("pc", String.valueOf(points(u) + points));
    }

    /** The user whose session token the request carries (t2), or null. */
    private JSONObject user(Backend.Request r) throws JSONException {
        return signedIn(backend, r);
    }

    private JSONObject byInvitation(String code) throws JSONException {
        for (JSONObject u : users.values()) {
            if (u.optString("ivc").equalsIgnoreCase(code == null ? "" : code)) return u;
        }
        return null;
    }

    private static JSONArray checkins(JSONObject u) throws JSONException {
        if (!u.has("checkins")) u.put("checkins", new JSONArray());
        return u.getJSONArray("checkins");
    }

    private JSONObject find(Backend.Request r, String name, String key, String value) throws JSONException {
        JSONArray all = all(r, name);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) return all.getJSONObject(i);
        }
        return null;
    }

    /**
     * A seed list of the user's records (or of its other records), then those that the promotions
     * part keeps for the signed-in user: its tickets (coupons collected, activities joined), its
     * movie and product orders and the tickets of its paid group-buy orders.
     */
    @SuppressWarnings("unchecked")
    private JSONArray all(Backend.Request r, String name) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray seeded = seed.has(name) ? seed.getJSONArray(name) : seed.getJSONObject("records").getJSONArray(name);
        Map<String, JSONObject> promoOrders = (Map<String, JSONObject>) backend.state.get("promo.orders");
        for (int i = 0; i < seeded.length(); i++) {
            // a seed movie order that the promotions part took in (opened, paid, cancelled) shows as it keeps it
            JSONObject taken = name.equals("movieOrders") && promoOrders != null ? promoOrders.get(seeded.getJSONObject(i).getString("oid")) : null;
            out.put(taken == null ? seeded.get(i) : movieOrder(taken));
        }
        JSONObject u = user(r);
        if (u == null || promoOrders == null) return out;
        for (JSONObject t : (java.util.List<JSONObject>) backend.state.get("promo.tickets")) {
            if (name.equals("promotions") && u.getString("u").equals(t.getString("u"))) out.put(t);
        }
        for (JSONObject o : ((Map<String, JSONObject>) backend.state.get("promo.orders")).values()) {
            if (!u.getString("u").equals(o.optString("u"))) continue;
            if (name.equals("movieOrders") && o.getString("kind").equals("movie")) out.put(movieOrder(o));
            if (name.equals("Product/OrderList") && o.getString("kind").equals("product")) out.put(productOrder(o));
            JSONArray tickets = name.equals("grouponTickets") && o.getString("kind").equals("groupon") && o.getInt("s") == 1 ? grouponTickets(o) : new JSONArray();
            for (int i = 0; i < tickets.length(); i++) out.put(tickets.get(i));
        }
        return out;
    }

    /**
     * A movie order of the promotions part as the user's list reads it: s 1 waiting for payment, 2
     * paid (t 1: to be used), -1 cancelled. A paid one gets its pick-up code (tfc) once.
     */
    private synchronized JSONObject movieOrder(JSONObject o) throws JSONException {
        int s = o.getInt("s");
        if (s == 1 && !o.has("tfc")) o.put("tfc", String.format(Locale.ROOT, "%08d", random.nextInt(100000000)));
        return new JSONObject().put("oid", o.getString("oid")).put("s", s == 1 ? 2 : s == 2 ? -1 : 1).put("t", s == 1 ? 1 : 0)
                .put("sid", o.optInt("sid")).put("n", o.getString("n")).put("p", "").put("l", o.optString("l")).put("e", o.optString("e"))
                .put("sn", o.optString("cinema")).put("hn", o.optString("hn")).put("st", o.getString("st")).put("ct", o.optString("ct"))
                .put("sit", new JSONArray(java.util.Arrays.asList(o.getString("sn").split("、")))).put("no", o.getString("oid"))
                .put("mb", o.optString("mb")).put("tp", o.getString("p")).put("wt", "15")
                .put("mn", new JSONObject(Backend.seed("mall.json")).getJSONObject("info").getString("n")).put("mt", o.optString("mt"))
                .put("tmn", "").put("qpm", o.getString("oid")).put("tfc", o.optString("tfc")).put("qrc", o.getString("oid") + "-" + o.optString("tfc")).put("u", "");
    }

    /** A product order of the promotions part as the user's list reads it; a paying one is paid once its payment SDK recorded it paid. */
    private static JSONObject productOrder(JSONObject o) throws JSONException {
        if (o.getInt("s") == 3 && PromoApi.paidBySdk(o)) o.put("s", 1);
        return new JSONObject().put("n", o.getString("n") + " x" + o.getInt("q")).put("dt", (o.getInt("s") == 1 ? "已支付" : "待支付")
                + String.format(Locale.ROOT, " ¥%.2f  ", Double.parseDouble(o.getString("p"))) + o.getString("ct").substring(0, 10));
    }

    /** The tickets of a paid group-buy order, one for each bought; made once, so that a refund stays. */
    private synchronized JSONArray grouponTickets(JSONObject o) throws JSONException {
        if (!o.has("tickets")) {
            JSONArray tickets = new JSONArray();
            int oid = Integer.parseInt(o.getString("oid")), q = o.getInt("q");
            for (int i = 1; i <= q; i++) {
                tickets.put(new JSONObject().put("cid", oid * 100 + i).put("oid", oid).put("gid", o.getInt("gid")).put("gt", 0)
                        .put("cn", o.getString("gn")).put("v", oid + String.format(Locale.ROOT, "%02d", i)).put("et", o.optString("et"))
                        .put("rp", String.format(Locale.ROOT, "%.2f", Double.parseDouble(o.getString("p")) / q)).put("rst", 0)
                        .put("ct", o.optString("ct")).put("ut", "").put("rt", "").put("state", 1));
            }
            o.put("tickets", tickets);
        }
        return o.getJSONArray("tickets");
    }

    /** The shops that the signed-in user follows (the shops part's state "shops.favs", "uid:sid"), by name and place. */
    @SuppressWarnings("unchecked")
    private JSONArray follows(Backend.Request r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject u = user(r);
        java.util.Set<String> favs = (java.util.Set<String>) backend.state.get("shops.favs");
        JSONObject shops = new JSONObject(Backend.seed("shops.json"));
        for (int i = 0; u != null && favs != null && i < shops.getJSONArray("shops").length(); i++) {
            JSONObject s = shops.getJSONArray("shops").getJSONObject(i);
            if (!favs.contains(u.getString("u") + ":" + s.getInt("id"))) continue;
            String floor = "";
            for (int f = 0; f < shops.getJSONArray("floors").length(); f++) {
                JSONObject fl = shops.getJSONArray("floors").getJSONObject(f);
                if (fl.getInt("ID") == s.getInt("fid")) floor = fl.getString("Name");
            }
            out.put(new JSONObject().put("sid", s.getInt("id")).put("n", s.getString("n")).put("dt", s.getString("bn") + floor + " " + s.getString("dn")));
        }
        return out;
    }

    /** One page (pi, ps) of a list of the user's records, filtered by key=value when key is given; c is the total. */
    private String list(Backend.Request r, String name, String key, String value) throws JSONException {
        return list(r, all(r, name), key, value);
    }

    private String list(Backend.Request r, JSONArray all, String key, String value) throws JSONException {
        if (user(r) == null) return notLoggedIn();
        JSONArray hits = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (key == null || all.getJSONObject(i).optString(key).equals(value)) hits.put(all.getJSONObject(i));
        }
        int pi = r.intParam("pi", 1);
        int ps = r.intParam("ps", 20);
        JSONArray page = new JSONArray();
        for (int i = (pi - 1) * ps; i < Math.min(hits.length(), pi * ps); i++) page.put(hits.get(i));
        return new JSONObject().put("m", 1).put("d", page).put("c", hits.length()).toString();
    }

    private String item(Backend.Request r, String name, String key, String value) throws JSONException {
        if (user(r) == null) return notLoggedIn();
        JSONObject o = find(r, name, key, value);
        return o == null ? fail("没有找到") : ok(o);
    }

    private static String ok(JSONObject d) throws JSONException {
        return new JSONObject().put("m", 1).put("d", d).toString();
    }

    /** For the app's Gson entities: the fields at the top level beside m, and also in d. */
    private static String flat(JSONObject d) throws JSONException {
        JSONObject o = new JSONObject(d.toString()).put("m", 1).put("d", d);
        return o.toString();
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("m", -1).put("e", message).put("_e", message).toString();
    }

    private static String notLoggedIn() throws JSONException {
        return new JSONObject().put("m", -2).put("e", "请先登录").put("_e", "请先登录").toString();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
