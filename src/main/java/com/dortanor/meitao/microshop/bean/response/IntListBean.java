/*
 * Holds the int list read from the key result.
 */
package com.dortanor.meitao.microshop.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ints under the key result. address_add answers one object per address instead,
 * {"result": new id}, which AddressPresenter reads; such an entry counts as 1 (taken over).
 */
public class IntListBean {

    private List<Integer> result;

    public List<Integer> getResult() {
        return result;
    }

    /**
     * The parameter is List<Object> so that mixed entries, numbers and objects, can be taken in;
     * the getter still exposes only Integers.
     */
    public void setResult(List<Object> result) {
        // Cleared first, so a null input removes an earlier result instead of leaving it in place.
        this.result = null;
        if (result != null) {
            this.result = new ArrayList<Integer>();
            for (Object o : result) {
                // Numbers are cut to int, so 2.7 becomes 2; any other entry, null included, counts
                // as 1.
                this.result.add(o instanceof Number ? ((Number) o).intValue() : 1);
            }
        }
    }

    @Override
    public String toString() {
        return "IntListBean [result=" + result + "]";
    }
}
