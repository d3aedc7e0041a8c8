/*
 * Keeps one database file, buffer.db, for the whole process, with a table of typed, class-named
 * text rows that ClassBuffer uses. getInstance creates the singleton. getDB opens the database and
 * creates the table on first use or after the database was closed. clear empties the tables,
 * closes the connection and resets both statics, so the next call opens the file again.
 */
package com.calladex.engine.dataSave;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class ClassSqlDB
{

	private static SQLiteDatabase database;

	public SQLiteDatabase getDB()
	{
		// The test is repeated inside the lock so that two threads can't both open the file.
		if(database==null||!database.isOpen()){
			synchronized (ClassSqlDB.class)	{
		if(database==null||!database.isOpen()){
		database=context.openOrCreateDatabase("buffer.db", Context.MODE_PRIVATE, null);
		creatbBufferTable(database);

		}
			
		}
	
}
		return database;
	}
	private static ClassSqlDB classSqlDB;

	public static ClassSqlDB getInstance(Context context)
	{
		if(classSqlDB==null){
			synchronized (ClassSqlDB.class)
			{
				if(classSqlDB==null){
					// The application context of the first call is kept and used for every later open.
					return classSqlDB=new ClassSqlDB(context.getApplicationContext());
				}
			}
		}
	
		return classSqlDB;
	}
	private ClassSqlDB(Context context){
		this.context=context;
	}
	Context context;
	final static String TB_NAME="class_tb_name";
	final static String  DATA_CLASS="class";
	final static String  DATA_TEXT="data";
	final static String  DATA_TYPE="type";
	final static String  DATA_ID="id";
	private void creatbBufferTable(SQLiteDatabase database)
	{
		database.execSQL("CREATE TABLE IF NOT EXISTS "+TB_NAME+" (id INTEGER PRIMARY KEY,"+
	     DATA_TYPE+" INTEGER,"+DATA_CLASS+" text,"+
				DATA_TEXT+" text)");
	}
	public void clear(){
	synchronized (ClassSqlDB.class) {
		getDB().delete(TB_NAME, null, null);
		// Other tables in the same file are emptied only when they are present.
		if (IsTableExist("AppRunTrackManager")) {
			getDB().delete("AppRunTrackManager", null, null);
		}
		if (IsTableExist("Voice")) {
			getDB().delete("Voice", null, null);
		}
		getDB().close();
		// After both fields are reset, getInstance builds a new singleton, and any old instance's
		// getDB opens the file again.
		classSqlDB=null;
		database=null;
	}
	
	}

	/**
	 * 查询表是否存在，查询无结果时视为存在
	 */
	private boolean IsTableExist(String name)
	{
		boolean isTableExist = true;
		Cursor cursor = getDB().rawQuery(
				"SELECT count(*) as c FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { name });
		if (cursor.moveToNext()) {
			isTableExist = cursor.getInt(0) != 0;
		}
		cursor.close();
		return isTableExist;
	}

}
