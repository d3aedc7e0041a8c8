/*
 * One entry of a stage's shopping list, with every value kept as a string; isbuy is the only one
 * with a setter, so it alone can change afterwards.
 */
package com.calladex.meta.shop.model;

import java.io.Serializable;

public class ShopItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gid;
	private String name;
	private String ismust;
	private String isbuy;

	public String getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getIsmust() {
		return ismust;
	}

	public String getIsbuy() {
		return isbuy;
	}

	public void setIsbuy(String isbuy) {
		this.isbuy = isbuy;
	}
}
