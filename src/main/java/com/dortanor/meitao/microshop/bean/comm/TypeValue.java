/*
 * One selectable value of an attribute. type_id points back to the owning Type, and value_id is
 * the id that a Sku's skuIdMap uses for this value.
 */
package com.dortanor.meitao.microshop.bean.comm;

/**
 * One value of an attribute of a product detail.
 */
public class TypeValue {

    private String value_id;
    private String value_name;
    private String type_id;

    public String getValue_id() {
        return value_id;
    }

    public void setValue_id(String value_id) {
        this.value_id = value_id;
    }

    public String getValue_name() {
        return value_name;
    }

    public void setValue_name(String value_name) {
        this.value_name = value_name;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    @Override
    public String toString() {
        return "TypeValue [value_id=" + value_id + ", value_name=" + value_name + ", type_id=" + type_id + "]";
    }
}
