/*
 * Maps Shop objects to the SHOP table, whose key is the caller-supplied string shop_id rather than
 * a generated number. Writes go through bindValues and reads through readKey and the readEntity
 * pair. attachEntity hands every loaded or inserted shop the DaoSession its getProducts needs.
 * Since the key is never generated, updateKeyAfterInsert ignores the SQLite row id.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SHOP".
 */
public class ShopDao extends AbstractDao<Shop, String> {

    public static final String TABLENAME = "SHOP";

    /**
     * Properties of entity Shop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Shop_id = new Property(0, String.class, "shop_id", true, "SHOP_ID");
        public final static Property TrackId = new Property(1, String.class, "trackId", false, "TRACK_ID");
        public final static Property TimeTag = new Property(2, Long.class, "timeTag", false, "TIME_TAG");
    };

    /**
     * Set only by the two-argument constructor; shops attached by a DAO built without it get a
     * null session, so getProducts throws.
     */
    private DaoSession daoSession;

    public ShopDao(DaoConfig config) {
        super(config);
    }
    
    public ShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SHOP_ID is TEXT PRIMARY KEY NOT NULL, so a plain insert of a second shop with the same
        // id fails on the constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP\" (" + //
                "\"SHOP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: shop_id
                "\"TRACK_ID\" TEXT ," + // 1: trackId
                "\"TIME_TAG\" INTEGER);"); // 2: timeTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Shop entity) {
        // Only trackId and timeTag can be skipped below, so this clear stops a reused statement
        // from keeping the previous shop's values for them.
        stmt.clearBindings();
        // Bound with no null check because the key column is NOT NULL; a Shop must carry a shop_id
        // before it is written.
        stmt.bindString(1, entity.getShop_id());
 
        String trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindString(2, trackId);
        }
 
        Long timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindLong(3, timeTag);
        }
    }

    @Override
    protected void attachEntity(Shop entity) {
        super.attachEntity(entity);
        // Giving every loaded or inserted shop the session is what lets getProducts query its
        // products later.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // There is no null test here, unlike the Long-keyed DAOs, because the key column cannot
        // hold NULL.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shop readEntity(Cursor cursor, int offset) {
        Shop entity = new Shop( //
            cursor.getString(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) //
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shop entity, int offset) {
        entity.setShop_id(cursor.getString(offset + 0));
        entity.setTrackId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimeTag(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Shop entity, long rowId) {
        // The rowId is ignored, since the caller set the key and the insert leaves it unchanged.
        return entity.getShop_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Shop entity) {
        if(entity != null) {
            return entity.getShop_id();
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
