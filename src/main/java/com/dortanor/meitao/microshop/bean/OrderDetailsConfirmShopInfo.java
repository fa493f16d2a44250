/*
 * Holds the seller shop's details used when an order is confirmed: identity and owner, bank and
 * contact data, shipping settings, service QQ accounts and the buyer's message for that shop.
 * OrderDetailsBuyData holds one of these as shop_info. Every field except leverMessage starts
 * null, and no setter checks its input.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsConfirmShopInfo implements Serializable {
    /**
     * 序列化id
     */
    private static final long   serialVersionUID = -7890433940757284687L;

    private String              id;
    private String              cn_name;
    private String              shop_header;
    private String              owner_id;
    private String              group_role_id;
    private String              shop_description;
    private String              realname;
    private String              bank_name;
    private String              bank_num;
    private String              shipping_model;
    /**
     * Shipping price and the shipping JSON are raw strings; this bean neither parses the JSON nor
     * checks it against shipping_model.
     */
    private String              shipping_price;
    private String              shipping_json;
    /**
     * Contact and detailed address are two separate strings that nothing here joins, so a full
     * address needs both.
     */
    private String              contact_address;
    private String              detailed_address;
    /**
     * A shop may list several QQ service accounts; the list is stored and returned as the same
     * reference, with no copy.
     */
    private ArrayList<String> service_qq;
    /**
     * Phone number is text, so leading zeros or a plus sign are kept exactly as given.
     */
    private String              cell_phone_number;
    private String              address_name;
    /**
     * Initialised to an empty string so a freshly constructed bean reads as having no message
     * rather than null; calling setLeverMessage(null) still stores null.
     */
    private String      leverMessage = "";  //买家留言
    public String getLeverMessage() {
        return leverMessage;
    }

    public void setLeverMessage(String leverMessage) {
        this.leverMessage = leverMessage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShop_header() {
        return shop_header;
    }

    public void setShop_header(String shop_header) {
        this.shop_header = shop_header;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getGroup_role_id() {
        return group_role_id;
    }

    public void setGroup_role_id(String group_role_id) {
        this.group_role_id = group_role_id;
    }

    public String getShop_description() {
        return shop_description;
    }

    public void setShop_description(String shop_description) {
        this.shop_description = shop_description;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_num() {
        return bank_num;
    }

    public void setBank_num(String bank_num) {
        this.bank_num = bank_num;
    }

    public String getShipping_model() {
        return shipping_model;
    }

    public void setShipping_model(String shipping_model) {
        this.shipping_model = shipping_model;
    }

    public String getShipping_price() {
        return shipping_price;
    }

    public void setShipping_price(String shipping_price) {
        this.shipping_price = shipping_price;
    }

    public String getShipping_json() {
        return shipping_json;
    }

    public void setShipping_json(String shipping_json) {
        this.shipping_json = shipping_json;
    }

    public String getContact_address() {
        return contact_address;
    }

    public void setContact_address(String contact_address) {
        this.contact_address = contact_address;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }

    public ArrayList<String> getService_qq() {
        return service_qq;
    }

    public void setService_qq(ArrayList<String> service_qq) {
        this.service_qq = service_qq;
    }

    public String getCell_phone_number() {
        return cell_phone_number;
    }

    public void setCell_phone_number(String cell_phone_number) {
        this.cell_phone_number = cell_phone_number;
    }

    public String getAddress_name() {
        return address_name;
    }

    public void setAddress_name(String address_name) {
        this.address_name = address_name;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds a one-line debug string of the shop fields; its label reads OrderDetailsShopInfo,
        // so a log search must use that name rather than the class name.
        return "OrderDetailsShopInfo [id=" + id + ", cn_name=" + cn_name
                + ", shop_header=" + shop_header + ", owner_id=" + owner_id
                + ", group_role_id=" + group_role_id + ", shop_description="
                + shop_description + ", realname=" + realname + ", bank_name="
                + bank_name + ", bank_num=" + bank_num + ", shipping_model="
                + shipping_model + ", shipping_price=" + shipping_price
                + ", shipping_json=" + shipping_json + ", contact_address="
                + contact_address + ", detailed_address=" + detailed_address
                + ", service_qq=" + service_qq + ", cell_phone_number="
                + cell_phone_number + ", address_name=" + address_name + "]";
    }

}
