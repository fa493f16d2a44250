/*
 * Being Serializable lets the parameters go into an Intent or Bundle. It holds three strings, and
 * runJs stays null when no script is to run.
 */
package com.dortanor.meitao.webview.component;

import java.io.Serializable;

/**
 * 打开网页的参数：标题、地址、页面加载完后执行的js
 */
public class WebViewParams implements Serializable {

	/**
	 * A fixed id of 1 keeps earlier serialized forms readable when fields are only added.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private String runJs;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRunJs() {
		return runJs;
	}

	public void setRunJs(String runJs) {
		this.runJs = runJs;
	}
}
