/*
 * Holds four profile fields as plain text, with names matching the reply's keys exactly,
 * figureurl_2 included. Nothing is checked, so any of them may be null. Gender stays a string, so
 * any comparison with it is a text comparison.
 */
package com.dortanor.meitao.app.model;

/**
 * Profile of a QQ user as the QQ SDK returns it.
 */
public class QQUserInfo {

	private String openid;
	private String nickname;
	private String gender;
	private String figureurl_2;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureurl_2() {
		return figureurl_2;
	}

	public void setFigureurl_2(String figureurl_2) {
		this.figureurl_2 = figureurl_2;
	}

	@Override
	public String toString() {
		return "QQUserInfo [openid=" + openid + ", nickname=" + nickname + ", gender=" + gender + ", figureurl_2=" + figureurl_2 + "]";
	}
}
