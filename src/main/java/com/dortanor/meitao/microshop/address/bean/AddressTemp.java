/*
 * Plain holder of one shipping address, read from and sent back to the shop server. Every field is
 * a String, is_default included, so callers compare text rather than booleans or numbers. The
 * getter and setter names follow the server's underscore keys, so renaming one changes the
 * property name that a name-based JSON mapper would bind.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

/**
 * An address as the shop server sends and takes it; area_list holds province, city, district.
 */
public class AddressTemp {

    private String id;
    /**
     * area_id and area_list are set independently and nothing here keeps them consistent, so
     * whoever changes one must change the other.
     */
    private String area_id;
    private ArrayList<String> area_list;
    private String street;
    private String user_name;
    private String mobilephone;
    private String is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public ArrayList<String> getArea_list() {
        return area_list;
    }

    /**
     * The list is stored by reference, not copied, so later edits by the caller show through
     * getArea_list.
     */
    public void setArea_list(ArrayList<String> area_list) {
        this.area_list = area_list;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    @Override
    public String toString() {
        return "AddressTemp [id=" + id + ", area_id=" + area_id + ", area_list=" + area_list + ", street=" + street + ", user_name=" + user_name + ", mobilephone=" + mobilephone + ", is_default=" + is_default + "]";
    }
}
