/*
 * Holds one inspection task entry parsed from JSON. It carries display strings, open and finished
 * flags, ids for opening the entry, and a list of uploaded images, each built as a NetImageview
 * from its own JSON object. The constructor copies optional keys in a fixed order inside one try
 * block. toString prints every instance field except type.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospitalinspectionModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;
	private String task;
	private String name;
	private int isopen;
	private int startsid;
	private int time_id;
	private int isfinished;
	private int stage_flag;
	private int tid;
	private int sid;
	private int flag;

	private String mark;
	/**
	 * imgs stays null unless the JSON has pic_url. An empty pic_url array gives an empty list, so
	 * callers meet both null and empty.
	 */
	private List<NetImageview> imgs;

	private int year;
	private String finishdate;
	private String week;
	private String date;
	private String url;
	private String type;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * The no-argument constructor leaves every field at its default, including imgs as null.
	 */
	public HospitalinspectionModle() {

	}

	/**
	 * Every read sits in one try whose catch does nothing, so the constructor never throws. The
	 * first key that fails to convert stops parsing: fields read before it keep their values, and
	 * every later key is skipped. For example, a non-numeric isopen leaves startsid, time_id and
	 * the fields after them at 0 even if those keys are present.
	 */
	public HospitalinspectionModle(JSONObject object) {
		super(object);
		try {
			if (object.has("finishdate")) {
				setFinishdate(object.getString("finishdate"));
			}
			if (object.has("week")) {
				setWeek(object.getString("week"));
			}
			if (object.has("type")) {
				setType(object.getString("type"));
			}
			if (object.has("date")) {
				setDate(object.getString("date"));
			}
			if (object.has("url")) {
				setUrl(object.getString("url"));
			}
			if (object.has("mark")) {// 提醒，确认需要填写的个数，暂定见首页提醒
				setMark(object.getString("mark"));
			}

			if (object.has("task")) {// 任务栏标题
				setTask(object.getString("task"));
			}
			if (object.has("name")) {// 每个任务标题
				setName(object.getString("name"));
			}
			// imgs is assigned before the loop, so if one element is not an object, parsing stops
			// there. Only the earlier images stay in the list, and the keys after pic_url go
			// unread.
			if (object.has("pic_url")) {// 上传图片的地址
				imgs = new ArrayList<NetImageview>();
				JSONArray array = object.getJSONArray("pic_url");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					imgs.add(new NetImageview(jsonObject));
				}

			}
			if (object.has("isopen")) {
				setIsopen(object.getInt("isopen"));// 1标示可以点击,0标示隐藏
			}

			/********* 以下三个参数用来点击跳转使用 ************/
			if (object.has("startsid")) {// 点开之后显示从哪个sid开始的列表
				setStartsid(object.getInt("startsid"));
			}
			if (object.has("time_id")) {// 任务对应时间表id
				setTime_id(object.getInt("time_id"));
			}
			if (object.has("isfinished")) {
				setIsfinished(object.getInt("isfinished"));// 是否完成该任务(0或者1)
			}
			if (object.has("stage_flag")) {// 属于第几阶段(1/2/3)
				setStage_flag(object.getInt("stage_flag"));
			}
			if (object.has("tid")) {
				setTid(object.getInt("tid"));
			}
			if (object.has("flag")) {
				setFlag(object.getInt("flag"));
			}
			if (object.has("sid")) {
				setSid(object.getInt("sid"));
			}
			if (object.has("year")) {// 孕多少周
				setYear(object.getInt("year"));
			}
		} catch (Exception e) {

		}

	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getFinishdate() {
		return finishdate;
	}

	public void setFinishdate(String finishdate) {
		this.finishdate = finishdate;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsopen() {
		return isopen;
	}

	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}

	public int getStartsid() {
		return startsid;
	}

	public void setStartsid(int startsid) {
		this.startsid = startsid;
	}

	public int getTime_id() {
		return time_id;
	}

	public void setTime_id(int time_id) {
		this.time_id = time_id;
	}

	public int getIsfinished() {
		return isfinished;
	}

	public void setIsfinished(int isfinished) {
		this.isfinished = isfinished;
	}

	public int getStage_flag() {
		return stage_flag;
	}

	public void setStage_flag(int stage_flag) {
		this.stage_flag = stage_flag;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public List<NetImageview> getImgs() {
		return imgs;
	}

	public void setImgs(List<NetImageview> imgs) {
		this.imgs = imgs;
	}

	/**
	 * Builds one line of text from the fields. imgs appears through the list's own toString, which
	 * calls each NetImageview's toString, and it prints as null when pic_url was absent.
	 */
	@Override
	public String toString() {
		return "HospitalinspectionModle [task=" + task + ", name=" + name
				+ ", isopen=" + isopen + ", startsid=" + startsid + ", time_id="
				+ time_id + ", isfinished=" + isfinished + ", stage_flag="
				+ stage_flag + ", tid=" + tid + ", sid=" + sid + ", flag=" + flag
				+ ", mark=" + mark + ", imgs=" + imgs + ", year=" + year
				+ ", finishdate=" + finishdate + ", week=" + week + ", date="
				+ date + ", url=" + url + "]";
	}

}
