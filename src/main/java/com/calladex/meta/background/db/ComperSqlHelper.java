/*
 * Builds and maintains the SQLite schema behind ComperProvider; the base class constructor
 * receives only the context. onCreate runs the CREATE statements for the fixed tables and seeds
 * alarms with two rows. onUpgrade drops comper_db and reruns onCreate. The three public methods
 * create or drop tables whose names are given at run time, and they share one cached database
 * handle with onCreate.
 */
package com.calladex.meta.background.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理类
 */
public class ComperSqlHelper extends ComperabstractSqlHelper {
	/**
	 * This field is set to the db passed into onCreate, or opened on demand by the table methods.
	 * It stays null when the database file already existed before this instance was used, because
	 * onCreate then never runs.
	 */
	private SQLiteDatabase database;

	public ComperSqlHelper(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		database = db;
		//所有好友的chatlist
		db.execSQL("CREATE TABLE if not exists tbchatList( _id INTEGER PRIMARY KEY AUTOINCREMENT,loginUser_id INTEGER,list_id INTEGER,message_id INTEGER,from_uid INTEGER,title TEXT,msgtype TEXT,is_member INTEGER,min_max TEXT,type TEXT,group_avatar TEXT,content TEXT,time INTEGER,from_uname TEXT,from_avatar TEXT,room_type TEXT,isread INTEGER,msgcounts INTEGER)");
		//用户的信息表
		db.execSQL("CREATE TABLE  IF NOT EXISTS user( _id integer primary key autoincrement , uid text,uname text,sex text,userphone text,city text,face text,useremail text,province text,login interger,stage integer,token text,register interger,secrettoken text)");
		//登录用户信息
				db.execSQL("CREATE TABLE  IF NOT EXISTS userlogin( _id integer primary key autoincrement, uid interger,uname text,password text)");
		//用于判断在线好友信息
		db.execSQL("Create Table if not exists user_message(list_id integer,member_uid integer,new integer,message_num integer," +
				"ctime text,list_ctime text, from_uid integer, type integer, title text,member_num integer,min_max integer,mtime integer," +
				"content text,from_uname text,to_uname text,to_uid integer,from_face text,to_face text,last_message text, site_id integer, my_uid integer)");
		
		
		//好友聊天
		db.execSQL("CREATE TABLE if not exists tb_chat_detal(_id INTEGER PRIMARY KEY AUTOINCREMENT,list_id INTEGER,content TEXT, message_id INTEGER ,from_client_id INTEGER, from_uid INTEGER,from_uname TEXT,min_max INTEGER,msgtype TEXT,room_id INTEGER, time INTEGER, to_client_id TEXT, to_uid INTEGER,to_uname TEXT,type TEXT,degree INTEGER,longitude INTEGER,latitude INTEGER ,site_id INTEGER,my_uid INTEGER,fromFace TEXT,forNew TEXT)");
		// Every statement here uses IF NOT EXISTS, so the first CREATE for a name fixes its
		// columns and any later CREATE for that name does nothing.
		db.execSQL("CREATE TABLE IF NOT EXISTS userstates( _id integer primary key autoincrement,uid text,  state text, oauth_token_secret text, oauth_token text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl TEXT,jsonobject TEXT )");		
		// dates has no provider path. blus, which has the same columns, is the table reached
		// through the blus URI.
		db.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl TEXT,jsonobject TEXT )");		
		db.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
		db.execSQL("CREATE TABLE IF NOT EXISTS friendsserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS knowledgeserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hospitalserach( _id integer primary key autoincrement,uid text, serachtimes text, serachcounts text,  serachkey text)");
		// This jsoncache form with a jsontype column never applies, because jsoncache was already
		// created above with only jsonurl and jsonobject.
		db.execSQL("CREATE TABLE IF NOT EXISTS jsoncache( _id integer primary key autoincrement,jsonurl text, jsontype text, jsonobject text )");
		db.execSQL("CREATE TABLE IF NOT EXISTS dates( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS blus( _id INTEGER PRIMARY KEY AUTOINCREMENT ,macname INTEGER ,macaddress TEXT ,macnameinfo TEXT )");
		db.execSQL("CREATE TABLE IF NOT EXISTS menstrualcycle( _id INTEGER PRIMARY KEY AUTOINCREMENT ,zyyname INTEGER ,zyydate TEXT ,zyyday TEXT ,zyytype TEXT ,zyycycle INTEGER )");
		//alarms
		db.execSQL("CREATE TABLE alarms(" + "_id INTEGER PRIMARY KEY,"
				+ "hour INTEGER, " + "minutes INTEGER, "
				+ "daysofweek INTEGER, " + "alarmtime INTEGER, "
				+ "enabled INTEGER, " + "vibrate INTEGER, "
				+ "message TEXT, " + "alert TEXT);");

