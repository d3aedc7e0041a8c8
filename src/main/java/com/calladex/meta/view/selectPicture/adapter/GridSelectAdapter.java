/*
 * Backs a grid of chosen images that, while needShowAdd is set, ends with an extra add cell until
 * nine images are picked. getCount decides the number of cells and records in the static
 * hasSelected9Pics whether nine are reached. getView reuses recycled cells through ViewHolder,
 * whose setItemData draws either the add icon or an image loaded from the network or from local
 * storage.
 */
package com.calladex.meta.view.selectPicture.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.view.selectPicture.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class GridSelectAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> selectedImage = new ArrayList<ImageItem>();
	
	// 选择是否显示增加按钮
	private boolean needShowAdd = true;
	public static boolean hasSelected9Pics = false;

	SdcardImageLoader sdcardImageLoader;
	ImageLoader imageLoader;

	public GridSelectAdapter(Context c) {
		context = c;
	}

	public void setList(List<ImageItem> list) {
		selectedImage = list;
	}

	@Override
	public int getCount() {
		// With needShowAdd set, 1 to 8 images give one extra add cell (3 images give 4 cells),
		// exactly 9 give 9 cells and set the flag, and an empty list gives the lone add cell. A
		// null list also yields 1. The flag is reset on every call, so it reflects the latest
		// count.
		int count = 1;
		hasSelected9Pics = false;
		if (selectedImage != null) {
			if (!needShowAdd) {
				count = selectedImage.size();
			} else {
				if (selectedImage.size() > 0 && selectedImage.size() < 9) {
					count = selectedImage.size() + 1;
				} else if (selectedImage.size() == 9) {
					count = selectedImage.size();
					hasSelected9Pics = true;
				} else {
					count = 1;
				}
			}
		}
		return count;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wallet_gridview_image_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setItemData(position);

		return convertView;
	}

	class ViewHolder {
		RecyclingImageView image;

		public ViewHolder(View view) {
			image = (RecyclingImageView) view.findViewById(R.id.item_image);
		}

		void setItemData(int position) {

			// The cell just past the last image is the add cell; its image is cleared so a
			// recycled cell drops its old picture.
			if (position == selectedImage.size()) {
				image.setImageDrawable(null);
				image.setBackgroundResource(R.drawable.icon_addpic_unfocused);
			} else {
				// Clearing the background removes the add icon when a recycled add cell is reused
				// for an image.
				image.setBackgroundResource(0);
				// Images are requested as squares a quarter of the screen width wide; each loader
				// is created on first use and shared by every holder afterwards.
				int w = (context.getResources().getDisplayMetrics().widthPixels) / 4;
				if (sdcardImageLoader == null)
					sdcardImageLoader = new SdcardImageLoader(context, w, w);
				if (imageLoader == null)
					imageLoader = new ImageLoader(context);
				String sdcardPath = selectedImage.get(position).getPath();
				String httpPath = selectedImage.get(position).getDownloadUrl();
				if (selectedImage.get(position).getIsNetImage()) {
					imageLoader.downLoad(httpPath, image, w, w, R.drawable.kongbai);
					Log.d("yzh","" + image.getCachePath());
				} else {
					sdcardImageLoader.downLoad(sdcardPath, image, w, w, R.drawable.kongbai);
				}
			}
		}
	}

	/**
	 * @return the needShowAdd
	 */
	public boolean getNeedShowAdd() {
		return needShowAdd;
	}

	/**
	 * @param needShowAdd
	 *            the needShowAdd to set
	 */
	public void setNeedShowAdd(boolean needShowAdd) {
		this.needShowAdd = needShowAdd;
	}

}
