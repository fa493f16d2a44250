/*
 * Callback through which the SKU presenter delivers the add-to-cart response.
 */
package com.dortanor.meitao.microshop.sku;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.app.model.BaseInfo;

public interface SkuUI extends BaseUI{
	
	public void setBaseInfo(BaseInfo baseInfo);
}
