/*
 * Represents one chat message, or a list of them held in the inherited listdate, and converts it
 * between three forms: server JSON, SQLite cursor rows and ContentValues for writing back. The
 * JSON constructors copy only the keys that are present, and the JSONArray constructor builds one
 * child per element. Any child whose msgtype is "notify" sets the container's isNeedUpdate. The
 * three static readers turn a cursor into a detail list, a single detail row or a
 * conversation-list list, and each closes the cursor it reads. The three ContentValues builders
 * produce a detail row, a new list row or a list-row update, and compareTo orders messages by
 * message_id.
 */
package com.calladex.meta.metamodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ChatMsgModel
 * @Description 聊天页面的消息类
 */

public class ChatMsgModel extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;
	private static final String TAG = "ChatMsgModel";
	private int message_id;
	private int list_id;
	private int from_uid;
	private String msgtype;
	private String content;
	private int time;
	private String from_avatar;
	private int card_uid;
	private String card_avatar;
	private String card_uname;
	private String card_intro;
	private String image_url;
	private String poi_image;
	private String poi_name;
	private String poi_lat;
	private String poi_lng;
	private String voice_url;
	private int length;
	private String from_uname;
	private String room_type;
	private String min_max;
	/**
	 * Defaults to 0 and is filled from the "issent" column by the detail readers;
	 * getContentValuesToDetail ignores it and always stores 1.
	 */
	private int issent = 0;// 1 已发送，0为
	/**
	 * Defaults to 0. Only getChatMsgModelListByDB reads it from a cursor, and only the builders
	 * write it back.
	 */
	private int isread = 0;// 1 已阅读，0为 对方的作为默认已阅读未读
	private String title;
	private String group_avatar;
	/**
	 * Static, so one value is shared by every instance; the static block and every currentUid()
	 * call overwrite it.
	 */
	private static String uid = null;
	private int msgcounts;//对方发送过来的消息未读数
	/**
	 * Set to true by the JSON constructors when a parsed message has msgtype "notify". Nothing in
	 * this class resets it to false.
	 */
	public Boolean isNeedUpdate = false;
	/**
	 * Defaults to 1, so a JSON object without "is_member" yields 1, not 0.
	 */
	private int is_member=1;
	private String last_message;

	// 当前登录用户的 uid
	static {
		// This runs once, when the class is first loaded. currentUid() reads uid again on each
		// use, so a later login is picked up.
		new UserInfoData();
		UserInfo userInfo = new UserInfo();
		uid = userInfo.getUid();
	}

	/**
	 * Loads the stored UserInfo anew on each call, copies its uid into the shared static field and
	 * returns it. Returns null when no UserInfo is stored.
	 */
	private static String currentUid() {
		UserInfo userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		uid = userInfo == null ? null : userInfo.getUid();
		return uid;
	}

	public String getLast_message() {
		return last_message;
	}

	public void setLast_message(String last_message) {
		this.last_message = last_message;
	}

	public int getIs_member() {
		return is_member;
	}

	public void setIs_member(int is_member) {
		this.is_member = is_member;
	}

	/**
	 * The field is a public Boolean, so this auto-unboxes it; if outside code sets the field to
	 * null, this call throws NullPointerException.
	 */
	public boolean isNeedUpdate() {
		return isNeedUpdate;
	}

	public void setNeedUpdate(boolean isNeedUpdate) {
		this.isNeedUpdate = isNeedUpdate;
	}

	public int getMsgcounts() {
		return msgcounts;
	}

	public void setMsgcounts(int msgcounts) {
		this.msgcounts = msgcounts;
	}

	public String getGroup_avatar() {
		return group_avatar;
	}

	public void setGroup_avatar(String group_avatar) {
		this.group_avatar = group_avatar;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ChatMsgModel() {
		super();
	}

	public ChatMsgModel(int msgID) {
		this.message_id = msgID;
	}

	/**
	 * Builds a container whose own fields stay at their defaults; the messages go into listdate in
	 * array order. An element that is not an object, or that throws during parsing, is skipped
	 * after its stack trace is printed, and the loop continues with the next element.
	 */
	public ChatMsgModel(JSONArray group_message) {
		this.listdate = new ArrayList<>();
		for (int i = 0; i < group_message.length(); i++) {
			try {
				// The child constructor cannot return the flag, so it receives this one-element
				// array as its varargs and may set element 0. Reading it back afterwards ORs the
				// flag across elements. For example, with three elements of which only the second
				// is "notify", isNeedUpdate is true after the loop.
				Boolean[] notify = {isNeedUpdate};
				this.listdate.add(new ChatMsgModel(group_message.getJSONObject(i), notify));
				isNeedUpdate = notify[0];
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ChatMsgModel(JSONObject jsonObject, Boolean... isNeedUpdate) throws JSONException {
		// The superclass parses first, then each key below is copied only if present, so absent
		// keys keep their defaults. getInt or getString on a value of the wrong type throws
		// JSONException out of the constructor, and the partly filled object is lost.
		super(jsonObject);
		if (jsonObject.has("message_id"))
			this.setMessage_id(jsonObject.getInt("message_id"));
		if(jsonObject.has("from_uname"))
			this.setFrom_uname(jsonObject.getString("from_uname"));
		if(jsonObject.has("title"))
			this.setTitle(jsonObject.getString("title"));
		if(jsonObject.has("room_type"))
			this.setRoom_type(jsonObject.getString("room_type"));
		if(jsonObject.has("min_max"))
			this.setMin_max(jsonObject.getString("min_max"));
		if (jsonObject.has("list_id"))
			this.setList_id(jsonObject.getInt("list_id"));
		if (jsonObject.has("from_uid"))
			this.setFrom_uid(jsonObject.getInt("from_uid"));
		if (jsonObject.has("time"))
			this.setTime(jsonObject.getInt("time"));
		if (jsonObject.has("msgtype")){
			this.setMsgtype(jsonObject.getString("msgtype"));
			// Only sets the flag to true, and only when the caller passed at least one varargs
			// element. Other msgtype values never clear a flag that was already set.
			if(jsonObject.getString("msgtype").equals("notify")){
				//如果是这种类型的消息提示群有更新
				if(isNeedUpdate!= null && isNeedUpdate.length >0)
				isNeedUpdate[0] = true;
			}
		}
		if(jsonObject.has("is_member")){
			this.setIs_member(jsonObject.getInt("is_member"));
		}
		if (jsonObject.has("content"))
			this.setContent(jsonObject.getString("content"));
		if (jsonObject.has("from_avatar"))
			this.setFrom_avatar(jsonObject.getString("from_avatar"));
		if (jsonObject.has("card_uid"))
			this.setCard_uid(jsonObject.getInt("card_uid"));
		if (jsonObject.has("card_avatar"))
			this.setCard_avatar(jsonObject.getString("card_avatar"));
		if (jsonObject.has("card_uname"))
			this.setCard_uname(jsonObject.getString("card_uname"));
		if (jsonObject.has("card_intro"))
			this.setCard_intro(jsonObject.getString("card_intro"));
		if (jsonObject.has("image_url"))
			this.setImage_url(jsonObject.getString("image_url"));
		if (jsonObject.has("poi_image"))
			this.setPoi_image(jsonObject.getString("poi_image"));
		if (jsonObject.has("poi_name"))
			this.setPoi_name(jsonObject.getString("poi_name"));
		if (jsonObject.has("poi_lat"))
			this.setPoi_lat(jsonObject.getString("poi_lat"));
		if (jsonObject.has("poi_lng"))
			this.setPoi_lng(jsonObject.getString("poi_lng"));
		if (jsonObject.has("length"))
			this.setLength(jsonObject.getInt("length"));
		if (jsonObject.has("voice_url"))
			this.setVoice_url(jsonObject.getString("voice_url"));
		if(jsonObject.has("last_message")){
			setLast_message(jsonObject.getString("last_message"));
		}
	}

	/**
	 * Returns null for a null cursor. Otherwise it returns a container with one detail model per
	 * row, read from the cursor's current position onward, because moveToNext advances before each
	 * read. title, min_max, isread, is_member and msgcounts are not read and keep their defaults.
	 */
	public static ChatMsgModel getChatMsgModelDetailByDB(Cursor cursor) {
		ChatMsgModel chatMsgModel;
		if (cursor == null) {
			chatMsgModel = null;
		} else {
			chatMsgModel = new ChatMsgModel();
			chatMsgModel.listdate = new ArrayList<>();
			// Logs the total row count, which can differ from the number of rows added if the
			// cursor was already moved.
			Log.d(TAG, "cursor=" + cursor.getCount());
			while (cursor.moveToNext()) {
				ChatMsgModel model = new ChatMsgModel();
				model.setCard_avatar(cursor.getString(cursor.getColumnIndex("card_avatar")));
				model.setCard_intro(cursor.getString(cursor.getColumnIndex("card_intro")));
				model.setCard_uid(cursor.getInt(cursor.getColumnIndex("card_uid")));
				model.setCard_uname(cursor.getString(cursor.getColumnIndex("card_uname")));
				model.setContent(cursor.getString(cursor.getColumnIndex("content")));
				model.setFrom_avatar(cursor.getString(cursor.getColumnIndex("from_avatar")));
				model.setFrom_uid(cursor.getInt(cursor.getColumnIndex("from_uid")));
				model.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
				model.setLength(cursor.getInt(cursor.getColumnIndex("length")));
				model.setList_id(cursor.getInt(cursor.getColumnIndex("list_id")));
				model.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				model.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				model.setPoi_image(cursor.getString(cursor.getColumnIndex("poi_image")));
				model.setPoi_lat(cursor.getString(cursor.getColumnIndex("poi_lat")));
				model.setPoi_lng(cursor.getString(cursor.getColumnIndex("poi_lng")));
				model.setPoi_name(cursor.getString(cursor.getColumnIndex("poi_name")));
				model.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
				model.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				model.setRoom_type(cursor.getString(cursor.getColumnIndex("room_type")));
				model.setFrom_uname(cursor.getString(cursor.getColumnIndex("from_uname")));
				model.setIssent(cursor.getInt(cursor.getColumnIndex("issent")));
				chatMsgModel.listdate.add(model);
			}
			// The cursor is closed here, so the caller must not use it after this returns.
			cursor.close();
		}
		return chatMsgModel;
	}
	
	/**
	 * Reads only the first row into the returned model itself, with no listdate. An empty cursor
	 * yields a non-null model with all defaults (message_id 0), while a null cursor yields null.
	 */
	public static ChatMsgModel getMsgIDModelDetailByDB(Cursor cursor) {
		ChatMsgModel chatMsgModel;
		if (cursor == null) {
			chatMsgModel = null;
		} else {
			chatMsgModel = new ChatMsgModel();
			if (cursor.moveToFirst()) {
				
				chatMsgModel.setCard_avatar(cursor.getString(cursor.getColumnIndex("card_avatar")));
				chatMsgModel.setCard_intro(cursor.getString(cursor.getColumnIndex("card_intro")));
				chatMsgModel.setCard_uid(cursor.getInt(cursor.getColumnIndex("card_uid")));
				chatMsgModel.setCard_uname(cursor.getString(cursor.getColumnIndex("card_uname")));
				chatMsgModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
				chatMsgModel.setFrom_avatar(cursor.getString(cursor.getColumnIndex("from_avatar")));
				chatMsgModel.setFrom_uid(cursor.getInt(cursor.getColumnIndex("from_uid")));
				chatMsgModel.setImage_url(cursor.getString(cursor.getColumnIndex("image_url")));
				chatMsgModel.setLength(cursor.getInt(cursor.getColumnIndex("length")));
				chatMsgModel.setList_id(cursor.getInt(cursor.getColumnIndex("list_id")));
				chatMsgModel.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));
				chatMsgModel.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));
				chatMsgModel.setPoi_image(cursor.getString(cursor.getColumnIndex("poi_image")));
				chatMsgModel.setPoi_lat(cursor.getString(cursor.getColumnIndex("poi_lat")));
				chatMsgModel.setPoi_lng(cursor.getString(cursor.getColumnIndex("poi_lng")));
				chatMsgModel.setPoi_name(cursor.getString(cursor.getColumnIndex("poi_name")));
				chatMsgModel.setVoice_url(cursor.getString(cursor.getColumnIndex("voice_url")));
				chatMsgModel.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				chatMsgModel.setRoom_type(cursor.getString(cursor.getColumnIndex("room_type")));
				chatMsgModel.setFrom_uname(cursor.getString(cursor.getColumnIndex("from_uname")));
				chatMsgModel.setIssent(cursor.getInt(cursor.getColumnIndex("issent")));
				
			}
			cursor.close();
		}
		return chatMsgModel;
	}
	
	
    /** 
    * 获得最新列表
    * @param cursor
    * @return
    */
	public static ChatMsgModel getChatMsgModelListByDB(Cursor cursor) {
		ChatMsgModel chatMsgModel;
		if (cursor == null) {
			chatMsgModel = null;
		} else {
			chatMsgModel = new ChatMsgModel();
			chatMsgModel.listdate = new ArrayList<>();
			while (cursor.moveToNext()) {
				ChatMsgModel model = new ChatMsgModel();

				model.setContent(cursor.getString(cursor.getColumnIndex("content")));
				model.setFrom_avatar(cursor.getString(cursor.getColumnIndex("from_avatar")));
				model.setFrom_uid(cursor.getInt(cursor.getColumnIndex("from_uid")));
				model.setFrom_uname(cursor.getString(cursor.getColumnIndex("from_uname")));
				
				model.setList_id(cursor.getInt(cursor.getColumnIndex("list_id")));
				model.setMessage_id(cursor.getInt(cursor.getColumnIndex("message_id")));

				model.setMsgtype(cursor.getString(cursor.getColumnIndex("msgtype")));

				model.setTime(cursor.getInt(cursor.getColumnIndex("time")));
				
				
				model.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
				model.setIs_member(cursor.getInt(cursor.getColumnIndex("is_member")));
				model.setRoom_type(cursor.getString(cursor.getColumnIndex("room_type")));
				model.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				model.setGroup_avatar(cursor.getString(cursor.getColumnIndex("group_avatar")));
				model.setMsgcounts(cursor.getInt(cursor.getColumnIndex("msgcounts")));
				chatMsgModel.listdate.add(model);
			}
			cursor.close();
		}
		return chatMsgModel;
	}

	/**
	 * Builds a full detail row, including the login uid and every card, image, place and voice
	 * field. title, group_avatar, is_member and msgcounts are not written.
	 */
	public ContentValues getContentValuesToDetail() {
		ContentValues cv = new ContentValues();
		
		// uid is read again and parsed on every call. A null or non-numeric uid
		// throws NumberFormatException here, so no values are returned.
		cv.put("loginUser_id", Integer.parseInt(currentUid()));
		cv.put("message_id", message_id);
		cv.put("list_id", list_id);
		cv.put("from_uid", from_uid);

		cv.put("msgtype", msgtype);
		// Falls back to last_message only when content is null. For example, an object parsed from
		// JSON that holds only "last_message":"hi" is stored with content "hi".
		if(content == null && last_message != null){
			cv.put("content", last_message);
		}else{
			cv.put("content", content);
		}
		
		cv.put("time", time);

		cv.put("from_avatar", from_avatar);
		cv.put("card_uid", card_uid);
		cv.put("card_uname", card_uname);
		cv.put("card_intro", card_intro);
		cv.put("card_avatar", card_avatar);

		cv.put("image_url", image_url);

		cv.put("poi_image", poi_image);
		
		cv.put("poi_name", poi_name);
		cv.put("poi_lat", poi_lat);
		cv.put("poi_lng", poi_lng);

		cv.put("voice_url", voice_url);
		cv.put("length", length);
		cv.put("room_type", room_type);
		cv.put("from_uname", from_uname);
		
		cv.put("min_max", min_max);
		
		// Hard-coded, so every row written through this builder is stored as sent whatever the
		// issent field holds.
		cv.put("issent", 1);
		cv.put("isread", isread);
		return cv;
	}

	/** 
	* 生成最新列表数据用新建表
	* @return ContentValues
	*/
	public ContentValues getContentValuesToList() {
		ContentValues cv = new ContentValues();
		// Same uid handling as getContentValuesToDetail: a null or non-numeric uid throws
		// NumberFormatException and no values are returned.
		cv.put("loginUser_id", Integer.parseInt(currentUid()));
		cv.put("list_id", list_id);
		cv.put("from_uid", from_uid);
		cv.put("from_uname", from_uname);
		cv.put("room_type", room_type);
		cv.put("min_max", min_max);
		// Uses the same content fallback to last_message as the detail row.
		if(content == null && last_message != null){
			cv.put("content", last_message);
		}else{
			cv.put("content", content);
		}
		
		cv.put("time", time);
		cv.put("is_member",is_member);
		cv.put("from_avatar", from_avatar);
		cv.put("room_type", room_type);
		cv.put("title", title);
		// room_type must be non-null here, or equals throws NullPointerException. For group rooms
		// the list row's group_avatar takes from_avatar, not the group_avatar field; for other
		// rooms the column is left out.
		if(room_type.equals("group")){
			cv.put("group_avatar",from_avatar);
		}
		cv.put("isread", isread);
		cv.put("msgcounts", msgcounts);
		return cv;
	}
	/**
	 * 更新最新列表数据
	 * @return
	 */
	public ContentValues updateContentValuesToList() {
		// Omits loginUser_id, list_id, room_type and title, so the caller's update selection must
		// identify the row.
		ContentValues cv = new ContentValues();
		cv.put("from_uid", from_uid);
		// A null msgtype takes the prefixed branch. For example, from_uname "Ann" and content
		// "hello" store "Ann :hello", while a "notify" message stores content unchanged; a null
		// from_uname or content is concatenated as the text "null".
		if(msgtype != null && msgtype.equals("notify")){
			cv.put("content", content);
		}else{
			cv.put("content", from_uname+" :"+content);
		}
		cv.put("is_member",is_member);
		cv.put("min_max", min_max);
		
		cv.put("time", time);
		
		cv.put("from_avatar", from_avatar);
		cv.put("isread", isread);
		cv.put("msgcounts", msgcounts);
		return cv;
	}

	public String getFrom_uname() {
		return from_uname;
	}

	public void setFrom_uname(String from_uname) {
		this.from_uname = from_uname;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getMin_max() {
		return min_max;
	}

	public void setMin_max(String min_max) {
		this.min_max = min_max;
	}

	public int getIssent() {
		return issent;
	}

	public void setIssent(int issent) {
		this.issent = issent;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getList_id() {
		return list_id;
	}

	public void setList_id(int list_id) {
		this.list_id = list_id;
	}

	public int getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(int from_uid) {
		this.from_uid = from_uid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(String from_avatar) {
		this.from_avatar = from_avatar;
	}

	public int getCard_uid() {
		return card_uid;
	}

	public void setCard_uid(int card_uid) {
		this.card_uid = card_uid;
	}

	public String getCard_avatar() {
		return card_avatar;
	}

	public void setCard_avatar(String card_avatar) {
		this.card_avatar = card_avatar;
	}

	public String getCard_uname() {
		return card_uname;
	}

	public void setCard_uname(String card_uname) {
		this.card_uname = card_uname;
	}

	public String getCard_intro() {
		return card_intro;
	}

	public void setCard_intro(String card_intro) {
		this.card_intro = card_intro;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getPoi_image() {
		return poi_image;
	}

	public void setPoi_image(String poi_image) {
		this.poi_image = poi_image;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public String getPoi_lat() {
		return poi_lat;
	}

	public void setPoi_lat(String poi_lat) {
		this.poi_lat = poi_lat;
	}

	public String getPoi_lng() {
		return poi_lng;
	}

	public void setPoi_lng(String poi_lng) {
		this.poi_lng = poi_lng;
	}

	@Override
	public String toString() {
		// last_message is not included in this text.
		return "ChatMsgModel [message_id=" + message_id + ", list_id=" + list_id + ", from_uid=" + from_uid + ", msgtype=" + msgtype + ", content=" + content
				+ ", time=" + time + ", from_avatar=" + from_avatar + ", card_uid=" + card_uid + ", card_avatar=" + card_avatar + ", card_uname=" + card_uname
				+ ", card_intro=" + card_intro + ", image_url=" + image_url + ", poi_image=" + poi_image + ", poi_name=" + poi_name + ", poi_lat=" + poi_lat
				+ ", poi_lng=" + poi_lng + ", voice_url=" + voice_url + ", length=" + length + ", from_uname=" + from_uname + ", room_type=" + room_type
				+ ", min_max=" + min_max + ", issent=" + issent + ", isread=" + isread + ", title=" + title + ", group_avatar=" + group_avatar + ", msgcounts="
				+ msgcounts + ", isNeedUpdate=" + isNeedUpdate + ", is_member=" + is_member + "]";
	}

	@Override
	public int compareTo(MetaObject another) {
		// Casts without checking, so an argument that is not a ChatMsgModel throws
		// ClassCastException.
		ChatMsgModel item = (ChatMsgModel) another;
		
		// Orders by ascending message_id using comparisons rather than subtraction, so large ids
		// cannot overflow. For example, 5 against 9 returns -1.
		if(message_id < item.getMessage_id() ){
			return -1;
		}else if(message_id == item.getMessage_id()){
			return 0;
		}else{
			return 1;
		}
		
	}

}
