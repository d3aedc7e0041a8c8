/*
 * Shows a list of keyword strings. Tapping a row passes that row's text back to the hosting
 * KnowlegdeSerach screen through searchReslut. Data enters through bindData or is emptied by
 * clearDates. getView reuses row views through a SearchViewHolder stored as each row's tag.
 */
package com.calladex.meta.wiki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.wiki.view.KnowlegdeSerach;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键字搜索适配器
 */
public class SearchResults extends BaseAdapter {
    private Context mcontext;
    private SearchViewHolder holder;
    /**
     * Backing list of keywords with one entry per row; getCount, getItem and getView all index
     * into it.
     */
    private List<String> map = new ArrayList<String>();
    //用来表示是圈子还是记录在是实行搜索的
    private int ser_type;
    private KnowlegdeSerach knowlegdeSerach;

    public SearchResults(Context context, int ser_type) {
        this.mcontext = context;
        this.ser_type = ser_type;
        // The Context passed in must itself be a KnowlegdeSerach, since any other Context type
        // makes this cast throw ClassCastException during construction.
        knowlegdeSerach = (KnowlegdeSerach) context;

    }


    @Override
    public int getCount() {
        return map.size();
    }

    public void clearDates() {
        map.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return map.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is kept as the view tag; recycled rows get their holder back from that tag.
        if (convertView == null) {
            holder = new SearchViewHolder();
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.serach_key_item, null);
            holder.mtitle = (TextView) convertView.findViewById(R.id.serach_key);
            convertView.setTag(holder);
        } else {
            holder = (SearchViewHolder) convertView.getTag();
        }
        // For a null entry, a recycled row keeps the text and click listener it had from its
        // previous position.
        if (map.get(position) != null) {
            final String contents = map.get(position).toString();
            holder.mtitle.setText(contents);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // contents is captured per bind, so a tap sends exactly the text that row
                    // displays.
                    knowlegdeSerach.searchReslut(contents);
                    if (ser_type == 0) {
                    } else if (ser_type == 1) {
                    } else if (ser_type == 2) {
                    }
                }
            });
        }
        return convertView;
    }

    public void bindData(List<String> map1) {
        // Copies the given strings into the adapter's own list, so later additions or removals on
        // map1 do not change it; nothing here calls notifyDataSetChanged.
        map.clear();
        map.addAll(map1);
    }

}
