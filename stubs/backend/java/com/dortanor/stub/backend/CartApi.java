/*
 * Binds the shop-API method names to one instance over the server and its State. Each cart handler
 * first resolves the caller's cart with cartOf and answers through notLoggedIn when there is none.
 * Incoming lines are turned into string fields by line() and matched on product_id and
 * product_sku_id. goods_cart and check_goods_cart both build their answer with cartData, which
 * prices each line through productModel and sets aside lines whose product is unknown, off sale
 * (status -1 or 2) or out of stock. goods_cart_update removes the origin lines before merging the
 * changed ones back, so changing to a SKU already in the cart adds the quantities together. Pages
 * come from Views.page, and total_page is a ceiling division: 21 shops at 10 per page give 3.
 */
package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the shop backend's product, shop and cart methods on the shop API (part of
 * {@link ShopServer}): product_detail, shop_detail, hot_parducts, add_goods_cart, goods_cart,
 * check_goods_cart, goods_cart_update and clear_goods. Answers come from the catalogue and from the
 * signed-in user's cart in {@link State#carts} (lines merged by product and SKU); a guest's cart lives
 * in the app, and check_goods_cart only prices and checks the lines it is sent.
 */
class CartApi {

    /** hot products per page when the request names no num */
    static final int HOT_PAGE_SIZE = 20;

    private final ShopServer server;
    private final State state;

