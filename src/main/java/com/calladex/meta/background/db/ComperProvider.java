/*
 * Exposes the app's SQLite tables through one content-provider authority. A static UriMatcher
 * turns each path into an int code, and delete, insert, query and update each switch on that code
 * to pick a table before calling the database obtained from ComperSqlHelper. onCreate must run
 * first, because it builds the helper that every other method uses. Writes call notifyChange so
 * that cursors registered in query are told to refresh. getType answers only for the alarms paths.
 */
package com.calladex.meta.background.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class ComperProvider extends ContentProvider {

	public static final String AUTOHORITY = "com.calladex.mami.db.comperProvider";
	/**
	 * User_uri and TABLE_USER_URI are the same URI, and both resolve to the USERS code.
	 */
	public final static Uri JSONCACHE_URI = Uri.parse("content://"
			+ AUTOHORITY + "/jsoncache");
	public final static Uri User_uri = Uri.parse("content://" + AUTOHORITY
			+ "/user");
	public final static Uri USERSTATE_URI = Uri.parse("content://" + AUTOHORITY
			+ "/userstates");
	public static final Uri TABLE_USER_URI = Uri.parse("content://"
			+ AUTOHORITY + "/user");
	public static final Uri TABLE_CHATLIST = Uri.parse("content://"
			+ AUTOHORITY + "/tbchatList");
	/**
	 * BLU_uri and BLU_DATE_uri are not final. Their paths map to YJMAC and MENSTRYAL, which
	 * address the blus and menstrualcycle tables.
	 */
	public static Uri BLU_uri = Uri.parse("content://" + AUTOHORITY + "/blus");
	public static Uri BLU_DATE_uri = Uri.parse("content://" + AUTOHORITY
			+ "/menstrualcycle");
	/**
	 * 标识符
	 */
	private static final int USERTABLOGIN = 0;
	private static final int USERSTATE = 1;
	private static final int KNOWLEDGESERACH = 2;
	private static final int JSON_CACHE = 3;
	private static final int ALARMS = 4;
	private static final int HOSPITAL = 6;
	private static final int FRIENDSEARCH = 7;
	private static final int CHATLIST = 8;
	private static final int USERS = 9;
	private static final int YJMAC = 11;
	private static final int MENSTRYAL = 12;

	/**
	 * ALARMS_ID uses the value 5 that the sequence above skips. The codes only need to differ from
	 * one another and from UriMatcher.NO_MATCH, which is -1.
	 */
	private static final int ALARMS_ID = 5;

	private static final UriMatcher MATCHER;
	static {
		// NO_MATCH is the root code, so any URI not registered below matches as -1 and falls
		// through every switch.
		MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
		MATCHER.addURI(AUTOHORITY, "blus", YJMAC);
		MATCHER.addURI(AUTOHORITY, "menstrualcycle", MENSTRYAL);
		MATCHER.addURI(AUTOHORITY, "user", USERS);
		MATCHER.addURI(AUTOHORITY, "userlogin", USERTABLOGIN);
		MATCHER.addURI(AUTOHORITY, "userstates", USERSTATE);
		MATCHER.addURI(AUTOHORITY, "knowledgeserach", KNOWLEDGESERACH);
		MATCHER.addURI(AUTOHORITY, "hospitalserach", HOSPITAL);
		MATCHER.addURI(AUTOHORITY, "jsoncache", JSON_CACHE);
		MATCHER.addURI(AUTOHORITY, "alarms", ALARMS);
		MATCHER.addURI(AUTOHORITY, "friendsserach", FRIENDSEARCH);
		// '#' matches one numeric segment. For example, alarms/12 gives ALARMS_ID with "12" as
		// path segment 1, while alarms/abc matches nothing.
		MATCHER.addURI(AUTOHORITY, "alarms/#",
				ALARMS_ID);
		MATCHER.addURI(AUTOHORITY, "tbchatList",
				CHATLIST);
	}

	private ComperSqlHelper sqlHelper;

	/**
	 * This field is reassigned from the helper at the start of every operation. After the first
	 * open, getWritableDatabase returns the helper's cached instance.
	 */
	private SQLiteDatabase database;
	private static final String TAG = "ComperProvider";

	// **************************** 系统API

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		/**
		 * @param 删除的表的值有的话则删除
		 */
		int rid = 0;
		// The database is opened before the switch, so even an unmatched URI opens it, and creates
		// it on first use.
		database = sqlHelper.getWritableDatabase();


		switch (MATCHER.match(uri)) {

		case USERSTATE:
			rid = database.delete("userstates", selection,
					selectionArgs);
			break;
		case KNOWLEDGESERACH:
			rid = database.delete("knowledgeserach",
					selection, selectionArgs);
			break;
		case JSON_CACHE:
			rid = database.delete("jsoncache", selection,
					selectionArgs);
			break;
		case ALARMS:
			rid = database
					.delete("alarms", selection, selectionArgs);
			break;
		case ALARMS_ID:
			// Segment 0 is "alarms" and segment 1 is the row id. The '#' pattern guarantees that
			// the id is all digits.
			String id = uri.getPathSegments().get(1);
			long idLong = Long.parseLong(id);
			String where;
			// The id is ANDed with any caller selection. For example, alarms/3 with "enabled=1"
			// deletes where _id=3 AND (enabled=1), and selectionArgs bind only the caller's
			// placeholders.
			if (TextUtils.isEmpty(selection)) {
				where = "_id=" + id;
			} else {
				where = "_id=" + id + " AND (" + selection + ")";
			}
			rid = database
					.delete("alarms", where, selectionArgs);
			break;
		case HOSPITAL:
			rid = database.delete("hospitalserach", selection,
					selectionArgs);
			break;
		case FRIENDSEARCH:
			rid = database.delete("friendsserach", selection,
					selectionArgs);
			break;
			case CHATLIST:
			rid = database.delete("tbchatList", selection,
					selectionArgs);
			break;
		case USERS:
			rid = database.delete("user", selection,
					selectionArgs);
			break;
		case YJMAC:
			rid = database
					.delete("blus", selection, selectionArgs);
			break;
		case MENSTRYAL:
			rid = database.delete("menstrualcycle", selection, selectionArgs);
			break;
		}

		// Observers of the request URI are notified even when rid is 0, including for URIs that
		// matched no table.
		getContext().getContentResolver().notifyChange(uri, null);
		return rid;
	}

	@Override
	public String getType(Uri url) {
		int match = MATCHER.match(url);
		String type = null;
		// Only the alarms directory and single-row paths have MIME types; every other code returns
		// null.
		switch (match) {
		case ALARMS:
			type = "vnd.android.cursor.dir/alarms";
			break;
		case ALARMS_ID:
			type = "vnd.android.cursor.item/alarms";
			break;
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		database = sqlHelper.getWritableDatabase();
		long rid = 0;
		Uri newUrl = null;
		Log.d(TAG, "MATCHER.match( uri)=" + MATCHER.match(uri));
		switch (MATCHER.match(uri)) {

		case USERSTATE:
			rid = database.insert("userstates", null, values);
			break;
		case KNOWLEDGESERACH:
			rid = database
					.insert("knowledgeserach", null, values);
			break;
		case JSON_CACHE:
			rid = database.insert("jsoncache", null, values);
			break;
		case ALARMS:
			String nullColumnHack;
			// Naming message as the null-column hack lets an empty ContentValues still insert a
			// row, with message NULL, rather than failing in SQLite.
			nullColumnHack = "message";
			rid = database.insert("alarms", nullColumnHack,
					values);
			break;

		case HOSPITAL:
			rid = database.insert("hospitalserach", null, values);
			break;
		case FRIENDSEARCH:
			rid = database.insert("friendsserach", null, values);
			break;
		case USERS:
			rid = database.insert("user", null, values);
			break;
		case CHATLIST:
			rid = database.insert("tbchatList", null, values);
			break;
		case YJMAC:
			rid = database.insert("blus", null, values);
			break;
		case MENSTRYAL:
			rid = database.insert("menstrualcycle", null, values);
			break;
		}
		// SQLiteDatabase.insert returns -1 on error, and unmatched URIs leave rid at 0. Both cases
		// return null and notify nobody. Otherwise, for example, .../user with new row 7 returns
		// and notifies .../user/7.
		if (rid > 0) { // 如果ID大于零,刚说明存在这个id。
			// ContentUris提供了一系列的静态方法来从Uris中获取ID，或向Uris添加ID
			newUrl = ContentUris.withAppendedId(uri, rid); // 在已有的uri后面追加给定的ID
			Log.d(TAG, "add id =" + rid + "newUrl=" + newUrl);
			getContext().getContentResolver().notifyChange(newUrl, null);
		}
		return newUrl;
	}

	@Override
	public boolean onCreate() {
		sqlHelper = new ComperSqlHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor ret = null;

		// The builder combines the table, any appended where text and the caller's selection. For
		// ALARMS_ID the appended _id clause is ANDed with that selection.
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		database = sqlHelper.getWritableDatabase();

		int what = MATCHER.match(uri);
		switch (what) {
		case CHATLIST:
			qb.setTables("tbchatList");
			break;
		case USERSTATE:
			qb.setTables("userstates");
			break;
		case FRIENDSEARCH:
			qb.setTables("friendsserach");
			break;
		case KNOWLEDGESERACH:
			qb.setTables("knowledgeserach");
			break;

		case YJMAC:
			qb.setTables("blus");
			break;

		case JSON_CACHE:
			qb.setTables("jsoncache");
			break;
		case ALARMS:
			qb.setTables("alarms");
			break;
		case ALARMS_ID:
			qb.setTables("alarms");
			// appendWhere adds raw text, so alarms/4 yields _id=4. The '#' pattern limits the
			// segment to digits.
			qb.appendWhere("_id=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		case HOSPITAL:
			qb.setTables("hospitalserach");
			break;
		case USERS:
			qb.setTables("user");
			break;
		case MENSTRYAL:
			qb.setTables("menstrualcycle");
			break;
		}

		Log.d(TAG, "uri=" + uri + ",what=" + what);
		// Unmatched codes skip the query and return null, since no table was set on the builder
		// for them.
		if (what != UriMatcher.NO_MATCH) {
			database = sqlHelper.getWritableDatabase();
			ret = qb.query(database, projection, selection, selectionArgs,
					null, null, sortOrder);
			if (ret != null) {
				// Registering the request URI ties the cursor to the notifyChange calls in insert,
				// update and delete. Cursor observers also watch descendant URIs, so insert's
				// .../table/id notification reaches a cursor on .../table.
				ret.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		/**
		 * update table to values
		 */
		int rid = 0;
		database = sqlHelper.getWritableDatabase();

		switch (MATCHER.match(uri)) {
		case USERSTATE:
			rid = database.update("userstates", values,
					selection, selectionArgs);
			break;
		case KNOWLEDGESERACH:
			rid = database.update("knowledgeserach", values,
					selection, selectionArgs);
			break;
		case JSON_CACHE:
			rid = database.update("jsoncache", values,
					selection, selectionArgs);
			break;
		case ALARMS_ID:
			String id = uri.getPathSegments().get(1);
			long idLong = Long.parseLong(id);
			// 返回受到影响的行数
			rid = database.update("alarms", values, "_id="
					+ idLong, null);
			break;
		case FRIENDSEARCH:
			rid = database.update("friendsserach", values,
					selection, selectionArgs);
			break;
		case HOSPITAL:
			rid = database.update("hospitalserach", values,
					selection, selectionArgs);
			break;
			case CHATLIST:
			rid = database.update("tbchatList", values,
					selection, selectionArgs);
			break;
		case USERS:
			rid = database.update("user", values, selection,
					selectionArgs);
			break;
		case YJMAC:
			rid = database.update("blus", values, selection,
					selectionArgs);
			break;
		case MENSTRYAL:
			rid = database.update("menstrualcycle", values, selection,
					selectionArgs);
			break;
		}
		Log.d(TAG, "update,rid=" + rid);
		// Observers are notified even when no row changed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rid;
	}

}
