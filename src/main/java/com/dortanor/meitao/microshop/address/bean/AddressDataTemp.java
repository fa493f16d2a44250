/*
 * Request bean whose fields hold client details, the token and the address list to send. Fastjson
 * reads the getters, so a getter such as getClient_type becomes the JSON key "client_type" and the
 * snake_case names match the keys the server reads. Nothing is filled in by default: every field
 * stays null until its setter is called.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

/**
 * Body of the address_add and address_edit requests.
 */
public class AddressDataTemp {

    private String method;
    private String client_type;
    private String client_version;
    private String package_name;
    private String imei;
    private String token;
    /**
     * Addresses to send in this request, serialized as the "address_list" array.
     */
    private ArrayList<AddressTemp> address_list;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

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

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ArrayList<AddressTemp> getAddress_list() {
        return address_list;
    }

    public void setAddress_list(ArrayList<AddressTemp> address_list) {
        this.address_list = address_list;
    }

    @Override
    public String toString() {
        return "AddressDataTemp [method=" + method + ", client_type=" + client_type + ", client_version=" + client_version + ", package_name=" + package_name + ", imei=" + imei + ", token=" + token + ", address_list=" + address_list + "]";
    }
}
