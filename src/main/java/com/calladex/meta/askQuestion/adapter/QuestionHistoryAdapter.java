/*
 * Binds a user's question history to a RecyclerView, one card per question. Each card shows the
 * question content, the last message with emoji rendered as HTML, a friendly last time, a status
 * and an unread badge. Tapping a card opens AskQuestionChatActivity with that question bean as the
 * "question" extra. setData swaps the list and redraws every card.
 */
package com.calladex.meta.askQuestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.QuestionHistoryItemBean;
import com.calladex.meta.askQuestion.view.AskQuestionChatActivity;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.TimeHelper;
import com.rockerhieu.emojicon.EmojiParser;
import com.rockerhieu.emojicon.parse.ParseMsgUtil;

import java.util.List;

public class QuestionHistoryAdapter extends
		RecyclerView.Adapter<QuestionHistoryAdapter.MyViewHolder> {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * 数据列表
	 */
	private List<QuestionHistoryItemBean> itemBeans;

	static class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout llQuestion;
		TextView tvDepartment;
		TextView tvContent;
		TextView tvNewCount;
		TextView tvQuestionTime;
		TextView tvStatus;

		public MyViewHolder(View itemView) {
			super(itemView);
			llQuestion = (LinearLayout) itemView.findViewById(R.id.ll_question);
			tvDepartment = (TextView) itemView.findViewById(R.id.tv_question_department);
			tvContent = (TextView) itemView.findViewById(R.id.tv_question_content);
			tvNewCount = (TextView) itemView.findViewById(R.id.tv_new_num);
			tvQuestionTime = (TextView) itemView.findViewById(R.id.tv_question_time);
			tvStatus = (TextView) itemView.findViewById(R.id.tv_question_status);
		}
	}

	public QuestionHistoryAdapter(Context context, List<QuestionHistoryItemBean> itemBeans) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemBeans = itemBeans;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflating with a null parent means layout_ attributes on the item's root are ignored.
		return new MyViewHolder(inflater.inflate(R.layout.question_4_user_adapter_item, null));
	}

	@Override
	public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
		// Final so the click listener sends the bean bound at this position.
		final QuestionHistoryItemBean itemBean = itemBeans.get(position);
		 
		myViewHolder.tvDepartment.setText(itemBean.getContent());
		// The last message is demojized, then turned into HTML whose emoji size is half of dip2px
		// applied to the text size.
		myViewHolder.tvContent.setText(ParseMsgUtil.convetToHtml(EmojiParser.demojizedText(itemBean.getLast_message()), 
 				context, SociaxUIUtils.dip2px(context, myViewHolder.tvContent.getTextSize())/2));
		myViewHolder.tvQuestionTime.setText(TimeHelper.friendlyTime(itemBean.getLast_time()));
		myViewHolder.tvStatus.setText(itemBean.getStatus());
		// unread arrives as a string; a null or non-numeric value makes parseInt throw. A count
		// above zero shows the badge with the raw string, otherwise the badge is removed from
		// layout.
		if (Integer.parseInt(itemBean.getUnread()) > 0) {
			myViewHolder.tvNewCount.setVisibility(View.VISIBLE);
			myViewHolder.tvNewCount.setText(itemBean.getUnread());
		} else {
			myViewHolder.tvNewCount.setVisibility(View.GONE);
		}
		
		myViewHolder.llQuestion.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(), AskQuestionChatActivity.class);
				intent.putExtra("question", itemBean);
				inflater.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null or empty list gives zero items.
		if (null == itemBeans || itemBeans.size() <= 0)
			return 0;
		return itemBeans.size();
	}
	
	public void setData(List<QuestionHistoryItemBean> itemBeans){
		this.itemBeans = itemBeans;
		// Full refresh: every visible card is rebound.
		QuestionHistoryAdapter.this.notifyDataSetChanged();
	}
}
