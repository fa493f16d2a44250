/*
 * Groups payment response data: a pay number and total fee, a nopay flag, the per-shop
 * OrderDetailsBuyData list, the items that failed, the created order numbers and pay info entries.
 * The bean only stores these values through accessors; it does not sum the per-shop fees into
 * total_fee, nor does it check that the lists agree with each other.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderResponsePayInfoBean implements Serializable {

    private static final long            serialVersionUID = -4999996584052190870L;
    private String                       pay_sn;
    private String                       total_fee;
    /**
     * A primitive boolean, so it reads false until setNopay is called; isNopay is its
     * JavaBean-style getter.
     */
    private boolean                     nopay;
    private ArrayList<OrderDetailsBuyData> buy_data;
    /**
     * Failed entries reuse OrderDetailsItem, the same type as the per-shop item lists inside
     * buy_data.
     */
    private ArrayList<OrderDetailsItem>    error_product_datas;
    private ArrayList<OrderResponseOrderInfoBean>      order_sn_array;
    private ArrayList<OrderResponsePayInfosBean>         pay_info;
    
    
    public boolean isNopay() {
        return nopay;
    }

    public void setNopay(boolean nopay) {
        this.nopay = nopay;
    }

    public ArrayList<OrderDetailsBuyData> getBuy_data() {
        return buy_data;
    }

    public void setBuy_data(ArrayList<OrderDetailsBuyData> buy_data) {
        this.buy_data = buy_data;
    }

    public ArrayList<OrderDetailsItem> getError_product_datas() {
        return error_product_datas;
    }

    public void setError_product_datas(ArrayList<OrderDetailsItem> error_product_datas) {
        this.error_product_datas = error_product_datas;
    }

    public ArrayList<OrderResponseOrderInfoBean> getOrder_sn_array() {
        return order_sn_array;
    }

    public void setOrder_sn_array(ArrayList<OrderResponseOrderInfoBean> order_sn_array) {
        this.order_sn_array = order_sn_array;
    }

    public ArrayList<OrderResponsePayInfosBean> getPay_info() {
        return pay_info;
    }

    public void setPay_info(ArrayList<OrderResponsePayInfosBean> pay_info) {
        this.pay_info = pay_info;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "OrderResponsePayInfoBean [pay_sn=" + pay_sn + ", total_fee="
                + total_fee + ", pay_info=" + pay_info + ", order_sn_array="
                + order_sn_array + "]";
    }
}
