/*
 * Binds HospitalinspectionModle items from the inherited listdata into rows inflated from
 * illedetail, and caches each row's child views in MyViewHolder through the view tag. The three
 * data hooks return null, so rows come only from whatever listdata already holds. getView first
 * resets every optional section to a fixed default and then branches on getIsfinished. A value of
 * 0 or below clears the action listeners, any value above 0 wires the photo, add and detail
 * clicks, and exactly 2 also shows the date block and lets a tap on the name toggle it. Every
 * click handler starts its activity through the inflater's context.
 */
package com.calladex.meta.home.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.multilpic.PhotoActivity;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.medicalHistory.view.AddIllDetail;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.NetImageview;
import com.calladex.meta.myMessage.view.NoCommentsDetailPages;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MetaImageView;

public class PersonCheckadpter extends MetaAbstractAdapter {

	public PersonCheckadpter(LayoutInflater inflater) {
		super(inflater);
	}

	/**
	 * Holds the row's child views so that a recycled row can be rebound without calling
	 * findViewById again.
	 */
	static class MyViewHolder{
		TextView ill_name;
		TextView ill_year;
		TextView ill_day;
		TextView ill_week;
		TextView ill_imge_counts;
		TextView ill_text_days;
		TextView ill_contents;
		ImageView add_info;
		ImageView add_pic;
		ImageView info;
		LinearLayout ill_days;
		RelativeLayout ill_detail_bg;
		RelativeLayout ill_rel;
		MetaImageView ill_pic;
	}

