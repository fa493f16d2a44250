/*
 * Carries a shop's display strings and a list of service contacts as a serializable value object.
 * Each underscore-named field has a matching getter and setter that store and return the value as
 * given. All fields start null until set.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopInfo implements Serializable {

    /**
     * 微铺主页数据 model!
     */
    private static final long   serialVersionUID = 1L;

    private String              cn_name;

    private String              shop_header;

    private String              shop_header_image_url;

    private String              shop_description;

    private String              back_image;

    private String              notice;

    /**
     * The getter returns this same list reference, so a caller that adds to or clears it changes
     * this object's list as well.
     */
    private ArrayList<String>  service_qq;

    public ArrayList<String> getService_qq() {
        return service_qq;
    }

    public void setService_qq(ArrayList<String> service_qq) {
        this.service_qq = service_qq;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getShop_header() {
        return shop_header;
    }

    public void setShop_header(String shop_header) {
        this.shop_header = shop_header;
    }

    public String getShop_header_image_url() {
        return shop_header_image_url;
    }

    public void setShop_header_image_url(String shop_header_image_url) {
        this.shop_header_image_url = shop_header_image_url;
    }

    public String getShop_description() {
        return shop_description;
    }

    public void setShop_description(String shop_description) {
        this.shop_description = shop_description;
    }

    public String getBack_image() {
        return back_image;
    }

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Returns the fixed serialVersionUID of 1L; previously serialized ShopInfo objects read back
     * only while this constant stays unchanged.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
