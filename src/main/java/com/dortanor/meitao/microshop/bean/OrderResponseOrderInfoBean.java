/*
 * Pairs an order number with a verify key, both as text; the class is marked @Deprecated, yet
 * OrderResponsePayInfoBean still holds a list of these in order_sn_array.
 */
package com.dortanor.meitao.microshop.bean;

import java.io.Serializable;

/**
 * @deprecated
 */
@Deprecated
public class OrderResponseOrderInfoBean implements Serializable {

    private static final long serialVersionUID = 6598533145597483511L;
    private String            order_sn;
    /**
     * The key is stored as given; this bean never checks or derives it.
     */
    private String            verify_key;

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getVerify_key() {
        return verify_key;
    }

    public void setVerify_key(String verify_key) {
        this.verify_key = verify_key;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "OrderResponseOrderInfoBean [order_sn=" + order_sn
                + ", verify_key=" + verify_key + "]";
    }
}
