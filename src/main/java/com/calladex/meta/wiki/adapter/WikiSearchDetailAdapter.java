/*
 * Shows search-result articles held in the inherited listdata, each row with a title and an
 * abstract, and a tap opens WikiDetailActivity. Data loading and merging are left to
 * MetaAbstractAdapter, and the refreshData, loadMoreDatas and initDatas hooks here return null.
 */
package com.calladex.meta.wiki.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.ArticleModle;
import com.calladex.meta.wiki.view.WikiDetailActivity;

/**
 * 精彩百科查询适配器
 */
public class WikiSearchDetailAdapter extends MetaAbstractAdapter {

	public WikiSearchDetailAdapter(LayoutInflater inflater) {
		super(inflater);
	}
	
	public void clear(){
		// Empties the inherited listdata and notifies the list, so it then shows no rows.
		listdata.clear();
		notifyDataSetChanged();
	}

	@Override
	public void getRreshData(MetaAdapterObject adapterObject) {
		super.getRreshData(adapterObject);
	}

	@Override
	public void updateDatas(MetaAdapterObject adapterObject) {
		super.updateDatas(adapterObject);
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		MyViewHolder holder = null;
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.wiki_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.wiki_titles);
			holder.abstracts = (TextView) convertView.findViewById(R.id.wiki_detail_abst);
			holder.more = (ImageView) convertView.findViewById(R.id.wikiimg_mores);
			holder.abstracts.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}

		// Every entry in listdata must be an ArticleModle, or this cast throws ClassCastException.
		final ArticleModle modlel = (ArticleModle) listdata.get(i);

		holder.title.setText(modlel.getTitle());
        holder.abstracts.setText(modlel.getAbstracts());

		// 点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// abstractActivity and inflater are inherited from MetaAbstractAdapter.
				Intent intent = new Intent(abstractActivity,WikiDetailActivity.class);
				// aid becomes a string by concatenation, so 42 is sent as "42"; tid is always the
				// constant "0" for these rows.
				intent.putExtra("aid", ""+modlel.getAid());
				intent.putExtra("tid", "0");
				intent.putExtra("title", modlel.getTitle());
				intent.putExtra("content", modlel.getAbstracts());
				abstractActivity.startActivity(intent);
			}
		});
		
		return convertView;
	}

	static class MyViewHolder {
		TextView title;
		ImageView more;
		TextView abstracts;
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
