/*
 * Serializable bean for one listed app: id, title, description, image and download URLs and
 * package name, all strings with plain accessors.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;

/**
 * An app offered in the hot-app list.
 */
public class App implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 233889839921810780L;

	private String id;
	private String title;
	private String description;
	private String imgUrl;
	private String downloadUrl;
	private String packageName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// Lists every field; a missing one prints as null.
		return "App [id=" + id + ", title=" + title + ", description=" + description + ", imgUrl=" + imgUrl + ", downloadUrl=" + downloadUrl + ", packageName=" + packageName + "]";
	}
}
