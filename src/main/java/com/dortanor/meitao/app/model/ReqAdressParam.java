/*
 * Carries an order's delivery address as it is sent. Its snake_case names area_id, mobilephone and
 * street match the kept fields of CustomerAddress, which makes copying one onto the other a
 * field-by-field match.
 */
package com.dortanor.meitao.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivery address sent with an order. city_list holds province, city and district, in that
 * order; it is an empty list from the start so callers can add to it.
 */
public class ReqAdressParam {

	private String area_id;
	private String name;
	private String mobilephone;
	private String street;
	private List<String> city_list = new ArrayList<String>();

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Returns the live list: adding province, city and district through it fills the request in
	 * place, so three adds give a list of size 3.
	 */
	public List<String> getCity_list() {
		return city_list;
	}

	/**
	 * Replaces the list; passing null undoes the empty start, and a later getCity_list().add(...)
	 * then throws NullPointerException.
	 */
	public void setCity_list(List<String> city_list) {
		this.city_list = city_list;
	}

	@Override
	public String toString() {
		return "ReqAdressParam [area_id=" + area_id + ", name=" + name + ", mobilephone="
				+ mobilephone + ", street=" + street + ", city_list=" + city_list + "]";
	}
}
