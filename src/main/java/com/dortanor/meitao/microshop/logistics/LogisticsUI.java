package com.dortanor.meitao.microshop.logistics;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.microshop.bean.LogisticsBean;

/**
 * 查看物流 MVP UI层的 接口
 */
public interface LogisticsUI extends BaseUI {
	/**
	 * 填充Model
	 * @param model Model
	 */
	public void setModel(LogisticsBean model);
	/**
	 * 网络请求之前
	 */
	public void requestPre();
	/**
	 * 网络请求之后
	 */
	public void requestAfter();
	/**
	 * ErrorHandler刷新按钮的的点击事件
	 */
	public void requestData();
}
