/*
 * Serializable bean pairing an attribute's id and name with its list of AttrValue.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * An attribute of a shop product (colour, size ...) with the values it can take.
 */
public class AttKey implements Serializable {

	private static final long serialVersionUID = 4210906934478911364L;

	private String id;
	private String name;
	private List<AttrValue> attr_values;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AttrValue> getAttr_values() {
		return attr_values;
	}

	public void setAttr_values(List<AttrValue> attr_values) {
		this.attr_values = attr_values;
	}

	@Override
	public String toString() {
		// attr_values prints each AttrValue, whose toString leaves out its attKey, so printing
		// never loops from key to value and back.
		return "AttKey [id=" + id + ", name=" + name + ", attr_values=" + attr_values + "]";
	}
}
