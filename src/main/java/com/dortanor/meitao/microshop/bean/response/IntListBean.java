package com.dortanor.meitao.microshop.bean.response;

import java.util.List;

/**
 * A list of ints under the key result.
 */
public class IntListBean {

    private List<Integer> result;

    public List<Integer> getResult() {
        return result;
    }

    public void setResult(List<Integer> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "IntListBean [result=" + result + "]";
    }
}