    private CartApi(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(ShopServer server) {
        CartApi a = new CartApi(server);
        server.onMethod("product_detail", a::productDetail);
        server.onMethod("shop_detail", a::shopDetail);
        server.onMethod("hot_parducts", a::hotProducts);
        server.onMethod("add_goods_cart", a::add);
        server.onMethod("goods_cart", a::cart);
        server.onMethod("check_goods_cart", a::check);
        server.onMethod("goods_cart_update", a::update);
        server.onMethod("clear_goods", a::clear);
    }

    // ---- product and shop ----

    private JSONObject productDetail(ShopServer.ShopRequest r) {
        JSONObject p = state.catalogue.product(r.data.getString("product_id"));
        if (p == null) return ShopServer.fail(3, "商品不存在", new JSONObject());
        JSONObject v = server.views().shopProduct(p);
        v.put("buy_num", String.valueOf(p.getIntValue("sale_count")));
        JSONObject d = new JSONObject(true);
        Object check = v.remove("goodscheck");
        d.put("product", v);
        if (check != null) d.put("goodscheck", check);
        return ShopServer.ok(d);
    }

    private JSONObject shopDetail(ShopServer.ShopRequest r) {
        JSONObject shop = state.catalogue.shop(r.data.getString("shop_id"));
        if (shop == null) return ShopServer.fail(3, "店铺不存在", new JSONObject());
        JSONObject d = new JSONObject(true);
        d.put("shop", server.views().shopInfo(shop));
        return ShopServer.ok(d);
    }

    /** the shop's products on sale, best sellers first, paged; status 13 when the page is empty */
    private JSONObject hotProducts(ShopServer.ShopRequest r) {
        String shopId = r.data.getString("shop_id");
        int page = Math.max(1, ShopServer.parseInt(r.data.get("page"), 1));
        int num = Math.max(1, ShopServer.parseInt(r.data.get("num"), HOT_PAGE_SIZE));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : state.catalogue.products()) {
            if (String.valueOf(p.get("shop_id")).equals(shopId) && onSale(p)) all.add(p);
        }
        all.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("sale_count")).reversed());
        List<JSONObject> slice = Views.page(all, page, num);
        if (slice.isEmpty()) return ShopServer.fail(13, "没有更多宝贝了", new JSONObject());
        JSONArray list = new JSONArray();
        for (JSONObject p : slice) {
            JSONObject v = new JSONObject(true);
            v.put("product_id", p.getString("product_id"));
            v.put("version", p.getIntValue("version"));
            v.put("image_url_detail", server.url(p.getJSONArray("images").getString(0)));
            v.put("cn_title", p.getString("title"));
            v.put("original_price", p.getString("original_price"));
            v.put("sales_price", p.getString("sales_price"));
            list.add(v);
        }
        JSONObject d = new JSONObject(true);
        d.put("product_list", list);
        d.put("page", String.valueOf(page));
        d.put("total_page", String.valueOf(Math.max(1, (all.size() + num - 1) / num)));
        return ShopServer.ok(d);
    }

    static boolean onSale(JSONObject p) {
        int status = p.getIntValue("status");
        return status != -1 && status != 2;
    }

    // ---- cart ----

    /** the signed-in user's cart, or null when the token is missing (status 2) or unknown (status 1) */
    private List<JSONObject> cartOf(ShopServer.ShopRequest r) {
        State.User u = state.userByToken(r.token());
        return u == null ? null : state.carts.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private static JSONObject notLoggedIn(ShopServer.ShopRequest r) {
        return r.token().isEmpty() ? ShopServer.fail(2, "请先登录") : ShopServer.fail(1, "登录已过期，请重新登录");
    }

    private static boolean sameLine(JSONObject a, JSONObject b) {
        return String.valueOf(a.get("product_id")).equals(String.valueOf(b.get("product_id")))
                && String.valueOf(a.get("product_sku_id")).equals(String.valueOf(b.get("product_sku_id")));
    }

    private static JSONObject find(List<JSONObject> cart, JSONObject line) {
        for (JSONObject l : cart) if (sameLine(l, line)) return l;
        return null;
    }

    /** adds a line, or adds its quantity to the line of the same product and SKU */
    private static void merge(List<JSONObject> cart, JSONObject line) {
        JSONObject same = find(cart, line);
        if (same == null) {
            cart.add(line);
        } else {
            same.put("buy_num", String.valueOf(ShopServer.parseInt(same.get("buy_num"), 0) + ShopServer.parseInt(line.get("buy_num"), 0)));
        }
    }

    private static JSONObject line(JSONObject in) {
        JSONObject l = new JSONObject(true);
        for (String k : new String[]{"product_id", "product_sku_id", "version", "buy_num", "shop_id", "track_id"}) {
            Object v = in.get(k);
            l.put(k, v == null ? "" : String.valueOf(v));
        }
        return l;
    }

    private JSONObject sku(JSONObject p, String skuId) {
        JSONArray skus = p.getJSONArray("sku_array");
        if (skus != null) for (Object o : skus) {
            JSONObject s = (JSONObject) o;
            if (s.getString("sku_id").equals(skuId)) return s;
        }
        return null;
    }

    /** {status, info, data.result[1|0 per line]}: known products and SKUs are merged into the cart */
    private JSONObject add(ShopServer.ShopRequest r) {
        List<JSONObject> cart = cartOf(r);
        if (cart == null) return notLoggedIn(r);
        JSONArray result = new JSONArray();
        JSONArray in = r.data.getJSONArray("product_list");
        if (in != null) for (Object o : in) {
            JSONObject l = line((JSONObject) o);
            JSONObject p = state.catalogue.product(l.getString("product_id"));
            boolean ok = p != null && sku(p, l.getString("product_sku_id")) != null && ShopServer.parseInt(l.get("buy_num"), 0) > 0;
            if (ok) {
                l.put("shop_id", p.getString("shop_id"));
                merge(cart, l);
            }
            result.add(ok ? 1 : 0);
        }
        JSONObject d = new JSONObject(true);
        d.put("result", result);
        return ShopServer.ok(d);
    }

    private JSONObject cart(ShopServer.ShopRequest r) {
        List<JSONObject> cart = cartOf(r);
        if (cart == null) return notLoggedIn(r);
        int page = Math.max(1, ShopServer.parseInt(r.data.get("page"), 1));
        int num = Math.max(1, ShopServer.parseInt(r.data.get("num"), 10));
        JSONObject d = cartData(cart);
        List<Object> shops = d.getJSONArray("order_list");
        d.put("order_list", Views.page(shops, page, num));
        d.put("page", page);
        d.put("total_page", Math.max(1, (shops.size() + num - 1) / num));
        d.put("goodscart_num", cart.size());
        return ShopServer.ok(d);
    }

    /** a guest's lines, sent as order_list[{shop_info, product_list}], priced and checked */
    private JSONObject check(ShopServer.ShopRequest r) {
        List<JSONObject> lines = new ArrayList<>();
        JSONArray orders = r.data.getJSONArray("order_list");
        if (orders != null) for (Object o : orders) {
            JSONArray products = ((JSONObject) o).getJSONArray("product_list");
            if (products != null) for (Object p : products) lines.add(line((JSONObject) p));
        }
        JSONObject d = cartData(lines);
        d.put("page", 1);
        d.put("total_page", 1);
        d.put("goodscart_num", lines.size());
        return ShopServer.ok(d);
    }

    /** order_list grouped by shop, disable_products (off shelf, sold out or unknown) and shop_track_list */
    private JSONObject cartData(List<JSONObject> lines) {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        JSONArray disabled = new JSONArray();
        JSONObject tracks = new JSONObject(true);
        for (JSONObject l : lines) {
            JSONObject p = state.catalogue.product(l.getString("product_id"));
            JSONObject v = productModel(l, p);
            if (p == null || !onSale(p) || ShopServer.parseInt(v.get("stocks"), 0) <= 0) {
                disabled.add(v);
                continue;
            }
            String shopId = p.getString("shop_id");
            JSONObject order = shops.get(shopId);
            if (order == null) {
                order = new JSONObject(true);
                JSONObject shop = state.catalogue.shop(shopId);
                JSONObject info = new JSONObject(true);
                info.put("id", shopId);
                info.put("cn_name", shop == null ? "" : shop.getString("cn_name"));
                info.put("shop_header", shop == null ? "" : server.url(shop.getString("shop_header")));
                order.put("shop_info", info);
                order.put("product_list", new JSONArray());
                shops.put(shopId, order);
            }
            order.getJSONArray("product_list").add(v);
            String track = l.getString("track_id");
            if (track != null && !track.isEmpty()) tracks.put(shopId, track);
        }
        JSONObject d = new JSONObject(true);
        d.put("order_list", new JSONArray(new ArrayList<>(shops.values())));
        d.put("disable_products", disabled);
        d.put("shop_track_list", tracks);
        return d;
    }

    /** a cart line as the app's ProductModel: the line's keys plus the product's and the SKU's */
    private JSONObject productModel(JSONObject l, JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("product_id", l.getString("product_id"));
        v.put("product_sku_id", l.getString("product_sku_id"));
        v.put("version", l.getString("version"));
        v.put("buy_num", l.getString("buy_num"));
        v.put("shop_id", p == null ? l.getString("shop_id") : p.getString("shop_id"));
        if (p == null) {
            v.put("title", "该商品已失效");
            v.put("stocks", "0");
            v.put("sales_price", "0");
            v.put("sku_values", "");
            v.put("message", "该商品已失效");
            return v;
        }
        JSONObject s = sku(p, l.getString("product_sku_id"));
        int stock = s == null ? 0 : ShopServer.parseInt(s.get("stock"), 0);
        v.put("product_version", String.valueOf(p.getIntValue("max_version")));
        v.put("stocks", String.valueOf(stock));
        v.put("sales_price", s == null ? p.getString("sales_price") : s.getString("price"));
        v.put("sku_values", s == null ? "" : skuValues(p, s));
        v.put("title", p.getString("title"));
        v.put("product_img_url", server.url(p.getJSONArray("images").getString(0)));
        String message = "";
        if (!onSale(p) || s == null) message = "该商品已下架";
        else if (ShopServer.parseInt(l.get("buy_num"), 0) > stock) message = "库存仅剩" + stock + "件";
        v.put("message", message);
        return v;
    }

    /** the SKU's value names in attribute order, e.g. "红色 S" */
    static String skuValues(JSONObject p, JSONObject sku) {
        JSONObject attrs = sku.getJSONObject("attrs");
        StringBuilder b = new StringBuilder();
        JSONArray keys = p.getJSONArray("attr_keys");
        if (keys != null && attrs != null) for (Object o : keys) {
            JSONObject key = (JSONObject) o;
            String valueId = attrs.getString(key.getString("id"));
            for (Object vo : key.getJSONArray("attr_values")) {
                JSONObject value = (JSONObject) vo;
                if (value.getString("id").equals(valueId)) {
                    if (b.length() > 0) b.append(' ');
                    b.append(value.getString("name"));
                }
            }
        }
        return b.toString();
    }

    /** product_list [[origin, changed], ...]: each origin line takes the changed SKU and quantity */
    private JSONObject update(ShopServer.ShopRequest r) {
        List<JSONObject> cart = cartOf(r);
        if (cart == null) return notLoggedIn(r);
        JSONArray pairs = r.data.getJSONArray("product_list");
        if (pairs == null) return ShopServer.fail(3, "参数错误");
        List<JSONObject> changed = new ArrayList<>();
        for (Object o : pairs) {
            JSONArray pair = (JSONArray) o;
            JSONObject origin = find(cart, pair.getJSONObject(0));
            if (origin == null) return ShopServer.fail(3, "购物车中没有该商品");
            JSONObject c = line(pair.getJSONObject(1));
            c.put("track_id", origin.getString("track_id"));
            c.put("shop_id", origin.getString("shop_id"));
            cart.remove(origin);
            changed.add(c);
        }
        for (JSONObject c : changed) merge(cart, c);
        return ShopServer.ok(new JSONObject());
    }

    /** product_list [ProductBaseBean]: the lines of those products and SKUs are removed */
    private JSONObject clear(ShopServer.ShopRequest r) {
        List<JSONObject> cart = cartOf(r);
        if (cart == null) return notLoggedIn(r);
        JSONArray in = r.data.getJSONArray("product_list");
        if (in != null) for (Object o : in) {
            JSONObject l = find(cart, (JSONObject) o);
            if (l != null) cart.remove(l);
        }
        return ShopServer.ok(new JSONObject());
    }
}
