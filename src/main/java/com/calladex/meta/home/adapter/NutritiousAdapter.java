/*
 * Lists titles from TypeListItemBean items, and opening a row starts WikiDetailActivity for that
 * item. getView reuses recycled row views through MyHolder and rebinds both the title and a click
 * listener on each call. The click listener looks its item up by position in the current list at
 * click time, so a list swapped through setList is what the tap reads.
 */
package com.calladex.meta.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.home.model.TypeListItemBean;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import java.util.List;

public class NutritiousAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Overwritten on each getView call, so it holds only the last bound row.
	 */
	private TypeListItemBean typeListItemBean;
	private List<TypeListItemBean> typeListItemBeans;
	private LayoutInflater inflater;
	/**
	 * Loaded once from resources in the constructor.
	 */
	private int color;

	public NutritiousAdapter(Context context , List<TypeListItemBean> typeListItemBeans){
		this.context = context;
		inflater = LayoutInflater.from(context);
		color = inflater.getContext().getResources().getColor(R.color.nutritiouscolor);
		this.typeListItemBeans = typeListItemBeans;
	}
	@Override
	public int getCount() {
		return typeListItemBeans!=null&&typeListItemBeans.size()>0?typeListItemBeans.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same ID 0.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		MyHolder holder = null;
		// New rows are inflated only when no recycled view is given. Otherwise the holder stored
		// in the tag is reused.
		if(view==null){
			view = inflater.inflate(R.layout.normalitem, null);
			holder = new MyHolder(view);
			view.setTag(holder);
		}else{
			holder = (MyHolder)view.getTag();
		}
		typeListItemBean = typeListItemBeans.get(position);
		holder.content.setText(  typeListItemBean.getTitle());
		// A fresh listener replaces the old one on each bind, so a recycled row opens its new
		// item, not the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				TypeListItemBean typeListItemBeanClick = typeListItemBeans.get(position);
				Intent intent = new Intent(context,  WikiDetailActivity.class);
                intent.putExtra("aid", typeListItemBeanClick.getAid());
                // The tid is turned into a string by concatenation, while aid is passed as
                // returned.
                intent.putExtra("tid", ""+typeListItemBeanClick.getTid());
                intent.putExtra("title", typeListItemBeanClick.getTitle());
                intent.putExtra("content", typeListItemBeanClick.getAbstracts());
                context.startActivity(intent);
			}
		});
		return view;
	}
	public void setList(List<TypeListItemBean> typeListItemBeans){
		this.typeListItemBeans = typeListItemBeans;
	}


	static class MyHolder {

		public TextView content;

		public MyHolder(View view){
			content = (TextView) view.findViewById(R.id.sort_content);

		}
	}
}
