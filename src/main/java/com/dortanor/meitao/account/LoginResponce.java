/*
 * Bean for the token-based user-info reply: a numeric status, an info text and the UserInfo
 * payload, each with a plain getter and setter and no checks.
 */
package com.dortanor.meitao.account;

/**
 * 用token取用户信息（get_user_info_by_token）的返回：status为0时data是用户信息
 */
public class LoginResponce {

    private int status;

    private String info;

    private UserInfo data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
