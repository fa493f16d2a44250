/*
 * Leaf of the three-level location tree: a district name paired with the id that an address stores
 * as its area_id.
 */
package com.dortanor.meitao.microshop.address.bean;

/**
 * A district of location.txt and its area id.
 */
public class AreaLocation {

    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AreaLocation [name=" + name + ", id=" + id + "]";
    }
}
