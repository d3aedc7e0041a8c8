/*
 * Fills every_day_recommend rows from a list of TypeListItemBean, putting the abstract and title
 * into two text views and choosing a background image by position. Each getView inflates a new row
 * and holder instead of reusing convertView. Tapping a row opens WikiDetailActivity with the
 * item's aid, tid, title, abstracts and its position. setList replaces the list without notifying
 * observers.
 */
package com.calladex.meta.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.home.model.TypeListItemBean;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<TypeListItemBean> typeListItemBeans;
	private TypeListItemBean typeListItemBean;
	
	public RecommendAdapter(Context context, List<TypeListItemBean> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.typeListItemBeans = list;
	}
	
	@Override
	public int getCount() {
		int count = 0;
		// A null or empty list gives a count of 0.
		if (typeListItemBeans == null || typeListItemBeans.size() <= 0) {
			count = 0;
		}else {
			count = typeListItemBeans.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0, so no item or id is exposed
		// through these methods.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// a fresh view is inflated for every row, so a new holder is always created
		convertView = inflater.inflate(R.layout.every_day_recommend, null);
		MyViewHolder holder = null;
		if (convertView != null) {
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		typeListItemBean = typeListItemBeans.get(position);
		// Debug log of the holder, its title view and the bound item.
		Log.d("metaData", holder + " " + holder.title + " " + typeListItemBean);
		// The view held as title shows the abstract, and the view held as content shows the title.
		holder.title.setText(typeListItemBean.getAbstracts());
		holder.content.setText(typeListItemBean.getTitle());
		// Positions 1, 2 and 3 get their own small drawable, and every other position falls to
		// recommend_4_small. For example, position 0 and position 5 both show recommend_4_small.
		if (position == 1) {
			holder.imageView.setBackgroundResource(R.drawable.recommend_1_small);
		} else if (position == 2) {
			holder.imageView.setBackgroundResource(R.drawable.recommend_2_small);
		} else if (position == 3) {
			holder.imageView.setBackgroundResource(R.drawable.recommend_3_small);
		} else {
			holder.imageView.setBackgroundResource(R.drawable.recommend_4_small);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is read from the current list at tap time, and the row position is
				// passed along as the "position" extra.
				TypeListItemBean typeListItemBeanClick = typeListItemBeans.get(position);
				Intent intent = new Intent(context, WikiDetailActivity.class);
				intent.putExtra("aid", typeListItemBeanClick.getAid());
				intent.putExtra("tid", typeListItemBeanClick.getTid());
				intent.putExtra("title", typeListItemBeanClick.getTitle());
				intent.putExtra("content", typeListItemBeanClick.getAbstracts());
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public void setList(List<TypeListItemBean> list) {
		this.typeListItemBeans = list;
	}

   /**
    * Non-static inner holder, so each instance keeps a reference to its adapter.
    */
   class MyViewHolder {
		
		TextView title;
		TextView content;
		ImageView imageView;
		public MyViewHolder(View view){
			this.title = (TextView) view.findViewById(R.id.recommend_title);
			this.content = (TextView) view.findViewById(R.id.recommend_content);
			this.imageView = (ImageView) view.findViewById(R.id.recommend_img);
		}
		
	}
}
