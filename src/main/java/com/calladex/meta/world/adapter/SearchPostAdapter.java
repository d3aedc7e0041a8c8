package com.calladex.meta.world.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.utils.ImageUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.view.TZDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts found by the post search of SearchActivity. The activity loads the pages and hands them
 * over, so the loading hooks below return null. Tapping a row opens the post.
 */
public class SearchPostAdapter extends MetaAbstractAdapter {

	class ViewHolder {
		RoundImageView ivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvCommentNum;
		TextView tvDiggNum;
		TextView tvContent;
		MetaImageView ivSingle;
		GridView gvImage;
	}

	public SearchPostAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.topic_detail_adapter_item, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.tvDiggNum = (TextView) convertView.findViewById(R.id.tv_digg_num);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.ivSingle = (MetaImageView) convertView.findViewById(R.id.iv_single);
			holder.gvImage = (GridView) convertView.findViewById(R.id.gv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TZModle model = (TZModle) listdata.get(position);
		UserInfo userInfo = model.getUserInfo();
		// A post without its author still shows its text; the author fields are blanked so a
		// recycled row does not keep the previous name.
		if (userInfo != null) {
			holder.ivHead.setImageUri(userInfo.getAvatar_big());
			holder.tvName.setText(userInfo.getUname());
		} else {
			holder.tvName.setText("");
		}
		holder.tvTime.setText(model.getPost_time());
		holder.tvCommentNum.setText(model.getReply_count() + "");
		holder.tvDiggNum.setText(model.getDigg_count() + "");
		if (model.isDigg()) {
			holder.tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null,
					inflater.getContext().getResources().getDrawable(R.drawable.has_digg),
					null,
					null);
		} else {
			holder.tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null,
					inflater.getContext().getResources().getDrawable(R.drawable.digg),
					null,
					null);
		}
		holder.tvContent.setText(model.getContent());

		// 处理图片
		List<String> imageList = model.getImg();
		if (imageList != null && imageList.size() > 0) {
			// Each Photo's id is its index, matching the "index" extra of the viewer.
			final List<Photo> photoList = new ArrayList<Photo>();
			for (int i = 0; i < imageList.size(); i++) {
				Photo p = new Photo();
				p.setId(i);
				p.setUrl(imageList.get(i));
				photoList.add(p);
			}
			holder.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
					Intent i = new Intent(inflater.getContext(), ViewPagerActivity.class);
					i.putExtra("index", index);
					i.putParcelableArrayListExtra("photolist", (ArrayList) photoList);
					inflater.getContext().startActivity(i);
				}
			});
			holder.ivSingle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(inflater.getContext(), ViewPagerActivity.class);
					i.putExtra("index", 0);
					i.putParcelableArrayListExtra("photolist", (ArrayList) photoList);
					inflater.getContext().startActivity(i);
				}
			});
			// One picture is shown alone; two or more go into the grid.
			if (imageList.size() == 1) {
				holder.ivSingle.setVisibility(View.VISIBLE);
				holder.gvImage.setVisibility(View.GONE);
				holder.ivSingle.setImageUri(imageList.get(0), new BitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
					}

					@Override
					public void onLoadCompleted(ImageView iv, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						ImageUtil.dealImage(iv, bitmap);
					}
				});
			} else {
				holder.ivSingle.setVisibility(View.GONE);
				holder.gvImage.setVisibility(View.VISIBLE);
				TzimageAdpter adapter = new TzimageAdpter(inflater);
				adapter.bindData(imageList);
				holder.gvImage.setAdapter(adapter);
			}
		} else {
			holder.ivSingle.setVisibility(View.GONE);
			holder.gvImage.setVisibility(View.GONE);
		}
		// Set on every bind, so a recycled row opens the post it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(), TZDetailActivity.class);
				intent.putExtra("postId", model.getPost_id());
				intent.putExtra("position", position);
				inflater.getContext().startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}
}
