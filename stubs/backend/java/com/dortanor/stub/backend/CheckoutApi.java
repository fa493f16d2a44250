/*
 * Imitates a shop backend's checkout by registering handlers on a ShopServer for confirming an
 * order, submitting it, paying existing orders, and keeping per-user addresses and coupons.
 * makeOrder groups the sent lines per shop, moves missing, delisted or under-stocked lines to
 * error_product_datas, and prices each shop with its freight; affirm, submit and orderCoupons all
 * build on it. Submitted orders go into the shared State.orders map, while addresses and coupons
 * live per user id in this object. A WeakHashMap lets the static test helpers reach each server's
 * instance, so register must run before them. No handler ever marks an order paid, except that an
 * order totalling zero is stored as already paid.
 */
package com.dortanor.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * STAND-IN for the shop backend's checkout (part of {@link ShopServer}, shop API): order_affirm (the
 * order the lines sent make, per shop, with freight and totals), get_order_datas_create_paysn_to_pay
 * (makes one order per shop in {@link State#orders}, with the chosen coupon, and answers the pay info of
 * each pay type), get_ordersn_list_create_paysn_to_pay (pay info for the caller's unpaid orders), the
 * addresses (address_get/add/edit/delete, per user, one default) and the coupons (get_order_coupon_list,
 * coupon_list paged by the form field page). Payment itself is never answered here: nothing is paid.
 */
public class CheckoutApi {

    /** coupons per coupon_list page */
    static final int COUPON_PAGE = 4;

    private final ShopServer server;
    private final State state;
    /** user id → addresses (id, area_id, area_list, street, user_name, mobilephone, is_default) */
    final Map<String, List<JSONObject>> addresses = new LinkedHashMap<>();
    /** user id → coupons (coupon_sn, face_value, limits, times, status "0" usable/"1" used/"2" expired) */
    final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();
    private int nextAddressId = 1;
    private int nextPaySn = 1;

    private CheckoutApi(ShopServer server) {
        this.server = server;
        this.state = server.state();
    }

    /** each server's checkout, for the test-side helpers below */
    private static final Map<ShopServer, CheckoutApi> OF = new WeakHashMap<>();

    static void register(ShopServer server) {
        CheckoutApi a = new CheckoutApi(server);
        OF.put(server, a);
        server.onMethod("order_affirm", a::affirm);
        server.onMethod("get_order_datas_create_paysn_to_pay", a::submit);
        server.onMethod("get_ordersn_list_create_paysn_to_pay", a::payOrders);
        server.onMethod("address_get", a::addressGet);
        server.onMethod("address_add", a::addressAdd);
        server.onMethod("address_edit", a::addressEdit);
        server.onMethod("address_delete", a::addressDelete);
        server.onMethod("get_order_coupon_list", a::orderCoupons);
        server.onMethod("coupon_list", a::couponList);
    }

    private State.User user(ShopServer.ShopRequest r) {
        return state.userByToken(r.token());
    }

    /** 1 for an unknown (expired) token, 2 for none */
    private JSONObject tokenFail(ShopServer.ShopRequest r) {
        return r.token().isEmpty() ? ShopServer.fail(2, "请先登录") : ShopServer.fail(1, "登录已过期，请重新登录");
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    private static String text(BigDecimal b) {
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // ---- order making ----

    /** the SKU of a product, or its first one */
    private static JSONObject sku(JSONObject p, String skuId) {
        JSONArray skus = p.getJSONArray("sku_array");
        for (Object o : skus) {
            if (((JSONObject) o).getString("sku_id").equals(skuId)) return (JSONObject) o;
        }
        return skus.getJSONObject(0);
    }

    /** The lines sent, checked and grouped per shop: {buy_data, error_product_datas, all_fee}. */
    JSONObject makeOrder(JSONArray lines) {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        JSONArray errors = new JSONArray();
        for (Object o : lines == null ? new JSONArray() : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject p = state.catalogue.product(line.getString("product_id"));
            int count = Math.max(1, ShopServer.parseInt(line.get("count"), 1));
            JSONObject item = new JSONObject(true);
            item.put("product_id", line.getString("product_id"));
            item.put("count", String.valueOf(count));
            item.put("message", "");
            if (p == null) {
                item.put("cn_title", "");
                item.put("message", "商品已下架");
                errors.add(item);
                continue;
            }
            JSONObject sku = sku(p, line.getString("sku_id"));
            item.put("sku_id", sku.getString("sku_id"));
            item.put("version", p.getString("version"));
            item.put("shop_id", p.getString("shop_id"));
            item.put("cn_title", p.getString("title"));
            item.put("sku_values", Views.skuValues(p, sku));
            item.put("image_urls_head", server.url(p.getJSONArray("images").getString(0)));
            item.put("sales_price", sku.getString("price"));
            if (p.getIntValue("status") != 1 || ShopServer.parseInt(sku.get("stock"), 0) < count) {
                item.put("message", p.getIntValue("status") != 1 ? "商品已下架" : "库存不足");
                errors.add(item);
                continue;
            }
            JSONObject shop = shops.get(p.getString("shop_id"));
            if (shop == null) {
                JSONObject s = state.catalogue.shop(p.getString("shop_id"));
                shop = new JSONObject(true);
                JSONObject info = new JSONObject(true);
                info.put("id", s.getString("shop_id"));
                info.put("cn_name", s.getString("cn_name"));
                info.put("service_qq", s.getJSONArray("service_qq"));
                shop.put("shop_info", info);
                shop.put("item", new JSONArray());
                shops.put(p.getString("shop_id"), shop);
            }
            shop.getJSONArray("item").add(item);
        }
        BigDecimal all = BigDecimal.ZERO;
        JSONArray buy = new JSONArray();
        for (JSONObject shop : shops.values()) {
            BigDecimal products = BigDecimal.ZERO;
            for (Object o : shop.getJSONArray("item")) {
                JSONObject i = (JSONObject) o;
                products = products.add(money(i.getString("sales_price")).multiply(new BigDecimal(i.getString("count"))));
            }
            BigDecimal ship = freight(shop.getJSONObject("shop_info").getString("id"), products);
            shop.put("product_fee", text(products));
            shop.put("shipping_fee", text(ship));
            shop.put("total_fee", text(products.add(ship)));
            all = all.add(products.add(ship));
            buy.add(shop);
        }
        JSONObject d = new JSONObject(true);
        d.put("buy_data", buy);
        d.put("error_product_datas", errors);
        d.put("all_fee", text(all));
        return d;
    }

    /** a shop's freight: its shipping_fee, free from free_shipping_over (when above 0) */
    BigDecimal freight(String shopId, BigDecimal products) {
        JSONObject s = state.catalogue.shop(shopId);
        BigDecimal over = money(s.getString("free_shipping_over"));
        if (over.signum() > 0 && products.compareTo(over) >= 0) return BigDecimal.ZERO;
        return money(s.getString("shipping_fee"));
    }

    /** order_affirm: the order the lines make, the default address, the pay methods and the coupon row */
    private JSONObject affirm(ShopServer.ShopRequest r) {
        JSONObject d = makeOrder(r.data.getJSONArray("order_data"));
        d.put("pay_list", OrdersApi.payList());
        State.User u = user(r);
        if (u != null) {
            for (JSONObject a : addressesOf(u)) {
                if ("1".equals(a.getString("is_default"))) d.put("address", orderAddress(a));
            }
            JSONObject coupon = new JSONObject(true);
            coupon.put("coupon_sn", "");
            coupon.put("face_value", "");
            d.put("coupon", coupon);
        }
        return ShopServer.ok(d);
    }

    private static JSONObject orderAddress(JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        JSONArray area = a.getJSONArray("area_list");
        o.put("province", area.size() > 0 ? area.getString(0) : "");
        o.put("city", area.size() > 1 ? area.getString(1) : "");
        o.put("district", area.size() > 2 ? area.getString(2) : "");
        return o;
    }

    /**
     * get_order_datas_create_paysn_to_pay: one unpaid order per shop (nothing to pay: status 2, nopay); an
     * order from the signed-in user's cart (is_from_goods_cart 1) takes the lines ordered out of that cart
     */
    private JSONObject submit(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null && !r.token().isEmpty()) return tokenFail(r);
        JSONArray lines = new JSONArray();
        JSONObject messages = new JSONObject();
        for (Object o : r.data.getJSONArray("order_data") == null ? new JSONArray() : r.data.getJSONArray("order_data")) {
            JSONObject shop = (JSONObject) o;
            messages.put(shop.getString("shop_id"), shop.getString("message"));
            lines.addAll(shop.getJSONArray("items"));
        }
        JSONObject made = makeOrder(lines);
        if (made.getJSONArray("buy_data").isEmpty()) return ShopServer.fail(12, "没有可购买的商品", made);
        if (!made.getJSONArray("error_product_datas").isEmpty()) return ShopServer.fail(5, "部分商品库存不足或已下架", made);
        JSONObject coupon = null;
        JSONArray chosen = r.data.getJSONArray("coupon_list");
        if (chosen != null && !chosen.isEmpty()) {
            coupon = u == null ? null : find(couponsOf(u), "coupon_sn", chosen.getString(0));
            if (coupon == null || !"0".equals(coupon.getString("status"))
                    || usableMessage(coupon, made.getJSONArray("buy_data")) != null) {
                return ShopServer.fail(11, "优惠券不可用", made);
            }
        }
        JSONObject address = r.data.getJSONObject("user_address_model");
        JSONArray sns = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Object o : made.getJSONArray("buy_data")) {
            JSONObject shop = (JSONObject) o;
            BigDecimal fee = money(shop.getString("total_fee"));
            String couponFee = "";
            if (coupon != null) {
                BigDecimal face = money(coupon.getString("face_value")).min(fee);
                fee = fee.subtract(face);
                couponFee = text(face);
                coupon.put("status", "1");
                coupon = null;
            }
            JSONObject order = order(u, shop, fee, couponFee, address, messages.getString(shop.getJSONObject("shop_info").getString("id")));
            JSONObject sn = new JSONObject(true);
            sn.put("order_sn", order.getString("order_sn"));
            sn.put("verify_key", order.getString("verify_key"));
            sns.add(sn);
            total = total.add(fee);
        }
        List<JSONObject> cart = u == null ? null : state.carts.get(u.id);
        if (cart != null && ShopServer.parseInt(r.data.get("is_from_goods_cart"), 0) == 1) {
            for (Object o : lines) {
                JSONObject l = (JSONObject) o;
                cart.removeIf(c -> String.valueOf(c.get("product_id")).equals(l.getString("product_id"))
                        && String.valueOf(c.get("product_sku_id")).equals(l.getString("sku_id")));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("pay_sn", "P" + (nextPaySn++));
        d.put("total_fee", text(total));
        d.put("nopay", total.signum() == 0);
        d.put("order_sn_array", sns);
        d.put("pay_info", payInfo(d.getString("pay_sn"), total));
        d.put("buy_data", made.getJSONArray("buy_data"));
        d.put("error_product_datas", new JSONArray());
        return ShopServer.ok(d);
    }

    /** an order in the shared store, in the form OrdersApi reads */
    private JSONObject order(State.User u, JSONObject shop, BigDecimal fee, String couponFee, JSONObject address, String message) {
        long n = 20261215000001L + state.orders.size();
        while (state.orders.containsKey(String.valueOf(n))) n++;
        String sn = String.valueOf(n);
        JSONObject o = new JSONObject(true);
        o.put("order_sn", sn);
        o.put("user_id", u == null ? null : u.id);
        o.put("verify_key", "vk" + sn);
        JSONArray products = new JSONArray();
        for (Object x : shop.getJSONArray("item")) {
            JSONObject i = (JSONObject) x;
            JSONObject line = new JSONObject(true);
            line.put("product_id", i.getString("product_id"));
            line.put("sku_id", i.getString("sku_id"));
            line.put("version", i.getString("version"));
            line.put("product_version", i.getString("version"));
            line.put("shop_id", i.getString("shop_id"));
            line.put("product_title", i.getString("cn_title"));
            line.put("product_img_url", i.getString("image_urls_head"));
            line.put("product_price", i.getString("sales_price"));
            line.put("product_count", i.getString("count"));
            line.put("sku_values", i.getString("sku_values"));
            line.put("refund_status_cn", "");
            line.put("refund_url", "");
            products.add(line);
        }
        o.put("shop_id", shop.getJSONObject("shop_info").getString("id"));
        o.put("shop_info", shop.getJSONObject("shop_info"));
        o.put("product_list", products);
        o.put("shipping_fee", shop.getString("shipping_fee"));
        o.put("coupon_fee", couponFee);
        o.put("total_fee", text(fee));
        o.put("message", message == null ? "" : message);
        JSONArray city = address == null ? null : address.getJSONArray("city_list");
        o.put("delivery_name", address == null ? "" : address.getString("name"));
        o.put("delivery_mobilephone", address == null ? "" : address.getString("mobilephone"));
        o.put("delivery_address", (city == null ? "" : String.join(" ", city.toJavaList(String.class)) + " ")
                + (address == null ? "" : address.getString("street")));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        o.put("add_time", now);
        o.put("pay_time", fee.signum() == 0 ? now : "");
        o.put("affirm_delivery_time", "");
        o.put("refund_status_cn", "");
        o.put("refund_url", "");
        o.put("order_current_status", fee.signum() == 0 ? OrdersApi.TO_SHIP : OrdersApi.UNPAID);
        o.put("ship_status", false);
        state.orders.put(sn, o);
        return o;
    }

    /** what each pay type hands its SDK: an Alipay order string, a WeChat PayReq JSON, a UnionPay XML */
    private static JSONArray payInfo(String paySn, BigDecimal total) {
        // The pay strings use fixed ids and a fixed sign instead of ones issued and signed by the
        // payment services, so a real Alipay, WeChat or UnionPay SDK given them cannot complete a
        // payment.
        JSONArray a = new JSONArray();
        String fee = text(total);
        JSONObject wx = new JSONObject(true);
        wx.put("appId", "wx-stand-in");
        wx.put("partnerId", "1000000001");
        wx.put("prepayId", "prepay" + paySn);
        wx.put("nonceStr", "n" + paySn);
        wx.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wx.put("packageValue", "Sign=WXPay");
        wx.put("sign", "stand-in");
        String[][] infos = {
                {"alipay", "partner=\"2088000000000001\"&out_trade_no=\"" + paySn + "\"&subject=\"美淘订单\"&total_fee=\"" + fee + "\""},
                {"wechatpay", wx.toJSONString()},
                {"unionpay", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>" + paySn
                        + "</merchantOrderId><merchantOrderAmt>" + total.movePointRight(2).intValue() + "</merchantOrderAmt></upomp>"}};
        for (String[] i : infos) {
            JSONObject p = new JSONObject(true);
            p.put("pay_type", i[0]);
            p.put("order_info", i[1]);
            a.add(p);
        }
        return a;
    }

    /** get_ordersn_list_create_paysn_to_pay: pay info for the caller's unpaid orders named */
    private JSONObject payOrders(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null && !r.token().isEmpty()) return tokenFail(r);
        JSONArray sns = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Object e : r.data.getJSONArray("ordersn_list") == null ? new JSONArray() : r.data.getJSONArray("ordersn_list")) {
            JSONObject o = state.orders.get(((JSONObject) e).getString("order_sn"));
            if (o == null) continue;
            String owner = o.getString("user_id");
            if (u != null ? !u.id.equals(owner) : owner != null) return ShopServer.fail(20, "不具有操作权限");
            if (o.getIntValue("order_current_status") != OrdersApi.UNPAID) continue;
            JSONObject sn = new JSONObject(true);
            sn.put("order_sn", o.getString("order_sn"));
            sn.put("verify_key", o.getString("verify_key"));
            sns.add(sn);
            total = total.add(money(o.getString("total_fee")));
        }
        if (sns.isEmpty()) return ShopServer.fail(15, "没有待付款的订单");
        JSONObject d = new JSONObject(true);
        d.put("pay_sn", "P" + (nextPaySn++));
        d.put("total_fee", text(total));
        d.put("nopay", false);
        d.put("order_sn_array", sns);
        d.put("pay_info", payInfo(d.getString("pay_sn"), total));
        return ShopServer.ok(d);
    }

    // ---- addresses ----

    /** For tests: stores an address for the user as address_add would ("P C D" area); returns it. */
    public static JSONObject addAddress(ShopServer server, State.User u, String name, String phone, String area,
            String street, boolean isDefault) {
        CheckoutApi a = OF.get(server);
        JSONObject in = new JSONObject(true);
        in.put("user_name", name);
        in.put("mobilephone", phone);
        in.put("area_list", new JSONArray(new ArrayList<Object>(java.util.Arrays.asList(area.split(" ")))));
        in.put("street", street);
        JSONObject o = new JSONObject(true);
        o.put("id", String.valueOf(a.nextAddressId++));
        fill(o, in);
        o.put("is_default", "0");
        List<JSONObject> list = a.addressesOf(u);
        list.add(o);
        if (isDefault || list.size() == 1) makeDefault(list, o);
        return o;
    }

    /** For tests: the user's stored addresses. */
    public static List<JSONObject> addresses(ShopServer server, State.User u) {
        return OF.get(server).addressesOf(u);
    }

    /** For tests: the user's coupons (status "0" usable, "1" used, "2" expired). */
    public static List<JSONObject> coupons(ShopServer server, State.User u) {
        return OF.get(server).couponsOf(u);
    }

    List<JSONObject> addressesOf(State.User u) {
        return addresses.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        for (JSONObject o : list) {
            if (String.valueOf(o.get(key)).equals(value)) return o;
        }
        return null;
    }

    /** makes the address the only default */
    private static void makeDefault(List<JSONObject> list, JSONObject a) {
        for (JSONObject o : list) o.put("is_default", o == a ? "1" : "0");
    }

    /** address_get: the user's addresses, the default first, then newest first */
    private JSONObject addressGet(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null) return tokenFail(r);
        JSONArray a = new JSONArray();
        for (JSONObject o : addressesOf(u)) {
            if ("1".equals(o.getString("is_default"))) a.add(0, o);
            else a.add(a.isEmpty() || !"1".equals(((JSONObject) a.get(0)).getString("is_default")) ? 0 : 1, o);
        }
        return ShopServer.ok(a);
    }

    private static void fill(JSONObject a, JSONObject in) {
        a.put("area_id", in.getString("area_id") == null ? "" : in.getString("area_id"));
        a.put("area_list", in.getJSONArray("area_list") == null ? new JSONArray() : in.getJSONArray("area_list"));
        a.put("street", in.getString("street"));
        a.put("user_name", in.getString("user_name"));
        a.put("mobilephone", in.getString("mobilephone"));
    }

    /** a reason the address is refused, or null */
    private static String invalid(JSONObject in) {
        String name = in.getString("user_name"), phone = in.getString("mobilephone"), street = in.getString("street");
        JSONArray area = in.getJSONArray("area_list");
        if (name == null || name.trim().length() < 2) return "收货人姓名无效";
        if (phone == null || !phone.matches("1\\d{10}")) return "手机号格式无效";
        if (area == null || area.size() < 2) return "请选择省市地区";
        if (street == null || street.trim().length() < 4) return "详细地址无效";
        return null;
    }

    /** address_add: each address listed gets a new id; the reply lists {"result": id} per address */
    private JSONObject addressAdd(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null) return tokenFail(r);
        List<JSONObject> list = addressesOf(u);
        JSONArray in = r.data.getJSONArray("address_list");
        for (Object o : in == null ? new JSONArray() : in) {
            String why = invalid((JSONObject) o);
            if (why != null) return ShopServer.fail(3, why);
        }
        JSONArray result = new JSONArray();
        for (Object o : in == null ? new JSONArray() : in) {
            JSONObject a = new JSONObject(true);
            a.put("id", String.valueOf(nextAddressId++));
            fill(a, (JSONObject) o);
            a.put("is_default", "0");
            list.add(a);
            if (list.size() == 1 || "1".equals(((JSONObject) o).getString("is_default"))) makeDefault(list, a);
            JSONObject e = new JSONObject(true);
            e.put("result", a.getString("id"));
            result.add(e);
        }
        JSONObject d = new JSONObject(true);
        d.put("result", result);
        return ShopServer.ok(d);
    }

    /** address_edit: with default_id sets the default; with address_list replaces that address */
    private JSONObject addressEdit(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null) return tokenFail(r);
        List<JSONObject> list = addressesOf(u);
        if (r.data.containsKey("default_id")) {
            JSONObject a = find(list, "id", r.data.getString("default_id"));
            if (a == null) return ShopServer.fail(18, "地址不存在");
            makeDefault(list, a);
            return ShopServer.ok(null);
        }
        JSONArray in = r.data.getJSONArray("address_list");
        if (in == null || in.isEmpty()) return ShopServer.fail(3, "参数错误");
        JSONObject e = in.getJSONObject(0);
        JSONObject a = find(list, "id", e.getString("id"));
        if (a == null) return ShopServer.fail(18, "地址不存在");
        String why = invalid(e);
        if (why != null) return ShopServer.fail(3, why);
        fill(a, e);
        if ("1".equals(e.getString("is_default"))) makeDefault(list, a);
        return ShopServer.ok(null);
    }

    /** address_delete: removes the addresses named; the first left becomes default if the default went */
    private JSONObject addressDelete(ShopServer.ShopRequest r) {
        State.User u = user(r);
        if (u == null) return tokenFail(r);
        List<JSONObject> list = addressesOf(u);
        JSONArray in = r.data.getJSONArray("address_list");
        for (Object o : in == null ? new JSONArray() : in) {
            JSONObject a = find(list, "id", ((JSONObject) o).getString("id"));
            if (a != null) list.remove(a);
        }
        if (!list.isEmpty() && find(list, "is_default", "1") == null) makeDefault(list, list.get(0));
        return ShopServer.ok(null);
    }

    // ---- coupons ----

    /** the user's coupons: per catalogue coupon one usable, one used and one expired, usable first */
    List<JSONObject> couponsOf(State.User u) {
        return coupons.computeIfAbsent(u.id, k -> {
            List<JSONObject> list = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            String[] statuses = {"0", "1", "2"};
            for (String status : statuses) {
                for (Object o : state.catalogue.array("coupons")) {
                    JSONObject t = (JSONObject) o;
                    JSONObject c = new JSONObject(true);
                    c.put("coupon_sn", "CP" + u.id + t.getString("id") + status);
                    c.put("title", t.getString("limit_description_price"));
                    c.put("face_value", t.getString("face_value"));
                    c.put("limit_price", t.getString("limit_price"));
                    c.put("shop_id", t.getString("shop_id"));
                    c.put("limit_description_price", t.getString("limit_description_price"));
                    c.put("limit_description_range", t.getString("limit_description_range"));
                    long days = t.getLongValue("valid_days") * 86400;
                    c.put("start_time", String.valueOf("2".equals(status) ? now - 2 * days : now - 86400));
                    c.put("end_time", String.valueOf("2".equals(status) ? now - days : now + days));
                    c.put("status", status);
                    c.put("message", "");
                    list.add(c);
                }
            }
            return list;
        });
    }

    /** why the coupon can't be used on these shops' lines, or null */
    String usableMessage(JSONObject c, JSONArray buyData) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : buyData) {
            JSONObject shop = (JSONObject) o;
            if (c.getString("shop_id") != null && !c.getString("shop_id").equals(shop.getJSONObject("shop_info").getString("id"))) continue;
            sum = sum.add(money(shop.getString("product_fee")));
        }
        if (sum.compareTo(money(c.getString("limit_price"))) < 0) return "订单金额未满足使用条件（" + c.getString("limit_description_price") + "）";
        return null;
    }

    private static JSONObject view(JSONObject c, String message) {
        JSONObject v = new JSONObject(true);
        v.putAll(c);
        v.remove("limit_price");
        v.remove("shop_id");
        v.put("message", message == null ? "" : message);
        return v;
    }

    /** get_order_coupon_list: the usable coupons, with a message on those the order can't use */
    private JSONObject orderCoupons(ShopServer.ShopRequest r) {
        State.User u = user(r);
        JSONObject d = new JSONObject(true);
        JSONArray list = new JSONArray();
        if (u != null) {
            JSONArray buy = makeOrder(r.data.getJSONArray("order_data")).getJSONArray("buy_data");
            for (JSONObject c : couponsOf(u)) {
                if ("0".equals(c.getString("status"))) list.add(view(c, usableMessage(c, buy)));
            }
        }
        d.put("coupon_list", list);
        return ShopServer.ok(d);
    }

    /** coupon_list: all the user's coupons, usable first, COUPON_PAGE a page (form field page) */
    private JSONObject couponList(ShopServer.ShopRequest r) {
        State.User u = user(r);
        List<JSONObject> all = u == null ? new ArrayList<>() : new ArrayList<>(couponsOf(u));
        all.sort(Comparator.comparing((JSONObject c) -> !"0".equals(c.getString("status"))));
        int page = Math.max(1, ShopServer.parseInt(r.form.get("page"), 1));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * COUPON_PAGE; i < Math.min(all.size(), page * COUPON_PAGE); i++) list.add(view(all.get(i), ""));
        JSONObject d = new JSONObject(true);
        d.put("coupon_list", list);
        d.put("hasNext", page * COUPON_PAGE < all.size());
        d.put("page", page);
        return ShopServer.ok(d);
    }
}
