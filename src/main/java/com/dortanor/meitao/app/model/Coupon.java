/*
 * A plain Serializable bean for one coupon. Every value, including the face value and the start
 * and end times, is kept as a String exactly as supplied. The class does no parsing, validation or
 * range checks. isSeleted is the one boolean field: it defaults to false and changes only through
 * setSeleted.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

public class Coupon implements Serializable{
	/**
	 * A fixed version ID lets Java serialization read streams written before compatible field
	 * changes; fields missing from such a stream come back null or false.
	 */
	private static final long serialVersionUID = -2713550808044391980L;
	/**
	 * 优惠券名称
	 */
	private String title;
	/**
	 * 价格限制的描述
	 */
	private String limit_description_price;
	/**
	 *  范围限制的描述
	 */
    private String limit_description_range;
    /**
     * 金额
     */
	private String face_value;
	/**
	 * 开始时间
	 */
    private String start_time;
    /**
     * 结束时间
     */
    private String end_time;
    /**
     * 优惠券状态
     */
    private String status;
    /**
     * 优惠券编号
     */
    private String coupon_sn;
    /**
     * 用户id
     */
    private String user_id;
    /**
     * Stored and returned unchanged; nothing in this class interprets the value.
     */
    private String for_orders_status;
    /**
     * 限制条件的描述
     */
    private String limit_description;
    /**
     * Free-form text kept with the coupon; no logic in this class reads it.
     */
    private String message;

/**
 * Defaults to false, so a new coupon starts unselected until setSeleted(true) is called.
 */
private boolean isSeleted;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLimit_description_price() {
		return limit_description_price;
	}
	public void setLimit_description_price(String limit_description_price) {
		this.limit_description_price = limit_description_price;
	}
	public String getLimit_description_range() {
		return limit_description_range;
	}
	public void setLimit_description_range(String limit_description_range) {
		this.limit_description_range = limit_description_range;
	}
	/**
	 * The amount is a string, so a caller must parse it before doing any arithmetic, and must
	 * handle a null or non-numeric value itself.
	 */
	public String getFace_value() {
		return face_value;
	}
	public void setFace_value(String face_value) {
		this.face_value = face_value;
	}
	/**
	 * The times are raw strings in no enforced format, so any check of start against end, or of
	 * expiry, must parse them first.
	 */
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCoupon_sn() {
		return coupon_sn;
	}
	public void setCoupon_sn(String coupon_sn) {
		this.coupon_sn = coupon_sn;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getFor_orders_status() {
		return for_orders_status;
	}
	public void setFor_orders_status(String for_orders_status) {
		this.for_orders_status = for_orders_status;
	}
	public String getLimit_description() {
		return limit_description;
	}
	public void setLimit_description(String limit_description) {
		this.limit_description = limit_description;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isSeleted() {
		return isSeleted;
	}
	public void setSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}
	
	
}
