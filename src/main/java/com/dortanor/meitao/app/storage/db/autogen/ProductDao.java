/*
 * Maps Product objects to the PRODUCT table and serves the per-shop product lists that
 * Shop.getProducts asks for. Rows go out through bindValues and come back through readEntity at
 * fixed column positions. Each entity this DAO loads or inserts is then given the DaoSession
 * through attachEntity, which is what lets Product.getShop work. _queryShop_Products keeps one
 * compiled query filtered on SHOP_ID and reuses it for every shop with a new parameter.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "PRODUCT".
 */
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Product_id = new Property(1, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Product_sku_id = new Property(2, String.class, "product_sku_id", false, "PRODUCT_SKU_ID");
        public final static Property Buy_num = new Property(3, String.class, "buy_num", false, "BUY_NUM");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
        public final static Property Shop_id = new Property(5, String.class, "shop_id", false, "SHOP_ID");
    };

    /**
     * Set only by the two-argument constructor; a DAO made from the config alone attaches entities
     * with a null session, so their getShop throws.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then shared by all callers; creation is guarded by
     * synchronized(this).
     */
    private Query<Product> shop_ProductsQuery;

    public ProductDao(DaoConfig config) {
        super(config);
    }
    
    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SHOP_ID is a plain TEXT column with no REFERENCES clause, so a product row can name a
        // shop that has no SHOP row.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PRODUCT_ID\" TEXT ," + // 1: product_id
                "\"PRODUCT_SKU_ID\" TEXT ," + // 2: product_sku_id
                "\"BUY_NUM\" TEXT ," + // 3: buy_num
                "\"VERSION\" TEXT ," + // 4: version
                "\"SHOP_ID\" TEXT);"); // 5: shop_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Absent fields below are skipped rather than bound as NULL, so without this clear a
        // reused statement would carry the previous product's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets AUTOINCREMENT pick the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(2, product_id);
        }
 
        String product_sku_id = entity.getProduct_sku_id();
        if (product_sku_id != null) {
            stmt.bindString(3, product_sku_id);
        }
 
        String buy_num = entity.getBuy_num();
        // buy_num is stored as TEXT exactly as given; nothing here checks that it is numeric.
        if (buy_num != null) {
            stmt.bindString(4, buy_num);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }
 
        String shop_id = entity.getShop_id();
        if (shop_id != null) {
            stmt.bindString(6, shop_id);
        }
    }

    @Override
    protected void attachEntity(Product entity) {
        super.attachEntity(entity);
        // Giving every loaded or inserted product the session is what lets its getShop resolve the
        // shop later.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Column indexes 0 to 5 follow the CREATE TABLE order, and each NULL column becomes a null
        // field.
        Product entity = new Product( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) //
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProduct_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProduct_sku_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBuy_num(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShop_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // rowId is the new _id because _id is declared INTEGER PRIMARY KEY, which makes it the row
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "products" to-many relationship of Shop. */
    public List<Product> _queryShop_Products(String shop_id) {
        synchronized (this) {
            if (shop_ProductsQuery == null) {
                QueryBuilder<Product> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 in the compiled query; the real shop id is
                // set on each call below.
                queryBuilder.where(Properties.Shop_id.eq(null));
                shop_ProductsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy owned by the calling thread, so setting its parameter
        // cannot race with another thread using the shared query.
        Query<Product> query = shop_ProductsQuery.forCurrentThread();
        query.setParameter(0, shop_id);
        // Returns an empty list when no product carries this shop id.
        return query.list();
    }

}
