/*
 * Migrates the schema by old version; only version 1 has a step, and newVersion is ignored.
 */
package com.dortanor.meitao.app.storage.db;

import android.database.sqlite.SQLiteDatabase;

public class DBSchemas
{
	public static void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		switch (oldVersion)
		{
			case 1:
				from1to2(db);
				break;
		}

	}

	private static void from1to2(SQLiteDatabase db)
	{
		db.beginTransaction();
		try
		{
			db.execSQL("ALTER TABLE SHOP ADD TRACK_ID VARCHAR(300)");
			// If execSQL throws, this is skipped and endTransaction rolls back.
			db.setTransactionSuccessful();
		} finally
		{
			db.endTransaction();
		}
	}
}
