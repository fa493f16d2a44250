/*
 * Callbacks PayPresenter makes to the choose-pay screen around one pay request and its parsed
 * response.
 */
package com.dortanor.meitao.microshop.choosepay;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.microshop.bean.OrderResponseForPayBean;

/**
 * 选择支付方式
 * */
public interface PayUI extends BaseUI {

    /**
     * Called just before the request is sent.
     */
    void requestPre();

    /**
     * Called when the request finishes, whether it succeeded or failed.
     */
    void requestAfter();

    void setOrderResponseForPayBean(OrderResponseForPayBean orderResponseForPayBean);
}
