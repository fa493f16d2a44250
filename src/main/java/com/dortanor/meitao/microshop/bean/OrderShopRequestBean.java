/*
 * Groups the product lines of one shop inside an order, together with the buyer's note for that
 * shop. Unlike its items, this class is not Serializable, so it cannot itself go through Java
 * serialization.
 */
package com.dortanor.meitao.microshop.bean;

import java.util.ArrayList;

/**
 * The products of one shop in an order, with the buyer's note to the shop.
 */
public class OrderShopRequestBean {

    private String shop_id;
    private String cn_name;
    /**
     * track_id is an opaque string sent as set.
     */
    private String track_id;
    private String message;
    /**
     * items is stored by reference, so lines added to the caller's list after setItems are still
     * sent.
     */
    private ArrayList<OrderProductRequestBean> items;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<OrderProductRequestBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderProductRequestBean> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "OrderShopRequestBean [shop_id=" + shop_id + ", cn_name=" + cn_name + ", track_id=" + track_id + ", message=" + message + ", items=" + items + "]";
    }
}
