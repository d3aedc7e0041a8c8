package com.calladex.meta.background.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's one database file. Subclasses create and upgrade the tables.
 */
public abstract class ComperabstractSqlHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "comper_db";
	public static final int DB_VERSION = 1;

	public ComperabstractSqlHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
}
