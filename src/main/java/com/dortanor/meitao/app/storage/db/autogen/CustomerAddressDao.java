/*
 * Maps CustomerAddress to its table for greenDAO's AbstractDao, which calls bindValues to write an
 * entity, readEntity and readKey when loading rows, and updateKeyAfterInsert after an insert.
 * Column order ties these together: the Properties ordinals, the CREATE TABLE columns, the bind
 * slots (always one above the ordinal) and the cursor offsets all run id, name, phone, province,
 * city, district, detailed address, default flag, area id. Adding a column means updating all four
 * in the same order.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "CUSTOMER_ADDRESS".
 */
public class CustomerAddressDao extends AbstractDao<CustomerAddress, Long> {

    public static final String TABLENAME = "CUSTOMER_ADDRESS";

    /**
     * Properties of entity CustomerAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, marked as the primary key and mapped to "_id", the column name Android's
         * CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CustomerName = new Property(1, String.class, "customerName", false, "CUSTOMER_NAME");
        public final static Property CustomerPhoneNumber = new Property(2, String.class, "customerPhoneNumber", false, "CUSTOMER_PHONE_NUMBER");
        public final static Property Province = new Property(3, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(4, String.class, "city", false, "CITY");
        public final static Property District = new Property(5, String.class, "district", false, "DISTRICT");
        public final static Property DetailedAddress = new Property(6, String.class, "detailedAddress", false, "DETAILED_ADDRESS");
        /**
         * The one Integer property: bound with bindLong and read with getInt.
         */
        public final static Property IsDefault = new Property(7, Integer.class, "isDefault", false, "IS_DEFAULT");
        public final static Property AreaId = new Property(8, String.class, "areaId", false, "AREA_ID");
    };

    public CustomerAddressDao(DaoConfig config) {
        super(config);
    }
    
    public CustomerAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the id of a deleted row; the quoted names keep
        // the upper-case identifiers exactly as written.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOMER_ADDRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTOMER_NAME\" TEXT ," + // 1: customerName
                "\"CUSTOMER_PHONE_NUMBER\" TEXT ," + // 2: customerPhoneNumber
                "\"PROVINCE\" TEXT ," + // 3: province
                "\"CITY\" TEXT ," + // 4: city
                "\"DISTRICT\" TEXT ," + // 5: district
                "\"DETAILED_ADDRESS\" TEXT ," + // 6: detailedAddress
                "\"IS_DEFAULT\" INTEGER ," + // 7: isDefault
                "\"AREA_ID\" TEXT);"); // 8: areaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOMER_ADDRESS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CustomerAddress entity) {
        // Cleared first because the statement is reused across entities: a null field skips its
        // bind and so stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Slot 1 is left unbound when id is null, so the insert sends NULL and SQLite assigns the
        // next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String customerName = entity.getCustomerName();
        if (customerName != null) {
            stmt.bindString(2, customerName);
        }
 
        String customerPhoneNumber = entity.getCustomerPhoneNumber();
        if (customerPhoneNumber != null) {
            stmt.bindString(3, customerPhoneNumber);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(4, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(5, city);
        }
 
        String district = entity.getDistrict();
        if (district != null) {
            stmt.bindString(6, district);
        }
 
        String detailedAddress = entity.getDetailedAddress();
        if (detailedAddress != null) {
            stmt.bindString(7, detailedAddress);
        }
 
        Integer isDefault = entity.getIsDefault();
        if (isDefault != null) {
            // The Integer widens to long for binding; a default flag of 1 is stored as INTEGER 1.
            stmt.bindLong(8, isDefault);
        }
 
        String areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindString(9, areaId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start after other columns in a wider cursor; with
        // offset 0 the key comes from column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomerAddress readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong and getInt return 0 for NULL,
        // which would turn a missing id or flag into 0.
        CustomerAddress entity = new CustomerAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7),
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) //
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomerAddress entity, int offset) {
        // Fills an existing entity in place and overwrites every column field, null ones included;
        // the kept fields keep whatever they held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustomerName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCustomerPhoneNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProvince(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDistrict(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDetailedAddress(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // NULL stays null here, so an unset default flag does not come back as 0.
        entity.setIsDefault(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAreaId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(CustomerAddress entity, long rowId) {
        // rowId is the id SQLite gave the new row; with an INTEGER PRIMARY KEY it equals _id, so
        // after this the entity can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomerAddress entity) {
        // A null entity yields a null key instead of throwing.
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
