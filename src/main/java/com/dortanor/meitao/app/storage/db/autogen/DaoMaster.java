/*
 * Registers the six entity DAOs against one SQLite database at schema version 2 and hands out
 * DaoSession objects built from those registrations. createAllTables and dropAllTables run each
 * DAO's static table statements in a fixed order. The OpenHelper subclasses hook them into
 * Android's open cycle: onCreate builds every table on a fresh file, and DevOpenHelper passes any
 * version change to DBSchemas. A caller opens the database through a helper, wraps it in a
 * DaoMaster, then calls newSession.
 */
package com.dortanor.meitao.app.storage.db.autogen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dortanor.meitao.app.storage.db.DBSchemas;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a missing version leads
     * to onCreate and a lower one to onUpgrade, so raising this number is what starts an upgrade.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        CustomerAddressDao.createTable(db, ifNotExists);
        UserBehaviorRecordDao.createTable(db, ifNotExists);
        SearchRecordDao.createTable(db, ifNotExists);
        OrderDao.createTable(db, ifNotExists);
        ShopDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        CustomerAddressDao.dropTable(db, ifExists);
        UserBehaviorRecordDao.dropTable(db, ifExists);
        SearchRecordDao.dropTable(db, ifExists);
        OrderDao.dropTable(db, ifExists);
        ShopDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade is left abstract, so each concrete helper decides how an older file is brought up
     * to date.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate only runs on a file with no tables yet; a plain CREATE TABLE
            // would throw if a table already existed.
            createAllTables(db, false);
        }
    }
    
    /** Upgrades the schema in place through DBSchemas, so the stored rows are kept. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
            DBSchemas.upgradeDatabase(db, oldVersion, newVersion);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Every DAO reached through a session must be registered here, since DaoSession builds its
        // DAOs from the configs collected in daoConfigMap.
        registerDaoClass(CustomerAddressDao.class);
        registerDaoClass(UserBehaviorRecordDao.class);
        registerDaoClass(SearchRecordDao.class);
        registerDaoClass(OrderDao.class);
        registerDaoClass(ShopDao.class);
        registerDaoClass(ProductDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope lets entities loaded by key come back from the session's identity cache
        // instead of as new objects each time.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
