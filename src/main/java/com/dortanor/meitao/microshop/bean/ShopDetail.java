/*
 * Holds a shop's profile for display and editing: id, name, header image, description, QQ service
 * list, background image, notice and header. It also carries two boolean flags for the management
 * edit mode and the showcase sort mode, which are stored alongside the profile fields and read
 * through isEditModelSelected and isShowModelSelected. Nothing here ties the two flags together,
 * so both may be true at once.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopDetail implements Serializable {

    /**
     * Fixed serial id; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -1689579221045475639L;

    private String id;
    private String cn_name;
    /**
     * shop_header_image_url and shop_header are separate fields with separate accessors, so
     * setting one does not change the other.
     */
    private String shop_header_image_url;// 店铺头像
    private String shop_description; // 店铺描述
    private ArrayList<String> service_qq;
    private String back_image; // 店铺背景图片
    private String notice; // 店铺公告
    private String shop_header;

    // 商铺 管理资料编辑 模式
    private boolean editModelSelected;
    // 商铺风采 排序 模式
    private boolean showModelSelected;

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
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

    public ArrayList<String> getService_qq() {
        return service_qq;
    }

    public void setService_qq(ArrayList<String> service_qq) {
        this.service_qq = service_qq;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Debug string built by concatenation, so null fields print as "null".
     */
    @Override
    public String toString() {
        return "ShopDetail [id=" + id + ", cn_name=" + cn_name + ", shop_header_image_url="
                + shop_header_image_url + ", shop_description=" + shop_description
                + ", service_qq=" + service_qq + ", back_image=" + back_image + ", notice="
                + notice + "]";
    }

    public String getShop_header() {
        return shop_header;
    }

    public void setShop_header(String shop_header) {
        this.shop_header = shop_header;
    }

    public boolean isEditModelSelected() {
        return editModelSelected;
    }

    public void setEditModelSelected(boolean editModelSelected) {
        this.editModelSelected = editModelSelected;
    }

    public boolean isShowModelSelected() {
        return showModelSelected;
    }

    public void setShowModelSelected(boolean showModelSelected) {
        this.showModelSelected = showModelSelected;
    }

}
