/*
 * Feeds a RecyclerView with wiki article rows that each show a title and an abstract. setData
 * replaces the contents and addDatas appends another batch, and both redraw the whole list. A tap
 * on a row starts WikiDetailActivity with the article's aid, its lid as "tid", its title and its
 * abstract.
 */
package com.calladex.meta.wiki.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.wiki.model.WikiArticleSort;
import com.calladex.meta.wiki.model.WikiArticleSortItem;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class WikiDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Created once in the constructor and only cleared and refilled afterwards, so it is never
     * null and getItemCount is safe to call before any data arrives.
     */
    private List<WikiArticleSortItem> wikiArticleSortItems;
    private Activity mContext;

    public WikiDetailRecyclerAdapter(Activity context) {
        mContext = context;
        wikiArticleSortItems = new ArrayList<>();
    }

    public void setData(WikiArticleSort wikiArticleSort){
        // Clearing first makes this a replacement; with 10 items shown, setData with a 5-item
        // result leaves exactly 5.
        wikiArticleSortItems.clear();
        wikiArticleSortItems.addAll(wikiArticleSort.getData());
        notifyDataSetChanged();
    }

    public void addDatas(WikiArticleSort wikiArticleSort){
        // Appends after the existing items; 10 shown plus a 10-item batch gives 20, with the new
        // ones at positions 10 to 19.
        wikiArticleSortItems.addAll(wikiArticleSort.getData());
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout params from the XML, so the next line
        // sets a full-width, wrap-height layout explicitly.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.wiki_item,null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new WikiDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d("lhz list", "position    "+position);
        // Final so the click listener set below sends this position's item; every bind replaces
        // the listener on the holder's root view.
        final WikiArticleSortItem wikiArticleSortItem= wikiArticleSortItems.get(position);
        ((WikiDetailViewHolder)holder).title.setText(wikiArticleSortItem.getTitle());
        Log.d("wikiContent", wikiArticleSortItem.getAbstracts());
        ((WikiDetailViewHolder)holder).content.setText(wikiArticleSortItem.getAbstracts());
        ((WikiDetailViewHolder)holder).mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext is an Activity, so it can start the detail screen directly without a
                // new-task flag.
                Intent intent = new Intent(mContext, WikiDetailActivity.class);
                intent.putExtra("aid", wikiArticleSortItem.getAid());
                intent.putExtra("tid", wikiArticleSortItem.getLid());
                intent.putExtra("title", wikiArticleSortItem.getTitle());
                intent.putExtra("content", wikiArticleSortItem.getAbstracts());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wikiArticleSortItems.size();
    }

    private class WikiDetailViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        ImageView more;
        TextView content;
        View mView;
        public WikiDetailViewHolder(View view) {
            super(view);
            mView =view;
            title = (TextView) view.findViewById(R.id.wiki_titles);
            more = (ImageView) view.findViewById(R.id.wikiimg_mores);
            content= (TextView) view.findViewById(R.id.wiki_detail_abst);
            // The abstract is made visible once per holder, and the holder keeps that state across
            // binds.
            content.setVisibility(View.VISIBLE);
        }
    }
}
