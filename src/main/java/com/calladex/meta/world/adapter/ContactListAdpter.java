/*
 * Binds contacts into rows with an alphabetic letter header, and either returns one picked contact
 * or toggles several. getView shows the header only on the first row of each letter, found by
 * getSectionForPosition and getPositionForSection reading listdata. With type 0 the selection box
 * is hidden and a tap finishes the activity with the contact as its result; with any other type a
 * tap flips the contact's select flag and adds it to or removes it from list_persons, the list
 * handed in by the caller.
 */
package com.calladex.meta.world.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;

import java.util.List;

public class ContactListAdpter extends MetaAbstractAdapter implements
SectionIndexer {

	private static final String TAG = "AreaGroupMemberAdapter";
	public static int LSAT_ID=0;
	ViewHolder viewHolder = null;

	int type = 0;
	/**
	 * Held by reference, so selections made here change the caller's list.
	 */
	private List<ContactPerson> list_persons;
	private Context mContext;

	/**
	 * 
	 * @param inflater
	 * @param type
	 *            0-点击返回所选联系人, 其他-多选
	 * @param adapterObject
	 * @param list_persons
	 */
	public ContactListAdpter(LayoutInflater inflater, int type,
			MetaAdapterObject adapterObject, List<ContactPerson> list_persons) {
		super(inflater);
		mContext = inflater.getContext();
		this.type = type;
		this.list_persons = list_persons;
	}

	/**
	 * Sets only the inflater; mContext, type and list_persons keep their default values.
	 */
	public ContactListAdpter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.contaclist_item,
					null);
			viewHolder.tvLetter = (TextView) convertView
					.findViewById(R.id.catalog_area);
			viewHolder.log = (RoundImageView) convertView.findViewById(R.id.contact_log);
			viewHolder.name = (TextView) convertView.findViewById(R.id.contact_name);
			viewHolder.info=(TextView) convertView.findViewById(R.id.contact_info);
			viewHolder.box = (ImageView) convertView.findViewById(R.id.isselect);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.r_select);
			// In single-pick mode the box is hidden once, when the row is created; recycled rows
			// keep that state.
			if (type == 0) {
				viewHolder.box.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 根据position获取分类的首字母的char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char +的位置 ，则认为是第一次出现
		final ContactPerson myAreaGroup = (ContactPerson) listdata.get(position);
		// Example: for sort letters "zhang" the section is 'z' (122), and only the first row whose
		// lowercased first letter is 'z' shows the header "Z"; later 'z' rows hide it.
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(myAreaGroup.getSortLetters().toUpperCase()
					.subSequence(0, 1));
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		viewHolder.box.setSelected(myAreaGroup.isSelect());
		viewHolder.name.setText(myAreaGroup.getUname());
		viewHolder.log.setImageUri(myAreaGroup.getUface());
		if (type == 0) {
		
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 设置结果，并进行传送
					Intent intent = new Intent();
					// Both the contact and its uid go back through the result intent before the
					// picker closes.
					intent.putExtra("user", myAreaGroup);
					intent.putExtra("uid", myAreaGroup.getUid());
					abstractActivity.setResult(Activity.RESULT_OK, intent);
					abstractActivity.finish();
				}
			});
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The current user's own uid, parsed from saved user info, cannot be selected.
					if (myAreaGroup.getUid()==Integer.parseInt(new UserInfoData().getUserInfo(UserInfo.class).getUid())) {
						ToastUtil.show(abstractActivity, "不能选择自己！");
					}else {
						viewHolder.box.setSelected(!myAreaGroup.isSelect());
						// list_persons is updated from the flag's old value before the flag is
						// flipped: a selected contact is removed, an unselected one added.
						if (myAreaGroup.isSelect()) {
							if (list_persons.contains(myAreaGroup)) {
								list_persons.remove(myAreaGroup);
							}
						} else {
							list_persons.add(myAreaGroup);
						}
						myAreaGroup.setSelect(!myAreaGroup.isSelect());
						notifyDataSetChanged();
					}
				}
			});
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tvLetter;
		RoundImageView log;
		TextView name;
		TextView info;
		ImageView box;
		RelativeLayout layout;

	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the first character of the sort letters as its char code, case unchanged.
		return ((ContactPerson) listdata.get(position)).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Scans every row in order; returns -1 when no row starts with that character, which never
		// matches a real position.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = ((ContactPerson) listdata.get(i)).getSortLetters();

			char firstChar = sortStr.toLowerCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

}
