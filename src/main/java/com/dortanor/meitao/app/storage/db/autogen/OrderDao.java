/*
 * Maps Order objects to the ORDER table and back. bindValues writes the three fields into a
 * prepared statement by column position, and the readEntity pair and readKey read them from a
 * cursor at the same positions. updateKeyAfterInsert copies the SQLite row id into the entity. The
 * Properties indexes, the CREATE TABLE column order and the bind and read positions must agree;
 * changing one without the others shifts every field.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ORDER".
 */
public class OrderDao extends AbstractDao<Order, Long> {

    public static final String TABLENAME = "ORDER";

    /**
     * Properties of entity Order.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Order_sn = new Property(1, String.class, "order_sn", false, "ORDER_SN");
        public final static Property Verify_key = new Property(2, String.class, "verify_key", false, "VERIFY_KEY");
    };

    public OrderDao(DaoConfig config) {
        super(config);
    }
    
    public OrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The table name is quoted because ORDER is an SQL keyword, and the unquoted name would be
        // a syntax error.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_SN\" TEXT ," + // 1: order_sn
                "\"VERIFY_KEY\" TEXT);"); // 2: verify_key
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Order entity) {
        // The statement is reused, and null fields below are skipped rather than bound, so without
        // this clear a null field would keep the previous order's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next AUTOINCREMENT
        // key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String order_sn = entity.getOrder_sn();
        if (order_sn != null) {
            stmt.bindString(2, order_sn);
        }
 
        String verify_key = entity.getVerify_key();
        if (verify_key != null) {
            stmt.bindString(3, verify_key);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code can read the
        // entity from the middle of a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Order readEntity(Cursor cursor, int offset) {
        Order entity = new Order( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) //
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Order entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrder_sn(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVerify_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Order entity, long rowId) {
        // rowId equals the new _id because _id is declared INTEGER PRIMARY KEY, which makes it the
        // table's row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Order entity) {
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

}
