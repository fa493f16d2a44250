/*
 * Records which of five service commitments apply, as boolean fields that all default to false.
 * Each flag is read and written through its own accessor pair, and no method combines them.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.io.Serializable;

/**
 * 标识是否支持各条承诺
 */
public class Promise implements Serializable{

	/**
	 * Fixed serialization version. Changing it breaks reading Promise objects serialized with the
	 * old value.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 是否是全品免邮 */
	private boolean isAll_free_postage;
	
	/** 是否无条件退货 */
	private boolean isNo_reason_return;
	/** 是否编辑检验 */
	private boolean isEditor_inspection;
	/** 是否快速配送 */
	private boolean isFast_delivery;
	/** 是否保证交易 */
	private boolean isGuarantee_trade;

	/**
	 * Because each field name already begins with "is", the getter shares the field's name and the
	 * setter drops the prefix. The same pattern repeats for every flag below.
	 */
	public boolean isGuarantee_trade() {
		return isGuarantee_trade;
	}

	public void setGuarantee_trade(boolean isGuarantee_trade) {
		this.isGuarantee_trade = isGuarantee_trade;
	}

	public boolean isFast_delivery() {
		return isFast_delivery;
	}

	public void setFast_delivery(boolean isFast_delivery) {
		this.isFast_delivery = isFast_delivery;
	}

	public boolean isEditor_inspection() {
		return isEditor_inspection;
	}

	public void setEditor_inspection(boolean isEditor_inspection) {
		this.isEditor_inspection = isEditor_inspection;
	}

	public boolean isAll_free_postage() {
		return isAll_free_postage;
	}

	public void setAll_free_postage(boolean isAll_free_postage) {
		this.isAll_free_postage = isAll_free_postage;
	}

	public boolean isNo_reason_return() {
		return isNo_reason_return;
	}

	public void setNo_reason_return(boolean isNo_reason_return) {
		this.isNo_reason_return = isNo_reason_return;
	}
	
	
}
