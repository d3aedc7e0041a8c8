/*
 * Stores question chats in SQLite through ComperSqlHelper. A shared questions table holds one row
 * per question, and each question's messages live in their own table named "question" plus its
 * listId. addQuestion and addChatMessage update a row when its id already exists and insert one
 * otherwise. The per-chat read methods call createQuestionChatTable first, so a missing table is
 * made before it is queried. getDetailMessage pages through a chat ten rows at a time, newest
 * first, and keeps the time field between calls so a timestamp shows only after a gap longer than
 * TIME_TO_SHOW.
 */
package com.calladex.meta.askQuestion.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calladex.meta.background.db.ComperSqlHelper;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.Question4User;
import com.calladex.meta.metamodel.QuestionChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageHelper1 {
	/**
	 * 每次查询的聊天记录条数
	 */
	private final int SQLCOUNTS = 10;

	private static final String TAG = "ChatMessageHelper";

	private SQLiteDatabase db;

	private ComperSqlHelper dbHelper;

	private static ChatMessageHelper1 instance = null;

	// 默认时间间隔为5分钟 300
	int TIME_TO_SHOW = 300;

	/**
	 * Time of the last message read, in the same units as TIME_TO_SHOW. It is reset when the first
	 * page is read, so a later page compares its first message against the last one read before.
	 */
	int time;

	public ChatMessageHelper1(Context context) {
		super();
		dbHelper = new ComperSqlHelper(context);
		// The writable database is opened once here and shared by every method until Close.
		db = dbHelper.getWritableDatabase();

	}

	/**
	 * The first context's application context creates the helper, and later contexts are ignored.
	 */
	public static ChatMessageHelper1 getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMessageHelper1(context.getApplicationContext());
		}
		return instance;
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}

	/**
	 * 清空所有聊天历史table
	 */
	public void clearAllChatTable() {
		// Table names are built from the listId column of questions, so the tables must be dropped
		// before that table's rows are deleted; the reverse order would leave no names to find
		// them by.
		List<String> list = getAllChatTableName();
		for (int i = 0; i < list.size(); i++) {
			dbHelper.dropTable(list.get(i));
		}

		db.delete("questions", null, null);
	}

	/**
	 * 查询所有聊天数据table
	 * 
	 * @return
	 */
	public List<String> getAllChatTableName() {
		List<String> returnList = new ArrayList<String>();

		Cursor cursor = db.query("questions", new String[] { "listId" }, null, null, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String listId = cursor.getString(cursor.getColumnIndex("listId"));
				// For example, a listId of 12 gives the table name question12, the same name
				// addChatMessage builds.
				returnList.add("question" + listId);

			}
			cursor.close();
		}
		return returnList;
	}

	/**
	 * 新增一条chatMessage数据
	 * 
	 * @param cMsg
	 * @return
	 */
	public long addChatMessage(QuestionChatMessage cMsg) {
		String newTableName = "question" + cMsg.getListId();

		// 不判断重建表的话，在第一次聊天记录时，就会报异常。
		dbHelper.createQuestionChatTable(newTableName);

		ContentValues values = cMsg.toContentValues();

		// The return value differs by branch: the number of updated rows when the message exists,
		// or the new row id from insert, which is -1 on failure.
		if (haveMessage(newTableName, cMsg.getMessageId())) {
			int count = db.update(newTableName, values, "messageId = ?",
					new String[] { cMsg.getMessageId() + "" });
			return count;
		} else {
			long rowid = db.insert(newTableName, "messageId = ?", values);
			return rowid;
		}

	}

	/**
	 * 新增一条问题数据
	 * 
	 * @param question
	 * @return
	 */
	public long addQuestion(Question4User question) {

		ContentValues values = question.toContentValues();
		if (haveQuestion(question.getId())) {
			int count = db.update("questions", values, "id = ?",
					new String[] { question.getId() + "" });
			return count;
		} else {
			long rowid = db.insert("questions", "id = ?", values);
			return rowid;
		}

	}

	/**
	 * 查询所有对话的图片
	 * 
	 * @param listId
	 * @return
	 */
	public List<String> getChatImages(int listId) {
		String name = "question" + listId;
		dbHelper.createQuestionChatTable(name);

		List<String> returnList = new ArrayList<String>();

		Cursor cursor = db.query(name, new String[] { "imageUrl" }, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
				// Leaves out null values, empty strings and the literal text null.
				if (imageUrl != null && imageUrl.length() > 0 && !imageUrl.equals("null")) {
					returnList.add(imageUrl);
				}

			}
			cursor.close();
		}
		return returnList;
	}

	/**
	 * 获得当前最大的消息id
	 * 
	 * @param listId
	 * @return
	 */
	public int getMaxMsgId(int listId) {
		String name = "question" + listId;
		dbHelper.createQuestionChatTable(name);
		int result = 0;
		Cursor cursor = db.query(name, new String[] { "messageId" }, null, null, null, null,
				"messageId DESC ");

		// An empty chat has no first row, so 0 is returned.
		if (cursor.moveToFirst()) {
			result = cursor.getInt(cursor.getColumnIndex("messageId"));
		}
		cursor.close();

		return result;
	}

	public boolean haveQuestion(int id) {
		boolean returnBoolean = false;

		Cursor cursor = db.query("questions", null, "id = ? ", new String[] { id + "" },
				null, null, null);

		// moveToFirst is true only if the query matched a row, which serves as the existence test.
		returnBoolean = cursor.moveToFirst();

		cursor.close();

		return returnBoolean;
	}

	/**
	 * 查询是否有这一条消息
	 * 
	 * @param messageId
	 * @return
	 */
	public boolean haveMessage(String table, int messageId) {
		boolean returnBoolean = false;

		Cursor cursor = db.query(table, null, "messageId = ? ", new String[] { messageId + "" }, null, null,
				null);

		returnBoolean = cursor.moveToFirst();

		cursor.close();

		return returnBoolean;
	}

	/**
	 * 
	 * 翻页
	 * 
	 * @param listId
	 * @param messageId
	 * @param page
	 *            第几页
	 * @return
	 */
	public MetaAdapterObject getDetailMessage(int listId, int messageId, int page) {
		String name = "question" + listId;
		dbHelper.createQuestionChatTable(name);

		List<QuestionChatMessage> messageDatas = new ArrayList<QuestionChatMessage>();

		List<QuestionChatMessage> revMessageDatas = new ArrayList<QuestionChatMessage>();

		Cursor cursor = null;
		// Later pages select the ten rows with messageId below the given one, newest first,
		// instead of using an offset.
		if (page > 1) {
			cursor = db
					.query(name, null, "messageId < ? ", new String[] { messageId + "" }, null, null, "messageId DESC limit " + SQLCOUNTS);

			while (cursor.moveToNext()) {
				QuestionChatMessage cMsg = new QuestionChatMessage();
				appendData(cMsg, cursor);
				if (cMsg.getTime() != null) {
					if (time == 0) {
						time = Integer.parseInt(cMsg.getTime());
					} else {
						// Rows arrive newest first, so time holds the newer neighbour's time, and
						// a gap over TIME_TO_SHOW marks this row to show its time. Example: 1000
						// then 600 gives 400 > 300, so showTime is true. A row read while time is
						// 0 gets no showTime call.
						if (time - Integer.parseInt(cMsg.getTime()) > TIME_TO_SHOW) {
							cMsg.setShowTime(true);

						} else {
							cMsg.setShowTime(false);
						}
						time = Integer.parseInt(cMsg.getTime());
					}
				}
				messageDatas.add(cMsg);
			}
			cursor.close();
			Log.d(TAG, "messageDatas=" + messageDatas.size());
		} else {
			time = 0;
			// For page 1 this builds "messageId DESC limit 0 , 10", which SQLite reads as offset 0
			// and count 10: the newest ten messages.
			cursor = db.query(name, null, null, null, null, null, "messageId DESC limit " + (page - 1)
					* SQLCOUNTS + " , " + page * SQLCOUNTS);

			while (cursor.moveToNext()) {
				QuestionChatMessage cMsg = new QuestionChatMessage();

				appendData(cMsg, cursor);
				if (cMsg.getTime() != null) {
					if (time == 0) {
						time = Integer.parseInt(cMsg.getTime());
					} else {
						if (time - Integer.parseInt(cMsg.getTime()) > TIME_TO_SHOW) {
							cMsg.setShowTime(true);

						} else {
							cMsg.setShowTime(false);
						}
						time = Integer.parseInt(cMsg.getTime());
					}
				}
				messageDatas.add(cMsg);
			}
			cursor.close();
			Log.d(TAG, "messageDatas=" + messageDatas.size());

		}

		// 顺序反一下...
		MetaAdapterObject object = new MetaAdapterObject();

		object.listdate = new ArrayList<MetaAdapterObject>();
		// Copies from the end so the list runs oldest to newest, the reverse of the query's order.
		for (int i = messageDatas.size() - 1; i >= 0; i--) {
			object.listdate.add(messageDatas.get(i));
		}

		return object;
	}

	/**
	 * 赋值
	 * 
	 * @param cMsg
	 * @param cursor
	 */
	private void appendData(QuestionChatMessage cMsg, Cursor cursor) {

		// Each column is looked up by name, so these names must match the columns of the table
		// made by createQuestionChatTable.
		cMsg.setRowId(cursor.getInt(cursor.getColumnIndex("_id")));
		cMsg.setMessageId(cursor.getInt(cursor.getColumnIndex("messageId")));
		cMsg.setListId(cursor.getInt(cursor.getColumnIndex("listId")));
		cMsg.setUid(cursor.getInt(cursor.getColumnIndex("uid")));
		cMsg.setContent(cursor.getString(cursor.getColumnIndex("content")));
		cMsg.setType(cursor.getString(cursor.getColumnIndex("type")));
		cMsg.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
		cMsg.setImages(cursor.getString(cursor.getColumnIndex("images")));
		cMsg.setTime(cursor.getString(cursor.getColumnIndex("time")));
		cMsg.setVoiceUrl(cursor.getString(cursor.getColumnIndex("voiceUrl")));
		cMsg.setVoiceLength(cursor.getInt(cursor.getColumnIndex("voiceLength")));

	}

}
