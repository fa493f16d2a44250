/*
 * Four string properties with plain accessors. The snake_case names carry over into the getters
 * and setters, so the bean property names match keys such as nick_name.
 */
package com.dortanor.meitao.account;

/**
 * get_user_info_by_token 返回的用户信息（LoginResponce.data）
 */
public class UserInfo {

    private String nick_name;

    /**
     * Gender is kept as text; nothing here checks or converts it.
     */
    private String gender;

    private String head_image_url;

    private String phone_number;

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

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}
