/*
 * Binds CommentModel rows from the base class's listdata into a comment list, using the holder
 * cached on each row's tag. A row whose comment id is -2 is a placeholder that shows only the
 * no-comment text. Tapping a row stores the poster's uid, the comment id and the poster's name in
 * this adapter, which are readable through the getters. If the comment id is positive, the tap
 * also opens a ReplyPopupWindow anchored on the row with replyListener. The three data-loading
 * overrides all return null.
 */
package com.calladex.meta.myMessage.adapter;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.CommentModel;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.UnitSociax;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.pop.ReplyPopupWindow;

/**
 *  
 * @ClassName: CommentListAdapter 
 * @Description: 评论列表适配器
 */
@SuppressWarnings("unused")
public class CommentListAdapter extends MetaAbstractAdapter {

	/**
	 * Reassigned on every getView call. The click listener therefore uses the local copy made
	 * below, not this field.
	 */
	ViewHolder holder = null;
	private int toUid;//评论人的toUid--回复某人的ID
	private int toCommentId;//评论帖子的ID(comment_id)--回复某条
	private String toUname;//评论人的名字
    /**
     * Passed to each ReplyPopupWindow when it is opened, so it has to be set before a row is
     * tapped.
     */
    public ReplyPopupWindow.ReplyPopListener replyListener;
	private UnitSociax unit;


	public CommentListAdapter(LayoutInflater inflater) {
		super(inflater);
		unit = new UnitSociax(inflater.getContext());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_adapter_item, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView) convertView
					.findViewById(R.id.iv_comment_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_comment_uname);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_comment_ctime);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			holder.tvNoComment = (TextView) convertView
					.findViewById(R.id.tv_hasno_comment);
			holder.rlComment = (RelativeLayout) convertView
					.findViewById(R.id.rl_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CommentModel comment = (CommentModel) listdata.get(position);
		// -2 marks the placeholder row. It hides the comment layout and shows only the empty-state
		// text.
		if (comment.getCommentId() == -2) {
			holder.tvNoComment.setVisibility(View.VISIBLE);
			holder.rlComment.setVisibility(View.GONE);
		} else {
			holder.tvNoComment.setVisibility(View.GONE);
			holder.rlComment.setVisibility(View.VISIBLE);
			holder.ivHead.setImageUri(comment.getPostUserHead());
			holder.tvName.setText(comment.getPostUname());
			holder.tvTime.setText(comment.getTime());
			// A positive toUid marks a reply. The name and the text are HTML-encoded before being
			// wrapped in markup, so any < or & in them stays literal.
			// Html.fromHtml(...).toString() then hands plain text, with the markup removed, to
			// showContentLinkViewAndLinkMovement.
			if (comment.getToUid()>0) {
				String over = "回复<font color='#4795db'>@"+TextUtils.htmlEncode(comment.getToUname())+"</font>: "+ TextUtils.htmlEncode(comment.getContent());
				unit.showContentLinkViewAndLinkMovement(Html.fromHtml(over).toString(), holder.tvContent);
			} else {
				holder.tvContent.setText(comment.getContent());
			}
		}
		// Captures this row's holder, because the shared holder field will point at another row by
		// the time the click arrives.
		final ViewHolder rowHolder = holder;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回复评论
				SociaxUIUtils.hideSoftKeyboard(inflater.getContext(), rowHolder.ivHead);
				// These fields are overwritten on every tap, including taps on the placeholder, so
				// they always describe the last row tapped.
				toUid = comment.getPostUid();
				toCommentId = comment.getCommentId();
				toUname = comment.getPostUname();
				// Only a positive comment id opens the reply popup. The -2 placeholder therefore
				// only hides the keyboard and updates the fields.
				if (toCommentId > 0) {
					new ReplyPopupWindow(inflater.getContext(),
							rowHolder.rlComment, toUid, replyListener);
				}
			}
		});
		return convertView;
	}

	public ReplyPopupWindow.ReplyPopListener getReplyListener() {
		return replyListener;
	}

	public void setReplyListener(ReplyPopupWindow.ReplyPopListener replyListener) {
		this.replyListener = replyListener;
	}

	private class ViewHolder {
		private RoundImageView ivHead;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvNoComment;
		RelativeLayout rlComment;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public int getToCommentId() {
		return toCommentId;
	}

	public void setToCommentId(int toCommentId) {
		this.toCommentId = toCommentId;
	}

	public String getToUname() {
		return toUname;
	}

	public void setToUname(String toUname) {
		this.toUname = toUname;
	}

	/**
	 * Always returns null, so this adapter loads no data itself and its rows have to be supplied
	 * from outside.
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
