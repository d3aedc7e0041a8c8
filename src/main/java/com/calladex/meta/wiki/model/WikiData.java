/*
 * Saves and restores wiki sort objects through SharedPreferencesUtil in its "object" store. Each
 * key is a fixed prefix plus a caller-supplied suffix, so every state_flag or lid keeps its own
 * entry.
 */
package com.calladex.meta.wiki.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

public class WikiData {
	
	private WikiSort wikiSort;
	private WikiArticleSort wikiArticleSort;
	
	/**
	 * Reads the entry written by saveWikiSort for the same state_flag, passing null as the
	 * fallback value. For example, flag "1" reads key "WIKI_SORT_TYPE1".
	 */
	public WikiSort getWikiSort(String state_flag) {
		return (WikiSort) SharedPreferencesUtil.get("object", 
				"WIKI_SORT_TYPE"+state_flag, 
				null, WikiSort.class);
	}
	
	public void saveWikiSort(WikiSort wikiSort,String state_flag) {
		SharedPreferencesUtil.put("object", ("WIKI_SORT_TYPE"+state_flag), wikiSort);
	}
	
	/**
	 * Reads back what saveWikiArticleSort stored for the same lid, with null as the fallback
	 * value.
	 */
	public WikiArticleSort getWikiArticleSort(String lid) {
		return (WikiArticleSort) SharedPreferencesUtil.get("object", 
				"WIKI_ARTICLE_SORT"+lid, 
				null, WikiArticleSort.class);
	}
	
	/**
	 * Each category (lid) gets its own stored article sort, e.g. lid "3" writes key "WIKI_ARTICLE_SORT3".
	 */
	public void saveWikiArticleSort(WikiArticleSort wikiArticleSort,String lid) {
		SharedPreferencesUtil.put("object", "WIKI_ARTICLE_SORT"+lid, wikiArticleSort);
	}
	
	
}
