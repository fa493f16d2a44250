/*
 * Request body for moving anonymous orders under an account after login. Each field becomes a key
 * of the same name in the JSON.
 */
package com.dortanor.meitao.microshop.orderlist;

import com.dortanor.meitao.app.storage.db.autogen.Order;

import java.util.List;

/**
 * 登录后把匿名下的订单归到账号下（method anonymous_orders_belonging）的请求体，由fastjson转成JSON
 */
public class OrderListUploadReqParams {

    private String client_type;

    private String client_version;

    /**
     * imei is sent as the caller set it.
     */
    private String imei;

    private String method;

    /**
     * The list holds whole Order entities, so every property of Order that fastjson serializes
     * goes into the body, not only the order numbers.
     */
    private List<Order> ordersn_list;

    private String package_name;

    /**
     * token names the account that the orders are moved to.
     */
    private String token;

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getClient_version() {
        return client_version;
    }

    public void setClient_version(String client_version) {
        this.client_version = client_version;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<Order> getOrdersn_list() {
        return ordersn_list;
    }

    public void setOrdersn_list(List<Order> ordersn_list) {
        this.ordersn_list = ordersn_list;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
