/*
 * Lists the titles of TypeListItemBean entries in normalitem rows, reusing recycled views through
 * MyHolder stored in the view tag. Tapping a row opens WikiDetailActivity with that item's aid,
 * tid, title and abstracts as extras. setList swaps the backing list without calling
 * notifyDataSetChanged.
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

public class PsychologyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TypeListItemBean> typeListItemBeans;
    private TypeListItemBean typeListItemBean;
    
	public PsychologyAdapter(Context context, List<TypeListItemBean> list) {
		this.context = context;
		this.inflater =LayoutInflater.from(context);
		this.typeListItemBeans = list;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list yields a count of 0, so getView is not asked for any row.
		if (typeListItemBeans == null || typeListItemBeans.size() <= 0) {
			count = 0;
		}else {
			count = typeListItemBeans.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so callers cannot get items
		// or stable ids through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
		// The field only keeps the most recently bound item, which is why the click handler looks
		// up its item by position instead.
		typeListItemBean = typeListItemBeans.get(position);
		holder.content.setText(typeListItemBean.getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lookup happens at tap time, so after setList the handler reads the new list
				// at this position.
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
	 * Static holder that caches the single title view of a row.
	 */
	public static class MyHolder {
		TextView content;
		public MyHolder(View view){
			this.content = (TextView) view.findViewById(R.id.sort_content);
		}
	}
}
