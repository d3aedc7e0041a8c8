/*
 * Backs a picker grid whose first cell opens the camera and whose other cells show local images
 * with a check box. The constructor sets the selection limit and counts the items already marked
 * selected. Each bind in setItemData draws the cell and attaches listeners that send every tick
 * through setClickEvent, which keeps each item's selected flag and the shared count in step and
 * refuses ticks past the limit.
 */
package com.calladex.meta.view.selectPicture.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;
import com.calladex.meta.view.selectPicture.view.AwardSelectPicActivityActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectPicAdapter extends BaseAdapter {
	public int MAX_SELECT = 8;
	private Context context;
	private List<ImageItem> photoList = new ArrayList<ImageItem>();
	private int count = 0;

	public SelectPicAdapter(Context context, List<ImageItem> list) {
		super();
		this.context = context;
		this.photoList = list;
		// Each item from ImageItemData flagged as a photo lowers the limit by one, never below 0;
		// with 3 such items the limit drops from 8 to 5.
		ImageItemData allImageInfo = new ImageItemData(context);
		List<ImageItem> itemlist = new ArrayList<ImageItem>();
		itemlist = allImageInfo.getItems();
		for (ImageItem item : itemlist) {
			if (item.getIsPhoto() && MAX_SELECT > 0) {
				MAX_SELECT--;
			}
		}
		// Pictures ticked already (from the buffer) are counted once here, not on every redraw.
		for (ImageItem item : list) {
			if (item.getIsSelect()) {
				count++;
			}
		}
	}

	@Override
	public int getCount() {
		return (photoList != null && photoList.size() > 0) ? photoList.size()  : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.select_pic_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setItemData(position);
		return convertView;
	}

	class ViewHolder {
		RecyclingImageView icon;
		CheckBox check;

		SdcardImageLoader loader;

		public ViewHolder(View view) {
			icon = (RecyclingImageView) view.findViewById(R.id.icon);
			check = (CheckBox) view.findViewById(R.id.check_box);
		}

		void setItemData(final int position) {
			int w = context.getResources().getDisplayMetrics().widthPixels;
			int h = context.getResources().getDisplayMetrics().heightPixels;

			// Cells are squares a third of the screen width wide; the loader is built once per
			// holder and reused on later binds.
			int size = w / 3;
			if (loader == null) {
				loader = new SdcardImageLoader(context, size, size);
			}
			Log.d("sdcardimage", "size=" + size);
			ViewGroup.LayoutParams params = icon.getLayoutParams();
			params.width = size;
			params.height = size;
			icon.setLayoutParams(params);
			final ImageItem item = photoList.get(position);
			// Position 0 is the camera cell: it shows a fixed icon, hides its box and is always
			// shown unticked.
			if (position == 0) {
				icon.setImageResource(R.drawable.xiangji);
				check.setVisibility(View.GONE);
			} else {
				loader.downLoad(item.getPath(), icon, R.drawable.ic_launcher);
				check.setVisibility(View.VISIBLE);
			}
			if (position == 0 || !item.getIsSelect()) {
				check.setChecked(false);
			} else {
				check.setChecked(true);
			}
			Log.d("select", "" + position + item.getIsSelect());
			// Listeners are set again on every bind, so a recycled cell acts on its current
			// position and item. Tapping the image toggles the box first, so setClickEvent sees
			// the new state, just as it does after a direct box click.
			icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof AwardSelectPicActivityActivity && position == 0) {
						((AwardSelectPicActivityActivity) context).getPicFromCapture(257);

					} else {
						check.toggle();
						setClickEvent(item);
					}
				}
			});
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickEvent(item);
				}
			});
		}

		public void changeCount(boolean add) {
			if (add) {
				count = count + 1;
			} else {
				count = count - 1;
			}
			// Keeps the count from going below 0 if more unticks arrive than ticks.
			if (count < 0) {
				count = 0;
			}
		}

		public boolean canSelected() {
			// Uses the count from before the current tick, so one more than MAX_SELECT can be
			// ticked: with a limit of 8 and 8 ticked, a ninth tick passes and makes the count 9,
			// and a tenth is refused.
			if (count <= MAX_SELECT) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Past the limit, a new tick is undone with a toast and the count stays the same, while an
		 * untick is still recorded and lowers the count, which frees a slot.
		 */
		public void setClickEvent(ImageItem item) {
			if (canSelected()) {
				item.setIsSelect(check.isChecked());
				changeCount(check.isChecked());
			} else {
				if (check.isChecked()) {
					ToastUtil.show(context, "最多只能选9张图");
					check.setChecked(false);
					item.setIsSelect(false);
				} else {
					item.setIsSelect(false);
					changeCount(false);
				}
			}
			Log.d("select", item.getIsSelect()+"click");
		}
	}
}
