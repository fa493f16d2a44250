/*
 * Groups one shop's part of an order confirmation: the shop info, the ordered OrderDetailsItem
 * list and the fee figures. OrderResponsePayInfoBean keeps a list of these in its buy_data field.
 * All values pass through accessors without checks or computation, and total_fee is stored as
 * given rather than derived from product_fee and shipping_fee.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsBuyData implements Serializable {
    /**
     * 序列化id
     */
    private static final long                  serialVersionUID = -5555931675372902967L;

    private OrderDetailsConfirmShopInfo        shop_info;
    private ArrayList<OrderDetailsItem>       item;
    /**
     * The three fees are strings, so this bean never adds them; a caller needing product_fee plus
     * shipping_fee must parse each one and handle null.
     */
    private String                             product_fee;
    private String                             shipping_fee;
    private String                             total_fee;
    private String                             current;

    public ArrayList<OrderDetailsItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<OrderDetailsItem> item) {
        this.item = item;
    }

    public String getProduct_fee() {

        return product_fee;
    }

    public void setProduct_fee(String product_fee) {
        this.product_fee = product_fee;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public OrderDetailsConfirmShopInfo getShop_info() {
        return shop_info;
    }

    public void setShop_info(OrderDetailsConfirmShopInfo shop_info) {
        this.shop_info = shop_info;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Lists all six fields in a one-line debug form; nested objects print through their own
        // toString.
        return "OrderDetailsBuyData [shop_info=" + shop_info + ", item=" + item
                + ", product_fee=" + product_fee + ", shipping_fee="
                + shipping_fee + ", current=" + current + ", total_fee="
                + total_fee + "]";
    }

}
