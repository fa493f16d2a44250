/*
 * Carries one order number for a pay request; order_sn is plain text that nothing here checks, so
 * an unset value stays null.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * One order to pay, by its order number.
 */
public class ReqPayParam implements Serializable {

	private static final long serialVersionUID = 2686977957898838335L;

	private String order_sn;

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	@Override
	public String toString() {
		return "ReqPayParam [order_sn=" + order_sn + "]";
	}
}
