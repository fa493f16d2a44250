/*
 * Product detail reply, filled field by field. Unlike the other replies, status and info sit
 * beside the payload fields rather than wrapping a data object. All lists are kept by reference,
 * and they stay null until set.
 */
package com.dortanor.meitao.microshop.bean.response;

import com.dortanor.meitao.microshop.bean.comm.Product;
import com.dortanor.meitao.microshop.bean.comm.Promise;
import com.dortanor.meitao.microshop.bean.comm.Shop;
import com.dortanor.meitao.microshop.bean.comm.Sku;
import com.dortanor.meitao.microshop.bean.comm.Type;
import java.util.List;

/**
 * A product detail as DetailJsonParser builds it.
 */
public class ProductDetail {

    private int status;
    private String info;
    /**
     * images holds the picture addresses in the order they are shown.
     */
    private List<String> images;
    private Product product;
    private Promise promise;
    private Shop shop;
    /**
     * types and skus work together: a Sku's skuIdMap keys are type_id values from types, and its
     * values are value_id values of those types' TypeValues.
     */
    private List<Type> types;
    private List<Sku> skus;
    /**
     * Nested lists: each inner list is one group of products, and the groups keep the order in
     * which they were set.
     */
    private List<List<Product>> loves;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Promise getPromise() {
        return promise;
    }

    public void setPromise(Promise promise) {
        this.promise = promise;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    public List<Sku> getSkus() {
        return skus;
    }

    public void setSkus(List<Sku> skus) {
        this.skus = skus;
    }

    public List<List<Product>> getLoves() {
        return loves;
    }

    public void setLoves(List<List<Product>> loves) {
        this.loves = loves;
    }

    @Override
    public String toString() {
        return "ProductDetail [status=" + status + ", info=" + info + ", images=" + images + ", product=" + product + ", promise=" + promise + ", shop=" + shop + ", types=" + types + ", skus=" + skus + ", loves=" + loves + "]";
    }
}
