/*
 * Serializable bean for one attribute value, with a back-reference to the AttKey it belongs to.
 */
package com.dortanor.meitao.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * One value of an attribute key. attKey is the link back to its key, set by
 * Product.getAttr_keys(); it is not part of the JSON.
 */
public class AttrValue implements Serializable {

	private static final long serialVersionUID = -2957185316072398251L;

	private String id;
	private String name;
	private AttKey attKey;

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

	/**
	 * Marked on both accessors so fastjson neither writes nor reads the back-link, which keeps
	 * JSON output free of a value-to-key-to-value cycle. Java serialization still includes the
	 * field, since it is not transient.
	 */
	@JSONField(serialize = false, deserialize = false)
	public AttKey getAttKey() {
		return attKey;
	}

	@JSONField(serialize = false, deserialize = false)
	public void setAttKey(AttKey attKey) {
		this.attKey = attKey;
	}

	@Override
	public String toString() {
		return "AttrValue [id=" + id + ", name=" + name + "]";
	}
}
