/*
 * Builds the request bodies for API calls in two shapes. The query builders serialize a Client
 * JSON describing device, app and login state (getClientParams) and send it as client= next to
 * query= and optional page, type, sort, keyword or id fields. The JSON builders start from a fresh
 * commParams object, add a method name and its arguments, and send the whole object as one data=
 * field. Most builders URL-encode with UTF-8 and, if encoding throws, log the message and build
 * the same layout unencoded. Every value is read at call time from APP, configuration, account and
 * device utilities, so nothing is cached between calls.
 */
package com.dortanor.meitao.app.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.model.ReqCartParam;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.address.bean.AddressAddRequestParams;
import com.dortanor.meitao.microshop.orderlist.OrderListUploadReqParams;
import com.dortanor.meitao.microshop.params.Param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Params {

    /**
     * Any page below 1 makes getEncodeParams omit the page field, so -1 stands for a request
     * without paging.
     */
    private static final int INVALIDE_PAGE = -1;

    public static String getRequestParams(String query) {
        return getRequestParams(query, INVALIDE_PAGE);
    }

    /**
     * Same client and query pair as getRequestParams, plus a version field appended as given
     * without encoding; e.g. version "5" ends the body with &version=5.
     */
    public static String getSettingsRequestParams(String query, String version) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query=" + URLEncoder.encode(query, "UTF-8")+ "&version=" + version;
        } catch (Exception e) {
            // A null query also lands here, because encoding it throws, and the fallback then
            // writes the text null as the query value.
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query+ "&version=" + version;
        }
        return params;
    }

    public static String getRequestParams(String query, int page) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params = getEncodeParams(clientParams, query, page);
        return params;
    }

    /**
     * Produces the same body as getRequestParams(query) without a page: only the client and query
     * fields.
     */
    public static String syncOldDataParams(String query) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                    + URLEncoder.encode(query, "UTF-8");
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query;
        }
        return params;
    }
    
    

    /**
     * Client and query are encoded, but the id list is appended as passed, so any & or = inside it
     * would split it into extra form fields.
     */
    public static String deleteChuChuFavoriteParams(String query, String chuchuIdList) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                    + URLEncoder.encode(query, "UTF-8") + "&type=chuchu"
                    + "&chuchuIdList=" + chuchuIdList;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query + "&type=chuchu"
                    + "&chuchuIdList=" + chuchuIdList;
        }
        return params;
    }

    /**
     * Mirrors deleteChuChuFavoriteParams, with type=taobao and the list under taobaoIdList, also
     * unencoded.
     */
    public static String deleteTaobaoFavoriteParams(String query, String taobaoIdList) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                    + URLEncoder.encode(query, "UTF-8") + "&type=taobao"
                    + "&taobaoIdList=" + taobaoIdList;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query + "&type=taobao"
                    + "&taobaoIdList=" + taobaoIdList;
        }
        return params;
    }

    /**
     * The type value is never encoded. The page field is included only when positive: page 2 gives
     * ...&query=...&page=2&type=x, while page 0 gives ...&query=...&type=x.
     */
    public static String getFavoriteRequstParams(String query, String type, int page) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String params;
        String clientParams = getClientParams(getGender(), uid, sessionid);
        if (page > 0) {
            try {
                params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8") + "&page=" + page
                        + "&type=" + type;
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
                params = "client=" + clientParams + "&query=" + query + "&page=" + page
                        + "&type=" + type;
            }

        } else {
            try {
                params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8") + "&type=" + type;
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
                params = "client=" + clientParams + "&query=" + query + "&type=" + type;
            }

        }

        return params;
    }

    public static String getSearchRequstParams(String query, String orderType, int page,
            String keyWords) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String params;
        // Sent as the switch field on every search request; callers cannot change it.
        String s = "3";
        String clientParams = getClientParams(getGender(), uid, sessionid);
        try {
            // sort takes orderType unencoded in both branches; only client, query and keywords are
            // encoded.
            if (page > 0) {
                params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8") + "&page=" + page + "&sort="
                        + orderType + "&switch=" + s;
            } else {
               params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8") + "&sort=" + orderType + "&switch=" + s;
            }
            // q is added only when keyWords is non-null and non-empty.
            if (!TextUtils.isEmpty(keyWords)) {
                params += "&q=" + URLEncoder.encode(keyWords, "UTF-8");
            }
        } catch (Exception e) {
            // The catch rebuilds the whole string from the start, so an exception while encoding
            // keyWords discards the partly built encoded body instead of mixing encoded and raw
            // parts.
            DebugLog.i(e.getMessage());
            if (page > 0) {
                params = "client=" + clientParams + "&query=" + query + "&page=" + page
                        + "&sort=" + orderType + "&switch=" + s;
            } else {
              params = "client=" + clientParams + "&query=" + query 
                        + "&sort=" + orderType + "&switch=" + s;
            }
            if (!TextUtils.isEmpty(keyWords)) {
                params += "&q=" + keyWords;
            }
        }

        return params;
    }

    /**
     * Unlike search, q is always sent, even when keywords is empty; a null keywords makes encoding
     * throw, and the fallback then writes q=null.
     */
    public static String getSearchSuggestParams(String query, String keywords) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                    + URLEncoder.encode(query, "UTF-8") + "&q="
                    + URLEncoder.encode(keywords, "UTF-8");
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query + "&q=" + keywords;
        }

        return params;
    }

    /**
     * Shared by getRequestParams. Example: query "a b" with page 3 gives client=<encoded
     * JSON>&query=a+b&page=3, since URLEncoder turns spaces into +. With page 0 or -1 the &page
     * part is dropped.
     */
    private static String getEncodeParams(String clientParams, String query, int page) {
        String params;
        if (page > 0) {
            try {
                params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8") + "&page=" + page;
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
                params = "client=" + clientParams + "&query=" + query + "&page=" + page;
            }
        } else {
            try {
                params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                        + URLEncoder.encode(query, "UTF-8");
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
                params = "client=" + clientParams + "&query=" + query;
            }
        }
        return params;
    }

    /**
     * Reads the stored Sex from configuration on each call, so a changed setting shows up in the
     * next request built.
     */
    private static String getGender() {
        return getGender(
                CuliuConfiguration.getInstance().getSex(CuliuApplication.getContext()));
    }

    /**
     * SEX_BOY maps to "1". SEX_GIRL, a null sex and any other enum value all keep the default "0".
     */
    private static String getGender(Sex sex) {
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
     * Fills a Client with the platform, package name, version name, channel, IMEI, XinGe token,
     * device id and shop auth token, then serializes it with fastjson. The result is raw JSON;
     * each caller encodes it.
     */
    private static String getClientParams(String gender, String uid, String sessionId) {
        Client client = new Client();
        client.setPlatform("android");
        client.setPackageName(CuliuUtils.getPackageName());
        client.setVersion(DeviceUtils.getVersionName(CuliuApplication.getContext()));
        client.setGender(gender);
        client.setChannel(CuliuUtils.getAppChannel());
        client.setImei(DeviceUtils.getImei(CuliuApplication.getContext()));
        client.setXingeToken(
                CuliuConfiguration.getInstance().getXinGeToken(CuliuApplication.getContext()));
        client.setDeviceId(
                CuliuConfiguration.getInstance().getDeviceId(CuliuApplication.getContext()));
        client.setShopToken(AccountUtils.getAuthToken(CuliuApplication.getContext()));

        // User id and session id are set only when non-null, so a logged-out state leaves those
        // Client fields as the Client object defaults them.
        if (uid != null) {
            client.setUserId(uid);
        }
        if (sessionId != null) {
            client.setSessionId(sessionId);
        }
        return JSON.toJSONString(client);
    }

    /**
     * Builds the same body as deleteChuChuFavoriteParams after logging the id list. Only
     * UnsupportedEncodingException is caught here, so a null query's exception reaches the caller
     * instead of producing the raw fallback.
     */
    public static String chuChuFavoriteParams(String query, String chuchuIdList) {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        String clientParams = getClientParams(getGender(), uid, sessionid);
        String params;
        DebugLog.i("Favorite", "&chuchuIdList=" + chuchuIdList);
        try {
            params = "client=" + URLEncoder.encode(clientParams, "UTF-8") + "&query="
                    + URLEncoder.encode(query, "UTF-8") + "&type=chuchu" + "&chuchuIdList="
                    + chuchuIdList;
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            params = "client=" + clientParams + "&query=" + query + "&type=chuchu"
                    + "&chuchuIdList=" + chuchuIdList;
        }

        return params;
    }

    public static String getClientInfo() {
        String sessionid = APP.getInstance().getSessionId();
        String uid = APP.getInstance().getUid();
        // Returned as raw JSON without URL encoding, for callers that place the client data
        // themselves.
        String clientParams = getClientParams(getGender(), uid, sessionid);
        return clientParams;
    }
    
    //公共参数
    private static JSONObject commParams() {
        // A new object is built on each call, so keys that one builder removes or adds never carry
        // over into another request. Of the builders here, only productDetailParams keeps
        // is_relevance_list.
        JSONObject json = new JSONObject();
        json.put("client_type", "android");
        json.put("client_version", DeviceUtils.getVersionName(CuliuApplication.getContext()));
        json.put("culiuchannel", CuliuUtils.getAppChannel());
        json.put("imei", DeviceUtils.getImei(CuliuApplication.getContext()));
        json.put("package_name", CuliuApplication.getContext().getPackageName());
        json.put("is_relevance_list", "1");
        return json;
    }
    
    /**
     * 商品详情的接口
     */
    public static String productDetailParams(String product_id, String version) {
        // E.g. product "42" with version "3" adds method product_detail, product_id "42" and
        // version "3" to the common keys; after encoding, the body begins data=%7B.
        JSONObject json = commParams();
        json.put("method", "product_detail");
        json.put("product_id", product_id);
        json.put("version", version);
        String params;
        try {
            // Charset names are case-insensitive, so "utf-8" encodes the same as the "UTF-8" used
            // elsewhere.
            String encodeData = URLEncoder.encode(json.toJSONString(), "utf-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }

    /** 店铺详情接口 */
    public static String shopInfoRequestParams(String shopId) {
        JSONObject json = commParams();
        // Only is_relevance_list is dropped; the channel, IMEI and version keys stay in the shop
        // request.
        json.remove("is_relevance_list");
        json.put("method", "shop_detail");
        json.put("shop_id", shopId);
        String params;
        try {
            String encodeData = URLEncoder.encode(json.toJSONString(), "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }

    /** 店铺内热销商品接口 */
    public static String shopHotProductRequestParams(String shopId, int page, int pageNum) {
        JSONObject json = commParams();
        json.remove("is_relevance_list");
        json.put("method", "hot_parducts");
        json.put("shop_id", shopId);
        // page and num are sent as strings, e.g. page 2 with pageNum 20 becomes
        // "page":"2","num":"20".
        json.put("page", page + "");
        json.put("num", pageNum + "");
        String params;
        try {
            String encodeData = URLEncoder.encode(json.toJSONString(), "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }

    // 地址接口

    /** 添加多个地址 */
    public static String addressUploadRequestParams(List<CustomerAddress> addressList) {
        final AddressAddRequestParams addressAddRequestParams = new AddressAddRequestParams();
        String params;
        try {
            // The JSON comes from AddressAddRequestParams.generateRequest; if encoding throws,
            // generateRequest runs a second time to build the raw fallback.
            String encodeData = URLEncoder.encode(addressAddRequestParams.generateRequest(addressList),
                    "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + addressAddRequestParams.generateRequest(addressList);
        }
        return params;
    }

    /** 下载地址 */
    public static String addressDownloadRequestParams() {

        JSONObject json = commParams();
        json.remove("is_relevance_list");
        // With both is_relevance_list and culiuchannel removed, the body holds client_type,
        // client_version, imei, package_name, method and token.
        json.remove("culiuchannel");
        json.put("method", "address_get");
        json.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
        String params;
        try {
            String encodeData = URLEncoder.encode(json.toJSONString(),
                    "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }

    /** 删除地址 */
    public static String addressDeleteRequestParams(String address_id) {
        JSONObject json = commParams();
        json.remove("is_relevance_list");
        json.put("method", "address_delete");
        // The single id is wrapped as an array of one object, address_list:[{"id":address_id}];
        // culiuchannel is kept in this request.
        JSONArray ja = new JSONArray();
        JSONObject jobj = new JSONObject();
        jobj.put("id", address_id);
        ja.add(jobj);
        json.put("address_list", ja);
        json.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
        String params;
        try {
            String encodeData = URLEncoder.encode(json.toJSONString(), "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }

    /** 更新地址 */
    public static String addressModifyRequestParams(List<CustomerAddress> addressList) {
        final AddressAddRequestParams addressAddRequestParams = new AddressAddRequestParams();
        // generateRequest with address_edit runs for this log line, again for encoding, and a
        // third time if the fallback is taken.
        DebugLog.i(addressAddRequestParams.generateRequest(addressList, "address_edit"));
        String params;
        try {
            String encodeData = URLEncoder.encode(addressAddRequestParams.generateRequest(addressList, "address_edit"),
                    "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + addressAddRequestParams.generateRequest(addressList, "address_edit");
        }
        return params;
    }

    
    /** 更新默认地址 */
    public static String setDefaultAddressRequestParams(String defaultID) {
        // Uses the same address_edit method as addressModifyRequestParams but carries only
        // default_id and the token instead of an address list.
        JSONObject json = commParams();
        json.remove("is_relevance_list");
        json.remove("culiuchannel");
        json.put("method", "address_edit");
        json.put("default_id", defaultID);
        json.put("token", AccountUtils.getAuthToken(CuliuApplication.getContext()));
        String params;
        try {
            String encodeData = URLEncoder.encode(json.toJSONString(), "UTF-8");
            params = "data=" + encodeData;
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            params = "data=" + json.toJSONString();
        }
        return params;
    }
    
    //订单列表上传
    public static String uploadOrderList(List<Order> mList){
        // Stays null for a null or empty list, so callers have to check for null before posting.
        String params = null;
        if (mList != null && !mList.isEmpty()) {
            OrderListUploadReqParams orderListReqParams = new OrderListUploadReqParams();
            orderListReqParams.setClient_type("android");
            orderListReqParams
                    .setClient_version(DeviceUtils.getVersionName(CuliuApplication.getContext()));
            orderListReqParams.setImei(DeviceUtils.getImei(CuliuApplication.getContext()));
            orderListReqParams
                    .setMethod("anonymous_orders_belonging");
            // The Order list is handed over whole, and fastjson serializes it inside
            // orderListReqParams together with the other fields.
            orderListReqParams.setOrdersn_list(mList);
            orderListReqParams.setPackage_name(CuliuApplication.getInstance().getPackageName());
            orderListReqParams.setToken(AccountUtils.getAuthToken(CuliuApplication.getContext()));
            // The JSON follows data= URL-encoded, as in the other data= builders.
            String json = JSON.toJSONString(orderListReqParams);
            try {
                params = "data=" + URLEncoder.encode(json, "UTF-8");
            } catch (Exception e) {
                DebugLog.i(e.getMessage());
                params = "data=" + json;
            }
        }
        return params;
    }
    
  //购物车列表上传
    public static String uploadGoodsCartList(List<Product> mList){
        // A null or empty list returns null. Otherwise each Product becomes a ReqCartParam
        // carrying its buy count, product and SKU ids, shop id and version.
        if(mList!=null&&!mList.isEmpty()){
            List<ReqCartParam> list =  new ArrayList<ReqCartParam>();
            for(Product dbPro:mList){
                ReqCartParam pro = new ReqCartParam();
                pro.setBuy_num(dbPro.getBuy_num());
                pro.setProduct_id(dbPro.getProduct_id());
                pro.setProduct_sku_id(dbPro.getProduct_sku_id());
                pro.setShop_id(dbPro.getShop_id());
                pro.setVersion(dbPro.getVersion());
                // The track id is looked up in the database by shop id for every product, so two
                // products from one shop cause two lookups.
                pro.setTrack_id(DBUtils.getInstance(CuliuApplication.getContext()).getTrackIdByShopId(dbPro.getShop_id()));
                list.add(pro);
            }
            // The final body layout and any encoding are left to Param.addCartListParams.
            return Param.addCartListParams(list);
        }
        return null;
    }

}
