/*
 * What one payment type needs in order to pay. pay_type says which type the entry is for, and
 * order_info is the string handed on to that type's SDK.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * What one payment type needs to pay: pay_type and the order_info handed to its SDK.
 */
public class OrderResponsePayInfosBean implements Serializable {

    private static final long serialVersionUID = -3717231098002240924L;

    private String pay_type;
    /**
     * order_info is kept and passed along exactly as received; nothing here parses it or changes
     * it.
     */
    private String order_info;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_info() {
        return order_info;
    }

    public void setOrder_info(String order_info) {
        this.order_info = order_info;
    }

    @Override
    public String toString() {
        return "OrderResponsePayInfosBean [pay_type=" + pay_type + ", order_info=" + order_info + "]";
    }
}
