package com.calladex.meta.wiki.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

public class WikiData {
	
	private WikiSort wikiSort;
	private WikiArticleSort wikiArticleSort;
	
	/**
	 * Each state_flag gets its own cached sort, e.g. flag "1" reads key "WIKI_SORT_TYPE1". Null is
	 * passed as the default.
	 */
	public WikiSort getWikiSort(String state_flag) {
		return (WikiSort) SharedPreferencesUtil.get("object", 
				"WIKI_SORT_TYPE"+state_flag, 
				null, WikiSort.class);
	}
	
	public void saveWikiSort(WikiSort wikiSort,String state_flag) {
		SharedPreferencesUtil.put("object", ("WIKI_SORT_TYPE"+state_flag), wikiSort);
	}
	
	public WikiArticleSort getWikiArticleSort() {
		return (WikiArticleSort) SharedPreferencesUtil.get("object", 
				"WIKI_ARTICLE_SORT", 
				null, WikiArticleSort.class);
	}
	
	/**
	 * There is one shared article sort, not one per flag.
	 */
	public void saveWikiArticleSort(WikiArticleSort wikiArticleSort) {
		SharedPreferencesUtil.put("object", "WIKI_ARTICLE_SORT", wikiArticleSort);
	}
	
	
}
