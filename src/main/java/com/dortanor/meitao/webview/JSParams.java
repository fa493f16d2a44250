/*
 * A plain event bean. code is an int that defaults to 0, and method and value default to null when
 * unset; no meaning is given to any of them here.
 */
package com.dortanor.meitao.webview;

/**
 * 通过EventBus交给MyWebViewActivity的网页回调：方法名、返回码和值
 */
public class JSParams {

	private String method;
	private int code;
	private String value;

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
