/*
 * Pairs one Product with a list of Loves entries, read and set through plain accessors. Java
 * serialization of an instance also writes both held objects, so it fails if the Product held does
 * not implement Serializable.
 */
package com.dortanor.meitao.microshop.bean;

import com.dortanor.meitao.app.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

public class Data implements Serializable{
    
    private static final long   serialVersionUID = 1L;
    
    
    private Product product;
    private ArrayList<Loves> relevance_list;

    
    
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public ArrayList<Loves> getRelevance_list() {
        return relevance_list;
    }

    public void setRelevance_list(ArrayList<Loves> relevance_list) {
        this.relevance_list = relevance_list;
    }

    
    
}
