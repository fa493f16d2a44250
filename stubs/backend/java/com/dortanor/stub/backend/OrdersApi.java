package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the shop backend's orders after checkout (part of {@link ShopServer}, shop API): the
 * order lists by status tab (view_order_all, and anonymous_view_order_all for a guest's local orders),
 * anonymous_orders_belonging, view_order_detail, cancellation_of_order, about_cinfirm_receipt,
 * delete_of_order, view_order_shipping_info, img_upload (photos served back under /img/comment/) and
 * order_comment. Every answer is computed from the order store {@link State#orders}, which checkout
 * fills; {@link #addOrder} makes an order the way checkout does (and ships it, which no app request
 * does: the server's own fixture).
 */
public class OrdersApi {

    /** order statuses (order_current_status) */
    public static final int UNPAID = 1, TO_SHIP = 2, TO_RECEIVE = 3, TO_COMMENT = 4, DONE = 5, CLOSED = 6, REFUNDED = 7;
    /** server-side keys of a stored order, not sent to the app */
    private static final String[] OWN_KEYS = {"user_id", "verify_key", "shipping_array", "comment"};

    private final ShopServer server;
    private final State state;
    /** uploaded comment photos: name → JPEG bytes */
    private final Map<String, byte[]> photos = new LinkedHashMap<>();

    private OrdersApi(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    static void register(ShopServer server) {
        OrdersApi a = new OrdersApi(server);
        server.onMethod("view_order_all", a::list);
        server.onMethod("anonymous_view_order_all", a::guestList);
        server.onMethod("anonymous_orders_belonging", a::belonging);
        server.onMethod("view_order_detail", a::detail);
        server.onMethod("cancellation_of_order", r -> a.change(r, "cancel"));
        server.onMethod("about_cinfirm_receipt", r -> a.change(r, "confirm"));
        server.onMethod("delete_of_order", r -> a.change(r, "delete"));
        server.onMethod("view_order_shipping_info", a::shipping);
        server.onMethod("img_upload", a::upload);
        server.onMethod("order_comment", a::comment);
        server.onPath("/img/comment/", (ex, path, body) -> {
            byte[] b = a.photos.get(path.substring("/img/comment/".length()));
            return b == null ? new ShopServer.Reply(404, "text/plain", new byte[0]) : new ShopServer.Reply(200, "image/jpeg", b);
        });
    }

    /**
     * A new order in the store, as checkout makes one: one shop's products (catalogue product ids, one
     * of each, first SKU), owned by the user (null: a guest's, found by its verify_key), at STATUS;
     * from TO_RECEIVE on it is shipped with a carrier, tracking number and trace.
     */
    public static JSONObject addOrder(ShopServer server, State.User user, int status, String... productIds) {
        State state = server.state();
        long n = 20261215000001L + state.orders.size();
        while (state.orders.containsKey(String.valueOf(n))) n++;
        String sn = String.valueOf(n);
        JSONObject o = new JSONObject(true);
        o.put("order_sn", sn);
        o.put("user_id", user == null ? null : user.id);
        o.put("verify_key", "vk" + sn);
        JSONArray products = new JSONArray();
        BigDecimal sum = BigDecimal.ZERO;
        JSONObject shop = null;
        for (String id : productIds) {
            JSONObject p = state.catalogue.product(id);
            shop = state.catalogue.shop(p.getString("shop_id"));
            JSONObject sku = p.getJSONArray("sku_array").getJSONObject(0);
            JSONObject line = new JSONObject(true);
            line.put("product_id", id);
            line.put("sku_id", sku.getString("sku_id"));
            line.put("version", p.getString("version"));
            line.put("product_version", p.getString("version"));
            line.put("shop_id", p.getString("shop_id"));
            line.put("product_title", p.getString("title"));
            line.put("product_img_url", server.url(p.getJSONArray("images").getString(0)));
            line.put("product_price", sku.getString("price"));
            line.put("product_count", "1");
            line.put("sku_values", Views.skuValues(p, sku));
            line.put("refund_status_cn", "");
            line.put("refund_url", "");
            products.add(line);
            sum = sum.add(new BigDecimal(sku.getString("price")));
        }
        String ship = shop.getString("shipping_fee");
        o.put("shop_id", shop.getString("shop_id"));
        JSONObject info = new JSONObject(true);
        info.put("id", shop.getString("shop_id"));
        info.put("cn_name", shop.getString("cn_name"));
        info.put("service_qq", shop.getJSONArray("service_qq"));
        o.put("shop_info", info);
        o.put("product_list", products);
        o.put("shipping_fee", ship);
        o.put("coupon_fee", "");
        o.put("total_fee", sum.add(new BigDecimal(ship)).setScale(2).toPlainString());
        o.put("delivery_name", "张三");
        o.put("delivery_mobilephone", "13800000000");
        o.put("delivery_address", "上海市 浦东新区 世纪大道1号");
        o.put("add_time", now());
        o.put("pay_time", status >= TO_SHIP && status != CLOSED ? now() : "");
        o.put("affirm_delivery_time", "");
        o.put("refund_status_cn", "");
        o.put("refund_url", "");
        o.put("order_current_status", status);
        boolean shipped = status >= TO_RECEIVE && status != CLOSED;
        o.put("ship_status", shipped);
        if (shipped) {
            o.put("shipping_company_value", "顺丰速运");
            o.put("shipping_sn", "SF" + sn);
            JSONArray trace = new JSONArray();
            trace.add(traceItem("快件已到达 上海浦东集散中心", "2026-12-14 18:20:00"));
            trace.add(traceItem("卖家已发货，快件已揽收", "2026-12-14 09:05:00"));
            o.put("shipping_array", trace);
            o.put("shipping_context", trace.getJSONObject(0).getString("context"));
            o.put("shipping_time", trace.getJSONObject(0).getString("time"));
        }
        state.orders.put(sn, o);
        return o;
    }

    private static JSONObject traceItem(String context, String time) {
        JSONObject t = new JSONObject(true);
        t.put("context", context);
        t.put("time", time);
        return t;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** the order as the app reads it (without the server's own keys) */
    private static JSONObject view(JSONObject o) {
        JSONObject v = new JSONObject(true);
        v.putAll(o);
        for (String k : OWN_KEYS) v.remove(k);
        return v;
    }

    static JSONArray payList() {
        JSONArray a = new JSONArray();
        for (String name : new String[]{"alipay", "wechatpay", "unionpay"}) {
            JSONObject p = new JSONObject(true);
            p.put("payname", name);
            p.put("status", "1");
            a.add(p);
        }
        return a;
    }

    /** 1 for an unknown (expired) token, 2 for none, 0 when signed in */
    private int tokenStatus(ShopServer.ShopRequest r) {
        if (r.token().isEmpty()) return 2;
        return state.userByToken(r.token()) == null ? 1 : 0;
    }

    private JSONObject tokenFail(int status) {
        return ShopServer.fail(status, status == 1 ? "登录已过期，请重新登录" : "请先登录");
    }

    /** view_order_all: the user's orders of a status tab (0 all, 1..4 that status), newest first, paged */
    private JSONObject list(ShopServer.ShopRequest r) {
        int t = tokenStatus(r);
        if (t != 0) return tokenFail(t);
        String userId = state.userByToken(r.token()).id;
        int tab = ShopServer.parseInt(r.data.get("order_status_type"), 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : state.orders.values()) {
            if (userId.equals(o.getString("user_id")) && (tab == 0 || o.getIntValue("order_current_status") == tab)) mine.add(0, o);
        }
        int num = Math.max(1, ShopServer.parseInt(r.data.get("num"), 10));
        int page = Math.max(1, ShopServer.parseInt(r.data.get("page"), 1));
        int totalPage = Math.max(1, (mine.size() + num - 1) / num);
        if (page > totalPage) return ShopServer.fail(12, "页码超出范围");
        return ShopServer.ok(listData(mine.subList((page - 1) * num, Math.min(mine.size(), page * num)), page, totalPage));
    }

    private JSONObject listData(List<JSONObject> orders, int page, int totalPage) {
        JSONObject d = new JSONObject(true);
        d.put("page", page);
        d.put("total_page", totalPage);
        d.put("pay_list", payList());
        JSONArray list = new JSONArray();
        for (JSONObject o : orders) list.add(view(o));
        d.put("order_list", list);
        return d;
    }

    /** the stored guest order an {order_sn, verify_key} entry names, or null */
    private JSONObject guestOrder(Object entry) {
        if (!(entry instanceof JSONObject)) return null;
        JSONObject e = (JSONObject) entry;
        JSONObject o = state.orders.get(e.getString("order_sn"));
        return o != null && o.getString("verify_key").equals(e.getString("verify_key")) ? o : null;
    }

    /** anonymous_view_order_all: the orders the guest's local rows name (by order_sn and verify_key) */
    private JSONObject guestList(ShopServer.ShopRequest r) {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = r.data.getJSONArray("ordersn_list");
        for (Object e : rows == null ? new JSONArray() : rows) {
            JSONObject o = guestOrder(e);
            if (o != null && o.getString("user_id") == null) found.add(o);
        }
        return ShopServer.ok(listData(found, 1, 1));
    }

    /** anonymous_orders_belonging: moves the guest orders named to the signed-in user; result 1 per row taken */
    private JSONObject belonging(ShopServer.ShopRequest r) {
        int t = tokenStatus(r);
        if (t != 0) return tokenFail(t);
        String userId = state.userByToken(r.token()).id;
        JSONArray result = new JSONArray();
        JSONArray rows = r.data.getJSONArray("ordersn_list");
        for (Object e : rows == null ? new JSONArray() : rows) {
            JSONObject o = guestOrder(e);
            boolean take = o != null && (o.getString("user_id") == null || userId.equals(o.getString("user_id")));
            if (take) o.put("user_id", userId);
            result.add(take ? 1 : 0);
        }
        JSONObject d = new JSONObject(true);
        d.put("result", result);
        return ShopServer.ok(d);
    }

    /**
     * The order a request names that the caller may see: the signed-in user's own, or a guest's with
     * its verify_key. Returns the order, or the failure reply to send.
     */
    private JSONObject owned(ShopServer.ShopRequest r, boolean guestAllowed) {
        JSONObject o = state.orders.get(r.data.getString("order_sn"));
        int t = tokenStatus(r);
        if (t == 0) {
            if (o == null) return ShopServer.fail(21, "订单已删除");
            if (!state.userByToken(r.token()).id.equals(o.getString("user_id"))) return ShopServer.fail(20, "不具有操作权限");
            return o;
        }
        String key = r.data.getString("verify_key");
        if (!guestAllowed || t == 1 || key == null || key.isEmpty()) return tokenFail(t);
        if (o == null) return ShopServer.fail(21, "订单已删除");
        if (o.getString("user_id") != null || !key.equals(o.getString("verify_key"))) return ShopServer.fail(20, "不具有操作权限");
        return o;
    }

    /** whether owned() gave a failure reply rather than a stored order */
    private static boolean isReply(JSONObject o) {
        return o.containsKey("status");
    }

    /** view_order_detail: the order with the pay methods */
    private JSONObject detail(ShopServer.ShopRequest r) {
        JSONObject o = owned(r, true);
        if (isReply(o)) return o;
        JSONObject d = new JSONObject(true);
        d.put("order_detail", view(o));
        d.put("pay_list", payList());
        return ShopServer.ok(d);
    }

    /** cancel (1 → 6, else 19), confirm receipt (3 → 4, 16 when done, else 15) and delete (4..7 → gone; 21 gone, 22 not deletable) */
    private JSONObject change(ShopServer.ShopRequest r, String op) {
        int t = tokenStatus(r);
        if (t != 0) return tokenFail(t);
        JSONObject o = state.orders.get(r.data.getString("order_sn"));
        if (o == null && "delete".equals(op)) return ShopServer.fail(21, "订单已删除", opData(r.data.getString("order_sn"), CLOSED));
        JSONObject owned = owned(r, false);
        if (owned != o) return owned;
        int status = o.getIntValue("order_current_status");
        switch (op) {
            case "cancel":
                if (status != UNPAID) return ShopServer.fail(19, "不是待付款订单，不能取消");
                int reason = ShopServer.parseInt(r.data.get("cancellation_status"), 0);
                if (reason != 1 && reason != 2 && reason != 4 && reason != 8) return ShopServer.fail(3, "参数错误");
                o.put("order_current_status", CLOSED);
                o.put("cancellation_status", reason);
                break;
            case "confirm":
                if (status == TO_COMMENT || status == DONE) return ShopServer.fail(16, "您已确认收货");
                if (status != TO_RECEIVE) return ShopServer.fail(15, "订单不是待收货状态");
                o.put("order_current_status", TO_COMMENT);
                o.put("affirm_delivery_time", now());
                break;
            default:
                if (status < TO_COMMENT) return ShopServer.fail(22, "订单不能删除");
                state.orders.remove(o.getString("order_sn"));
                break;
        }
        return ShopServer.ok(opData(o.getString("order_sn"), o.getIntValue("order_current_status")));
    }

    private static JSONObject opData(String sn, int status) {
        JSONObject d = new JSONObject(true);
        d.put("order_sn", sn);
        d.put("order_current_status", status);
        return d;
    }

    /** view_order_shipping_info: carrier, tracking number, status text and trace (newest first) */
    private JSONObject shipping(ShopServer.ShopRequest r) {
        JSONObject o = owned(r, true);
        if (isReply(o)) return o;
        JSONObject d = new JSONObject(true);
        JSONArray trace = o.getJSONArray("shipping_array");
        boolean shipped = o.getBooleanValue("ship_status");
        d.put("shipping_status_text", shipped ? (o.getIntValue("order_current_status") == TO_RECEIVE ? "运输中" : "已签收") : "未发货");
        d.put("shipping_array", trace == null ? new JSONArray() : trace);
        d.put("ship_error_msg", shipped ? null : "卖家还未发货");
        JSONObject orderArray = view(o);
        if (!shipped) orderArray.put("shipping_company_value", "");
        d.put("order_array", orderArray);
        return ShopServer.ok(d);
    }

    /** img_upload: keeps the Base64 JPEG and answers the URL it is served under */
    private JSONObject upload(ShopServer.ShopRequest r) {
        String b64 = r.data.getString("img_data");
        if (b64 == null || b64.isEmpty()) return ShopServer.fail(3, "没有图片");
        byte[] jpeg;
        try {
            jpeg = Base64.getMimeDecoder().decode(b64.getBytes(StandardCharsets.US_ASCII));
        } catch (IllegalArgumentException e) {
            return ShopServer.fail(3, "图片数据有误");
        }
        if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) return ShopServer.fail(3, "不是JPEG图片");
        String name = "c" + (photos.size() + 1) + ".jpg";
        photos.put(name, jpeg);
        JSONObject d = new JSONObject(true);
        d.put("img_url", server.url("/img/comment/" + name));
        return ShopServer.ok(d);
    }

    /** order_comment: 4 → 5 with the ratings and reviews kept on the order (17 when already commented) */
    private JSONObject comment(ShopServer.ShopRequest r) {
        int t = tokenStatus(r);
        if (t != 0) return tokenFail(t);
        JSONObject o = owned(r, false);
        if (isReply(o)) return o;
        if (o.getIntValue("order_current_status") == DONE) return ShopServer.fail(17, "已经评价过了");
        if (o.getIntValue("order_current_status") != TO_COMMENT) return ShopServer.fail(18, "操作失败");
        JSONArray products = r.data.getJSONArray("product_list");
        if (products == null || products.isEmpty() || r.data.getJSONObject("shop_rating") == null) return ShopServer.fail(3, "参数错误");
        for (Object p : products) {
            JSONObject c = (JSONObject) p;
            int rating = ShopServer.parseInt(c.get("rating"), 0);
            String review = c.getString("review");
            if (rating < 1 || rating > 5 || review == null || review.length() < 5 || review.length() > 150) return ShopServer.fail(3, "参数错误");
        }
        JSONObject kept = new JSONObject(true);
        kept.put("shop_rating", r.data.getJSONObject("shop_rating"));
        kept.put("product_list", products);
        o.put("comment", kept);
        o.put("order_current_status", DONE);
        return ShopServer.ok(opData(o.getString("order_sn"), DONE));
    }
}
