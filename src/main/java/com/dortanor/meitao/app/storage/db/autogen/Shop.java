/*
 * Holds one SHOP row keyed by its string shop_id and lazily loads the products whose shop_id
 * matches it. getProducts runs ProductDao's per-shop query once and keeps the list until
 * resetProducts clears it, so rows added or deleted in between stay invisible. The DaoSession it
 * needs arrives through ShopDao.attachEntity; a Shop made with new has none.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import java.util.List;
import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "SHOP". A shop of the anonymous cart; timeTag is the time of its last
 * addition (ms), and its products are the cart rows with its shop id.
 */
public class Shop implements java.io.Serializable {

    private static final long serialVersionUID = 2985736430121586312L;

    private String shop_id;
    private String trackId;
    private Long timeTag;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Product> products;

    public Shop() {
    }

    public Shop(String shop_id) {
        this.shop_id = shop_id;
    }

    public Shop(String shop_id, String trackId, Long timeTag) {
        this.shop_id = shop_id;
        this.trackId = trackId;
        this.timeTag = timeTag;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public Long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(Long timeTag) {
        this.timeTag = timeTag;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Product> getProducts() {
        // The query runs outside the lock. If two threads race, the re-check inside the lock keeps
        // whichever list was stored first.
        if (products == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductDao targetDao = daoSession.getProductDao();
            List<Product> productsNew = targetDao._queryShop_Products(shop_id);
            synchronized (this) {
                if(products == null) {
                    products = productsNew;
                }
            }
        }
        return products;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProducts() {
        // Synchronized so the reset cannot interleave with the store in getProducts.
        products = null;
    }

}
