/*
 * One product line sent to the server with an order or a coupon request. Each field is a String
 * and is sent as the caller set it. Serializable, so a line can pass through Java serialization.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * One product line sent with an order or a coupon request.
 */
public class OrderProductRequestBean implements Serializable {

    private static final long serialVersionUID = 4001029047698042192L;

    /**
     * count is text; the caller puts in the bought quantity, for example "2".
     */
    private String count;
    private String product_id;
    private String version;
    private String sku_id;
    /**
     * Unlike the underscore fields, this one is camelCase, so a name-based serializer writes the
     * key currentPrice.
     */
    private String currentPrice;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    @Override
    public String toString() {
        return "OrderProductRequestBean [count=" + count + ", product_id=" + product_id + ", version=" + version + ", sku_id=" + sku_id + ", currentPrice=" + currentPrice + "]";
    }
}
