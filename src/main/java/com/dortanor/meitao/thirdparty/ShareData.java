/*
 * A bean of four strings for shared content. Both the constructors and the setters store values as
 * given, with no checks, so any field may be null.
 */
package com.dortanor.meitao.thirdparty;

/**
 * 分享到微信/QQ的内容：标题、图片、链接、描述
 */
public class ShareData {

	private String title;
	private String imgUrl;
	private String url;
	private String des;

	/**
	 * The empty constructor leaves all four fields null so they can be filled through the setters.
	 */
	public ShareData() {
	}

	public ShareData(String title, String imgUrl, String url, String des) {
		this.title = title;
		this.imgUrl = imgUrl;
		this.url = url;
		this.des = des;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
