package com.calladex.meta.shop.model;

import java.io.Serializable;
import java.util.List;

/**
 * Goods/getList answer: the shopping list of a stage.
 */
public class ShopType implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ShopItem> list;

	public List<ShopItem> getList() {
		return list;
	}
}
