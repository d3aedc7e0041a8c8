/*
 * Shows who liked the user's posts, using DiggMeModel rows from listdata and a row holder cached
 * on each view's tag. Each row shows the liker's avatar, name and time, and then the post's cover
 * image or, when the post is deleted or has no cover, its title. Tapping the avatar opens that
 * user's home screen by name. Tapping the row opens the post detail unless the post is deleted.
 * The three data-loading overrides all return null.
 */
package com.calladex.meta.myMessage.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.DiggMeModel;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.world.view.TZDetailActivity;

/**
 * @Description: 赞我的列表适配器
 */
public class DiggMeAdapter extends MetaAbstractAdapter {

	/**
	 * Holds no state beyond the base class's inflater and listdata.
	 */
	public DiggMeAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dig_me_item, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivImage = (MetaImageView) convertView.findViewById(R.id.iv_digg_image);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_digg_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each element must be a DiggMeModel, because the cast here is not checked.
		final DiggMeModel model = (DiggMeModel) listdata.get(position);
		holder.ivHead.setImageUri(model.getHeadUrl());
		holder.tvName.setText(model.getUname());
		holder.tvTime.setText(model.getTime());
		String cover = model.getCover();
		// The deleted check comes first, so a deleted post never shows its cover image, even when
		// one is set.
		if (model.isDel()) {
			holder.ivImage.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(model.getShowTitle());
		} else if (cover != null && cover.length() > 0) {
			// 有图
			holder.ivImage.setVisibility(View.VISIBLE);
			holder.tvContent.setVisibility(View.GONE);
			holder.ivImage.setImageUri(cover);
		} else {
			// 无图
			holder.ivImage.setVisibility(View.GONE);
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(model.getShowTitle());
		}
		// The avatar tap starts OtherUserHome with the liker's user name as the "towho" extra.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						OtherUserHome.class);
				intent.putExtra("towho",model.getUname());
				inflater.getContext().startActivity(intent);
			}
		});
		// The row tap checks isDel again. A deleted post only shows a toast, and any other post
		// opens TZDetailActivity with its postId.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (model.isDel()) {
					ToastUtil.showToast("原帖已被删除");
				} else {
					Intent intent = new Intent(inflater.getContext(),
							TZDetailActivity.class);
					intent.putExtra("postId",model.getPostId());
					inflater.getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private RoundImageView ivHead;
		private TextView tvName;
		private TextView tvTime;
		private MetaImageView ivImage;
		private TextView tvContent;
	}

	/**
	 * Always returns null, so the rows have to be supplied to listdata from outside.
	 */
	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}
}
