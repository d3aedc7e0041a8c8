package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiRepository {

	public static final String MOD = "Repository";
	/**
	 * ACT holds "sort" here. ACT has a different value in each interface that declares it.
	 */
	public static final String ACT = "sort";
	public static final String ACT_LIST = "getArticle";
	public static final String IS_IOS = "is_ios";
	/**
	 * FROM is the value "2", as in ApiCircle and ApiMember.
	 */
	public static final String FROM = "2";
	public static final String FLAG = "flag";
	public static final String SEARCH = "search";

	public static final String COLLECT = "collect";
	public static final String UNCOLLECT = "uncollect";
	/**
	 * DIGG and UNDIGG hold "setgood" and "setbad", the same values as ApiUsefull.ACT and ACT_BAD.
	 */
	public static final String DIGG = "setgood";
	public static final String UNDIGG = "setbad";
	public static final String ACT_GETSTATUS = "getStatus";
	/**
	 * ACT_UN and UNCOLLECT both hold "uncollect". Editing one leaves the other unchanged.
	 */
	public static final String ACT_UN = "uncollect";

	/**
	 * 切换分类
	 * @param parentId 分类的id
	 * @return
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public MetaObject getSortList(int parentId) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 获取分类的详情
	 * 
	 * @param chsId
	 *            分类的id
	 * @param p
	 *            数据分页
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public MetaObject getArticleList(int chsId, int p) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 获取文章的收藏、赞等状态
	 * 
	 * @param articleId
	 *            文章id
	 * @return
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public MetaObject getStatus(String articleId) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 设置文章的收藏、赞等标记
	 * 
	 * @param articleId
	 *            文章id
	 * @param sendMessage
	 *            参数合并的map
	 * @return
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public MetaObject setInfo(String articleId,
			Map<String, String> sendMessage) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 搜索百科知识内容
	 * 
	 * @param title
	 *            搜索内容
	 * @param p
	 *            数据分页
	 * @return
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 */
	public MetaObject getSearchList(String title, int p) throws JSONException,
			ClientProtocolException, IOException, Exception;

}
