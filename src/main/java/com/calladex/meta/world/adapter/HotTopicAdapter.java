/*
 * Fills a ListView with topic rows on top of MetaAbstractAdapter. getView reuses recycled rows
 * through a ViewHolder stored in the view's tag and casts each listdata entry to WeibaModle. It
 * shows the name, content, post time and cover image, and a click starts TopicDetailActivity with
 * the whole model as the "topic" extra. The three data hooks each return null.
 */
package com.calladex.meta.world.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.WeibaModle;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.world.view.TopicDetailActivity;

public class HotTopicAdapter extends MetaAbstractAdapter {

    public HotTopicAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled. The holder goes into the tag so a reused
        // row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_topic_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_topic_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_topic_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_topic_time);
            holder.ivTopic = (MetaImageView) convertView.findViewById(R.id.iv_topic);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listener captures it. The listener is replaced on every call, so a recycled
        // row opens the topic it now shows.
        final WeibaModle model = (WeibaModle) listdata.get(position);

        holder.tvName.setText(model.getWeiba_name());
        holder.tvContent.setText(model.getContent());
        holder.tvTime.setText(model.getPostTime());
        holder.ivTopic.setImageUri(model.getCover());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the activity from the inflater's context, so no Activity reference is
                // held here.
                Intent intent = new Intent(inflater.getContext(),TopicDetailActivity.class);
                intent.putExtra("topic", model);
                inflater.getContext().startActivity(intent);
            }
        });
        return convertView;
    }




    private class ViewHolder {
        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        MetaImageView ivTopic;

    }
	/**
	 * Each of the three hooks returns null, so none of them supplies data to the base adapter.
	 */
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
