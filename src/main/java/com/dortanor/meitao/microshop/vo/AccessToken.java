/*
 * A plain bean holding the access token and openid. Its getter and setter names keep the
 * underscored field names exactly as they are.
 */
package com.dortanor.meitao.microshop.vo;

/**
 * WeChat's reply to the code-for-token exchange.
 */
public class AccessToken {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    @Override
    public String toString() {
        // toString prints the token in full, so any log of this object contains it.
        return "AccessToken [access_token=" + access_token + ", openid=" + openid + "]";
    }
}
