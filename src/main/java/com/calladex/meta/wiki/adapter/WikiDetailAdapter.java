/*
 * Lists wiki articles with a title and an abstract. A tap on a row starts WikiDetailActivity with
 * the article's aid, its lid under the key "tid", and its title and abstract. Items come from the
 * constructor or from setList. Rows are recycled through MyViewHolder tags, and the abstract view
 * is made visible once, when a row is first inflated.
 */
package com.calladex.meta.wiki.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.wiki.model.WikiArticleSortItem;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import java.util.List;

/**
 * 百科详细列表适配器 
 */
public class WikiDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WikiArticleSortItem> wikiArticleSortItems;
    /**
     * Overwritten on every getView call, so it holds only the most recently bound item, which is
     * why the click handler reads from the list instead.
     */
    private WikiArticleSortItem wikiArticleSortItem;

    public WikiDetailAdapter(Context context, List<WikiArticleSortItem> wikiArticleSortItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.wikiArticleSortItems = wikiArticleSortItems;

    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return (wikiArticleSortItems != null && wikiArticleSortItems.size() > 0) ? wikiArticleSortItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.wiki_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.wiki_titles);
            holder.more = (ImageView) convertView.findViewById(R.id.wikiimg_mores);
            holder.abstra = (TextView) convertView.findViewById(R.id.wiki_detail_abst);
            // Only the inflation path sets the abstract visible; recycled rows already carry that
            // state, because nothing else changes it.
            holder.abstra.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        wikiArticleSortItem = wikiArticleSortItems.get(position);
        holder.title.setText(wikiArticleSortItem.getTitle());
        Log.d("wikiContent", wikiArticleSortItem.getAbstracts());
        holder.abstra.setText(wikiArticleSortItem.getAbstracts());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WikiDetailActivity.class);
                // Reads the item again by the captured position at click time rather than through
                // the shared field. For example, after rows 0 to 5 are bound the field holds item
                // 5, but a tap on row 2 still sends item 2.
                WikiArticleSortItem wikiArticleSortItemClick = wikiArticleSortItems.get(position);
                intent.putExtra("aid", wikiArticleSortItemClick.getAid());
                // The article's lid is sent under the key "tid".
                intent.putExtra("tid", wikiArticleSortItemClick.getLid());
                intent.putExtra("title", wikiArticleSortItemClick.getTitle());
                intent.putExtra("content", wikiArticleSortItemClick.getAbstracts());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public void setList(List<WikiArticleSortItem> wikiArticleSortItems1) {
        // Replaces the list reference; positions already captured by existing click handlers will
        // index into the new list.
        this.wikiArticleSortItems = wikiArticleSortItems1;
    }

    static class MyViewHolder {
        TextView title;
        ImageView more;
        TextView abstra;
    }

}
