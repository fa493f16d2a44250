/*
 * Maps UserBehaviorRecord objects to the USER_BEHAVIOR_RECORD table: seven nullable columns keyed
 * by an AUTOINCREMENT _id. bindValues writes the fields to statement parameters 1 to 7, and the
 * readEntity pair reads cursor columns offset to offset + 6. updateKeyAfterInsert stores the new
 * row id back in the entity. The Properties indexes, the CREATE TABLE order and these positions
 * must match, so adding a column means changing all of them in step.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_BEHAVIOR_RECORD".
 */
public class UserBehaviorRecordDao extends AbstractDao<UserBehaviorRecord, Long> {

    public static final String TABLENAME = "USER_BEHAVIOR_RECORD";

    /**
     * Properties of entity UserBehaviorRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Session_id = new Property(1, String.class, "session_id", false, "SESSION_ID");
        public final static Property Event = new Property(2, String.class, "event", false, "EVENT");
        public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Reserved_col_1 = new Property(5, String.class, "reserved_col_1", false, "RESERVED_COL_1");
        public final static Property Reserved_col_2 = new Property(6, String.class, "reserved_col_2", false, "RESERVED_COL_2");
    };

    public UserBehaviorRecordDao(DaoConfig config) {
        super(config);
    }
    
    public UserBehaviorRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The only index is on _id, so queries filtered on SESSION_ID, STATUS or TIMESTAMP scan
        // every row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEHAVIOR_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT ," + // 1: session_id
                "\"EVENT\" TEXT ," + // 2: event
                "\"TIMESTAMP\" INTEGER ," + // 3: timestamp
                "\"STATUS\" INTEGER ," + // 4: status
                "\"RESERVED_COL_1\" TEXT ," + // 5: reserved_col_1
                "\"RESERVED_COL_2\" TEXT);"); // 6: reserved_col_2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEHAVIOR_RECORD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserBehaviorRecord entity) {
        // Every field below is skipped when null, so without this clear a reused statement would
        // insert the previous record's values in place of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String session_id = entity.getSession_id();
        if (session_id != null) {
            stmt.bindString(2, session_id);
        }
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(3, event);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(4, timestamp);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status is widened to long for bindLong; SQLite stores both in the one
            // INTEGER column type.
            stmt.bindLong(5, status);
        }
 
        String reserved_col_1 = entity.getReserved_col_1();
        if (reserved_col_1 != null) {
            stmt.bindString(6, reserved_col_1);
        }
 
        String reserved_col_2 = entity.getReserved_col_2();
        if (reserved_col_2 != null) {
            stmt.bindString(7, reserved_col_2);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserBehaviorRecord readEntity(Cursor cursor, int offset) {
        // Columns follow the CREATE TABLE order: timestamp at 3 is read with getLong, and status
        // at 4 with getInt to fill the Integer field.
        UserBehaviorRecord entity = new UserBehaviorRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) //
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserBehaviorRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSession_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEvent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setReserved_col_1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReserved_col_2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserBehaviorRecord entity, long rowId) {
        // rowId is the new _id because _id is the INTEGER PRIMARY KEY row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserBehaviorRecord entity) {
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
