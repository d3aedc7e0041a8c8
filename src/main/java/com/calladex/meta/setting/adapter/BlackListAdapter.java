/*
 * Lists blacklisted users, each with a button that removes that user from the blacklist after
 * confirmation. A tap opens a confirm popup; confirming stores the user's uid in the shared uid
 * field and starts the adapter's refresh, whose refreshData() sends the removal request for that
 * uid. getRreshData() then reads the JSON reply and, when status is 1, drops the matching row from
 * listdata and redraws the list.
 */
package com.calladex.meta.setting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.PersonModel;
import com.calladex.meta.view.PopupWindowCommon;
import com.calladex.meta.view.RoundImageView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackListAdapter extends MetaAbstractAdapter {
	/**
	 * uid holds the one pending removal, so a later tap overwrites an earlier one that is still
	 * waiting.
	 */
	private int uid = 0;

	public BlackListAdapter (LayoutInflater inflater) {
		super(inflater);

	}

	@Override public View getView(int i, View view, ViewGroup viewGroup) {
		MyViewHolder holder;
		if (view == null) {
			holder = new MyViewHolder();
			view = inflater.inflate(R.layout.findperson_item, null);
			// Rows reuse the find-person layout: its add/delete control is hidden and the
			// remove-from-blacklist button is shown instead.
			view.findViewById(R.id.add_delete).setVisibility(View.GONE);
			holder.name = (TextView) view.findViewById(R.id.person_name);
			holder.info = (TextView) view.findViewById(R.id.person_info);
			holder.log = (RoundImageView) view.findViewById(R.id.person_logo);
			holder.remove = (Button) view.findViewById(R.id.removeBlacklist);
			holder.remove.setVisibility(View.VISIBLE);
			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}
		// Rows are read from listdata by position, so listdata must hold only PersonModel items or
		// this cast throws ClassCastException.
		final PersonModel model = (PersonModel) listdata.get(i);
		holder.name.setText(model.getUname());
		holder.info.setText(model.getReason());
		holder.log.setImageUri(model.getAvatar());
		// The listener is rebound on every getView so that a recycled row acts on its current
		// model.
		holder.remove.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				removeList(view, model);
			}
		});
		return view;
	}

	static class MyViewHolder {
		TextView name;
		TextView info;
		RoundImageView log;
		Button remove;
	}

	public void removeList (View view, final PersonModel model) {
		PopupWindowCommon pop = new PopupWindowCommon((Activity) this.inflater.getContext(), view, "是否移除黑名单", "确定", "取消");
		pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			// Cancel adds no action of its own.
			@Override public void secondButtonClick() {
			}

			@Override public void firstButtonClick() {
				// The uid is stored before startrefreshData because refreshData() and
				// getRreshData() both read this field rather than a parameter.
				uid = model.getUid();
				startrefreshData();
			}
		});
	}

	@Override public MetaAdapterObject initDatas() {
		return null;
	}

	@Override public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override public MetaAdapterObject refreshData() throws ClientProtocolException, JSONException, IOException, Exception {
		// Before any confirmed tap, uid is still 0, and that value is what gets sent.
		return MetaComperApplication.getapiUsers().removeBlackList(uid);
	}

	@Override public void getRreshData(MetaAdapterObject adapterObject) {
		try {
			JSONObject object = new JSONObject(adapterObject.getJson());
			// Any status other than 1 leaves the list unchanged; a reply with bad JSON or no
			// status throws JSONException, which is only printed.
			if (object.getInt("status") == 1) {
				for (int k = 0; k < listdata.size(); k++) {
					if (((PersonModel) listdata.get(k)).getUid() == uid) {
						// The loop stops at the first row with this uid, so only one row is
						// removed even if the same user appears twice.
						listdata.remove(k);
						break;
					}
				}
				this.notifyDataSetChanged();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
