/*
 * Shows another user's posts as a paged list, with each row showing the post's time, text, topic
 * and zero, one or several images. act and actinfo, set by setInitAct, are passed to every
 * getOtherUserinfo call. initDatas and refreshData request page 1, and loadMoreDatas requests the
 * page after the one held in modler. Each result handler stores the returned OtherTzModler, stops
 * the scroll view's load-more indicator, allows pulling for more only when the model reports more
 * pages, and passes the model's user info to the OtherUserHome activity.
 */
package com.calladex.meta.userInfo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.OtherTzModler;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.MetaScrollView;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.adapter.TzimageAdpter;
import com.calladex.meta.world.view.TZDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class OtherHomeAdapter extends MetaAbstractAdapter {
	
	/**
	 * Child views cached in the row tag; times and tz_detail are looked up but getView does not
	 * bind them.
	 */
	static class MyViewHolder {

		TextView times;
		TextView days;
		TextView contents;
		TextView froms;
		MetaImageView img;
		GridView gridView;
		LinearLayout tz_detail;
		
	}
	/**
	 * Scroll view whose load-more footer is stopped, and then enabled or disabled, after each
	 * result.
	 */
	private MetaScrollView metaScrollView;
	
	// 记录当前的页数、总页数、是否还有下一页
	private OtherTzModler modler;

	/**
	 * Must be set through setInitAct before the first load; act and actinfo are passed unchanged
	 * to each request.
	 */
	private String act;

	private String actinfo; 

	public OtherHomeAdapter(LayoutInflater inflater,
			MetaScrollView metaScrollView) {
		super(inflater);
		this.metaScrollView = metaScrollView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_tz_item, null);
			holder = new MyViewHolder();
			holder.days = (TextView) convertView
					.findViewById(R.id.home_tz_days);
			holder.times = (TextView) convertView
					.findViewById(R.id.home_tz_times);
			holder.contents = (TextView) convertView
					.findViewById(R.id.home_tz_contents);
			holder.img = (MetaImageView) convertView.findViewById(R.id.home_tz_imgs);
			holder.gridView = (GridView) convertView.findViewById(R.id.home_tz_gv);
			holder.froms = (TextView) convertView.findViewById(R.id.home_tz_from);
			holder.tz_detail = (LinearLayout) convertView.findViewById(R.id.tz_detail);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		final TZModle tzModle = (TZModle) listdata.get(position);
		holder.days.setText(tzModle.getPost_time());
		
		holder.contents.setText(tzModle.getContent());
		holder.froms.setText(tzModle.getTopic());
				
		// 实现图片的不同显示形式
		try {
			// Width of the image area: the screen width minus an 84-unit inset from
			// DensityUtil.getRawSize. The cast needs the inflater's context to be an Activity;
			// otherwise the catch below skips all image layout for the row.
			int w = (int) (((Activity) inflater.getContext())
				.getWindowManager().getDefaultDisplay()
				.getWidth() - DensityUtil.getRawSize(
				inflater.getContext(), 1, 84));
			
			// 有图片的
			List<String> imageList = tzModle.getImg();
			// Photo ids follow list order (0, 1, 2 and so on), so the index passed to the viewer
			// matches the photo's position in the list.
			final List<Photo> photoList = new ArrayList<>();
			if(imageList != null
					&&imageList.size() > 0){
				for(int i=0;i<imageList.size();i++){
					Photo photo = new Photo();
					photo.setId(i);
					photo.setUrl(imageList.get(i));
					photoList.add(photo);
				}
			}
			// Two or more images use the grid, and exactly one uses a single image. With none,
			// both views are hidden.
			if (tzModle.getImg() != null && tzModle.getImg().size() > 1) {
				holder.gridView.setVisibility(View.VISIBLE);
				holder.img.setVisibility(View.GONE);
				// A new grid adapter is made on every bind, so a recycled row shows only this
				// post's images.
				TzimageAdpter adpter = new TzimageAdpter(inflater);
				// Images are laid out three per row, with the row count rounded up and each row
				// w/3 tall. With w of 900 and 4 images, h_count is 2 and h is 600; with 3 images,
				// h_count is 1 and h is 300.
				int h_count = tzModle.getImg().size() %3 == 0 ? tzModle.getImg().size() /3 : tzModle.getImg().size()/3 + 1;
				int h  = w/3 * h_count;
				// 所占位置
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
							// The margins are 42 left, 25 top, 0 right and 42 bottom, in the same
							// units as the width inset.
							lp.setMargins((int) DensityUtil.getRawSize(
									inflater.getContext(), 1, 42), (int) DensityUtil.getRawSize(
									inflater.getContext(), 1, 25),
									0, (int) DensityUtil.getRawSize(
											inflater.getContext(), 1, 42));
				holder.gridView.setLayoutParams(lp);
				adpter.bindData(tzModle.getImg());
				holder.gridView.setAdapter(adpter);
				adpter.notifyDataSetChanged();
				holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position here is the index of the tapped image, which shadows the row
						// position, so the viewer opens at that photo.
						Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
						i.putExtra("index", position);
						i.putParcelableArrayListExtra("photolist",(ArrayList) photoList);
						inflater.getContext().startActivity(i);
					}
				});
			} else if (tzModle.getImg() != null && tzModle.getImg().size() == 1) {
				holder.gridView.setVisibility(View.GONE);
				holder.img.setVisibility(View.VISIBLE);
				// A single image is shown as a square, w by w.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
				lp.setMargins((int) DensityUtil.getRawSize(
								inflater.getContext(), 1, 42), (int) DensityUtil.getRawSize(
								inflater.getContext(), 1, 25),
								0, (int) DensityUtil.getRawSize(
										inflater.getContext(), 1, 42));
				holder.img.setLayoutParams(lp);
				holder.img.setImageUri(imageList.get(0));
				holder.img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
						i.putExtra("index", 0);
						i.putParcelableArrayListExtra("photolist",(ArrayList) photoList);
						inflater.getContext().startActivity(i);
					}
				});
			} else {
				holder.gridView.setVisibility(View.GONE);
				holder.img.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			// Any exception during image layout is printed, and the row is still returned with its
			// text bound.
			e.printStackTrace();
		}
		
		// Tapping elsewhere on the row opens the post detail for this post id.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(), TZDetailActivity.class);
				intent.putExtra("postId", tzModle.getPost_id());
				inflater.getContext().startActivity(intent);
			}
		});
		
		return convertView;
	}

	@SuppressWarnings("unchecked")
	@Override
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return MetaComperApplication.getApiMembers()
				.getOtherUserinfo(act,actinfo, 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public MetaAdapterObject loadMoreDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// modler holds the last page result. With nowPage 3 this requests page 4, and before any
		// result it requests page 1.
		return MetaComperApplication.getApiMembers().getOtherUserinfo(
				act,actinfo, modler == null ? 1 : modler.getNowPage() + 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public MetaAdapterObject refreshData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return MetaComperApplication.getApiMembers().getOtherUserinfo(act,actinfo, 1);
	}

	/**
	 * Expects a non-null result, because ishasMore and the user info are read from it.
	 */
	public void getRreshData(MetaAdapterObject adapterObject) {
		super.getRreshData(adapterObject);
		modler = (OtherTzModler) adapterObject;
		metaScrollView.stopLoadMore();
		metaScrollView.setPullLoadEnable(modler.ishasMore());
		updataUser();
	}
	
	

	/**
	 * The host activity must be OtherUserHome, since the cast fails for any other activity.
	 */
	public void updataUser() {
		((OtherUserHome) abstractActivity).updateUserInfo(modler.getUserInfo());
	}

	@Override
	public void updateDatas(MetaAdapterObject adapterObject) {
		super.updateDatas(adapterObject);
		modler = (OtherTzModler) adapterObject;
		// A null result turns off further loading and leaves the shown user info as it was.
		if(modler==null){
			metaScrollView.stopLoadMore();
			metaScrollView.setPullLoadEnable(false);
		}else{
			metaScrollView.stopLoadMore();
			metaScrollView.setPullLoadEnable(modler.ishasMore());
			updataUser();
		}
			
	}

	@Override
	public void addFooterData(MetaAdapterObject objectMeta) {
		// Appends the page through the base class, then updates the paging state in the same way
		// as a refresh.
		super.addFooterData(objectMeta);
		modler = (OtherTzModler) objectMeta;
		metaScrollView.stopLoadMore();
		metaScrollView.setPullLoadEnable(modler.ishasMore());
		updataUser();
	}

	public void addFooterDatas(MetaAdapterObject objectMeta) {
		// Same steps as addFooterData, applied after the base class's addFooterDatas.
		super.addFooterDatas(objectMeta);
		modler = (OtherTzModler) objectMeta;
		metaScrollView.stopLoadMore();
		metaScrollView.setPullLoadEnable(modler.ishasMore());
		updataUser();
	}
	
	/**
	 * Call before the first load; a later call changes the user only for the requests that follow.
	 */
	public void setInitAct(String act ,String actinfo) {
		this.act = act;
		this.actinfo = actinfo;
	}

}
