/*
 * Reads rows of the older database through query() and runs raw SQL through execSQL(). Because
 * onCreate and onUpgrade are empty and the version is 1, opening a device with no such file
 * creates an empty database file rather than failing.
 */
package com.dortanor.meitao.app.storage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database of the versions before the greenDAO one, which held the old favourites in
 * table "favorite". Nothing is created here: a missing table makes query() throw.
 */
public class OldDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "culiu.db";

	private static final int DATABASE_VERSION = 1;

	public OldDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Not reached while the file stays at version 1.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		// Reuses the connection if one is already open; the caller must close the returned Cursor.
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Reopens the database when close() was called before.
	 */
	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
