/*
 * Names the four kinds of list upload events.
 */
package com.dortanor.meitao.main;

public enum UploadEvent {
	UPLOAD_ORDER_LISTS,
	UPLOAD_ADDRESS_LIST,
	UPLOAD_SHOPPING_CART_LIST,
	UPLOAD_FAV_LIST,
}
