package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN helper of the shop backend (part of {@link ShopServer}): turns catalogue records into the
 * beans the app reads (main-API Product and Banner views of shop products, topics, brands) and pages
 * lists. Shared by every API class.
 */
public class Views {

    /** items per page of the main-API lists */
    public static final int PAGE_SIZE = 6;

    private final ShopServer server;

    Views(ShopServer server) {
        this.server = server;
    }

    /** the page'th (1-based) slice of a list */
    public static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** whether a page after the page'th exists */
    public static boolean hasNext(List<?> all, int page, int size) {
        return Math.max(page, 1) * size < all.size();
    }

    /** a main-API list data object: the page's items under listKey, page (echoed), hasNext, adKey */
    public JSONObject listData(String listKey, List<?> all, int page, int size, String adKey) {
        JSONObject d = new JSONObject(true);
        d.put(listKey, page(all, page, size));
        d.put("page", Math.max(page, 1));
        d.put("hasNext", hasNext(all, page, size));
        d.put("adKey", adKey);
        return d;
    }

    /** the stat-hit URL of an item */
    public String statUrl(String kind, String id) {
        return server.url("/stat/hit?item=" + kind + "-" + id);
    }

    /** the app's CHUCHUITEM query for a shop product */
    public static String productQuery(JSONObject p) {
        JSONObject q = new JSONObject(true);
        q.put("productId", p.getString("product_id"));
        q.put("shopId", p.getString("shop_id"));
        q.put("static_id", 0);
        return q.toJSONString();
    }

    /** discount in tenths ("3.5" = 35% of the old price) */
    public static String discount(String newPrice, String oldPrice) {
        BigDecimal o = new BigDecimal(oldPrice);
        if (o.signum() == 0) return "10";
        return new BigDecimal(newPrice).multiply(BigDecimal.TEN).divide(o, 1, RoundingMode.HALF_UP).toPlainString();
    }

    /** the main-API Product view of a shop product */
    public JSONObject product(JSONObject p) {
        JSONObject v = new JSONObject(true);
        String id = p.getString("product_id");
        v.put("id", id);
        v.put("sort", id);
        v.put("sys", "chuchu");
        v.put("status", p.getIntValue("added_days_ago") <= 1 ? 1 : 0);
        v.put("type", 0);
        v.put("template", "CHUCHUITEM");
        v.put("query", productQuery(p));
        v.put("statUrl", statUrl("product", id));
        v.put("taobaoId", "0");
        v.put("chuchuId", id);
        v.put("imgUrl", server.url(p.getJSONArray("images").getString(0)));
        v.put("imgWidth", 400);
        v.put("imgHeight", 400);
        v.put("title", p.getString("title"));
        v.put("saleCount", String.valueOf(p.getIntValue("sale_count")));
        v.put("oldPrice", p.getString("original_price"));
        v.put("newPrice", p.getString("sales_price"));
        v.put("discount", discount(p.getString("sales_price"), p.getString("original_price")));
        JSONArray tags = p.getJSONArray("tags");
        v.put("tag", tags == null || tags.isEmpty() ? "" : tags.getString(0));
        v.put("tagList", tags == null ? new JSONArray() : tags);
        v.put("description", p.getString("product_des"));
        v.put("shopUrl", "");
        v.put("shop_id", p.getString("shop_id"));
        return v;
    }

    public List<JSONObject> products(List<JSONObject> shopProducts) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : shopProducts) l.add(product(p));
        return l;
    }

    /** the shop products named by ids, in that order (unknown ids left out) */
    public List<JSONObject> byIds(List<String> ids) {
        List<JSONObject> l = new ArrayList<>();
        for (String id : ids) {
            JSONObject p = server.state().catalogue.product(id);
            if (p != null) l.add(p);
        }
        return l;
    }

    /** a Banner: the tappable item every list header, tab and cell is made of */
    public JSONObject banner(String kind, String id, String title, String template, Object query,
                             int width, int height) {
        JSONObject b = new JSONObject(true);
        b.put("id", id);
        b.put("sort", id);
        b.put("sys", kind);
        b.put("title", title);
        b.put("description", "");
        b.put("imgUrl", width > 0 ? server.url("/img/" + kind + "-" + id + ".png") : "");
        b.put("imgWidth", width);
        b.put("imgHeight", height);
        b.put("query", query == null ? "" : query instanceof String ? query : ((JSONObject) query).toJSONString());
        b.put("template", template);
        b.put("statUrl", statUrl(kind, id));
        b.put("type", 0);
        b.put("tag", "");
        b.put("active", false);
        return b;
    }

    /**
     * The shop-side view of a shop product (product_detail's data.product; cart and order lines take
     * their fields from it): catalogue keys with image and page paths made loopback URLs, the shop's
     * shop_info, and the main-API keys chuchuId/newPrice/oldPrice.
     */
    public JSONObject shopProduct(JSONObject p) {
        JSONObject v = (JSONObject) p.clone();
        String id = p.getString("product_id");
        JSONArray imgs = new JSONArray();
        for (Object o : p.getJSONArray("images")) imgs.add(server.url(String.valueOf(o)));
        v.remove("images");
        v.put("cn_title", p.getString("title"));
        v.put("image_urls_head", imgs);
        v.put("image_url_detail", imgs.getString(0));
        v.put("description", server.url("/page/product-" + id));
        v.put("share_url", server.url("/page/share-" + id));
        v.put("buy_num", "1");
        v.put("is_show_but", 1);
        v.put("chuchuId", id);
        v.put("newPrice", p.getString("sales_price"));
        v.put("oldPrice", p.getString("original_price"));
        JSONObject shop = server.state().catalogue.shop(p.getString("shop_id"));
        if (shop != null) v.put("shop_info", shopInfo(shop));
        JSONObject check = p.getJSONObject("goodscheck");
        if (check != null) {
            check = (JSONObject) check.clone();
            check.put("checker_img_url", server.url(check.getString("checker_img_url")));
            JSONArray ci = new JSONArray();
            for (Object o : check.getJSONArray("check_img_url")) ci.add(server.url(String.valueOf(o)));
            check.put("check_img_url", ci);
            v.put("goodscheck", check);
        }
        return v;
    }

    /** a shop (shops.json) with its image paths made loopback URLs; id and shop_id both set */
    public JSONObject shopInfo(JSONObject shop) {
        JSONObject v = (JSONObject) shop.clone();
        v.put("id", shop.getString("shop_id"));
        for (String k : new String[]{"shop_header", "shop_header_image_url", "back_image"}) {
            v.put(k, server.url(shop.getString(k)));
        }
        return v;
    }

    /** a JSON query object from key/value pairs */
    public static JSONObject query(String... kv) {
        JSONObject q = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) q.put(kv[i], kv[i + 1]);
        return q;
    }

    /** "颜色:红色 尺码:S" of a SKU */
    public static String skuValues(JSONObject p, JSONObject sku) {
        StringBuilder sb = new StringBuilder();
        JSONObject attrs = sku.getJSONObject("attrs");
        for (Object k : p.getJSONArray("attr_keys")) {
            JSONObject key = (JSONObject) k;
            for (Object v : key.getJSONArray("attr_values")) {
                JSONObject val = (JSONObject) v;
                if (val.getString("id").equals(attrs.getString(key.getString("id")))) {
                    sb.append(sb.length() == 0 ? "" : " ").append(key.getString("name")).append(":").append(val.getString("name"));
                }
            }
        }
        return sb.toString();
    }
}
