/*
 * Holds one PRODUCT row and lazily resolves its shop through the DaoSession that ProductDao
 * attaches when it loads or inserts the row. The link is shop_id, a string that matches the Shop
 * primary key. getShop loads the Shop on demand and caches it together with the key it was loaded
 * for, while setShop writes both the object and the key so the two stay in step. A Product built
 * with new and never attached has no session, so getShop throws for it.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "PRODUCT". A row of the anonymous cart: a product SKU, how many to buy
 * (numeric text) and its shop.
 */
public class Product implements java.io.Serializable {

    private static final long serialVersionUID = -6504398874320871950L;

    private Long id;
    private String product_id;
    private String product_sku_id;
    private String buy_num;
    private String version;
    private String shop_id;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Shop shop;
    /**
     * The shop_id the cached shop was loaded for; null means nothing has been resolved yet.
     */
    private String shop__resolvedKey;

    public Product() {
    }

    public Product(Long id) {
        this.id = id;
    }

    public Product(Long id, String product_id, String product_sku_id, String buy_num, String version, String shop_id) {
        this.id = id;
        this.product_id = product_id;
        this.product_sku_id = product_sku_id;
        this.buy_num = buy_num;
        this.version = version;
        this.shop_id = shop_id;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /** To-one relationship, resolved on first access. */
    public Shop getShop() {
        String __key = this.shop_id;
        // Reloads when nothing is cached, or when shop__resolvedKey is not the same String
        // instance as shop_id, as happens after setShop_id assigns another String object.
        if (shop__resolvedKey == null || shop__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopDao targetDao = daoSession.getShopDao();
            // load can return null when no SHOP row has this key, and that null is cached like a
            // found shop.
            Shop shopNew = targetDao.load(__key);
            synchronized (this) {
                shop = shopNew;
                shop__resolvedKey = __key;
            }
        }
        return shop;
    }

    public void setShop(Shop shop) {
        synchronized (this) {
            this.shop = shop;
            // A null shop clears the foreign key as well, so the row is unlinked when it is next
            // saved.
            shop_id = shop == null ? null : shop.getShop_id();
            shop__resolvedKey = shop_id;
        }
    }

}
