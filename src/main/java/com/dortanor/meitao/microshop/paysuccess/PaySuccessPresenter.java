/*
 * Presenter for the payment-success screen; it adds nothing to its base class and its constructor
 * only forwards the fragment flag.
 */
package com.dortanor.meitao.microshop.paysuccess;

import com.dortanor.meitao.microshop.BaseMicroPresenter;

/**
 * 支付成功
 *
 * @packName com.dortanor.meitao.microshop.paysuccess
 */
public class PaySuccessPresenter extends BaseMicroPresenter<PaySuccessUI> {
    public PaySuccessPresenter(boolean isFragment) {
        super(isFragment);
    }



}
