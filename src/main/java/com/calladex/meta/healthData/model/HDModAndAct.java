/*
 * Shared string constants for the temperature data module.
 */
package com.calladex.meta.healthData.model;

public interface HDModAndAct {
	public static final String MOD = "Temperature";
	public static final String BBTDATAILEDIT = "bbt_detail_edit";
}
