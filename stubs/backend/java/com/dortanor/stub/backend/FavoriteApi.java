package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the shop backend's favourites on the main API (part of {@link ShopServer}):
 * favorite/list, add, remove and syncOldData, kept per owner (the token when logged in, else the device)
 * in {@link State#favouriteProducts} and {@link State#favouriteTaobao}.
 */
class FavoriteApi {

    /** favourites per page, as the app's list expects (it appends taobao items below 10) */
    static final int PAGE_SIZE = 10;

    private final ShopServer server;
    private final State state;

    private FavoriteApi(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(ShopServer server) {
        FavoriteApi a = new FavoriteApi(server);
        server.onQuery("favorite/list", a::list);
        server.onQuery("favorite/add", r -> a.change(r, true));
        server.onQuery("favorite/remove", r -> a.change(r, false));
        server.onQuery("favorite/syncOldData", a::sync);
    }

    private LinkedHashSet<String> set(Map<String, LinkedHashSet<String>> m, String owner) {
        return m.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    /** shop products newest first, paged; the owner's taobao items on the last page */
    private JSONObject list(ShopServer.MainRequest r) {
        // &type=chuchu lists the shop products only, &type=taobao the taobao items only
        List<String> ids = "taobao".equals(r.param("type")) ? new ArrayList<>() : new ArrayList<>(set(state.favouriteProducts, r.owner()));
        Collections.reverse(ids);
        List<JSONObject> items = server.views().products(server.views().byIds(ids));
        JSONObject d = server.views().listData("chuchuList", items, r.page, PAGE_SIZE, "favorite");
        JSONArray taobao = new JSONArray();
        if (!d.getBooleanValue("hasNext") && !"chuchu".equals(r.param("type"))) {
            for (String id : set(state.favouriteTaobao, r.owner())) {
                JSONObject t = state.catalogue.find("taobao", "id", id);
                if (t != null) taobao.add(taobaoView(t));
            }
        }
        d.put("taobaoList", taobao);
        return d;
    }

    private JSONObject taobaoView(JSONObject t) {
        String id = t.getString("id");
        JSONObject v = new JSONObject(true);
        v.put("id", id);
        v.put("sys", "taobao");
        v.put("chuchuId", "0");
        v.put("taobaoId", id);
        v.put("title", t.getString("title"));
        v.put("imgUrl", server.url("/img/taobao-" + id + ".png"));
        v.put("oldPrice", t.getString("old_price"));
        v.put("newPrice", t.getString("price"));
        v.put("saleCount", String.valueOf(t.getIntValue("sale_count")));
        v.put("tagList", new JSONArray());
        JSONObject q = Views.query("url", server.url("/page/taobao-item-" + id), "title", t.getString("title"), "runJs", "");
        v.put("template", "WEB");
        v.put("query", q.toJSONString());
        v.put("statUrl", server.views().statUrl("taobao", id));
        return v;
    }

    /** &type=chuchu&chuchuIdList=[...] or &type=taobao&taobaoIdList=[...]: known ids added or removed */
    private Object change(ShopServer.MainRequest r, boolean add) throws ShopServer.ApiError {
        boolean taobao = "taobao".equals(r.param("type"));
        List<String> ids = idList(r.param(taobao ? "taobaoIdList" : "chuchuIdList"));
        LinkedHashSet<String> set = set(taobao ? state.favouriteTaobao : state.favouriteProducts, r.owner());
        int known = 0;
        for (String id : ids) {
            boolean exists = taobao ? state.catalogue.find("taobao", "id", id) != null : state.catalogue.product(id) != null;
            if (!exists) continue;
            known++;
            if (add) {
                set.remove(id);
                set.add(id);
            } else {
                set.remove(id);
            }
        }
        if (known == 0) throw new ShopServer.ApiError(3, "no such item");
        return null;
    }

    private static List<String> idList(String raw) throws ShopServer.ApiError {
        try {
            List<String> l = JSON.parseArray(raw, String.class);
            if (l == null) throw new ShopServer.ApiError(3, "no id list");
            return l;
        } catch (ShopServer.ApiError e) {
            throw e;
        } catch (Exception e) {
            throw new ShopServer.ApiError(3, "bad id list");
        }
    }

    /** oldDataList ["type-id", ...]: shop products and taobao items the catalogue knows are added */
    private Object sync(ShopServer.MainRequest r) {
        JSONArray old = r.query.getJSONArray("oldDataList");
        if (old == null) return null;
        for (Object o : old) {
            String s = String.valueOf(o);
            String id = s.substring(s.lastIndexOf('-') + 1);
            if (state.catalogue.product(id) != null) set(state.favouriteProducts, r.owner()).add(id);
            else if (state.catalogue.find("taobao", "id", id) != null) set(state.favouriteTaobao, r.owner()).add(id);
        }
        return null;
    }
}
