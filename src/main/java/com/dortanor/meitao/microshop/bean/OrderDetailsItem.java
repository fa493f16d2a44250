/*
 * One product line of an order, filled from the server's reply. Its identifiers, count and price
 * are kept as strings exactly as received, and nothing here checks or converts them. It is
 * Serializable, so a line can pass through Java serialization, for example between screens.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * One product line of an order: product, SKU, count, price, and the message the server gives for it.
 */
public class OrderDetailsItem implements Serializable {

    /**
     * Keep this value unchanged while the fields stay compatible; otherwise instances serialized
     * earlier fail to deserialize.
     */
    private static final long serialVersionUID = 4539088739558824797L;

    /**
     * product_id, version, shop_id and sku_id are opaque strings; no method here validates or
     * compares them.
     */
    private String product_id;
    private String version;
    private String shop_id;
    private String sku_id;
    private String sku_values;
    private String cn_title;
    private String image_urls_head;
    /**
     * count and sales_price are text. A line total needs both parsed, for example count "2" and
     * sales_price "19.90" give 39.80; handling parse failures is left to the caller.
     */
    private String count;
    private String sales_price;
    /**
     * message is the server's text for this line, shown or stored as it is.
     */
    private String message;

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

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSku_values() {
        return sku_values;
    }

    public void setSku_values(String sku_values) {
        this.sku_values = sku_values;
    }

    public String getCn_title() {
        return cn_title;
    }

    public void setCn_title(String cn_title) {
        this.cn_title = cn_title;
    }

    public String getImage_urls_head() {
        return image_urls_head;
    }

    public void setImage_urls_head(String image_urls_head) {
        this.image_urls_head = image_urls_head;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "OrderDetailsItem [product_id=" + product_id + ", version=" + version + ", shop_id=" + shop_id + ", sku_id=" + sku_id + ", sku_values=" + sku_values + ", cn_title=" + cn_title + ", image_urls_head=" + image_urls_head + ", count=" + count + ", sales_price=" + sales_price + ", message=" + message + "]";
    }
}
