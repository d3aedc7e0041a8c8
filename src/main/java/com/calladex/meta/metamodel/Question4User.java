/*
 * Builds one question record from JSON, either from text that is parsed first or from a
 * JSONObject, copying each key that is present into its field. JSON keys map to different field
 * names, for example "qid" to id, "dUID" to doctorId and "ctime" to time. Picture URLs are kept
 * twice, as a list and as the array's JSON text.
 */
package com.calladex.meta.metamodel;

import android.content.ContentValues;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question4User extends MetaAdapterObject implements Serializable {

	private int uid;
	private int id;
	private int departmentId;
	private int doctorId;
	private String lastMessage;
	private String content;
	private String time;
	private boolean hasClosed;
	private int listId;
	private String departmentName;
	private String status;
	private String doctorUname;
	private String shortInfo;
	/**
	 * Not read from JSON by the constructor; it changes only through setUnReadCount.
	 */
	private int unReadCount;
	private String imageJson;// 图片数组
	private List<String> imageList;// 图片列表

	/**
	 * backStatus and backMessage are not read from JSON and change only through their setters.
	 */
	private int backStatus;
	private String backMessage;

	public ContentValues toContentValues() {
		return null;
	}

	public int getUnReadCount() {
		return unReadCount;
	}
	public int getBackStatus() {
		return backStatus;
	}
	public void setBackStatus(int backStatus) {
		this.backStatus = backStatus;
	}
	public String getBackMessage() {
		return backMessage;
	}
	public void setBackMessage(String backMessage) {
		this.backMessage = backMessage;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	public Question4User(String json) throws JSONException 
	{
		// Malformed text makes JSONObject throw JSONException before any field is set.
		this(new JSONObject(json));
	}

	public Question4User(JSONObject data) throws JSONException {
		// qid is read only when "status" is also present; without status, id stays 0 even if qid
		// is there.
		if (data.has("status")) {
			if(data.has("qid"))
			  this.setId(data.getInt("qid"));
		}
		if (data.has("uid"))
			this.setUid(data.getInt("uid"));
		if (data.has("department"))
			this.setDepartmentId(data.getInt("department"));
		if (data.has("dUID"))
			this.setDoctorId(data.getInt("dUID"));
		// Assigned directly rather than through setLastMessage; the resulting state is the same.
		if (data.has("last_message"))
			this.lastMessage = data.getString("last_message");
		if (data.has("content"))
			this.setContent(data.getString("content"));
		if (data.has("ctime"))
			this.setTime(data.getString("ctime"));
		// Only 1 means closed: 0, 2 or any other int gives false, and a value that cannot be read
		// as an int throws.
		if (data.has("is_closed"))
			this.setHasClosed(data.getInt("is_closed") == 1 ? true : false);
		if (data.has("list_id"))
			this.setListId(data.getInt("list_id"));
		if (data.has("department_name"))
			this.setDepartmentName(data.getString("department_name"));
		if (data.has("status"))
			this.setStatus(data.getString("status"));
		if (data.has("dUNAME"))
			this.setDoctorUname(data.getString("dUNAME"));
		if (data.has("short_info"))
			this.setShortInfo(data.getString("short_info"));
		// A pic_url that is not an array, such as a single string, is ignored and leaves imageList
		// and imageJson null. An empty array gives an empty list and the text "[]".
		if (data.has("pic_url")) {
			if (data.get("pic_url") instanceof JSONArray) {
				JSONArray pic_urls = data.getJSONArray("pic_url");
				imageList = new ArrayList<String>();
				for (int i = 0; i < pic_urls.length(); i++) {
					imageList.add(pic_urls.getString(i));
				}
				this.setImageJson(pic_urls.toString());
			}
		}
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public String getImageJson() {
		return imageJson;
	}

	public void setImageJson(String imageJson) {
		this.imageJson = imageJson;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isHasClosed() {
		return hasClosed;
	}

	public void setHasClosed(boolean hasClosed) {
		this.hasClosed = hasClosed;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDoctorUname() {
		return doctorUname;
	}

	public void setDoctorUname(String doctorUname) {
		this.doctorUname = doctorUname;
	}

	public String getShortInfo() {
		return shortInfo;
	}

	public void setShortInfo(String shortInfo) {
		this.shortInfo = shortInfo;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}
}