	/**
	 * Returns null, like refreshData and loadMoreDatas below, so this adapter never fills listdata
	 * itself.
	 */
	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if(convertView == null) {
			holder = new MyViewHolder();
			// Inflates with a null parent, so layout params from the parent are not applied to the
			// row.
			convertView = inflater.inflate(R.layout.illedetail, null);
			holder.add_info = (ImageView) convertView.findViewById(R.id.ill_add);
			holder.ill_name = (TextView) convertView.findViewById(R.id.ill_names);
			holder.ill_year = (TextView) convertView.findViewById(R.id.ill_year);
			holder.ill_day = (TextView) convertView.findViewById(R.id.ill_day);
			holder.ill_week = (TextView) convertView.findViewById(R.id.ill_week);
			holder.ill_imge_counts = (TextView) convertView.findViewById(R.id.imge_count);
			holder.ill_text_days = (TextView) convertView.findViewById(R.id.ill_add_days);
			holder.ill_contents = (TextView) convertView.findViewById(R.id.ill_content_info);
			holder.info = (ImageView) convertView.findViewById(R.id.ill_info);
			holder.ill_pic =  (MetaImageView) convertView.findViewById(R.id.pic_ill);
			holder.ill_days = (LinearLayout) convertView.findViewById(R.id.ill_days);
			holder.ill_detail_bg = (RelativeLayout) convertView.findViewById(R.id.ill_detail_bg);
			holder.ill_rel = (RelativeLayout) convertView.findViewById(R.id.ill_rel);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		// The cast requires every element of listdata to be a HospitalinspectionModle; any other
		// type throws ClassCastException here.
		final HospitalinspectionModle modle = (HospitalinspectionModle) listdata.get(position);
		// Recycled rows keep the visibility of the row they last showed, so every optional section
		// is reset before binding. For example, a view reused from an isfinished == 2 row would
		// otherwise still show ill_rel and ill_days.
		holder.ill_rel.setVisibility(View.GONE);
		holder.ill_imge_counts.setVisibility(View.GONE);
		holder.ill_pic.setVisibility(View.GONE);
		holder.ill_days.setVisibility(View.GONE);
		holder.ill_text_days.setVisibility(View.VISIBLE);
		// Captured as final so that the name-toggle listener in the isfinished == 2 branch can
		// reach it.
		final RelativeLayout layout = holder.ill_rel;
		holder.ill_name.setText(modle.getTask());
		int isfinished = modle.getIsfinished();
		// A non-empty mark starts collapsed to three lines with an end ellipsis, and each tap
		// switches between collapsed and fully expanded.
		if (modle.getMark() != null && modle.getMark().length() > 0) {
			holder.ill_contents.setText(modle.getMark());
			holder.ill_contents.setMaxLines(3);
			holder.ill_contents.setEllipsize(TextUtils.TruncateAt.END);
			final TextView textView = holder.ill_contents;
			// the tag tracks whether the text is collapsed ("y") or expanded ("x")
			textView.setTag("y");
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (textView.getTag().equals("y")) {
						textView.setTag("x");
						// Integer.MAX_VALUE lifts the line limit, and the null ellipsize stops
						// truncation.
						textView.setMaxLines(Integer.MAX_VALUE);
						textView.setEllipsize(null);
					}else {
						textView.setTag("y");
						textView.setMaxLines(3);
						textView.setEllipsize(TextUtils.TruncateAt.END);
					}
					
				}
			});
		}else {
			// Clearing the listener keeps a recycled row from still toggling text that belonged to
			// an earlier item.
			holder.ill_contents.setText("");
			holder.ill_contents.setOnClickListener(null);
		}
		holder.ill_text_days.setText(modle.getName());
		// isfinished above 0 enables the row's actions. If getImgs() returns null, the count and
		// thumbnail stay hidden from the reset above.
		if (isfinished > 0) {
			if (modle.getImgs() != null) {
				try {
					if (modle.getImgs().size() > 0) {
						// The count shows the list size as text, so three images display as "3",
						// and the thumbnail loads the first image's URL.
						holder.ill_imge_counts.setText(modle.getImgs().size()+"");
						holder.ill_imge_counts.setVisibility(View.VISIBLE);
						holder.ill_pic.setVisibility(View.VISIBLE);
						// The cast requires list elements to be NetImageview. Any exception in
						// this block is caught below, and the row keeps whatever was already set
						// before the failure.
						holder.ill_pic.setImageUri(((NetImageview) modle.getImgs().get(0)).getUrl());
						holder.ill_pic.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(inflater.getContext(), PhotoActivity.class);
								// The whole model goes in as the "imgs" extra, which means it must
								// be Serializable or Parcelable for putExtra to accept it.
								intent.putExtra("imgs", modle);
								inflater.getContext().startActivity(intent);
							}
						});
					}else {
						holder.ill_imge_counts.setVisibility(View.GONE);
						holder.ill_pic.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			holder.add_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(inflater.getContext(),AddIllDetail.class);
					intent.putExtra("modle", modle);
					inflater.getContext().startActivity(intent);
				}
			});
			holder.info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// tid is sent as a string by concatenating it with "", alongside fixed "mod",
					// "act" and "from_app" values.
					Bundle bundle=new Bundle();
					bundle.putString("mod", "Time");
					bundle.putString("act", "detail");
					bundle.putString("tid", modle.getTid()+"");
					bundle.putString("title", modle.getTask());
					bundle.putString("from_app", "2");
					Intent intent = new Intent(inflater.getContext(),NoCommentsDetailPages.class);
					intent.putExtras(bundle);
					inflater.getContext().startActivity(intent);
				}
			});
			// Selected state is true here and false in the isfinished <= 0 branch, so
			// state-dependent drawables can tell the two cases apart.
			holder.ill_detail_bg.setSelected(true);
			holder.ill_text_days.setSelected(true);
			// Only isfinished == 2 swaps the name text for the date block of year, date and week.
			if (isfinished == 2) {
				holder.ill_rel.setVisibility(View.VISIBLE);
				holder.ill_days.setVisibility(View.VISIBLE);
				holder.ill_text_days.setVisibility(View.GONE);
				holder.ill_year.setText( modle.getYear()+"");
				holder.ill_day.setText(modle.getDate());
				holder.ill_week.setText(modle.getWeek());
				holder.ill_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 0 is View.VISIBLE, so each tap on the name flips ill_rel between shown
						// and gone.
						if (layout.getVisibility() == 0) {
							layout.setVisibility(View.GONE);
						}else {
							layout.setVisibility(View.VISIBLE);
						}
					}
				});
			}else {
				// For isfinished values above 0 other than 2, tapping the name only shows a toast.
				holder.ill_name.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ToastUtil.show(inflater.getContext(), "请先添加数据！");
					}
				});
			}
			
		}else {
			// For isfinished <= 0, the add and info listeners are cleared so a recycled row cannot
			// launch an earlier item's actions, and the name tap shows a different toast.
			holder.ill_detail_bg.setSelected(false);
			holder.add_info.setOnClickListener(null);
			holder.info.setOnClickListener(null);
			holder.ill_text_days.setSelected(false);
			holder.ill_name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ToastUtil.show(inflater.getContext(), "该操作目前不可编辑");
				}
			});
		}
		
		
		
		return convertView;
	}

}
