/*
 * One stock unit of a product, with its prices and stock all kept as strings. Prices and stock
 * must be parsed before comparing them: "9" and "10" compared as text put 10 first.
 */
package com.dortanor.meitao.microshop.bean.comm;

import java.util.Map;

/**
 * One stock unit of a product detail; skuIdMap maps attribute-key id to value id.
 */
public class Sku {

    private String sku_id;
    private String selling_price;
    private String original_price;
    private String stock;
    /**
     * Selection works by matching: with colour type_id "1" and size type_id "2", the map {1=12,
     * 2=21} makes this the SKU for colour value 12 and size value 21.
     */
    private Map<String, String> skuIdMap;

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getSelling_price() {
        return selling_price;
    }

    public void setSelling_price(String selling_price) {
        this.selling_price = selling_price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public Map<String, String> getSkuIdMap() {
        return skuIdMap;
    }

    public void setSkuIdMap(Map<String, String> skuIdMap) {
        this.skuIdMap = skuIdMap;
    }

    @Override
    public String toString() {
        return "Sku [sku_id=" + sku_id + ", selling_price=" + selling_price + ", original_price=" + original_price + ", stock=" + stock + ", skuIdMap=" + skuIdMap + "]";
    }
}
