/*
 * Holds string constants naming the wiki module and its actions: listing categories, fetching an
 * article, collecting and uncollecting it, and voting it up or down.
 */
package com.calladex.meta.wiki.model;

public interface WikiModAndAct {
	
	
	public final static String MOD_WIKI = "Repository"; //百科

	public final static String ACT_SORT = "sort"; //文章的分类和子分类
	
	public final static String ACT_GET_ARTICLE = "getArticle"; //文章的详情
	
	public final static String ACT_COLLECT = "collect"; //文章的收藏
	
	public final static String ACT_UNCOLLECT = "uncollect"; //取消文章的收藏
	
	public final static String ACT_SETGOOD = "setgood"; //文章的顶
	
	public final static String ACT_SETBAD = "setbad"; //文章的踩
	
}
