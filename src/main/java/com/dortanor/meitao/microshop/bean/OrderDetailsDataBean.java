/*
 * Wraps one order's details, held as an OrderModel, together with a list of PaymentType entries;
 * both are set and read through plain accessors with no checks.
 */
package com.dortanor.meitao.microshop.bean;

import com.dortanor.meitao.microshop.model.OrderModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsDataBean implements Serializable {
    /**
     * 序列号
     */
    private static final long      serialVersionUID = 1278071263762913260L;
    private OrderModel               order_detail;
    /**
     * The payment list is held and returned by reference and is null until set, so a caller
     * iterating it should check first.
     */
    private ArrayList<PaymentType> pay_list;

    public OrderModel getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(OrderModel order_detail) {
        this.order_detail = order_detail;
    }

    public ArrayList<PaymentType> getPay_list() {
        return pay_list;
    }

    public void setPay_list(ArrayList<PaymentType> pay_list) {
        this.pay_list = pay_list;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "OrderDetailsDataBean [order_detail=" + order_detail
                + ", pay_list=" + pay_list + "]";
    }

}
