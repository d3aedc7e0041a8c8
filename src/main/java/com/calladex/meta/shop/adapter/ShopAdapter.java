/*
 * Binds each item of a ShopType's list to a row showing its name, a must-have or optional label
 * and a bought or to-buy state, and lets a tap on the row or its icon flip that state on the
 * server. A tap reads the row's current isbuy value and posts the item id to the Goods setbuy or
 * unsetbuy action. Only on success does it write the new value into the ShopItem, restyle the row
 * and ask the list to redraw. All rows send through one request queue kept by the adapter.
 */
package com.calladex.meta.shop.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.shop.model.ShopItem;
import com.calladex.meta.shop.model.ShopType;
import com.calladex.meta.utils.StringUtils;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopAdapter extends BaseAdapter {
    public static final String MOD = "Goods";
    public static final String ACT_SETBUY = "setbuy";
    public static final String ACT_UNSETBUY = "unsetbuy";

	private LayoutInflater inflate;
	private Context context;
	private ShopType shopType;
    private boolean isSelected=false;
	private RequestQueue sharedQueue = null;
	/**
	 * The ShopType may be null; getCount then reports zero rows, and setShopType can supply the
	 * data later.
	 */
	public ShopAdapter(Context content, ShopType shopType){
		this.context = content;
		this.shopType = shopType;
		this.inflate = LayoutInflater.from(content);
	}

	/**
	 * Replaces the data source without redrawing; ShoppingCart follows it with
	 * notifyDataSetChanged.
	 */
	public void setShopType(ShopType shopType) {
		this.shopType = shopType;
	}

	@Override
	public int getCount() {
		// Returns the list size, or 0 when the ShopType or its list is null, so an adapter built
		// before any data arrives shows an empty list.
		return shopType != null && shopType.getList() != null && shopType.getList().size() > 0 ? shopType.getList().size() : 0;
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
		// A recycled row already carries its ViewHolder in its tag, so views are looked up once
		// per inflated row. setItemView must still run every time because the holder may now stand
		// for a different position.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.shop_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.setItemView(position);
		return convertView;
	}

	/**
	 * Holds one row's views and the ShopItem currently bound to it; because rows are recycled,
	 * shopItem changes whenever the row is reused for another position.
	 */
	class ViewHolder implements View.OnClickListener {
		TextView title, titleinfo,gou;
		ImageView shopicon;
		ShopItem shopItem = null;
		RequestQueue queue = null;
		private LinearLayout shop_item_ll;

		public ViewHolder(View view) {
			shop_item_ll = (LinearLayout)view.findViewById(R.id.shop_item_ll);
			shop_item_ll.setOnClickListener(this);

			title = (TextView)view.findViewById(R.id.shop_title);
			titleinfo = (TextView)view.findViewById(R.id.titltinfo);

			shopicon = (ImageView)view.findViewById(R.id.choose);
			shopicon.setOnClickListener(this);

			gou = (TextView)view.findViewById(R.id.gou);
		}

		/**
		 * Relies on shopType and its list being non-null and on position being in range, which
		 * getCount ensures for the positions the ListView asks for.
		 */
		private void setItemView(int position) {
			List<ShopItem> shopItems = shopType.getList();
			shopItem = shopItems.get(position);
			if (shopItem != null) {
				String id = shopItem.getGid();
				String content = shopItem.getName();
				String isMust = shopItem.getIsmust();
                String isBuy = shopItem.getIsbuy();

				if (StringUtils.isNotBlank(content)) {
					title.setText(content);
				}
				if("1".equals(isMust)){
					titleinfo.setText("必备");
				}else if("0".equals(isMust)) {
					titleinfo.setText("选备");
				}
				if("1".equals(isBuy)){
                    setStyle(1);
                }else if("0".equals(isBuy)) {
					setStyle(0);
				}
			}
		}
		/**
		 * Any value other than 1 gives the to-buy look; only the bought branch sets the
		 * adapter-wide isSelected flag.
		 */
		private void setStyle(int isBuy){
			if(isBuy==1){
				title.setTextColor(0xff008eaa);
				titleinfo.setTextColor(0xff008eaa);
				gou.setTextColor(0xff008eaa);
				shopicon.setImageResource(R.drawable.car_chosen3x);
                isSelected=true;
				gou.setText("已购");
			}else{
				title.setTextColor(0xff4b4b4b);
				titleinfo.setTextColor(0xffbbbbbb);
				gou.setTextColor(0xffbbbbbb);
				shopicon.setImageResource(R.drawable.car_choose3x);
				gou.setText("待购");
			}
		}

		@Override
		public void onClick(View view) {
			// Both the whole row and the check icon lead to the same toggle request for the item
			// currently bound to this holder.
			switch (view.getId()) {
			case R.id.shop_item_ll:
				postRequest(shopItem.getGid());
				break;
			case R.id.choose:
				postRequest(shopItem.getGid());
				break;
			}
		}

		/**
		 * Sends the opposite of the item's current isbuy: "0" leads to setbuy and "1" to unsetbuy.
		 * The chosen request's listeners dismiss the dialog shown here.
		 */
		private void postRequest(final String gid) {
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage("正在下达命令");
			dialog.show();

			// The queue is created on the first tap and shared by all rows of this adapter.
			if (sharedQueue == null) {
				sharedQueue = Volley.newRequestQueue(context);
			}
			queue = sharedQueue;

            Map<String, String> map = new HashMap<String, String>();
            map.put("id", gid);
            map.put("from", "2");

			if("0".equals(shopItem.getIsbuy())){
				setbuyRequest(dialog, map);
			}else if("1".equals(shopItem.getIsbuy())){
				unsetBuyRequest(dialog, map);
			}
		}

		private void setbuyRequest(final ProgressDialog dialog,Map<String, String> map) {
			String url = AppConfig.getHostUrl(MOD, ACT_SETBUY);
			// The item is captured now because the ListView may recycle this holder for another
			// row before the response arrives. The new state is written to the captured item, and
			// the row is restyled only if it still shows that item.
			final ShopItem item = shopItem;
			NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					dialog.dismiss();
					ToastUtil.show(context, "下达成功");
					Gson gson = new Gson();
					String oldIsBuy = item.getIsbuy();
					item.setIsbuy("1");
					if (shopItem == item) {
						setStyle(1);
					}
					// Redraws every visible row from the updated model, which also covers the case
					// where this holder was reused in the meantime.
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					dialog.dismiss();
					// On failure the item and row keep their previous state, so the user can tap
					// again.
					ToastUtil.show(context, "下达失败，检查网络后请重试");
				}
			}, map);
			queue.add(request);
		}

		private void unsetBuyRequest(final ProgressDialog dialog,Map<String, String> map) {
			String url = AppConfig.getHostUrl(MOD, ACT_UNSETBUY);
			// Same capture as in setbuyRequest, so a recycled holder never takes on another item's
			// state.
			final ShopItem item = shopItem;
			NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					dialog.dismiss();
					ToastUtil.show(context, "下达成功");
					Gson gson = new Gson();
					String oldIsBuy = item.getIsbuy();
					// Example: an item shown as bought ("1") is tapped, unsetbuy succeeds, its
					// isbuy becomes "0" and the row returns to the to-buy style.
					item.setIsbuy("0");
					if (shopItem == item) {
						setStyle(0);
					}
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtil.show(context, "下达失败，检查网络后请重试");
					dialog.dismiss();
				}
			}, map);
			queue.add(request);
		}
	}
}
