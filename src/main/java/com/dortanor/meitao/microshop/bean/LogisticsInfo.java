/*
 * Carries the shipment-tracking data for one order: status text and code, an error message, a list
 * of LogisticsItem entries, the related OrderModel and a shipping company value. Fields are filled
 * and read only through setters and getters with no checks, so any of them may stay null. Unlike
 * the neighbouring beans it does not implement Serializable.
 */
package com.dortanor.meitao.microshop.bean;

import com.dortanor.meitao.microshop.model.OrderModel;

import java.util.ArrayList;

public class LogisticsInfo {

    private String shipping_status_text;
    /**
     * Stored and returned as the same ArrayList reference, so changes a caller makes through the
     * getter show up in this bean.
     */
    private ArrayList<LogisticsItem> shipping_array;
    private String ship_status;
    private String ship_error_msg;
    private OrderModel order_array;
    private String shipping_company_value;

    public String getShipping_status_text() {
        return shipping_status_text;
    }

    public void setShipping_status_text(String shipping_status_text) {
        this.shipping_status_text = shipping_status_text;
    }

    public ArrayList<LogisticsItem> getShipping_array() {
        return shipping_array;
    }

    public void setShipping_array(ArrayList<LogisticsItem> shipping_array) {
        this.shipping_array = shipping_array;
    }

    public String getShip_status() {
        return ship_status;
    }

    public void setShip_status(String ship_status) {
        this.ship_status = ship_status;
    }

    public String getShip_error_msg() {
        return ship_error_msg;
    }

    public void setShip_error_msg(String ship_error_msg) {
        this.ship_error_msg = ship_error_msg;
    }

    public OrderModel getOrder_array() {
        return order_array;
    }

    public void setOrder_array(OrderModel order_array) {
        this.order_array = order_array;
    }

    public String getShipping_company_value() {
        return shipping_company_value;
    }

    public void setShipping_company_value(String shipping_company_value) {
        this.shipping_company_value = shipping_company_value;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Builds a one-line debug string; the list and the order are rendered through their own
        // toString, and null fields print as "null".
        return "LogisticsInfo [shipping_status_text=" + shipping_status_text
                + ", shipping_array=" + shipping_array + ", ship_status="
                + ship_status + ", ship_error_msg=" + ship_error_msg
                + ", order_array=" + order_array + "]";
    }

}
