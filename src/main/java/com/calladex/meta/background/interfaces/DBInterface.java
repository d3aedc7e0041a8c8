package com.calladex.meta.background.interfaces;

import android.database.Cursor;

/**
 * Receives the cursor of an asynchronous query once it completes.
 */
public interface DBInterface {

	public void getContentValues(Cursor cursor);
}
