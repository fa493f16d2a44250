/*
 * One attribute of a product, such as colour, together with the values offered for it.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.util.ArrayList;

/**
 * An attribute of a product detail with its values.
 */
public class Type {

    private String type_id;
    private String type_name;
    /**
     * Each TypeValue carries its own type_id, which should equal this type_id; nothing here
     * enforces that, so code building the list must keep them consistent.
     */
    private ArrayList<TypeValue> typeValues;

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public ArrayList<TypeValue> getTypeValues() {
        return typeValues;
    }

    public void setTypeValues(ArrayList<TypeValue> typeValues) {
        this.typeValues = typeValues;
    }

    @Override
    public String toString() {
        return "Type [type_id=" + type_id + ", type_name=" + type_name + ", typeValues=" + typeValues + "]";
    }
}
