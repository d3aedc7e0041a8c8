/*
 * Shows the user's friend list and lets the user delete a friend after confirming in a popup.
 * getView binds each InterestPerson row. Tapping the avatar opens that person's home page, and
 * tapping the delete icon opens the popup. Confirming records the friend's uid, starts a refresh
 * and removes the row locally, and refreshData then sends the delete for that uid once and resets
 * it. initDatas loads the whole list, and there is no paging because loadMoreDatas returns null.
 */
package com.calladex.meta.userInfo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.InterestPerson;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.view.PopupWindowCommon;
import com.calladex.meta.view.RoundImageView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MeFriendsAapter extends MetaAbstractAdapter {
	/**
	 * Friend to delete on the next refresh. It is -1 except between a confirmed deletion and the
	 * refresh that sends it, and while it is -1 refreshData returns null.
	 */
	private int uid =-1;
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById;
	 * person_distence and invite are looked up but getView does not bind them.
	 */
	static class MyViewHolder{

		RoundImageView person_logo;
		TextView person_name;
		TextView person_info;
		TextView person_distence;
		ImageView addView;
		Button invite; 


	}
	/**
	 * Whether rows show the delete icon. It is read only when a row is first inflated, and
	 * recycled rows keep the visibility they were inflated with, so call setCanclick before the
	 * list builds its rows.
	 */
	private boolean isCanclick;
	public boolean isCanclick() {
		return isCanclick;
	}
	public void setCanclick(boolean isCanclick) {
		this.isCanclick = isCanclick;
	}
	
	public MeFriendsAapter(LayoutInflater inflater) {
		super(inflater);
		isCanclick = false;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyViewHolder holder;
		if(convertView ==null){
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.findperson_item, null);
			holder.person_logo = (RoundImageView) convertView.findViewById(R.id.person_logo);
			holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
			holder.person_info  = (TextView) convertView.findViewById(R.id.person_info);
			holder.person_distence = (TextView) convertView.findViewById(R.id.near_distence);
			holder.addView = (ImageView) convertView.findViewById(R.id.add_delete);
			holder.invite = (Button) convertView.findViewById(R.id.invite);
			if(isCanclick){
				holder.addView.setVisibility(View.VISIBLE);
			
			}else{
				holder.addView.setVisibility(View.GONE);
			}
			convertView.setTag(holder);
		}else{
			holder = (MyViewHolder) convertView.getTag();
		}
		
		final InterestPerson person =(InterestPerson) listdata.get(position);
		holder.person_logo.setImageUri(person.getAvatar());
		// A null name or reason clears the text a recycled row already shows.
		if(person.getUname()!=null){
			holder.person_name.setText(person.getUname());
		}else{
			holder.person_name.setText("");
		}
		if(person.getReason()!=null){
			
			holder.person_info.setText(person.getReason());
		}else{
			holder.person_info.setText("");
		}

		// Set on every bind, so a recycled row shows the icon in its selected state whatever it
		// showed before.
		holder.addView.setSelected(true);

		// Listeners are attached on every bind because position and person belong to the row's
		// current item, not the item the row was inflated for.
		holder.addView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				removeList(v, position, person);
			}
		});
		
		holder.person_logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the other user's home page, passing the user name under the key towho.
				Intent intent = new Intent(inflater.getContext(),OtherUserHome.class);
				intent.putExtra("towho", person.getUname());
				inflater.getContext().startActivity(intent);
				
			}
		});

		return convertView;
	}

	/**
	 * Shows a confirm popup anchored to the tapped view: the first button deletes and the second
	 * only closes it. postion is the index captured when the row was bound, and that index is the
	 * one removed from listdata.
	 */
	public void removeList(View view, final int postion, final InterestPerson person) {
		PopupWindowCommon pop = new PopupWindowCommon(
				(Activity) inflater.getContext(), view, "是否删除该好友", "确定", "取消");
		pop.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

			@Override
			public void firstButtonClick() {

				// uid must be set before startrefreshData because refreshData reads it to choose
				// the friend to delete; the row is then removed locally without waiting for the
				// reply.
				uid  = person.getUid();
				startrefreshData();
				listdata.remove(postion);
				notifyDataSetChanged();
			}

			@Override
			public void secondButtonClick() {

			}
		});

	}
	@Override
	@SuppressWarnings({ "unchecked" })
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		
		// Loads the full friend list in a single request.
		return MetaComperApplication.getapiUsers().getFrisList();
	}
	@Override
	public MetaAdapterObject loadMoreDatas() {
		// Null means there is no further page to append.
		return null;
	}
	/**
	 * Does nothing and does not call super, so the reply from refreshData is not applied to the
	 * list; the row was already removed in firstButtonClick.
	 */
	@Override
	public void getRreshData(MetaAdapterObject adapterObject) {

	}
	@Override
	public MetaAdapterObject refreshData() throws ClientProtocolException, JSONException, IOException, Exception {
		if (uid ==-1) {
			return null;
		}
		
		// Copying and then resetting before the request sends the uid only once. With uid 42, this
		// call deletes 42 and the next refresh returns null, even if this request throws.
		int deleteUid = uid;
		uid = -1;
		return MetaComperApplication.getapiUsers().deleteFris(deleteUid);
	}

}
