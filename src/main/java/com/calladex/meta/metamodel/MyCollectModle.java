package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One collected item: target 1 is a wiki article, 2 a post, 3 a hospital; tid is the item's id and
 * pid its parent (the post's circle). is_del 1 means the item is gone. mtime is the collect time in
 * unix seconds. As the answer of Member/mycollect it also holds the page's items, from "data".
 */
public class MyCollectModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int target;
	private int tid;
	private int pid;
	private String title;
	private String abstracts;
	private String avatar;
	private String uname;
	private String from;
	private List<String> img;
	private int is_del;
	private String mtime;

	/**
	 * A bad value ends parsing at that key; the error is printed, not thrown.
	 */
	public MyCollectModle(JSONObject jo) {
		super(jo);
		try {
			if (jo.has("target")) {
				target = jo.getInt("target");
			}
			if (jo.has("tid")) {
				tid = jo.getInt("tid");
			}
			if (jo.has("pid")) {
				pid = jo.getInt("pid");
			}
			if (jo.has("title")) {
				title = jo.getString("title");
			}
			if (jo.has("abstracts")) {
				abstracts = jo.getString("abstracts");
			}
			if (jo.has("avatar")) {
				avatar = jo.getString("avatar");
			}
			if (jo.has("uname")) {
				uname = jo.getString("uname");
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
			if (jo.has("is_del")) {
				is_del = jo.getInt("is_del");
			}
			if (jo.has("mtime")) {
				mtime = jo.getString("mtime");
			}
			if (jo.has("data")) {
				listdate = new ArrayList<MetaAdapterObject>();
				JSONArray array = jo.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					listdate.add(new MyCollectModle(array.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getTarget() {
		return target;
	}

	public int getTid() {
		return tid;
	}

	public int getPid() {
		return pid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUname() {
		return uname;
	}

	public String getFrom() {
		return from;
	}

	public List<String> getImg() {
		return img;
	}

	public int getIs_del() {
		return is_del;
	}

	public String getMtime() {
		return mtime;
	}
}
