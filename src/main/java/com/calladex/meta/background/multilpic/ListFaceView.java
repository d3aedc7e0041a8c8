/*
 * Shows a fixed set of face images in a grid and reports which one the user taps, as both its
 * drawable id and its text key. Three static tables, built once in the class initializer, drive
 * it: an ordered list of drawable ids that the grid shows, a map from id to text key, and a map
 * from text key to id. initViews inflates the layout and binds the inner GridViewAdapter to the
 * ordered list. onItemClick turns a grid position into an id, then a key, and passes both to the
 * FaceAdapter callback set by setFaceAdapter.
 */
package com.calladex.meta.background.multilpic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.meta.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ListFaceView extends LinearLayout implements AdapterView.OnItemClickListener {
	/**
	 * Kept only so it can be handed to the grid adapter; it is the same context given to the
	 * superclass, so it matches getContext().
	 */
	private Context m_Context;
	private GridView m_GridView;
	/**
	 * Stays null until setFaceAdapter is called, and while it is null a tap on a face does
	 * nothing. It is an instance field, so rebuilding the views keeps it.
	 */
	private FaceAdapter m_faceAdapter;
	/**
	 * Grid position n shows the drawable at index n here, so the order of the adds below is the
	 * order on screen. The list is static and each GridViewAdapter holds this same list object, so
	 * a change to it would show in every instance's grid.
	 */
	private static final ArrayList<Integer> faceDisplayList = new ArrayList<Integer>();

	// static init datas about emoji
	public static final HashMap<Integer, String> facesKeySrc = new LinkedHashMap<Integer, String>();
	/**
	 * The reverse of facesKeySrc, from text key to drawable id, also kept in insertion order.
	 * Because keys are unique in a map, two faces that shared a key would leave only the later id
	 * here.
	 */
	public static final HashMap<String, Integer> facesKeyString = new LinkedHashMap<String, Integer>();

	static {
		// The grid shows these faces in this order: position 0 is the first add, position 1 the
		// second, and so on.
		faceDisplayList.add(R.drawable.img_aoman);
		faceDisplayList.add(R.drawable.img_baiyan);
		faceDisplayList.add(R.drawable.img_bishi);
		faceDisplayList.add(R.drawable.img_bizui);
		faceDisplayList.add(R.drawable.img_cahan);
		faceDisplayList.add(R.drawable.img_caidao);
		faceDisplayList.add(R.drawable.img_chajin);
		faceDisplayList.add(R.drawable.img_chong);
		faceDisplayList.add(R.drawable.img_ciya);
		faceDisplayList.add(R.drawable.img_da);
		faceDisplayList.add(R.drawable.img_dabian);
		faceDisplayList.add(R.drawable.img_dabing);
		faceDisplayList.add(R.drawable.img_dajiao);
		faceDisplayList.add(R.drawable.img_daku);
		faceDisplayList.add(R.drawable.img_dangao);
		faceDisplayList.add(R.drawable.img_danu);
		faceDisplayList.add(R.drawable.img_dao);
		faceDisplayList.add(R.drawable.img_deyi);
		faceDisplayList.add(R.drawable.img_diaoxie);
		faceDisplayList.add(R.drawable.img_e);
		faceDisplayList.add(R.drawable.img_fadai);
		faceDisplayList.add(R.drawable.img_fadou);
		faceDisplayList.add(R.drawable.img_fan);
		faceDisplayList.add(R.drawable.img_feiwen);
		faceDisplayList.add(R.drawable.img_fendou);
		faceDisplayList.add(R.drawable.img_gangga);
		faceDisplayList.add(R.drawable.img_gouyin);
		faceDisplayList.add(R.drawable.img_guzhang);
		faceDisplayList.add(R.drawable.img_haha);
		faceDisplayList.add(R.drawable.img_haixiu);
		faceDisplayList.add(R.drawable.img_haqian);
		faceDisplayList.add(R.drawable.img_hua);
		faceDisplayList.add(R.drawable.img_huaixiao);
		faceDisplayList.add(R.drawable.img_huishou);
		faceDisplayList.add(R.drawable.img_huitou);
		faceDisplayList.add(R.drawable.img_jidong);
		faceDisplayList.add(R.drawable.img_jingkong);
		faceDisplayList.add(R.drawable.img_jingya);
		faceDisplayList.add(R.drawable.img_kafei);
		faceDisplayList.add(R.drawable.img_keai);
		faceDisplayList.add(R.drawable.img_kelian);
		faceDisplayList.add(R.drawable.img_ketou);
		faceDisplayList.add(R.drawable.img_kiss);
		faceDisplayList.add(R.drawable.img_ku);
		faceDisplayList.add(R.drawable.img_kuaikule);
		faceDisplayList.add(R.drawable.img_kulou);
		faceDisplayList.add(R.drawable.img_kun);
		faceDisplayList.add(R.drawable.img_lanqiu);
		faceDisplayList.add(R.drawable.img_lenghan);
		faceDisplayList.add(R.drawable.img_liuhan);
		faceDisplayList.add(R.drawable.img_liulei);
		faceDisplayList.add(R.drawable.img_liwu);
		faceDisplayList.add(R.drawable.img_love);
		faceDisplayList.add(R.drawable.img_ma);
		faceDisplayList.add(R.drawable.img_nanguo);
		faceDisplayList.add(R.drawable.img_no);
		faceDisplayList.add(R.drawable.img_ok);
		faceDisplayList.add(R.drawable.img_peifu);
		faceDisplayList.add(R.drawable.img_pijiu);
		faceDisplayList.add(R.drawable.img_pingpang);
		faceDisplayList.add(R.drawable.img_pizui);
		faceDisplayList.add(R.drawable.img_qiang);
		faceDisplayList.add(R.drawable.img_qinqin);
		faceDisplayList.add(R.drawable.img_qioudale);
		faceDisplayList.add(R.drawable.img_qiu);
		faceDisplayList.add(R.drawable.img_quantou);
		faceDisplayList.add(R.drawable.img_ruo);
		faceDisplayList.add(R.drawable.img_se);
		faceDisplayList.add(R.drawable.img_shandian);
		faceDisplayList.add(R.drawable.img_shengli);
		faceDisplayList.add(R.drawable.img_shuai);
		faceDisplayList.add(R.drawable.img_shuijiao);
		faceDisplayList.add(R.drawable.img_taiyang);
		faceDisplayList.add(R.drawable.img_tiao);
		faceDisplayList.add(R.drawable.img_tiaopi);
		faceDisplayList.add(R.drawable.img_tiaosheng);
		faceDisplayList.add(R.drawable.img_tiaowu);
		faceDisplayList.add(R.drawable.img_touxiao);
		faceDisplayList.add(R.drawable.img_tu);
		faceDisplayList.add(R.drawable.img_wabi);
		faceDisplayList.add(R.drawable.img_weiqu);
		faceDisplayList.add(R.drawable.img_weixiao);
		faceDisplayList.add(R.drawable.img_wen);
		faceDisplayList.add(R.drawable.img_woshou);
		faceDisplayList.add(R.drawable.img_xia);
		faceDisplayList.add(R.drawable.img_xianwen);
		faceDisplayList.add(R.drawable.img_xigua);
		faceDisplayList.add(R.drawable.img_xinsui);
		faceDisplayList.add(R.drawable.img_xu);
		faceDisplayList.add(R.drawable.img_yinxian);
		faceDisplayList.add(R.drawable.img_yongbao);
		faceDisplayList.add(R.drawable.img_youhengheng);
		faceDisplayList.add(R.drawable.img_youtaiji);
		faceDisplayList.add(R.drawable.img_yueliang);
		faceDisplayList.add(R.drawable.img_yun);
		faceDisplayList.add(R.drawable.img_zaijian);
		faceDisplayList.add(R.drawable.img_zhadan);
		faceDisplayList.add(R.drawable.img_zhemo);
		faceDisplayList.add(R.drawable.img_zhuakuang);
		faceDisplayList.add(R.drawable.img_zhuanquan);
		faceDisplayList.add(R.drawable.img_zhutou);
		faceDisplayList.add(R.drawable.img_zuohengheng);
		faceDisplayList.add(R.drawable.img_zuotaiji);
		
		
		// Each key here is paired with the same drawable id that facesKeySrc maps back to that
		// key. A face added to the grid needs an entry in both maps, or the lookups by key or by
		// id will miss it.
		facesKeyString.put("傲慢", R.drawable.img_aoman);
		facesKeyString.put("白眼", R.drawable.img_baiyan);
		facesKeyString.put("鄙视", R.drawable.img_bishi);
		facesKeyString.put("闭嘴", R.drawable.img_bizui);
		facesKeyString.put("擦汗", R.drawable.img_cahan);
		facesKeyString.put("菜刀", R.drawable.img_caidao);
		facesKeyString.put("差劲", R.drawable.img_chajin);
		facesKeyString.put("瓢虫", R.drawable.img_chong);
		facesKeyString.put("呲牙", R.drawable.img_ciya);
		facesKeyString.put("敲打", R.drawable.img_da);
		facesKeyString.put("便便", R.drawable.img_dabian);
		facesKeyString.put("悠闲", R.drawable.img_dabing);
		facesKeyString.put("怄火", R.drawable.img_dajiao);
		facesKeyString.put("大哭", R.drawable.img_daku);
		facesKeyString.put("蛋糕", R.drawable.img_dangao);
		facesKeyString.put("发怒", R.drawable.img_danu);
		facesKeyString.put("刀", R.drawable.img_dao);
		facesKeyString.put("得意", R.drawable.img_deyi);
		facesKeyString.put("凋谢", R.drawable.img_diaoxie);
		facesKeyString.put("饥饿", R.drawable.img_e);
		facesKeyString.put("发呆", R.drawable.img_fadai);
		facesKeyString.put("发抖", R.drawable.img_fadou);
		facesKeyString.put("饭", R.drawable.img_fan);
		facesKeyString.put("飞吻", R.drawable.img_feiwen);
		facesKeyString.put("奋斗", R.drawable.img_fendou);
		facesKeyString.put("尴尬", R.drawable.img_gangga);
		facesKeyString.put("勾引", R.drawable.img_gouyin);
		facesKeyString.put("鼓掌", R.drawable.img_guzhang);
		facesKeyString.put("憨笑", R.drawable.img_haha);
		facesKeyString.put("害羞", R.drawable.img_haixiu);
		facesKeyString.put("哈欠", R.drawable.img_haqian);
		facesKeyString.put("玫瑰", R.drawable.img_hua);
		facesKeyString.put("坏笑", R.drawable.img_huaixiao);
		facesKeyString.put("投降", R.drawable.img_huishou);
		facesKeyString.put("回头", R.drawable.img_huitou);
		facesKeyString.put("激动", R.drawable.img_jidong);
		facesKeyString.put("惊恐", R.drawable.img_jingkong);
		facesKeyString.put("惊讶", R.drawable.img_jingya);
		facesKeyString.put("咖啡", R.drawable.img_kafei);
		facesKeyString.put("愉快", R.drawable.img_keai);
		facesKeyString.put("可怜", R.drawable.img_kelian);
		facesKeyString.put("磕头", R.drawable.img_ketou);
		facesKeyString.put("嘴唇", R.drawable.img_kiss);
		facesKeyString.put("酷", R.drawable.img_ku);
		facesKeyString.put("快哭了", R.drawable.img_kuaikule);
		facesKeyString.put("骷髅", R.drawable.img_kulou);
		facesKeyString.put("困", R.drawable.img_kun);
		facesKeyString.put("篮球", R.drawable.img_lanqiu);
		facesKeyString.put("冷汗", R.drawable.img_lenghan);
		facesKeyString.put("流汗", R.drawable.img_liuhan);
		facesKeyString.put("流泪", R.drawable.img_liulei);
		facesKeyString.put("礼物", R.drawable.img_liwu);
		facesKeyString.put("爱心", R.drawable.img_love);
		facesKeyString.put("咒骂", R.drawable.img_ma);
		facesKeyString.put("难过", R.drawable.img_nanguo);
		facesKeyString.put("NO", R.drawable.img_no);
		facesKeyString.put("OK", R.drawable.img_ok);
		facesKeyString.put("抱拳", R.drawable.img_peifu);
		facesKeyString.put("啤酒", R.drawable.img_pijiu);
		facesKeyString.put("乒乓", R.drawable.img_pingpang);
		facesKeyString.put("撇嘴", R.drawable.img_pizui);
		facesKeyString.put("强", R.drawable.img_qiang);
		facesKeyString.put("亲亲", R.drawable.img_qinqin);
		facesKeyString.put("糗大了", R.drawable.img_qioudale);
		facesKeyString.put("足球", R.drawable.img_qiu);
		facesKeyString.put("拳头", R.drawable.img_quantou);
		facesKeyString.put("弱", R.drawable.img_ruo);
		facesKeyString.put("色", R.drawable.img_se);
		facesKeyString.put("闪电", R.drawable.img_shandian);
		facesKeyString.put("胜利", R.drawable.img_shengli);
		facesKeyString.put("衰", R.drawable.img_shuai);
		facesKeyString.put("睡", R.drawable.img_shuijiao);
		facesKeyString.put("太阳", R.drawable.img_taiyang);
		facesKeyString.put("跳跳", R.drawable.img_tiao);
		facesKeyString.put("调皮", R.drawable.img_tiaopi);
		facesKeyString.put("跳绳", R.drawable.img_tiaosheng);
		facesKeyString.put("街舞", R.drawable.img_tiaowu);
		facesKeyString.put("偷笑", R.drawable.img_touxiao);
		facesKeyString.put("吐", R.drawable.img_tu);
		facesKeyString.put("抠鼻", R.drawable.img_wabi);
		facesKeyString.put("委屈", R.drawable.img_weiqu);
		facesKeyString.put("微笑", R.drawable.img_weixiao);
		facesKeyString.put("疑问", R.drawable.img_wen);
		facesKeyString.put("握手", R.drawable.img_woshou);
		facesKeyString.put("吓", R.drawable.img_xia);
		facesKeyString.put("献吻", R.drawable.img_xianwen);
		facesKeyString.put("西瓜", R.drawable.img_xigua);
		facesKeyString.put("心碎", R.drawable.img_xinsui);
		facesKeyString.put("嘘", R.drawable.img_xu);
		facesKeyString.put("阴险", R.drawable.img_yinxian);
		facesKeyString.put("拥抱", R.drawable.img_yongbao);
		facesKeyString.put("右哼哼", R.drawable.img_youhengheng);
		facesKeyString.put("右太极", R.drawable.img_youtaiji);
		facesKeyString.put("月亮", R.drawable.img_yueliang);
		facesKeyString.put("晕", R.drawable.img_yun);
		facesKeyString.put("再见", R.drawable.img_zaijian);
		facesKeyString.put("炸弹", R.drawable.img_zhadan);
		facesKeyString.put("疯了", R.drawable.img_zhemo);
		facesKeyString.put("抓狂", R.drawable.img_zhuakuang);
		facesKeyString.put("转圈", R.drawable.img_zhuanquan);
		facesKeyString.put("猪头", R.drawable.img_zhutou);
		facesKeyString.put("左哼哼", R.drawable.img_zuohengheng);
		facesKeyString.put("左太极", R.drawable.img_zuotaiji);
		

		// emoji
		facesKeySrc.put(R.drawable.img_aoman, "傲慢");
		// Continues the id-to-key entries begun just above. When onItemClick looks up an id that
		// has no entry here, HashMap.get returns null, and that null is passed on as the key.
		facesKeySrc.put(R.drawable.img_baiyan, "白眼");
		facesKeySrc.put(R.drawable.img_bishi, "鄙视");
		facesKeySrc.put(R.drawable.img_bizui, "闭嘴");
		facesKeySrc.put(R.drawable.img_cahan, "擦汗");
		facesKeySrc.put(R.drawable.img_caidao, "菜刀");
		facesKeySrc.put(R.drawable.img_chajin, "差劲");
		facesKeySrc.put(R.drawable.img_chong, "瓢虫");
		facesKeySrc.put(R.drawable.img_ciya, "呲牙");
		facesKeySrc.put(R.drawable.img_da, "敲打");
		facesKeySrc.put(R.drawable.img_dabian, "便便");
		facesKeySrc.put(R.drawable.img_dabing, "悠闲");
		facesKeySrc.put(R.drawable.img_dajiao, "怄火");
		facesKeySrc.put(R.drawable.img_daku, "大哭");
		facesKeySrc.put(R.drawable.img_dangao, "蛋糕");
		facesKeySrc.put(R.drawable.img_danu, "发怒");
		facesKeySrc.put(R.drawable.img_dao, "刀");
		facesKeySrc.put(R.drawable.img_deyi, "得意");
		facesKeySrc.put(R.drawable.img_diaoxie, "凋谢");
		facesKeySrc.put(R.drawable.img_e, "饥饿");
		facesKeySrc.put(R.drawable.img_fadai, "发呆");
		facesKeySrc.put(R.drawable.img_fadou, "发抖");
		facesKeySrc.put(R.drawable.img_fan, "饭");
		facesKeySrc.put(R.drawable.img_feiwen, "飞吻");
		facesKeySrc.put(R.drawable.img_fendou, "奋斗");
		facesKeySrc.put(R.drawable.img_gangga, "尴尬");
		facesKeySrc.put(R.drawable.img_gouyin, "勾引");
		facesKeySrc.put(R.drawable.img_guzhang, "鼓掌");
		facesKeySrc.put(R.drawable.img_haha, "憨笑");
		facesKeySrc.put(R.drawable.img_haixiu, "害羞");
		facesKeySrc.put(R.drawable.img_haqian, "哈欠");
		facesKeySrc.put(R.drawable.img_hua, "玫瑰");
		facesKeySrc.put(R.drawable.img_huaixiao, "坏笑");
		facesKeySrc.put(R.drawable.img_huishou, "投降");
		facesKeySrc.put(R.drawable.img_huitou, "回头");
		facesKeySrc.put(R.drawable.img_jidong, "激动");
		facesKeySrc.put(R.drawable.img_jingkong, "惊恐");
		facesKeySrc.put(R.drawable.img_jingya, "惊讶");
		facesKeySrc.put(R.drawable.img_kafei, "咖啡");
		facesKeySrc.put(R.drawable.img_keai, "愉快");
		facesKeySrc.put(R.drawable.img_kelian, "可怜");
		facesKeySrc.put(R.drawable.img_ketou, "磕头");
		facesKeySrc.put(R.drawable.img_kiss, "嘴唇");
		facesKeySrc.put(R.drawable.img_ku, "酷");
		facesKeySrc.put(R.drawable.img_kuaikule, "快哭了");
		facesKeySrc.put(R.drawable.img_kulou, "骷髅");
		facesKeySrc.put(R.drawable.img_kun, "困");
		facesKeySrc.put(R.drawable.img_lanqiu, "篮球");
		facesKeySrc.put(R.drawable.img_lenghan, "冷汗");
		facesKeySrc.put(R.drawable.img_liuhan, "流汗");
		facesKeySrc.put(R.drawable.img_liulei, "流泪");
		facesKeySrc.put(R.drawable.img_liwu, "礼物");
		facesKeySrc.put(R.drawable.img_love, "爱心");
		facesKeySrc.put(R.drawable.img_ma, "咒骂");
		facesKeySrc.put(R.drawable.img_nanguo, "难过");
		facesKeySrc.put(R.drawable.img_no, "NO");
		facesKeySrc.put(R.drawable.img_ok, "OK");
		facesKeySrc.put(R.drawable.img_peifu, "抱拳");
		facesKeySrc.put(R.drawable.img_pijiu, "啤酒");
		facesKeySrc.put(R.drawable.img_pingpang, "乒乓");
		facesKeySrc.put(R.drawable.img_pizui, "撇嘴");
		facesKeySrc.put(R.drawable.img_qiang, "强");
		facesKeySrc.put(R.drawable.img_qinqin, "亲亲");
		facesKeySrc.put(R.drawable.img_qioudale, "糗大了");
		facesKeySrc.put(R.drawable.img_qiu, "足球");
		facesKeySrc.put(R.drawable.img_quantou, "拳头");
		facesKeySrc.put(R.drawable.img_ruo, "弱");
		facesKeySrc.put(R.drawable.img_se, "色");
		facesKeySrc.put(R.drawable.img_shandian, "闪电");
		facesKeySrc.put(R.drawable.img_shengli, "胜利");
		facesKeySrc.put(R.drawable.img_shuai, "衰");
		facesKeySrc.put(R.drawable.img_shuijiao, "睡");
		facesKeySrc.put(R.drawable.img_taiyang, "太阳");
		facesKeySrc.put(R.drawable.img_tiao, "跳跳");
		facesKeySrc.put(R.drawable.img_tiaopi, "调皮");
		facesKeySrc.put(R.drawable.img_tiaosheng, "跳绳");
		facesKeySrc.put(R.drawable.img_tiaowu, "街舞");
		facesKeySrc.put(R.drawable.img_touxiao, "偷笑");
		facesKeySrc.put(R.drawable.img_tu, "吐");
		facesKeySrc.put(R.drawable.img_wabi, "抠鼻");
		facesKeySrc.put(R.drawable.img_weiqu, "委屈");
		facesKeySrc.put(R.drawable.img_weixiao, "微笑");
		facesKeySrc.put(R.drawable.img_wen, "疑问");
		facesKeySrc.put(R.drawable.img_woshou, "握手");
		facesKeySrc.put(R.drawable.img_xia, "吓");
		facesKeySrc.put(R.drawable.img_xianwen, "献吻");
		facesKeySrc.put(R.drawable.img_xigua, "西瓜");
		facesKeySrc.put(R.drawable.img_xinsui, "心碎");
		facesKeySrc.put(R.drawable.img_xu, "嘘");
		facesKeySrc.put(R.drawable.img_yinxian, "阴险");
		facesKeySrc.put(R.drawable.img_yongbao, "拥抱");
		facesKeySrc.put(R.drawable.img_youhengheng, "右哼哼");
		facesKeySrc.put(R.drawable.img_youtaiji, "右太极");
		facesKeySrc.put(R.drawable.img_yueliang, "月亮");
		facesKeySrc.put(R.drawable.img_yun, "晕");
		facesKeySrc.put(R.drawable.img_zaijian, "再见");
		facesKeySrc.put(R.drawable.img_zhadan, "炸弹");
		facesKeySrc.put(R.drawable.img_zhemo, "疯了");
		facesKeySrc.put(R.drawable.img_zhuakuang, "抓狂");
		facesKeySrc.put(R.drawable.img_zhuanquan, "转圈");
		facesKeySrc.put(R.drawable.img_zhutou, "猪头");
		facesKeySrc.put(R.drawable.img_zuohengheng, "左哼哼");
		facesKeySrc.put(R.drawable.img_zuotaiji, "左太极");
	}

	/**
	 * Used when the view is built in code. It fills the view right away, so the grid exists as
	 * soon as construction ends.
	 */
	public ListFaceView(Context context) {
		super(context);
		m_Context = context;
		initViews();
	}

	/**
	 * The two-argument form is the one Android calls when the view is inflated from XML. It builds
	 * the same grid as the code-only constructor.
	 */
	public ListFaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Context = context;
		initViews();
	}

	/**
	 * Inflates the layout, finds the grid in it, binds a fresh adapter over the shared list, and
	 * makes this view the grid's click listener. It runs once from each constructor and again from
	 * reBuildViews.
	 */
	private void initViews() {
		// Passing this as the root attaches the inflated children to this LinearLayout. Calling it
		// twice without clearing first would append a second copy of the layout.
		LayoutInflater.from(getContext()).inflate(R.layout.component_faceview,	this);
		// The component_faceview layout must contain a GridView with id gridView, or this cast or
		// the calls after it will fail.
		m_GridView = (GridView) findViewById(R.id.gridView);

		// The adapter is given the static list itself, so the grid reads straight from the class
		// table.
		GridViewAdapter adapter = new GridViewAdapter(m_Context,
				faceDisplayList);
		m_GridView.setAdapter(adapter);

		// Clicks reach onItemClick below. That method depends on grid positions lining up
		// one-to-one with faceDisplayList indexes.
		m_GridView.setOnItemClickListener(this);
	}

	/**
	 * Returns null when no callback has been set yet.
	 */
	public FaceAdapter getFaceAdapter() {
		return m_faceAdapter;
	}

	/**
	 * Traces a tap through the tables. A tap at position 0 reads the first id in faceDisplayList,
	 * finds that id's key in facesKeySrc, and calls doAction with that id and key.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		// With no callback set, the lookups are skipped as well and the tap has no effect.
		if (m_faceAdapter != null) {
			// The position comes from the grid, whose adapter counts the same list, so it is
			// always a valid index here.
			int faceResId = faceDisplayList.get(position);
			// Yields null if the id has no entry in facesKeySrc. The callback must be ready to
			// receive a null key.
			String faceKey = facesKeySrc.get(faceResId);

			// 寄回去
			m_faceAdapter.doAction(faceResId, faceKey);
		}
	}

	/**
	 * Throws away the current children and builds them again from the layout. A new adapter is
	 * made, but the callback in m_faceAdapter is kept.
	 */
	public void reBuildViews() {
		// This must come first. Without it, initViews would inflate a second layout next to the
		// old one.
		this.removeAllViews();
		this.initViews();
		// Asks for a new measure and layout pass, then a redraw, so the replaced children are
		// shown.
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Replaces any earlier callback, and passing null turns off tap reporting. Only one callback
	 * is held at a time.
	 */
	public void setFaceAdapter(FaceAdapter faceAdapter) {
		m_faceAdapter = faceAdapter;
	}

	/**
	 * Receives each tapped face as its drawable id and its text key. The key can be null when
	 * facesKeySrc has no entry for that id.
	 */
	public interface FaceAdapter {
		public void doAction(int facesResId, String facesKey);
	}

	/**
	 * A non-static inner class, so getResources() inside getView resolves to the enclosing
	 * ListFaceView's resources.
	 */
	class GridViewAdapter extends BaseAdapter {

		Context context;
		List<Integer> list;

		/**
		 * Keeps a reference to the caller's list rather than a copy, so getCount and getView
		 * always reflect that list's current contents.
		 */
		public GridViewAdapter(Context context, ArrayList<Integer> list2) {
			this.context = context;
			this.list = list2;
		}

		/**
		 * One grid cell for each drawable id in the list.
		 */
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * The position doubles as the id, so the id passed to onItemClick matches the list index.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds a cell the first time, and after that reuses recycled cells, changing only the
		 * image. For example, a recycled cell asked for position 5 keeps its background and
		 * padding and just takes the drawable at index 5.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView itemView = null;
			// Background and padding are set only when a view is first created. A recycled view
			// already carries them, so they are not set again.
			if (convertView == null) {
				itemView = new ImageView(context);
				itemView.setBackgroundResource(R.drawable.bg_face);

				// The same pixel size goes on the top and the bottom, giving the image equal
				// vertical space around it. Left and right padding stay zero.
				int adjustHeight = getResources().getDimensionPixelSize(
						R.dimen.face_item_view_height);
				itemView.setPadding(0, adjustHeight, 0, adjustHeight);

				convertView = itemView;
				// The view stores itself as its own tag, so the recycled branch below can get the
				// ImageView back from its tag.
				convertView.setTag(itemView);
			} else {
				// Relies on every convertView having been made in the branch above, so that its
				// tag is an ImageView.
				itemView = (ImageView) convertView.getTag();
			}

			// Unboxes the drawable id stored at this position and sets it on the cell, replacing
			// whatever image a recycled view was showing before.
			int resId = (Integer) getItem(position);
			itemView.setImageResource(resId);
			return convertView;
		}
	}

}
