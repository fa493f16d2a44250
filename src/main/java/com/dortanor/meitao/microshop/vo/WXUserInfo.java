/*
 * A bean for a WeChat profile reply: openid, nickname, avatar URL and sex code, each stored and
 * returned as given.
 */
package com.dortanor.meitao.microshop.vo;

/**
 * WeChat's user profile; sex 1 is male.
 */
public class WXUserInfo {

    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * This field is an int that stays 0 when the reply omits it. Only 1 has a stated meaning, so
     * converting it to ThirdUserInfo's String gender needs a mapping that also covers 0 and any
     * other values.
     */
    private int sex;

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

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "WXUserInfo [openid=" + openid + ", nickname=" + nickname + ", headimgurl=" + headimgurl + ", sex=" + sex + "]";
    }
}