		// Both inserts share this column list. _id is omitted so SQLite assigns it as the INTEGER
		// PRIMARY KEY rowid, giving 1 and 2 on a new table.
		String insertMe ="INSERT INTO alarms(hour, minutes, daysofweek, alarmtime, "
			+ "enabled, vibrate, message, alert) VALUES ";
		
		// add some default alarms
		db.execSQL(insertMe + "(8, 30, 31, 0, 0, 1, '', '');");
		// Both seeded alarms have enabled 0 and vibrate 1, with an empty message and alert. SQLite
		// reads 00 as the integer 0.
		db.execSQL(insertMe + "(9, 00, 96, 0, 0, 1, '', '');");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only comper_db is dropped. The rerun onCreate then leaves existing IF NOT EXISTS tables
		// and their rows as they are.
		String sql = "DROP TABLE IF EXISTS comper_db";
		db.execSQL(sql);
		onCreate(db);
	}

	
	
	public void createQuestionChatTable(String tablename) {
		// Opens the writable database lazily when onCreate did not run in this instance, for
		// example when the database file already existed.
		if (database == null) {
			database = getWritableDatabase();
		}
		// The table name is concatenated unquoted, so callers must pass a valid SQLite identifier.
		// IF NOT EXISTS makes a repeat call with the same name do nothing.
		String sql = "CREATE TABLE if not exists " + tablename
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ ",messageId INTEGER" + ",listId INTEGER "
				+ ",uid INTEGER, content TEXT" + ",type TEXT"
				+ ",imageUrl TEXT" + ",images TEXT" + ",time TEXT"
				+ ", voiceUrl TEXT" + ", voiceLength INTEGER)";
		database.execSQL(sql);
		
		
		
	}
	
	public void createTable(String tablename)
	{
		if (database == null) {
			database = getWritableDatabase();
		}
		// Same name precondition as above. The columns cover message fields, card_*, poi_*, voice
		// fields and the issent and isread flags.
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ tablename
				+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT,loginUser_id INTEGER,message_id INTEGER,list_id INTEGER,from_uid INTEGER,msgtype TEXT,type TEXT, content TEXT,"
				+ "time INTEGER,from_avatar TEXT,card_uid INTEGER,card_avatar TEXT, card_uname TEXT,card_intro TEXT,image_url TEXT, "
				+ "  poi_image TEXT,poi_name TEXT,poi_lat TEXT,poi_lng TEXT,voice_url TEXT,length INTEGER ,issent INTEGER,from_uname TEXT,room_type TEXT,min_max TEXT,isread INTEGER)";
		database.execSQL(sql);
	}
	
	public void dropTable(String tablename)
	{
		if(database==null)
		{
			 database=getWritableDatabase();
		}
		// IF EXISTS makes dropping an absent table a no-op. The same name rule applies, and a
		// table dropped here can be recreated with createTable.
		database.execSQL("DROP TABLE IF EXISTS "+tablename);
	}

}
