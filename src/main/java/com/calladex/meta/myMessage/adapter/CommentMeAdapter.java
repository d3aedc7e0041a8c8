/*
 * Shows comments left on the user's posts, using DiggMeModel rows from listdata. Each row shows
 * the commenter's avatar, name and time, plus either the post's cover image or its title. It shows
 * either the comment alone or the comment together with the user's own earlier reply. Tapping the
 * avatar opens the commenter's home screen by name. Tapping the row opens the post unless it has
 * been deleted. The three data-loading overrides all return null.
 */
package com.calladex.meta.myMessage.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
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
import com.calladex.meta.utils.UnitSociax;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.world.view.TZDetailActivity;

public class CommentMeAdapter extends MetaAbstractAdapter {

	/**
	 * Turns the reply line into text with clickable links.
	 */
	private UnitSociax unit;

	public CommentMeAdapter(LayoutInflater inflater) {
		super(inflater);
		unit = new UnitSociax(inflater.getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Kept local to getView, so each call works only on the holder stored on its own row.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_me_item, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ivImage = (MetaImageView) convertView.findViewById(R.id.iv_digg_image);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_digg_content);
			holder.tvMyReply = (TextView) convertView.findViewById(R.id.tv_my_reply);
			holder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DiggMeModel model = (DiggMeModel) listdata.get(position);
		holder.ivHead.setImageUri(model.getHeadUrl());
		holder.tvName.setText(model.getUname());
		holder.tvTime.setText(model.getTime());
		String cover = model.getCover();
		// A deleted post always shows its title text, even when it has a cover.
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
		// With no reply of the user's own, tvMyReply holds the comment itself and tvComment is
		// hidden. Otherwise tvComment shows "name：comment" and tvMyReply shows the reply line. In
		// that line only the reply is HTML-encoded before the markup is flattened back to plain
		// text.
		if (model.getMyReply() == null || model.getMyReply().length() == 0) {
			holder.tvComment.setVisibility(View.GONE);
			holder.tvMyReply.setText(model.getContent());
		} else {
			holder.tvComment.setVisibility(View.VISIBLE);
			holder.tvComment.setText(model.getUname() + "：" + model.getContent());
			String over = "回复<font color='#4795db'>"+ model.getShowName()+"</font>: " + TextUtils.htmlEncode(model.getMyReply());
			unit.showContentLinkViewAndLinkMovement(Html.fromHtml(over).toString(),holder.tvMyReply);
		}
		// The listener is replaced on every bind, so a recycled row always opens the user of the
		// model it currently shows.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						OtherUserHome.class);
				// The commenter is identified by user name, not by id, in the "towho" extra.
				intent.putExtra("towho",model.getUname());
				inflater.getContext().startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model captured at bind time decides the action. A deleted post shows a toast
				// and starts nothing.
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
		private TextView tvComment;
		private TextView tvMyReply;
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
