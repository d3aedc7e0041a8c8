package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.userInfo.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One post (帖子). The same object also carries a page of rows in listdate: the post's comments
 * (CommentModel, from "comments") when it is the answer of Circle/getCommentList, or posts
 * (TZModle, from "data") when it is a list of posts. Paging keys are read by the parent.
 */
public class TZModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int post_id;
	private int post_uid;
	private String title;
	private String content;
	private String post_time;
	private String topic;
	private String from;
	private List<String> img;
	private int digg_count;
	private int reply_count;
	private int read_count;
	private boolean digg;
	private boolean fav;
	private UserInfo userInfo;

	/**
	 * Keys are read in order; a value of the wrong type throws JSONException. "digg" and "fav" are
	 * ints, 1 meaning true. "userInfo" is an object mapped onto UserInfo by Gson.
	 */
	public TZModle(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("post_id")) {
			post_id = jo.getInt("post_id");
		}
		if (jo.has("post_uid")) {
			post_uid = jo.getInt("post_uid");
		}
		if (jo.has("title")) {
			title = jo.getString("title");
		}
		if (jo.has("content")) {
			content = jo.getString("content");
		}
		if (jo.has("post_time")) {
			post_time = jo.getString("post_time");
		}
		if (jo.has("topic")) {
			topic = jo.getString("topic");
		}
		if (jo.has("from")) {
			from = jo.getString("from");
		}
		if (jo.has("img")) {
			img = new ArrayList<String>();
			JSONArray array = jo.getJSONArray("img");
			for (int i = 0; i < array.length(); i++) {
				img.add(array.getString(i));
			}
		}
		if (jo.has("digg_count")) {
			digg_count = jo.getInt("digg_count");
		}
		if (jo.has("reply_count")) {
			reply_count = jo.getInt("reply_count");
		}
		if (jo.has("read_count")) {
			read_count = jo.getInt("read_count");
		}
		if (jo.has("digg")) {
			digg = jo.getInt("digg") == 1;
		}
		if (jo.has("fav")) {
			fav = jo.getInt("fav") == 1;
		}
		if (jo.has("userInfo")) {
			userInfo = new Gson().fromJson(jo.getJSONObject("userInfo")
					.toString(), UserInfo.class);
		}
		if (jo.has("comments")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray array = jo.getJSONArray("comments");
			for (int i = 0; i < array.length(); i++) {
				listdate.add(new CommentModel(array.getJSONObject(i)));
			}
		}
		if (jo.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray array = jo.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				listdate.add(new TZModle(array.getJSONObject(i)));
			}
		}
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public TZModle(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public int getPost_id() {
		return post_id;
	}

	public int getPost_uid() {
		return post_uid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPost_time() {
		return post_time;
	}

	public String getTopic() {
		return topic;
	}

	public String getFrom() {
		return from;
	}

	public List<String> getImg() {
		return img;
	}

	public int getDigg_count() {
		return digg_count;
	}

	public void setDigg_count(int digg_count) {
		this.digg_count = digg_count;
	}

	public int getReply_count() {
		return reply_count;
	}

	public int getRead_count() {
		return read_count;
	}

	public boolean isDigg() {
		return digg;
	}

	public void setDigg(boolean digg) {
		this.digg = digg;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
