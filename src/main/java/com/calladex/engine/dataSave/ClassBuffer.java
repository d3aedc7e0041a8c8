/*
 * Saves objects as Gson JSON rows in the single ClassSqlDB table. Each row is tagged with this
 * instance's bufferType and the object's class name. The put methods insert rows. getAllBuffer
 * rebuilds every row of this type by loading the stored class name through reflection. The remove
 * and clear methods delete rows by JSON text, class name or type. Every method locks on the
 * interned "ClassBuffer" literal, so all instances share one lock.
 */
package com.calladex.engine.dataSave;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储一个类
 * 
 */
public class ClassBuffer<T>
{

	Context context;
	int bufferType;

	public ClassBuffer(Context context,int bufferType)
	{
		this.context = context;
		this.bufferType = bufferType;
	}
	
	/**
	 * 存储单个类
	 * 
	 * @param request
	 */
	public void putRequest(T request)
	{
		synchronized ("ClassBuffer")
		{
			ContentValues values = new ContentValues();
			Class<? extends Object> class1 = request.getClass();
			
			// getAllBuffer uses the stored class name to rebuild the object, so rows written under
			// a class name that can no longer be loaded are skipped when read.
			values.put(ClassSqlDB.DATA_CLASS, class1.getName());
			values.put(ClassSqlDB.DATA_TYPE, bufferType);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(request);
		
			if (json != null)
			{	values.put(ClassSqlDB.DATA_TEXT , json);
				// No id is given, so SQLite fills the INTEGER PRIMARY KEY column with a new rowid.
				ClassSqlDB.getInstance(context).getDB().insert(ClassSqlDB.TB_NAME, null, values);
			}
		}
	}
	/**
	 * 存储单个类
	 * 
	 * @param request
	 */
	public void putRequest(T request,int id)
	{
		synchronized ("ClassBuffer")
		{
			ContentValues values = new ContentValues();
			Class<? extends Object> class1 = request.getClass();
			
			values.put(ClassSqlDB.DATA_CLASS, class1.getName());
			values.put(ClassSqlDB.DATA_TYPE, bufferType);
			// If a row with this id already exists, the insert fails, and SQLiteDatabase.insert
			// signals that by returning -1 instead of throwing.
			values.put(ClassSqlDB.DATA_ID, id);
			
			Gson gson = new Gson();
			
			String json = gson.toJson(request);
		
			if (json != null)
			{	values.put(ClassSqlDB.DATA_TEXT , json);
				ClassSqlDB.getInstance(context).getDB().insert(ClassSqlDB.TB_NAME, null, values);
			}
		}
	}

	/**
	 * 获取所有保存的类
	 * 
	 * @return
	 */
	public List<T> getAllBuffer()
	{
		synchronized ("ClassBuffer")
		{
			String where = ClassSqlDB.DATA_TYPE + "=?";
			
			Cursor cursor = ClassSqlDB.getInstance(context).getDB().query(ClassSqlDB.TB_NAME, new String[] {
					ClassSqlDB.DATA_CLASS, ClassSqlDB.DATA_TEXT }, where, new String[]{bufferType+""}, null, null, null);
			List<T> bindings = new ArrayList<T>();
			
			while (cursor.moveToNext())
			{
				T binding;
		
			try
			{
				Gson gson = new Gson();
				// Rows whose class can't be loaded or whose JSON doesn't parse are dropped without
				// notice.
				binding = (T) gson.fromJson(cursor.getString(1), Class.forName(cursor.getString(0)));
				bindings.add(binding);
			} catch (Exception e)
			{
			}
			}
			cursor.close();
			return bindings;
		}
	}

	/**
	 * 删除指定的类, where=value
	 * 
	 * @param request
	 */
	public void removeRequest(T request)
	{
		synchronized ("ClassBuffer")
		{
			Gson gson = new Gson();
			// Rows match only on the exact JSON text, so an object whose fields have changed since
			// it was stored deletes nothing.
			String json = gson.toJson(request);

			if (json != null)
				ClassSqlDB
						.getInstance(context)
						.getDB()
						.delete(ClassSqlDB.TB_NAME,
								ClassSqlDB.DATA_TEXT + "=? and "+ClassSqlDB.DATA_TYPE+"=?",
								new String[] { json,bufferType+"" });
		}
	}
	
	/**
	 * 删除指定类名的类
	 * 
	 * @param className
	 */
	public void removeRequestClass(String className)
	{
		synchronized ("ClassBuffer")
		{

			// Unlike the other methods, this ignores bufferType and removes that class's rows of
			// every type.
			if (className != null)
				ClassSqlDB
						.getInstance(context)
						.getDB()
						.delete(ClassSqlDB.TB_NAME,
								ClassSqlDB.DATA_CLASS + "=?",
								new String[] { className });
		}
	}

	/**
	 * 清除所有的buffer
	 */
	public void clearAllBuffer()
	{
		synchronized ("ClassBuffer")
		{
			ClassSqlDB
					.getInstance(context)
					.getDB()
					.delete(ClassSqlDB.TB_NAME,
							ClassSqlDB.DATA_TYPE+"=?",
							new String[] {bufferType+""});
		}
	}
	public void clearDB()
	{
		synchronized ("ClassBuffer")
		{
			ClassSqlDB
					.getInstance(context).clear();
		}
	}

}
