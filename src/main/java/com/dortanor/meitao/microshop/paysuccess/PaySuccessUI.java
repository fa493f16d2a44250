package com.dortanor.meitao.microshop.paysuccess;

import com.dortanor.core.ui.BaseUI;

/**
 * 支付成功
 *
 * @packName com.dortanor.meitao.microshop.paysuccess
 */
public interface PaySuccessUI extends BaseUI{

}
