/*
 * Wraps two ContentResolver operations that are used separately. dbQuery runs an asynchronous
 * query and hands the resulting cursor to a DBInterface callback. dbInsert synchronously inserts
 * one row built from a map, storing every value as a string.
 */
package com.calladex.meta.background.db;

import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.calladex.meta.background.interfaces.DBInterface;

import java.util.Iterator;
import java.util.Map;

public class ComperDBTool {
	private static final String TAG = "ComperDBTool";


	/**
	 * 查询 慢速 数据库操作
	 * 
	 * @param context
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @param dbInterface
	 */
	public static void dbQuery(final Context context, Uri uri,
			String selection, String[] selectionArgs, final DBInterface dbInterface) {
		// The anonymous AsyncQueryHandler runs the query off the calling thread and then calls
		// onQueryComplete on the thread that built the handler. The cursor, which may be null,
		// goes straight to the callback, and nothing in this class closes it.
		AsyncQueryHandler bqh = new AsyncQueryHandler(
				context.getContentResolver()) {
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				dbInterface.getContentValues(cursor);
			}
		};
		// Token 1 and a null cookie are fixed because onQueryComplete ignores both. The null
		// projection and null sort order ask for all columns in the provider's default order.
		bqh.startQuery(1, null, uri, null, selection, selectionArgs, null);

	}

	/**
	 * 单条插入方法
	 */
	public static void dbInsert(final Context context, Map<String, Object> map,
			Uri uri) {
		ContentValues mValues = new ContentValues();
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// Each value is stringified and a null value becomes the empty string. For example,
			// {age=3, note=null} is stored as age='3', note=''.
			String values = "";
			// 判断是否为空
			if (map.get(key) != null) {
				values = String.valueOf(map.get(key));
			}
			// 添加数据库字段
			mValues.put(key, values);

		}

		// The returned URI is only logged; the caller gets nothing back and cannot tell whether a
		// row was added.
		Uri uris = context.getContentResolver().insert(uri, mValues);
		Log.d(TAG, "uris=" + uris);

	}
}
