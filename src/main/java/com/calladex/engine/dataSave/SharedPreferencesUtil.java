/*
 * Saves and reads values in named SharedPreferences files. Each Java type goes to its matching
 * typed accessor, and any other object goes through Gson as a JSON string. Each lookup gets the
 * file from the application context and records it in sharedPreferencesMap. clearAll empties only
 * the files recorded there, so a file that get, put or clear has not touched since the process
 * started stays as it is.
 */
package com.calladex.engine.dataSave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calladex.meta.baseclass.MetaComperApplication;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class SharedPreferencesUtil {
	private static Context context = null;
	private static Map<String, SharedPreferences> sharedPreferencesMap = new HashMap<String, SharedPreferences>();

	private static SharedPreferences getSharePreaference(String name) {
		context = MetaComperApplication.getContext();
		SharedPreferences preferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
		sharedPreferencesMap.put(name, preferences);
		return preferences;
	}

	/**
	 * 存取SharedPreferences
	 *
	 * @param name
	 * @param key
	 * @param data
	 * <p>目前仅支持存取的数据类型如下，其余的统一转化为Json格式的String类型：</p>
	 *                  1.基本类型和String <br/>
	 *                                       2.Set<String></br>
	 */
	@SuppressLint("NewApi")
	public static void put(String name, String key, Object data) {
		SharedPreferences preferences = getSharePreaference(name);
		SharedPreferences.Editor editor = preferences.edit();

		// The file is fetched and recorded in the map before this check, so even a call with null
		// data registers that name for clearAll.
		if (data == null || context == null) {
			Log.e("SharedPreferencesUtils", "data or context is null");
			return;
		}
		if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		} else if (data instanceof String){
			editor.putString(key, (String) data);
		}else if (data instanceof Set)
		{
			// Any Set comes here, whatever its element type, because the test is on the raw Set
			// type.
			editor.putStringSet(key,(Set)data);
		}
		else {
			//类和泛型集合的默认走json数据方式处理
			Gson gson = new Gson();
			String jsonString = gson.toJson(data);
			editor.putString(key, jsonString);
		}
		// commit writes synchronously, so the value is stored before put returns.
		editor.commit();
	}

	/**
	 * 获取保存在sharedPreference中的数据
	 * 
	 * @param name
	 * @param key
	 * @param defaultValue
	 * @param classType
	 * @return
	 */
	@SuppressLint("NewApi")
	public static <T> T get(String name, String key, T defaultValue,
			Class<T> classType) {
		Object data = null;
		// For the wrapper types the default is unboxed, so it must not be null. For example,
		// get(PreferFile.CONFIG, PreferKey.UID, 0, Integer.class) returns a stored 42, or 0 if
		// nothing is stored.
		if (classType.equals(Boolean.class)) {
			data = getSharePreaference(name).getBoolean(key,
					(Boolean) defaultValue);
		} else if (classType.equals(String.class)) {
			data = getSharePreaference(name).getString(key,
					(String) defaultValue);
		} else if (classType.equals(Float.class)) {
			data = getSharePreaference(name).getFloat(key,
					(Float) defaultValue);
		} else if (classType.equals(Integer.class)) {
			data = getSharePreaference(name).getInt(key, (Integer) defaultValue);
		} else if (classType.equals(Long.class)) {

			data = getSharePreaference(name).getLong(key, (Long) defaultValue);
		} else if (classType.equals(Set.class))
		{
			data = getSharePreaference(name).getStringSet(key, (Set<String>) defaultValue);
		}
		else {
			//类和泛型集合的默认走json数据方式处理
			Gson gson = new Gson();
			String jsonStr = getSharePreaference(name).getString(key,
					(String) defaultValue);
			// Gson returns null when no JSON string is stored and the default is null.
			data = gson.fromJson(jsonStr, classType);
		}

		return data == null ? null : (T) data;
	}


	private static void clear(String name) {
		getSharePreaference(name).edit().clear().commit();
	}

	/**
	 * 清除所有已存的SharePreference
	 */
	public static void clearAll() {
		for (String key : sharedPreferencesMap.keySet()) {
			SharedPreferences preferences = sharedPreferencesMap.get(key);
			preferences.edit().clear().commit();
		}
	}


}
