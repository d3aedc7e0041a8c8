/*
 * Caches one ShopType per stage flag in the "object" SharedPreferences store under "SHOP_TYPE"
 * plus the flag; for flag "2" the key is "SHOP_TYPE2".
 */
package com.calladex.meta.shop.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

public class ShoppingCartData {
	private ShopType shopType;
	/** 获取数据 **/
	public ShopType getShopType(String flag) {
		shopType = SharedPreferencesUtil.get(
				"object",
				"SHOP_TYPE" + flag, null, ShopType.class);
		return shopType;
	}

	/** 保存数据 **/
	public void saveShopType(ShopType shopType, String flag) {
		SharedPreferencesUtil.put("object",
				"SHOP_TYPE" + flag, shopType);
	}

}
