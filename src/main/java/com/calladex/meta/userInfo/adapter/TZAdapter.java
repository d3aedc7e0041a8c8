/*
 * Shows a list of posts, each with title, time, content, counts, source, author avatar and an
 * image grid sized to fit its images three per row. initDatas loads the list from the users API
 * with the act and act_name set by setInitAct, so that setter must run before loading. Posts whose
 * author name matches the stored user's name show a delete icon. Confirming its popup removes the
 * row locally, stores its post_id and calls startrefreshData, and refreshData here sends the
 * delete for that stored id to the circles API. Tapping the avatar opens the author's home screen.
 */
package com.calladex.meta.userInfo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.view.PopupWindowCommon;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.world.adapter.TzimageAdpter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TZAdapter extends MetaAbstractAdapter {
	private static final String TAG = "TZAdapter";
	private String act, act_name;
	/**
	 * Id of the last post confirmed for deletion; refreshData reads it, so it is set before
	 * startrefreshData is called.
	 */
	private int post_id;

	public TZAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	public void setInitAct(String act, String act_name) {
		this.act = act;
		this.act_name = act_name;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyViewHolder holder;
		if (convertView == null) {
			holder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.tz_detail, null);
			holder.title = (TextView) convertView.findViewById(R.id.tz_title);
			holder.name = (TextView) convertView.findViewById(R.id.tz_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tz_contents);
			holder.tz_icon = (RoundImageView) convertView
					.findViewById(R.id.tz_icon);
			holder.gridView = (GridView) convertView.findViewById(R.id.tz_imgs);
			holder.mtimes = (TextView) convertView.findViewById(R.id.tz_times);
			holder.read = (TextView) convertView.findViewById(R.id.tz_read);
			holder.reply = (TextView) convertView.findViewById(R.id.tz_reply);
			holder.from = (TextView) convertView.findViewById(R.id.tz_from);
			holder.tz_draft = (ImageView) convertView
					.findViewById(R.id.tz_draft);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		final TZModle tzModle = (TZModle) listdata.get(position);
		holder.title.setText(tzModle.getTitle());
		holder.mtimes.setText(tzModle.getPost_time());
		holder.content.setText(tzModle.getContent());
		// The counts are ints, so they are joined to an empty string; setText with a bare int
		// would treat it as a string resource id.
		holder.reply.setText("" + tzModle.getReply_count());
		holder.read.setText("" + tzModle.getRead_count());
		holder.from.setText(tzModle.getFrom());
		// Hidden on every bind because rows are recycled; only the owner check below turns it back
		// on.
		holder.tz_draft.setVisibility(View.GONE);
		final UserInfo user = tzModle.getUserInfo();
		if (user != null) {
			holder.name.setText(user.getUname());
			// Loads the stored current user so that only that user's own posts get the delete
			// icon.
			UserInfoData infoData = new UserInfoData();
			UserInfo userInfo = infoData.getUserInfo(UserInfo.class);
			if (user.getUname().equals(userInfo.getUname())) {
				holder.tz_draft.setVisibility(View.VISIBLE);
			}
			holder.tz_icon.setImageUri(user.getAvatar_big());
		}
		try {
			if (tzModle.getImg() != null && tzModle.getImg().size() > 0) {
				holder.gridView.setVisibility(View.VISIBLE);
				TzimageAdpter adpter = new TzimageAdpter(inflater);
				int h_count;
				// Rows are the image count divided by three, rounded up: 4 images give 4 % 3 = 1,
				// so 4 / 3 + 1 = 2 rows, while 6 images give exactly 2.
				if (tzModle.getImg().size() % 3 == 0) {
					h_count = tzModle.getImg().size() / 3;
				} else {
					h_count = tzModle.getImg().size() / 3 + 1;
				}
				// Grid width is the screen width minus 101 dp converted to pixels; the context is
				// cast to Activity, so the inflater must come from one.
				int w = (int) (((Activity) inflater.getContext())
						.getWindowManager().getDefaultDisplay().getWidth() - DensityUtil
						.getRawSize(inflater.getContext(),
								TypedValue.COMPLEX_UNIT_DIP, 101.0F));
				// Each row is a third of the width tall, giving square cells: with w = 900 and 2
				// rows, h = 300 * 2 = 600. The division truncates before the multiply.
				int h = w / 3 * h_count;
				LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
						w, h);
				holder.gridView.setLayoutParams(linearParams);
				adpter.bindData(tzModle.getImg());
				holder.gridView.setAdapter(adpter);
				adpter.notifyDataSetChanged();

			} else {
				// Clearing the adapter keeps a recycled row from showing the images of the post it
				// held before.
				holder.gridView.setAdapter(null);
				holder.gridView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.tz_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),
						OtherUserHome.class);
				// A post without author info opens nothing.
				if (user == null) {
					return;
				}
				intent.putExtra("towho", user.getUname());
				inflater.getContext().startActivity(intent);

			}
		});
		holder.tz_draft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tapped icon becomes the popup's anchor view, passed along with the row
				// position and post id.
				deletePost(v, position, tzModle.getPost_id());

			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	static class MyViewHolder {
		TextView title;
		TextView name;
		TextView content;
		RoundImageView tz_icon;
		TextView mtimes;
		TextView reply;
		TextView read;
		TextView from;
		GridView gridView;
		ImageView tz_draft;
	}

	/**
	 * Only the popup's first button acts; the second does nothing here, so the post stays until
	 * the first is pressed.
	 */
	public void deletePost(View view, final int poistion, final int post_id) {

		PopupWindowCommon popupWindowCommon = new PopupWindowCommon(
				(Activity) inflater.getContext(), view, "删帖操作不可恢复", "删除",
				"再想想");
		popupWindowCommon
				.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {

					@Override
					public void secondButtonClick() {
					}

					@Override
					public void firstButtonClick() {
						TZAdapter.this.post_id = post_id;
						// The row leaves listdata before the server call, so the list updates at
						// once whatever the delete request returns.
						listdata.remove(poistion);
						notifyDataSetChanged();
						startrefreshData();
					}
				});

	}

	@Override
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// Uses act and act_name from setInitAct; if that was never called, both are null.
		return MetaComperApplication.getapiUsers().getTZList(act, act_name);
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public void getRreshData(MetaAdapterObject mtAdapterData2) {

	}

	@Override
	public MetaAdapterObject refreshData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// The refresh hook sends the delete for the stored post_id instead of reloading the list.
		return MetaComperApplication.getApiCircles().delTz(post_id);
	}

}
