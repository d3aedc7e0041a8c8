package com.calladex.meta.wiki.model;

import java.io.Serializable;
import java.util.List;

/**
 * Repository/getArticle answer: a page of a category's articles.
 */
public class WikiArticleSort implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<WikiArticleSortItem> data;

	public List<WikiArticleSortItem> getData() {
		return data;
	}
}
