package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The shops part of the backend stand-in: floors by block, categories, the shop list with its
 * filters and paging, shop details and new products, likes and favourites, suggestions, comments (a movie's under its id)
 * and the food list, the texts that sharing a shop shares (the floor list is the map part's; a shop's cards and promotions and a
 * cinema's movies and screenings are the promotions part's, for the same shop ids). Answers are computed from stubs/server/data/shops.json and from the likes,
 * favourites and comments kept in the backend's state.
 */
public class ShopsApi implements Backend.Module {

    private JSONObject seed;
    private Backend backend;

    @Override
    public void register(Backend b) {
        try {
            routes(b);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes(Backend b) throws Exception {
        backend = b;
        seed = new JSONObject(Backend.seed("shops.json"));
        JSONArray comments = seed.getJSONArray("comments");
        List<JSONObject> kept = Collections.synchronizedList(new ArrayList<JSONObject>());
        for (int i = 0; i < comments.length(); i++) {
            kept.add(comments.getJSONObject(i).put("cid", i + 1));
        }
        b.state.put("shops.comments", kept);
        b.state.put("shops.likes", Collections.synchronizedSet(new HashSet<String>()));
        b.state.put("shops.favs", Collections.synchronizedSet(new HashSet<String>()));
        b.state.put("shops.bookings", Collections.synchronizedList(new ArrayList<JSONObject>()));

        b.route("/Mall/GetBlockAndFloorList", r -> {
            JSONArray blocks = new JSONArray();
            for (String block : new String[]{"A座", "B座"}) {
                blocks.put(new JSONObject().put("name", block).put("floorlist", floors(block)));
            }
            return ok().put("d", blocks).toString();
        });
        b.route("/mall/GetCategory", r -> ok().put("c", seed.getJSONArray("categories")).toString());
        b.route("/Shop/GetShopListConfig", r -> {
            JSONObject c = seed.getJSONObject("config");
            return ok().put("d", new JSONObject().put("ist", c.getBoolean("ist")).put("iskw", c.getBoolean("iskw"))).toString();
        });
        b.route("/Shop/GetShopListConfigData", r -> {
            JSONObject c = seed.getJSONObject("config");
            return ok().put("d", new JSONObject().put("tl", c.getJSONArray("tl")).put("kl", c.getJSONArray("kl"))).toString();
        });
        b.route("/shop/GetList_V2", r -> page(shopList(r), r, 1).put("fc", favs().size()).toString());
        b.route("/shop/GetShopSuggest", r -> {
            JSONArray d = new JSONArray();
            String n = r.param("n", "");
            for (JSONObject s : shops()) {
                if (d.length() < r.intParam("ps", 10) && s.getString("n").contains(n)) {
                    d.put(summary(s));
                }
            }
            return ok().put("d", d).toString();
        });
        b.route("/shop/BasicInfo", r -> {
            JSONObject s = shop(r.intParam("sid", 0));
            if (s == null) {
                return new JSONObject().put("m", 0).toString();
            }
            String key = user(r) + ":" + s.getInt("id");
            JSONObject d = summary(s).put("logo", s.optString("logo")).put("photo", s.optString("photo")).put("desc", s.getString("desc"))
                    .put("tel", s.getString("tel")).put("tags", s.getJSONArray("tags")).put("lu", s.optInt("lu"))
                    .put("score", s.getString("score"));
            return ok().put("d", d).put("l", likes().contains(key) ? 1 : 0).put("lc", likeCount(s))
                    .put("f", favs().contains(key) ? 1 : 0).toString();
        });
        // what sharing a shop's page (t=1, its id in rid) shares: its name, the mall's text with the shop's, its logo and page
        b.route("/V3/Share/GetShareDesc", r -> {
            JSONObject s = "1".equals(r.param("t", "")) ? shop(r.intParam("rid", 0)) : null;
            if (s == null) {
                return new JSONObject().put("m", 0).put("e", "没有分享内容").toString();
            }
            JSONObject c = seed.getJSONObject("config");
            return ok().put("d", new JSONObject().put("t", s.getString("n")).put("c", c.getString("shareText") + s.getString("n") + "，" + s.getString("desc"))
                    .put("p", s.optString("logo")).put("url", c.getString("shareUrl") + s.getInt("id"))).toString();
        });
        b.route("/shop/NewProducts", r -> {
            JSONObject s = shop(r.intParam("sid", 0));
            return ok().put("d", s == null ? new JSONArray() : s.getJSONArray("products")).toString();
        });
        b.route("/shop/addlikecount", r -> toggle(likes(), r));
        b.route("/favorite/addshop", r -> toggle(favs(), r));
        b.route("/Shop/CommentInfo", r -> {
            List<JSONObject> list = comments(r.intParam("sid", 0));
            JSONObject answer = ok().put("c", list.size());
            if (!list.isEmpty()) {
                JSONObject last = list.get(list.size() - 1);
                answer.put("d", new JSONObject().put("n", last.getString("n")).put("c", last.getString("c"))
                        .put("t", last.getString("t")).put("p", last.getString("p")).put("s", last.getString("s"))
                        .put("ir", last.getString("r").isEmpty() ? 0 : 1).put("r", last.getString("r")));
            }
            return answer.toString();
        });
        b.route("/Comment/GetList_V2", r -> {
            List<JSONObject> list = comments(r.intParam("rid", 0));
            Collections.reverse(list);
            List<JSONObject> shown = new ArrayList<>();
            for (JSONObject c : list) {
                shown.add(new JSONObject(c.toString()).put("ir", c.getString("r").isEmpty() ? 0 : 1));
            }
            return page(shown, r, 0).put("c", list.size()).toString();
        });
        b.route("/Comment/AddShopComment_V2", r -> addComment(r, false));
        b.route("/Comment/AddMovieComment_V2", r -> addComment(r, true));
        b.route("/menu/GetList", r -> {
            JSONObject s = shop(r.intParam("sid", 0));
            return ok().put("d", s == null ? new JSONArray() : s.getJSONArray("products")).toString();
        });
        b.route("/V2/Food/Book", r -> {
            JSONObject s = shop(r.intParam("sid", 0));
            if (s == null || s.getInt("t") != 2 || r.intParam("n", 0) <= 0 || r.param("p", "").isEmpty()) {
                return new JSONObject().put("m", 0).put("_e", s == null || s.getInt("t") != 2 ? "该店不接受订座" : "请填写人数和电话").toString();
            }
            bookings().add(new JSONObject().put("sid", s.getInt("id")).put("n", r.intParam("n", 0))
                    .put("t", r.param("t", "")).put("p", r.param("p")).put("u", user(r)));
            return ok().toString();
        });
        b.route("/V2/Food/GetBookList", r -> {
            JSONArray d = new JSONArray();
            for (JSONObject k : new ArrayList<>(bookings())) {
                if (k.getString("u").equals(user(r))) {
                    d.put(new JSONObject().put("n", shop(k.getInt("sid")).getString("n") + " " + k.getInt("n") + "人")
                            .put("dt", k.getString("t") + "  " + k.getString("p")));
                }
            }
            return ok().put("d", d).toString();
        });
        b.route("/Promotion/Suggest", r -> {
            JSONArray all = new JSONObject(Backend.seed("promo.json")).getJSONArray("promotions");
            JSONArray d = new JSONArray();
            for (int i = 0; i < all.length() && d.length() < r.intParam("ps", 10); i++) {
                if (all.getJSONObject(i).getString("n").contains(r.param("n", ""))) {
                    d.put(new JSONObject().put("id", all.getJSONObject(i).getInt("id")).put("n", all.getJSONObject(i).getString("n")));
                }
            }
            return ok().put("d", d).toString();
        });
        b.route("/mall/GetDinningCategory_V2", r -> ok().put("d", seed.getJSONArray("cuisines")).toString());
        b.route("/V2/Food/GetFoodShopListV2", r -> {
            List<JSONObject> food = new ArrayList<>();
            String t = r.param("t", "0");
            String n = r.param("n", "");
            String swt = r.param("swt", "0");
            List<JSONObject> chosen = new ArrayList<>();
            for (JSONObject s : shops()) {
                int ap = s.optInt("ap");
                // the filter: 4-6 the price bands (人均), 7 the shops that take queue numbers
                if (s.getInt("t") == 2 && (t.equals("0") || t.equals(s.optString("scid"))) && s.getString("n").contains(n)
                        && (!"7".equals(swt) || s.optInt("lu") == 1) && (!"4".equals(swt) || ap < 50)
                        && (!"5".equals(swt) || ap >= 50 && ap <= 100) && (!"6".equals(swt) || ap > 100)) {
                    chosen.add(s);
                }
            }
            // the sort (st): 2 score, 3/4 price up/down, 5-7 those with promotions, group-buys or the member card first;
            // the filter's 1-3 put those first before the sort
            String[] marks = {"hp", "hg", "vc"};
            String st = r.param("st", "0");
            int mark = st.length() == 1 ? "567".indexOf(st) : -1, first = swt.length() == 1 ? "123".indexOf(swt) : -1;
            Comparator<JSONObject> order = "2".equals(st) ? Comparator.comparing((JSONObject s) -> -Double.parseDouble(s.optString("score")))
                    : "3".equals(st) ? Comparator.comparing((JSONObject s) -> s.optInt("ap"))
                    : "4".equals(st) ? Comparator.comparing((JSONObject s) -> -s.optInt("ap"))
                    : mark >= 0 ? Comparator.comparing((JSONObject s) -> -s.optInt(marks[mark]))
                    : Comparator.comparing((JSONObject s) -> s.optInt("order"));
            chosen.sort(first >= 0 ? Comparator.comparing((JSONObject s) -> -s.optInt(marks[first])).thenComparing(order) : order);
            for (JSONObject s : chosen) {
                food.add(summary(s).put("ap", s.optInt("ap")).put("score", s.getString("score")));
            }
            return page(food, r, 1).put("fc", favs().size()).toString();
        });
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("m", 1);
    }

    /** The signed-in user: the uid of the user part's session whose token (t2) the request carries, or "0". */
    @SuppressWarnings("unchecked")
    private String user(Backend.Request r) {
        Map<String, String> sessions = (Map<String, String>) backend.state.get("user.sessions");
        String uid = sessions == null ? null : sessions.get(r.param("t2", ""));
        return uid == null ? "0" : uid;
    }

    @SuppressWarnings("unchecked")
    private Set<String> likes() {
        return (Set<String>) backend.state.get("shops.likes");
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> bookings() {
        return (List<JSONObject>) backend.state.get("shops.bookings");
    }

    @SuppressWarnings("unchecked")
    private Set<String> favs() {
        return (Set<String>) backend.state.get("shops.favs");
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> comments(int sid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : new ArrayList<>((List<JSONObject>) backend.state.get("shops.comments"))) {
            if (c.getInt("sid") == sid) {
                out.add(c);
            }
        }
        return out;
    }

    private boolean isMovie(int id) throws Exception {
        JSONArray movies = new JSONObject(Backend.seed("promo.json")).getJSONArray("movies");
        for (int i = 0; i < movies.length(); i++) {
            if (movies.getJSONObject(i).getInt("id") == id) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> shops() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = seed.getJSONArray("shops");
        for (int i = 0; i < all.length(); i++) {
            out.add(all.getJSONObject(i));
        }
        return out;
    }

    private JSONObject shop(int id) throws Exception {
        for (JSONObject s : shops()) {
            if (s.getInt("id") == id) {
                return s;
            }
        }
        return null;
    }

    private JSONArray floors(String block) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = seed.getJSONArray("floors");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if (block == null || block.equals(f.getString("block"))) {
                out.put(f);
            }
        }
        return out;
    }

    private String floorName(int fid) throws Exception {
        JSONArray all = seed.getJSONArray("floors");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("ID") == fid) {
                return all.getJSONObject(i).getString("Name");
            }
        }
        return "";
    }

    private String categoryName(int cid) throws Exception {
        JSONArray all = seed.getJSONArray("categories");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("cid") == cid) {
                return all.getJSONObject(i).getString("val");
            }
        }
        return "";
    }

    private int likeCount(JSONObject s) throws Exception {
        int n = s.getInt("lc");
        for (String key : new ArrayList<>(likes())) {
            if (key.endsWith(":" + s.getInt("id"))) {
                n++;
            }
        }
        return n;
    }

    /** The fields of a shop that the list, the suggestions and the details share. */
    private JSONObject summary(JSONObject s) throws Exception {
        return new JSONObject().put("id", s.getInt("id")).put("n", s.getString("n")).put("t", s.getInt("t"))
                .put("sst", s.getInt("t")).put("fid", s.getInt("fid")).put("f", floorName(s.getInt("fid")))
                .put("dn", s.getString("dn")).put("bn", s.getString("bn")).put("cn", categoryName(s.getInt("cid")))
                .put("lc", likeCount(s)).put("hp", s.getInt("hp")).put("hg", s.getInt("hg"))
                .put("tns", s.optString("tns")).put("tnsc", s.optString("tnsc"))
                .put("ilu", s.optInt("lu"))
                // the rows' picture, the logo at the image host (the list rows load it as it is)
                .put("p", s.optString("logo").isEmpty() ? "" : "http://i1.platform.example" + s.getString("logo"));
    }

    /** The shop list: floor (f), category (c), name (n), tag (tags or tag), then the order (o). */
    private List<JSONObject> shopList(Backend.Request r) throws Exception {
        String f = r.param("f", "");
        String c = r.param("c", "");
        String n = r.param("n", "");
        String tag = r.param("tags", r.param("tag", ""));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : shops()) {
            if ((f.isEmpty() || f.equals("-999") || f.equals(String.valueOf(s.getInt("fid"))))
                    && (c.isEmpty() || c.equals("0") || c.equals(String.valueOf(s.getInt("cid"))))
                    && s.getString("n").contains(n)
                    && (tag.isEmpty() || tag.equals("-1") || s.getJSONArray("tags").toString().contains("\"" + tag + "\""))) {
                out.add(s);
            }
        }
        Comparator<JSONObject> order;
        switch (r.param("o", "1")) {
            case "4":
                order = Comparator.comparing((JSONObject s) -> Double.parseDouble(s.optString("score"))).reversed();
                break;
            case "5":
                order = Comparator.comparing((JSONObject s) -> -s.optInt("hp"));
                break;
            case "6":
                order = Comparator.comparing((JSONObject s) -> -s.optInt("hg"));
                break;
            case "8":
                order = Comparator.comparing((JSONObject s) -> s.optString("n"));
                break;
            case "9":
                order = Comparator.comparing((JSONObject s) -> s.optString("n")).reversed();
                break;
            default:
                order = Comparator.comparing((JSONObject s) -> s.optInt("order"));
        }
        out.sort(order);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : out) {
            rows.add(summary(s));
        }
        return rows;
    }

    /** One page (pi, counted from first: 1 for the shop and food lists, 0 for the comment list) of ps rows under d. */
    private static JSONObject page(List<JSONObject> rows, Backend.Request r, int first) throws Exception {
        int size = Math.max(1, r.intParam("ps", 10));
        int from = (Math.max(first, r.intParam("pi", first)) - first) * size;
        JSONArray d = new JSONArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            d.put(rows.get(i));
        }
        return ok().put("d", d);
    }

    /** Like or favourite: t=1 adds the signed-in user's mark, t=-1 takes it away. */
    private String toggle(Set<String> marks, Backend.Request r) throws Exception {
        if (shop(r.intParam("sid", 0)) == null || user(r).equals("0")) {
            return new JSONObject().put("m", 0).toString();
        }
        String key = user(r) + ":" + r.intParam("sid", 0);
        if (r.intParam("t", 1) == 1) {
            marks.add(key);
        } else {
            marks.remove(key);
        }
        return ok().put("r", 1).toString();
    }

    /** A comment on a shop, or on a movie (kept under the movie's id, with no score unless one is sent). */
    @SuppressWarnings("unchecked")
    private String addComment(Backend.Request r, boolean movie) throws Exception {
        String content = r.param("c", "");
        if ((movie ? !isMovie(r.intParam("sid", 0)) : shop(r.intParam("sid", 0)) == null) || content.isEmpty()) {
            return new JSONObject().put("m", 0).toString();
        }
        StringBuilder photos = new StringBuilder();
        JSONArray p = new JSONArray(r.param("p", "[]").equals("null") ? "[]" : r.param("p", "[]"));
        for (int i = 0; i < p.length(); i++) {
            photos.append(photos.length() > 0 ? "," : "").append(p.getJSONObject(i).optString("url"));
        }
        List<JSONObject> all = (List<JSONObject>) backend.state.get("shops.comments");
        JSONObject author = UserApi.signedIn(backend, r);
        all.add(new JSONObject().put("cid", all.size() + 1).put("sid", r.intParam("sid", 0)).put("n", author == null ? user(r) : author.optString("nn"))
                .put("s", r.param("s", movie ? "" : "5")).put("c", content).put("p", photos.toString()).put("r", "")
                .put("t", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())));
        return ok().toString();
    }
}
