package com.calladex.meta.world.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The friends of ContactActivity, grouped by the first letter the server sorted them under, with
 * a letter header over each group. alphaIndexer maps each letter to the first row of its group,
 * for the letter bar.
 */
public class ContactAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private LayoutInflater inflater;
	private List<MetaAdapterObject> list;

	private HashMap<String, Integer> alphaIndexer;// 字母到该字母第一个好友位置的索引

	/**
	 * The rows are copied, so the caller's list can change afterwards without touching the
	 * adapter.
	 */
	public ContactAdapter(Context context, List<MetaAdapterObject> list) {
		inflater = LayoutInflater.from(context);
		this.list = new ArrayList<MetaAdapterObject>();
		alphaIndexer = new HashMap<String, Integer>();
		if (list != null) {
			this.list.addAll(list);
		}
		buildIndexer();
	}

	/**
	 * Shows the given rows in place of the current ones and rebuilds the letter index.
	 */
	public void setData(List<MetaAdapterObject> mList) {
		List<MetaAdapterObject> newList = new ArrayList<MetaAdapterObject>();
		if (mList != null) {
			newList.addAll(mList);
		}
		list.clear();
		list.addAll(newList);
		buildIndexer();
		notifyDataSetChanged();
	}

	/**
	 * The rows come grouped by letter, so the first row with a letter starts its group. For
	 * letters A,A,B,D,D the index is A=0, B=2, D=3; letters with no friends have no entry.
	 */
	private void buildIndexer() {
		alphaIndexer.clear();
		for (int i = 0; i < list.size(); i++) {
			String letter = getLetter(i);
			if (!alphaIndexer.containsKey(letter)) {
				alphaIndexer.put(letter, i);
			}
		}
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * The letter of the row, upper-cased; a row without one goes under "#".
	 */
	private String getLetter(int position) {
		String letter = ((ContactPerson) list.get(position)).getSortLetters();
		if (letter == null || letter.length() == 0) {
			return "#";
		}
		return letter.substring(0, 1).toUpperCase();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.contaclist_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.catalog_area);
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.contact_log);
			holder.tvName = (TextView) convertView.findViewById(R.id.contact_name);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.contact_info);
			holder.box = (ImageView) convertView.findViewById(R.id.isselect);
			// The sticky list draws the letter headers itself, and nothing is picked here, so the
			// row's own letter and check box stay hidden.
			holder.tvLetter.setVisibility(View.GONE);
			holder.box.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ContactPerson person = (ContactPerson) list.get(position);
		holder.ivHead.setImageUri(person.getUface());
		holder.tvName.setText(person.getUname());
		holder.tvInfo.setText(person.getReason());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter holds the application context, so the friend's page needs a new
				// task flag to start from it.
				Intent myIntent = new Intent(inflater.getContext(), OtherUserHome.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.putExtra("towho", person.getUname());
				inflater.getContext().startActivity(myIntent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tvLetter;
		RoundImageView ivHead;
		TextView tvName;
		TextView tvInfo;
		ImageView box;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if (convertView == null) {
			holder = new HeadViewHolder();
			convertView = inflater.inflate(R.layout.contact_head_item, null);
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_head_letter);
			convertView.setTag(holder);
		} else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		holder.tvLetter.setText(getLetter(position));
		return convertView;
	}

	class HeadViewHolder {
		TextView tvLetter;
	}

	/**
	 * Rows of one letter share a header; the letter's char is the header id.
	 */
	@Override
	public long getHeaderId(int position) {
		return getLetter(position).charAt(0);
	}
}
