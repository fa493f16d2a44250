/*
 * A bean of three strings describing a third-party user. Nothing here checks or converts them, so
 * gender is whatever text the source supplied and any field may be null.
 */
package com.dortanor.meitao.microshop.vo;

/**
 * Profile of a user signed in through WeChat, QQ or Taobao.
 */
public class ThirdUserInfo {

    private String nick_name;
    /**
     * Gender is a String here, unlike WXUserInfo's int sex, so a WeChat profile needs an explicit
     * mapping before it can fill this field.
     */
    private String gender;
    private String head_image_url;

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHead_image_url() {
        return head_image_url;
    }

    public void setHead_image_url(String head_image_url) {
        this.head_image_url = head_image_url;
    }

    @Override
    public String toString() {
        return "ThirdUserInfo [nick_name=" + nick_name + ", gender=" + gender + ", head_image_url=" + head_image_url + "]";
    }
}
