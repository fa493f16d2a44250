/*
 * Middle level of the location tree: a city name with its districts in node. The list is kept by
 * reference, so edits made through getNode change this object.
 */
package com.dortanor.meitao.microshop.address.bean;

import java.util.ArrayList;

/**
 * A city of location.txt and its districts.
 */
public class CityLocation {

    private String name;
    private ArrayList<AreaLocation> node;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AreaLocation> getNode() {
        return node;
    }

    public void setNode(ArrayList<AreaLocation> node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return "CityLocation [name=" + name + ", node=" + node + "]";
    }
}
