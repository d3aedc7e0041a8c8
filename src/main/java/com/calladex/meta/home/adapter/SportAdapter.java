/*
 * Lists the titles of TypeListItemBean entries in normalitem rows, reusing recycled views through
 * MyHolder kept in the view tag. Tapping a row opens WikiDetailActivity with the item's aid, tid,
 * title and abstracts. setList replaces the backing list without calling notifyDataSetChanged.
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

public class SportAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TypeListItemBean> typeListItemBeans;
	private TypeListItemBean typeListItemBean;
	private int color;

	public SportAdapter(Context context, List<TypeListItemBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The sportcolor resource is resolved once, here in the constructor, through the
		// inflater's context.
		color = inflater.getContext().getResources().getColor(R.color.sportcolor);
		this.typeListItemBeans = list;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list yields a count of 0.
		if (typeListItemBeans == null || typeListItemBeans.size() <= 0) {
			count = 0;
		} else {
			count = typeListItemBeans.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		
		// Always returns null, so callers cannot read items through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Returns the row position as the item id, so ids follow positions rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.normalitem, null);
			holder = new MyHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The field holds only the last bound item, which is why the click handler below uses the
		// captured position instead.
		typeListItemBean = typeListItemBeans.get(position);
		holder.content.setText(typeListItemBean.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is read from the list at tap time, so a list swapped in with setList is
				// the one used.
				TypeListItemBean typeListItemBeanClick = typeListItemBeans.get(position);
				Intent intent = new Intent(context, WikiDetailActivity.class);
				intent.putExtra("aid", typeListItemBeanClick.getAid());
				intent.putExtra("tid", typeListItemBeanClick.getTid());
				intent.putExtra("title", typeListItemBeanClick.getTitle());
				intent.putExtra("content", typeListItemBeanClick.getAbstracts());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public void setList(List<TypeListItemBean> list) {
		this.typeListItemBeans = list;
	}
	
	 /**
	  * Static holder that caches the row's single title view.
	  */
	 static class MyHolder {
		 public TextView content;
		 public MyHolder(View view){
			 this.content = (TextView) view.findViewById(R.id.sort_content);
		 }
	}
}
