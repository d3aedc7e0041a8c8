/*
 * Supplies a list row that shows a text label on a colored background, and implements the
 * ListItems contract of layout, clickability, view and class type.
 */
package com.calladex.meta.metamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.ListItems;

public class LabelItem implements ListItems {
	private static final String TAG = "LabelItem";
	private String mLabel;
	private int type;
	private int color_id;
	public LabelItem(String mLabel,int type,int color_id) {
		super();
		this.mLabel = mLabel;
		this.type=type;
		this.color_id=color_id;
	}

	
	public String getmLabel() {
		return mLabel;
	}



	public void setmLabel(String mLabel) {
		this.mLabel = mLabel;
	}

	
	
	public int getType() {
		return type;
	}


	public void setType(int type) {
		this.type = type;
	}


	@Override
	public int getLayout() {
		return R.layout.shop_title;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	/**
	 * Always inflates a new view with no parent and ignores convertView. color_id goes straight to
	 * setBackgroundColor, which takes a packed color value, so a resource id passed here would be
	 * read as a color.
	 */
	@Override
	public View getView(Context context, View convertView,
			LayoutInflater inflater) {
		View view = inflater.inflate(getLayout(), null);
		TextView title=(TextView) view.findViewById(R.id.shop_title);
		title.setBackgroundColor(color_id);
		title.setText(mLabel);
		return view;
	}

	@Override
	public String getClassType() {
		// Class.toString gives "class com.calladex.meta.metamodel.LabelItem".
		return this.getClass().toString();
	}

}
