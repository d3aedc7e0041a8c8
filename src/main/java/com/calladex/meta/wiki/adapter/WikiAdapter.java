/*
 * Lists wiki categories by name, and a tap on a row opens WikiDetailList with that category's lid
 * and name as extras. The items come from the constructor or from setList, and rows are recycled
 * through MyViewHolder tags.
 */
package com.calladex.meta.wiki.adapter;

import android.app.Activity;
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
import com.calladex.meta.wiki.model.WikiSortItem;
import com.calladex.meta.wiki.view.WikiDetailList;

import java.util.List;

/**
 * 百科类别适配器 
 */
public class WikiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<WikiSortItem> wikiSortItems;

    public WikiAdapter(Context context, List<WikiSortItem> wikiSortItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.wikiSortItems = wikiSortItems;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so getView is not asked for any position in that
        // case.
        return (wikiSortItems != null && wikiSortItems.size() > 0) ? wikiSortItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        // wiki_item is inflated only when no recycled view exists; the title and more views are
        // looked up once and cached in the tag.
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = inflater.inflate(R.layout.wiki_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.wiki_titles);
            holder.more = (ImageView) convertView.findViewById(R.id.wikiimg_mores);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Final so the click listener set below uses this position's item; each bind replaces the
        // listener, so a recycled row always opens its current category.
        final WikiSortItem wikiSortItem = wikiSortItems.get(position);
        Log.d("lhzlid", wikiSortItem.getLid());
        holder.title.setText(wikiSortItem.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is cast to Activity both here and for startActivity, so the adapter must
                // be built with an Activity for taps to work.
                Intent intent = new Intent((Activity) context, WikiDetailList.class);
                intent.putExtra("lid", wikiSortItem.getLid());
                intent.putExtra("title", wikiSortItem.getName());
                ((Activity) context).startActivity(intent);
            }
        });
        return convertView;
    }

    public void setList(List<WikiSortItem> wikiSortItems1) {
        // Swaps in the new list reference without copying it or notifying; rows change only once
        // notifyDataSetChanged is called.
        this.wikiSortItems = wikiSortItems1;
    }

    class MyViewHolder {
        TextView title;
        ImageView more;
    }
}
