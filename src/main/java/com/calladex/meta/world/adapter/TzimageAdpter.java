/*
 * Shows a list of image URLs as square cells for a GridView. bindData must be called before the
 * adapter is attached, since getCount and getView read its list. Each cell opens ViewPagerActivity
 * at its own index with the full Photo list built by bindData.
 */
package com.calladex.meta.world.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calladex.meta.R;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

public class TzimageAdpter extends BaseAdapter{

	
	private LayoutInflater inflater;
	private List<String> list;	
	private List<Photo> photoList;
	/**
	 * Cell side in pixels; 0 means it is derived from the screen width. The size is applied only
	 * when a cell is created, so setViewHW must come before the first layout.
	 */
	private int View_hw=0;
	public TzimageAdpter(LayoutInflater inflater){
		this.inflater = inflater;
	}
	public void setViewHW(int hw){
		this.View_hw = hw;
	}
	
	/**
	 * Keeps the caller's list and rebuilds photoList with each id equal to its index.
	 */
	public void bindData(List<String> list){
		this.list = list;
		photoList = new ArrayList<Photo>();
		for (int i = 0; i < list.size(); i++) {
			Photo p = new Photo();
			p.setId(i);
			p.setUrl(list.get(i));
			photoList.add(p);
		}
	}

	@Override
	public int getCount() {
		// Throws NullPointerException if bindData has not been called.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = null;
		
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = new LinearLayout(inflater.getContext());
			holder.imageView = new MetaImageView(inflater.getContext());
			ViewGroup.LayoutParams lp;
			
			int w;
			if(View_hw==0){
				 // Subtracts 101dp from the screen width, truncates and divides by three. On a
				 // 1080 px screen at density 3, 101dp is 303 px, so (1080 − 303) / 3 = 259. The
				 // context must be an Activity.
				 w = (int) (((Activity) inflater.getContext()).getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.getRawSize(inflater.getContext(), TypedValue.COMPLEX_UNIT_DIP, 101.0F))/3;
			}else{
				w =View_hw;
			}
			
			
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The default_img background stays visible behind the image until it loads.
			holder.imageView.setBackgroundResource(R.drawable.default_img);
			
			
			lp = new ViewGroup.LayoutParams(w, w);
			holder.imageView.setLayoutParams(lp);

			((LinearLayout)convertView).removeAllViews();
			((LinearLayout)convertView).addView(holder.imageView);
			convertView.setTag(holder);
		}else {
			holder = (MyViewHolder) convertView.getTag();
		}
		
		String pic_url = list.get(position);
		holder.imageView.setImageUri(pic_url);
		// Set again on each bind so a recycled cell opens at its current position.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
				i.putExtra("index", position);
				i.putParcelableArrayListExtra("photolist",(ArrayList)photoList);
				inflater.getContext().startActivity(i);
			}
		});
		return convertView;
	}
	
	class MyViewHolder{
		MetaImageView imageView;
	}
}
