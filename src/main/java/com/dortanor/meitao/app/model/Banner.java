/*
 * Serializable bean for a clickable tile. It holds display data (picture and its size, title,
 * description, tag), ordering and grouping fields, the template and query it opens, a statistics
 * URL, a type number and an active flag. All accessors are plain, and toString prints every field.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * A banner, tab, category or keyword tile: picture, title, and the template and query it opens.
 */
public class Banner implements Serializable, IBaseParams {

	private static final long serialVersionUID = 2460624234314065519L;

	private String id;
	/**
	 * sort is kept as text, so any numeric ordering needs a conversion first.
	 */
	private String sort;
	private String sys;
	private String title;
	private String description;
	private String imgUrl;
	/**
	 * Numeric fields default to 0 and active to false when never set, so a missing width or height
	 * reads as 0 rather than null.
	 */
	private int imgWidth;
	private int imgHeight;
	private String query;
	private String template;
	private String statUrl;
	private String tag;
	private int type;
	private boolean active;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getStatUrl() {
		return statUrl;
	}

	public void setStatUrl(String statUrl) {
		this.statUrl = statUrl;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public String toString() {
		return "Banner [id=" + id + ", sort=" + sort + ", sys=" + sys + ", title=" + title + ", description=" + description + ", imgUrl=" + imgUrl + ", imgWidth=" + imgWidth + ", imgHeight=" + imgHeight + ", query=" + query + ", template=" + template + ", statUrl=" + statUrl + ", tag=" + tag + ", type=" + type + ", active=" + active + "]";
	}
}
