/*
 * The shop shown on a product detail. qqs may hold several service numbers, kept as strings in the
 * order they were received.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.util.ArrayList;

/**
 * Shop of a product detail: name, icon and service QQ numbers.
 */
public class Shop {

    private String shop_id;
    private String shop_name;
    /**
     * icon is kept as received and never loaded or checked here.
     */
    private String icon;
    /**
     * Stored by reference, not copied.
     */
    private ArrayList<String> qqs;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getQqs() {
        return qqs;
    }

    public void setQqs(ArrayList<String> qqs) {
        this.qqs = qqs;
    }

    @Override
    public String toString() {
        return "Shop [shop_id=" + shop_id + ", shop_name=" + shop_name + ", icon=" + icon + ", qqs=" + qqs + "]";
    }
}
