/*
 * Top level of the location tree: a province name with its cities in node. Walking province, then
 * city, then district leads to an AreaLocation and its id.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

/**
 * A province of location.txt and its cities.
 */
public class ProvinceLocation {

    private String name;
    private ArrayList<CityLocation> node;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CityLocation> getNode() {
        return node;
    }

    public void setNode(ArrayList<CityLocation> node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return "ProvinceLocation [name=" + name + ", node=" + node + "]";
    }
}
