package com.calladex.meta.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Phone numbers of the device's contacts, read from the contacts provider.
 */
public class GetLocalContacts {
	private static final String TAG = "GetLocalContacts";

	/**
	 * Every contact's phone number, digits only (a leading country code 86 dropped), without
	 * repeats, joined with commas, e.g. "13800000001,13800000002". Empty, never null, when there
	 * are none or the contacts cannot be read.
	 */
	public static String getStringPhone() {
		Context context = SociaxUIUtils.getAppContext();
		if (context == null) {
			return "";
		}
		Set<String> phones = new LinkedHashSet<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String number = cursor.getString(0);
					if (number == null) {
						continue;
					}
					number = number.replaceAll("[^0-9]", "");
					if (number.length() == 13 && number.startsWith("86")) {
						number = number.substring(2);
					}
					if (number.length() > 0) {
						phones.add(number);
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "contacts not readable: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		StringBuilder builder = new StringBuilder();
		for (String phone : phones) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(phone);
		}
		return builder.toString();
	}
}
