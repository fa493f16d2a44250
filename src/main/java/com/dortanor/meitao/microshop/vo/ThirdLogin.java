/*
 * A wrapper whose only content is the data object; callers reach the token and profile through
 * getData, which is null until it is set.
 */
package com.dortanor.meitao.microshop.vo;

/**
 * Reply to reg_user_by_3rd: the shop token and profile of the signed-in user.
 */
public class ThirdLogin {

    private ThirdLoginData data;

    public ThirdLoginData getData() {
        return data;
    }

    public void setData(ThirdLoginData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ThirdLogin [data=" + data + "]";
    }
}
