/*
 * Holds the two identity fields kept from the sign-in; userId is text, not a number, so ids are
 * compared with equals, and either field may be null when unset.
 */
package com.dortanor.meitao.app.model;

/**
 * Id and nick of a Taobao user, from the Taobao sign-in.
 */
public class TaobaoUserInfo {

	private String userId;
	private String nickName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return "TaobaoUserInfo [userId=" + userId + ", nickName=" + nickName + "]";
	}
}
