/*
 * Lists wiki entries drawn from grouped input, one row per entry, labelled with its group's tag
 * and title. Tapping a row opens WikiDetailActivity for that entry. The constructor and setList
 * both store the grouped list and rebuild typeTagItemBeans, the flat list behind getCount and
 * getView. Rows are inflated once, sized to the display width by 72dp, and recycled through
 * MyViewHolder.
 */
package com.calladex.meta.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.home.model.TypeListItemBean;
import com.calladex.meta.home.model.TypeTagItemBean;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BodyChangsAdapter extends BaseAdapter {

	/**
	 * Source groups; each must be non-null with non-null getItems(), or getData throws
	 * NullPointerException.
	 */
	private List<TypeListItemBean> typeListItemBeans;
	/**
	 * Flat rows in group order: groups [A:{x,y}, B:{z}] give [x, y, z], so row 2 is z.
	 */
	private List<TypeTagItemBean> typeTagItemBeans = new ArrayList<TypeTagItemBean>();
	private Context context;
	/**
	 * Scratch slot overwritten on every getView call; click handlers do not read it.
	 */
	private TypeTagItemBean typeTagItemBean;

	private LayoutInflater inflater;

	/**
	 * Rows are ready right after construction, since getData already filled typeTagItemBeans.
	 */
	public BodyChangsAdapter(Context context,List<TypeListItemBean> typeListItemBeans) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.typeListItemBeans = typeListItemBeans;
		getData();
	}

	// Flattens the grouped items into one list, tagging each item with its group's tag
	private void getData() {
		// Clearing first keeps a rebuild from appending onto the previous rows.
		typeTagItemBeans.clear();
		for (TypeListItemBean typeListItemBean : typeListItemBeans) {
			List<TypeTagItemBean> itmes = typeListItemBean.getItems();
			for (TypeTagItemBean itemBean : itmes) {
				typeTagItemBeans.add(itemBean);
				// This sets the tag on the caller's own item objects. An item listed under two
				// groups is added twice, and both rows show the last group's tag.
				itemBean.setTag(typeListItemBean.getTag());
			}
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		// An empty flat list yields 0 rows.
		if (typeTagItemBeans != null && typeTagItemBeans.size() > 0) {
			count = typeTagItemBeans.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's title view in the row's tag so recycled rows skip findViewById.
	 */
	static class MyViewHolder {
		TextView title;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (convertView == null) {
			holder = new MyViewHolder();
			// Inflating with a null parent ignores the XML root's layout parameters; the explicit
			// params below supply them instead.
			convertView = inflater.inflate(R.layout.bodychangesitem, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_body);
			WindowManager wm = (WindowManager) inflater.getContext()
					.getSystemService(Context.WINDOW_SERVICE);

			Display display = wm.getDefaultDisplay();
			// Width is the full display width; height is 72dp converted by DensityUtil. These are
			// set only on newly inflated rows, and recycled rows keep them.
			android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
					display.getWidth(), (int) DensityUtil.getRawSize(context,
							TypedValue.COMPLEX_UNIT_DIP, 72));
			convertView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();

		}
		typeTagItemBean = typeTagItemBeans.get(position);
		holder.title.setText(typeTagItemBean.getTag()+": "+typeTagItemBean.getTitle());

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is read at click time, not bind time. If setList rebuilt it meanwhile,
				// the tap opens whatever entry now sits at this position.
				TypeTagItemBean typeTagItemBeanClick = typeTagItemBeans.get(position);
				Intent intent = new Intent(context,WikiDetailActivity.class);
				intent.putExtra("aid", typeTagItemBeanClick.getAid());
				// tid is sent as a string by concatenation, so the receiver must read a string
				// extra.
				intent.putExtra("tid", typeTagItemBeanClick.getTid()+"");
				intent.putExtra("title", typeTagItemBeanClick.getTitle());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Replaces the grouped source and rebuilds the flat rows; the same non-null rules as the
	 * constructor apply.
	 */
	public void setList(List<TypeListItemBean> typeListItemBeans){
		this.typeListItemBeans = typeListItemBeans;
		getData();
	}

}
