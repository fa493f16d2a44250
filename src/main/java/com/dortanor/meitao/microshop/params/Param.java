/*
 * Builds the form-encoded request bodies that the shop client sends to its server API. Each public
 * builder starts from the device, account and session fields returned by commParams. It then adds
 * a "method" name and its own fields, serializes the object with fastjson, URL-encodes the JSON as
 * UTF-8 and returns "data=<encoded json>". productDetailFav is the exception: it sends the client
 * fields, a query map and an id list as separate form parameters. The class has no fields, and
 * every call reads configuration and session values again, so results reflect the state at call
 * time.
 */
package com.dortanor.meitao.microshop.params;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.CommentUtils;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.model.ReqAdressParam;
import com.dortanor.meitao.app.model.ReqCartParam;
import com.dortanor.meitao.app.model.ReqPayParam;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.bean.OrderShopRequestBean;
import com.dortanor.meitao.microshop.bean.ProductBaseBean;
import com.dortanor.meitao.microshop.model.OrderModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Param {

    /**
     * Returns a new JSONObject on every call, so each builder can add its own keys without
     * affecting other requests. sessionId and userId fall back to empty strings when null, so
     * those keys are always present. By default fastjson leaves out keys whose value is null when
     * serializing.
     */
    private static JSONObject commParams() {
        JSONObject json = new JSONObject();
        json.put("platform", "android");
        json.put("client_version", DeviceUtils.getVersionName(CuliuApplication.getContext()));
        json.put("imei", DeviceUtils.getImei(CuliuApplication.getContext()));
        json.put("deviceId", CuliuConfiguration.getInstance().getDeviceId(CuliuApplication.getContext()));
        json.put("package_name", CuliuApplication.getContext().getPackageName());
        json.put("channel", CuliuUtils.getAppChannel());
        // A constant "1" is sent with every request built here.
        json.put("is_relevance_list", "1");

        // Only the xingeToken lookup is guarded. If it throws, the message is logged and the key
        // is left out entirely, while sessionId, gender, userId and token are still added below.
        try {
            // The token getter is called twice, once for the null test and once for the value. A
            // null result is stored as "".
            json.put("xingeToken", CuliuConfiguration.getInstance().getXinGeToken(CuliuApplication.getContext()) == null ?
                    "" : CuliuConfiguration.getInstance().getXinGeToken(CuliuApplication.getContext()));
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }
        json.put("sessionId", APP.getInstance().getSessionId() == null ? "" :
                APP.getInstance().getSessionId());
        json.put("gender", getGender());
        json.put("userId", APP.getInstance().getUid() == null ? "" : APP.getInstance().getUid());
        // Unlike sessionId and userId above, the token is stored exactly as returned, with no
        // empty-string substitution.
        json.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
        return json;
    }


    /**
     * Maps the stored Sex to the string the server receives. SEX_BOY gives "1" and SEX_GIRL gives
     * "0". A null sex, or any other constant, keeps the default "0", so a girl and an unknown
     * gender produce the same value.
     */
    private static String getGender() {
        Sex sex = CuliuConfiguration.getInstance().getSex(CuliuApplication.getContext());
        String gender = "0";
        if (sex != null) {
            switch (sex) {
                case SEX_BOY:
                    gender = "1";
                    break;
                case SEX_GIRL:
                    gender = "0";
                    break;
            }
        }
        return gender;
    }

    /**
     * 获取商品详情接口请求参数
     */

    public static String productDetailFav(HashMap<String, String> query, ArrayList<String> idList) {
        // The client fields here are sent without a "method" key, unlike every other builder in
        // this class.
        JSONObject json = commParams();
        String data = "";
        try {
            // Each JSON piece is encoded separately and joined with "&". For example, a query map
            // {a=b} becomes query=%7B%22a%22%3A%22b%22%7D. The literal type=chuchu needs no
            // encoding.
            data = "client=" + URLEncoder.encode(json.toJSONString(), "UTF-8") + "&query=" + URLEncoder.encode(JSON.toJSONString(query), "UTF-8") + "&type=chuchu" + "&chuchuIdList=" + URLEncoder.encode(JSON.toJSONString(idList), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            // Every Java platform is required to support UTF-8, so this fallback only runs if
            // encode throws. It then appends the raw JSON text unencoded.
            data = "client=" + json.toJSONString() + "&query=" + JSON.toJSONString(query) + "&type=chuchu" + "&chuchuIdList=" + JSON.toJSONString(idList);
        }
        return data;
    }

    /**
     * 获取商品详情接口请求参数
     */

    public static String productDetailParams(int statics_id, String product_id, String version) {
        JSONObject json = commParams();
        json.put("method", "product_detail");
        // statics_id is put as an int, so it serializes as a JSON number, for example
        // "statics_id":3, rather than a quoted string.
        json.put("statics_id", statics_id);
        json.put("product_id", product_id);
        json.put("version", version);
        String data = "";
        try {
            // Charset names are case-insensitive, so "utf-8" here and "UTF-8" in productDetailFav
            // select the same encoding.
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 计算运费参数
     */

    public static String orderConfirmFareParams(ArrayList<OrderShopRequestBean> orderList, String addressAreaId) {
        JSONObject json = commParams();
        json.put("method", "api_get_shipping_price_all");
        json.put("area_id", addressAreaId);
        // fastjson serializes the bean list into a JSON array of objects built from each bean's
        // properties, nested under order_data.
        json.put("order_data", orderList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 提交订单接口请求参数
     */

    public static String ordersConfirmParams(String addressAreaId, ArrayList<OrderRequest> orderRequestList, int statics_id) {
        JSONObject json = commParams();
        json.put("method", "order_affirm");
        json.put("statics_id", statics_id);
        json.put("area_id", addressAreaId);
        // The order request list is nested as a JSON array under order_data, next to the numeric
        // statics_id and the area_id string.
        json.put("order_data", orderRequestList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 订单物流详情接口请求参数
     */

    public static String logisticsDetailsRequestParams(String orderSn) {
        JSONObject json = commParams();
        json.put("method", "view_order_shipping_info");
        json.put("order_sn", orderSn);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 订单详情接口请求参数
     */

    public static String orderDetailsRequestParams(String orderNumber, String verify_key) {
        JSONObject json = commParams();
        json.put("method", "view_order_detail");
        json.put("order_sn", orderNumber);
        // verify_key is passed through as given. If it is null, it is left out of the serialized
        // JSON.
        json.put("verify_key", verify_key);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 优惠卷接口请求参数
     */

    public static String couponRequestParams(String method, String shop_id, ArrayList<Object> arrayList) {
        // Unlike the other builders, the method name comes from the caller, so this one body shape
        // serves whichever coupon call is passed in. The list items may be of any type and are
        // serialized as fastjson sees fit.
        JSONObject json = commParams();
        json.put("method", method);
        json.put("shop_id", shop_id);
        json.put("order_data", arrayList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 订单列表请求参数
     */

    public static String orderListParams(int type, int currentPage, int numPerPage) {
        JSONObject json = commParams();
        json.put("method", "view_order_all");
        // The numbers are turned into strings before being stored, so they serialize quoted. For
        // example, type 2, page 1, num 20 gives "order_status_type":"2","page":"1","num":"20".
        // This differs from goodscartListParams, which sends numbers.
        json.put("order_status_type", type+"");
        json.put("page", currentPage+"");
        json.put("num", numPerPage+"");
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 本地订单列表请求参数
     */

    public static String orderListNativeParams(List<Order> dataList) {
        JSONObject json = commParams();
        json.put("method", "anonymous_view_order_all");
        // The whole Order entities are serialized under ordersn_list, not just their order
        // numbers, so every property fastjson finds on Order is sent.
        json.put("ordersn_list", dataList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 取消订单参数
     */

    public static String orderCancelParams(String orderSn, int reason) {
        JSONObject json = commParams();
        json.put("method", "cancellation_of_order");
        json.put("order_sn", orderSn);
        // The cancellation reason is sent as a JSON number, for example "cancellation_status":1.
        json.put("cancellation_status", reason);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 确认收货参数
     */

    public static String orderConfirmGoodsParams(String orderSn) {
        JSONObject json = commParams();
        json.put("method", "about_cinfirm_receipt");
        json.put("order_sn", orderSn);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 订单删除接口请求参数
     */

    public static String orderDeleteParams(String orderSn) {
        JSONObject json = commParams();
        json.put("method", "delete_of_order");
        json.put("order_sn", orderSn);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 去付款请求接口请求参数
     */

    public static String generateGoPayParams(ArrayList<String> coupon_list, int statics_id, String payMethod, ReqAdressParam address, ArrayList<OrderShopRequestBean> orderList, boolean isFromGoodsCart) {
        JSONObject json = commParams();
        json.put("method", "get_order_datas_create_paysn_to_pay");
        // The order list, the address and the coupon id list are each nested as JSON values under
        // their own keys.
        json.put("order_data",  orderList);
        json.put("statics_id", statics_id);
        // The address model is serialized as a nested JSON object, not flattened into the
        // top-level fields.
        json.put("user_address_model", address);
        json.put("coupon_list", coupon_list);
        json.put("pay_type", payMethod);
        // The flag is converted to 1 or 0, so true gives "is_from_goods_cart":1 rather than a JSON
        // boolean.
        json.put("is_from_goods_cart", isFromGoodsCart ? 1 : 0);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 单张图片上传
     */

    public static String uploadImageParams(Uri uri) {
        JSONObject json = commParams();
        json.put("method", "img_upload");
        // The Base64 image text is embedded inside the JSON and then URL-encoded with everything
        // else. Characters such as '+', '/' and '=' become %2B, %2F and %3D, so "a+b=" turns into
        // "a%2Bb%3D" and the body grows beyond the Base64 length.
        json.put("img_data", CommentUtils.getImageBase64String(uri));
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 服务器端获取商品栏列表
     */

    public static String goodscartListParams(int page, int num) {
        JSONObject json = commParams();
        json.put("method", "goods_cart");
        // page and num are put as ints and serialize as JSON numbers, unlike the quoted strings
        // used in orderListParams.
        json.put("page", page);
        json.put("num", num);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }

    /**
     * 服务器端获取商品栏列表
     */

    public static String goodscartListNativeParams(List<OrderModel> data) {
        // The local result string is named result because the parameter already uses the name
        // data. The body it builds has the same "data=" shape as the other builders.
        JSONObject json = commParams();
        json.put("method", "check_goods_cart");
        // The local order models are nested as a JSON array under order_list.
        json.put("order_list", data);
        String result = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            result = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            result = "data=" + json.toJSONString();
        }
        return result;
    }


    /**
     * 添加商品到购物车
     */

    public static String addCartListParams(List<ReqCartParam> cartList) {
        JSONObject json = commParams();
        json.put("method", "add_goods_cart");
        // Each cart entry becomes one JSON object in the product_list array.
        json.put("product_list", cartList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 订单详情去支付参数
     */

    public static String orderDetailGoPayParams(String payMethod, ArrayList<ReqPayParam> orderSnList ) {
        JSONObject json = commParams();
        // The pay-request list is sent under ordersn_list, together with the chosen pay_type. No
        // address or coupon fields are added here, unlike generateGoPayParams.
        json.put("method", "get_ordersn_list_create_paysn_to_pay");
        json.put("ordersn_list", orderSnList);
        json.put("pay_type", payMethod);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


    /**
     * 更新购物车商品信息
     */

    public static String goodscartUpdateProductInfo(List<List<ProductBaseBean>> data) {
        JSONObject json = commParams();
        json.put("method", "goods_cart_update");
        // The nested lists serialize as a JSON array of arrays. For example, two groups of one
        // product each give "product_list":[[{...}],[{...}]].
        json.put("product_list", data);
        String result = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            result = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            result = "data=" + json.toJSONString();
        }
        return result;
    }

    /**
     * 删除购物车商品
     */

    public static String goodscartDelete(List<ProductBaseBean> delList) {
        JSONObject json = commParams();
        json.put("method", "clear_goods");
        // The products to remove are sent as a flat JSON array under product_list, the same key
        // that add and update use.
        json.put("product_list", delList);
        String data = "";
        try {
            String param = URLEncoder.encode(json.toJSONString(), "utf-8");
            data = "data=" + param;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            data = "data=" + json.toJSONString();
        }
        return data;
    }


}
