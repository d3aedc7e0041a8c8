/*
 * Supplies a list row from the shop_title_type layout that hides one of two marker views depending
 * on type.
 */
package com.calladex.meta.metamodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.ListItems;

public class LabelItemtype implements ListItems {
	private int type;
	public LabelItemtype(int type) {
		super();
		this.type=type;
	}
	
	

	@Override
	public int getLayout() {
		return R.layout.shop_title_type;
	}

	@Override
	public boolean isClickable() {
		return true;
	}

	@Override
	public View getView(Context context, View convertView,
			LayoutInflater inflater) {
		View view = inflater.inflate(getLayout(), null);
		// Only 0 hides shop_noneed; every other value, 1 or -5 alike, hides shop_must.
		if(type==0){
			view.findViewById(R.id.shop_noneed).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.shop_must).setVisibility(View.GONE);
		}
		
		return view;
	}

	@Override
	public String getClassType() {
		return this.getClass().toString();
	}

}
