package com.calladex.meta.background.interfaces;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a list made of different kinds of rows; each row builds its own view.
 */
public interface ListItems {

	public int getLayout();

	public boolean isClickable();

	public View getView(Context context, View convertView, LayoutInflater inflater);

	public String getClassType();
}
