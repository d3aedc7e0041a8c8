/*
 * Names of SharedPreferences files, passed as the name argument of SharedPreferencesUtil.
 */
package com.calladex.engine.dataSave;

/**
 * sharedPreference的文件名
 *
 */
public interface PreferFile
{

	String CONFIG="config";
	String OBJECT="object";
	
}
