/*
 * Keeps the key data of one product line (product and SKU ids, version, buy count, shop, price,
 * stock and SKU values) and defines identity by product id plus SKU id. init copies seven of these
 * fields from a ProductModel. equals and hashCode let hash-based and list collections treat two
 * beans with the same pair of ids as one, whatever their counts or prices.
 */
package com.dortanor.meitao.microshop.bean;

import com.dortanor.meitao.microshop.model.ProductModel;

import java.io.Serializable;

/**
 * 
 * 类描述：商品的关键属性 商品的主键 即 商品id 商品版本号
 * 卖家商铺id 商品购买数量 商品销售价 商品卖家生成的sku编码
 * 
 */
public class ProductBaseBean implements Serializable{

    private static final long serialVersionUID = 2045691509595247L;
    /**
     * 商品的主键
     */
    private String product_id;
    private String product_sku_id;
    /**
     * 商品版本号
     */
    private String version;
    /**
     * 商品购买数量
     */
    private String buy_num;
    /**
     * 卖家商铺id
     */
    private String shop_id;
    /**
     * 商品销售价
     */
    private String sales_price;
    private String stocks;
      
    private String sku_values;
    
    public String getSku_values() {
        return sku_values;
    }

    public void setSku_values(String sku_values) {
        this.sku_values = sku_values;
    }

    /**
     * Copies seven fields from the model, leaving sku_values unchanged; a null model returns with
     * every field untouched, and a second call overwrites the seven fields.
     */
    public void init(ProductModel product){
        if (product == null){
            return;
        }
        this.product_id = product.getProduct_id();
        this.product_sku_id = product.getProduct_sku_id();
        this.version = product.getVersion();
        this.buy_num = product.getBuy_num();
        this.shop_id = product.getShop_id();
        this.sales_price = product.getSales_price();
        this.stocks = product.getStocks();
    }
      
    @Override
    public int hashCode() {
        // Hashes the two ids joined as text, which matches equals because equal beans join to the
        // same string. A null id appends "null" rather than throwing. Ids 12 and 3 and ids 1 and
        // 23 both give "123", so they share a hash while staying unequal, which hash collections
        // allow.
        StringBuilder hashCodeStr = new StringBuilder();
        hashCodeStr.append(this.getProduct_id()).append(
                this.getProduct_sku_id());
        return hashCodeStr.toString().hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof ProductBaseBean))
            return false;
        if (this == obj)
            return true;
        // With either key null this returns false for any other instance, so only the same
        // instance matches such a bean in list lookups such as ArrayList.contains or remove.
        if (this.product_id == null || this.product_sku_id == null) {
            return false;
        }
        // From here both ids on this side are non-null, so the equals calls cannot throw; a null
        // id on the other bean simply yields false.
        ProductBaseBean productInfo = (ProductBaseBean)obj;
        if (this.getProduct_id().equals(productInfo.getProduct_id())
                && this.getProduct_sku_id().equals(
                        productInfo.getProduct_sku_id()))
            return true;
        return false;
    }
    
    public String getProduct_id() {
        return product_id;
    }
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    public String getProduct_sku_id() {
        return product_sku_id;
    }
    public void setProduct_sku_id(String product_sku_id) {
        this.product_sku_id = product_sku_id;
    }
    public String getBuy_num() {
        return buy_num;
    }
    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getShop_id() {
        return shop_id;
    }
    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }
    public String getSales_price() {
        return sales_price;
    }
    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }
    public String getStocks() {
        return stocks;
    }
    public void setStocks(String stocks) {
        this.stocks = stocks;
    }
}
