/*
 * Callbacks the coupon presenter uses to set an adapter or empty state and to read order inputs.
 */
package com.dortanor.meitao.microshop.coupon;

import com.dortanor.core.ui.BaseUI;

import java.util.ArrayList;

public interface CouponUI extends BaseUI {

    void setAdapter(CouponAdapter adapter);
    
    void showNOCoupon();

    ArrayList<Object> getOrderListData();

    String getCouponSn();

}
