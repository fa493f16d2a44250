/*
 * Holds a country-level list of ProvinceLocation entries behind a plain getter and setter.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

public class CountryLocation {
    private ArrayList<ProvinceLocation> list;

    public ArrayList<ProvinceLocation> getList() {
        return list;
    }

    public void setList(ArrayList<ProvinceLocation> list) {
        this.list = list;
    }
}
