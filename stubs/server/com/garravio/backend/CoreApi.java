/*
 * Answers from core.json, which is read once at registration; claiming a card adds "m/sid" to a
 * shared set, so a repeat claim with the same m and sid fails, and an absent m counts as empty.
 */
package com.garravio.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The core's endpoints: the gift categories of the points exchange bar, and a shop's
 * membership card (its details, and taking it: a user takes each shop's card once), from
 * stubs/server/data/core.json.
 */
public class CoreApi implements Backend.Module {
    static final String TAKEN_CARDS = "core.takenCards";

    @Override
    public void register(Backend b) {
        final JSONObject seed;
        try {
            seed = new JSONObject(Backend.seed("core.json"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        b.state.put(TAKEN_CARDS, ConcurrentHashMap.newKeySet());
        b.route("/V2/Gift/GetGiftCategoryList", req -> StartApi.ok(seed.getJSONArray("giftCategories")));
        b.route("/UsersCard/ShopCardDetails_V2", req -> {
            JSONObject card = card(seed, req.intParam("sid", 0));
            return card == null ? StartApi.fail("商户未开通会员卡") : StartApi.ok(card);
        });
        b.route("/UsersCard/GetShopCard_V2", req -> {
            int sid = req.intParam("sid", 0);
            if (card(seed, sid) == null) {
                return StartApi.fail("商户未开通会员卡");
            }
            @SuppressWarnings("unchecked")
            Set<String> taken = (Set<String>) b.state.get(TAKEN_CARDS);
            return taken.add(req.param("m", "") + "/" + sid) ? StartApi.ok(new JSONObject().put("sid", sid)) : StartApi.fail("已领取会员卡");
        });
    }

    private static JSONObject card(JSONObject seed, int sid) throws org.json.JSONException {
        JSONArray cards = seed.getJSONArray("shopCards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i).getInt("sid") == sid) {
                return cards.getJSONObject(i);
            }
        }
        return null;
    }
}
