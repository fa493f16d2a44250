/*
 * Reply that carries nothing but its code, for calls whose result is only done or not done.
 */
package com.dortanor.meitao.microshop.bean.response;

/**
 * Main API reply that carries only its code (0 = done).
 */
public class BaseInfo {

    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "BaseInfo [code=" + code + "]";
    }
}
