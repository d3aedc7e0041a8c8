package com.calladex.meta.world.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.ChatMsgModel;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.RoundImageView;

/**
 * Conversation list of MyMesssagesActivity: one ChatMsgModel row of the local chat list table per
 * conversation, showing the other party's avatar and name, the last message, its time and the
 * unread count. The activity reads the rows itself and hands them over through updateDatas, so the
 * loading methods return nothing.
 */
public class MetaChatListAdpter extends MetaAbstractAdapter {

	public MetaChatListAdpter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_meta_chat_list, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.iv_chat_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_chat_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
			holder.tvUnread = (TextView) convertView.findViewById(R.id.tv_chat_unread);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every element in listdata must be a ChatMsgModel.
		ChatMsgModel model = (ChatMsgModel) listdata.get(position);
		// A group shows its own title and picture; a private chat the other user's name and face,
		// or the stored title when the name is missing.
		boolean isGroup = "group".equals(model.getRoom_type());
		String name = isGroup || TextUtils.isEmpty(model.getFrom_uname()) ? model.getTitle()
				: model.getFrom_uname();
		holder.tvName.setText(name == null ? "" : name);
		holder.ivHead.setImageUri(isGroup ? model.getGroup_avatar() : model.getFrom_avatar());
		holder.tvContent.setText(model.getContent() == null ? "" : model.getContent());
		holder.tvTime.setText(TimeHelper.friendlyTime(model.getTime() + ""));
		if (model.getMsgcounts() > 0) {
			holder.tvUnread.setVisibility(View.VISIBLE);
			holder.tvUnread.setText(model.getMsgcounts() > 99 ? "99+" : model.getMsgcounts() + "");
		} else {
			holder.tvUnread.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		RoundImageView ivHead;
		TextView tvName;
		TextView tvContent;
		TextView tvTime;
		TextView tvUnread;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}
}
