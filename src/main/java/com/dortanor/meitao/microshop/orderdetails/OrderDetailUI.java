/*
 * Declares the view side of the order-details screen: hooks around a request, receiving the parsed
 * bean, and asking for a fresh fetch.
 */
package com.dortanor.meitao.microshop.orderdetails;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.microshop.bean.OrderDetailsBean;

public interface OrderDetailUI extends BaseUI {
	/**
	 * 请求数据前
	 */
	void requestPre();
	/**
	 * 请求数据后
	 */
	void requestAfter();

	/**
	 * 设置model
	 */
	void setModel(OrderDetailsBean list);
	/**
	 * 从接口更新数据
	 */
	void requestFromData();
}
