/*
 * Holds one weiba group summary parsed from JSON: id, name, thread and participant counts,
 * content, post time, intro, cover and logo. The JSON constructor copies the keys that are
 * present. It catches any exception, prints it and stops there, so fields whose keys come later
 * keep their defaults. The remaining members are plain accessors and a short toString.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONObject;

public class WeibaModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private  int weiba_id;// 微吧id
	private  String weiba_name;// 微吧name
	private  int thread_count;// 帖子数
	private  int partake_count;// 参与数
	private  String content;
	private String postTime;
	private  String intro;
	private String cover;
	private String logo;


	public WeibaModle() {
		super();
	}

	/**
	 * The integer keys are read first, so a non-integer weiba_id leaves every field null or 0.
	 */
	public WeibaModle(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if (jsonObject.has("weiba_id"))
				setWeiba_id(jsonObject.getInt("weiba_id"));
			if (jsonObject.has("thread_count"))
				setThread_count(jsonObject.getInt("thread_count"));
			if (jsonObject.has("partake_count"))
				setPartake_count(jsonObject.getInt("partake_count"));
			if (jsonObject.has("weiba_name"))
				setWeiba_name(jsonObject.getString("weiba_name"));
			if (jsonObject.has("content"))
				setContent(jsonObject.getString("content"));
			// The JSON key post_time fills postTime.
			if (jsonObject.has("post_time"))
				setPostTime(jsonObject.getString("post_time"));
			if (jsonObject.has("intro"))
				setIntro(jsonObject.getString("intro"));
			if (jsonObject.has("cover"))
				setCover(jsonObject.getString("cover"));
			if (jsonObject.has("logo"))
				setLogo(jsonObject.getString("logo"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getWeiba_id() {
		return weiba_id;
	}

	public void setWeiba_id(int weiba_id) {
		this.weiba_id = weiba_id;
	}

	public String getWeiba_name() {
		return weiba_name;
	}

	public void setWeiba_name(String weiba_name) {
		this.weiba_name = weiba_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getThread_count() {
		return thread_count;
	}

	public void setThread_count(int thread_count) {
		this.thread_count = thread_count;
	}

	public int getPartake_count() {
		return partake_count;
	}

	public void setPartake_count(int partake_count) {
		this.partake_count = partake_count;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	@Override
	public String toString() {
		// Leaves out the thread and participant counts, intro and logo.
		return "WeibaModle [weiba_id=" + weiba_id + ", weiba_name="
				+ weiba_name + ", content=" + content + ", postTime="
				+ postTime + ", cover=" + cover + "]";
	}
}
