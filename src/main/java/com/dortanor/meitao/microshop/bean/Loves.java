/*
 * Describes one related product entry as held in Data's relevance_list: shop, title, both prices,
 * product id, cid, version and image location, all kept as text. It is a Serializable value holder
 * with no logic, and every field starts null until its setter is called.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

public class Loves implements Serializable {

    /**
     * Fixed serial id; serialized copies written under this value fail to load with
     * InvalidClassException if it is changed.
     */
    private static final long serialVersionUID = 1L;
    private String            shop_id;
    private String            cn_title;
    /**
     * Prices are strings, so any arithmetic or comparison needs a parse by the caller, which must
     * also handle null or non-numeric text.
     */
    private String            original_price;
    private String            sales_price;
    private String            product_id;
    private String            cid;
    private String            version;
    private String            image_url_head;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCn_title() {
        return cn_title;
    }

    public void setCn_title(String cn_title) {
        this.cn_title = cn_title;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getSales_price() {
        return sales_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImage_url_head() {
        return image_url_head;
    }

    public void setImage_url_head(String image_url_head) {
        this.image_url_head = image_url_head;
    }

}
