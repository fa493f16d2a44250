/*
 * Holds the token and third-party user info parsed from a login response, exposed as plain bean
 * properties through matching getters and setters.
 */
package com.dortanor.meitao.microshop.vo;

/**
 * 用于第三方登录后的返回结果解析
 */
public class ThirdLoginData {

	private String token;

	private ThirdUserInfo user_info;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public ThirdUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(ThirdUserInfo user_info) {
		this.user_info = user_info;
	}

	@Override
	public String toString() {
		return "ThirdLoginData [token=" + token + ", user_info=" + user_info
				+ "]";
	}

}
