/*
 * Shows one pager page per day entry in a JSON array, with either pre-pregnancy temperature data
 * (state flag "0") or postpartum weight data (state flag "3"). The constructor and setDataList
 * turn the array into typed beans through Gson, and instantiateItem then fills each inflated page
 * in setViewData and wires its click handlers in initListner. Pages share the homeUserInfo field,
 * which each instantiateItem overwrites, and the dayStatus field, which only the page at position
 * 1 sets. Each page also keeps its own day status in its holder, and that status decides whether a
 * tap opens a record screen or a popup.
 */
package com.calladex.meta.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.healthData.view.MetaAddWeight;
import com.calladex.meta.healthData.view.MetaModifyMeDates;
import com.calladex.meta.healthData.view.MetaTWTable;
import com.calladex.meta.healthData.view.MetaWeightTable;
import com.calladex.meta.home.model.HomeUserInfo;
import com.calladex.meta.home.model.PregnancyAfterBean;
import com.calladex.meta.home.model.PregnancyBeforeBean;
import com.calladex.meta.home.model.RequestHomeInfoEvent;
import com.calladex.meta.userInfo.view.ShowNotifyView;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.pop.NotifyPopwindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class HomeTop3PagerAdapter extends PagerAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private JSONArray jsonArray;
	/**
	 * Holds the item of the page most recently built by instantiateItem, not the item of the page
	 * being shown.
	 */
	private HomeUserInfo homeUserInfo;
	private Gson gson;
	/**
	 * Shared by every page and by the today icon binding. Only the page at position 1 sets it; it
	 * stays -1 until then. The click handlers treat 0 as today.
	 */
	private int dayStatus =-1;
	/**
	 * Picks both the bean type used when parsing and the layout branch in setViewData; only "0"
	 * and "3" are handled.
	 */
	private String state_flag;
	private List<HomeUserInfo> homeUserInfos;
	private static final long ONE_DAY = 24 * 60 * 60L;


	public HomeTop3PagerAdapter(Activity context, JSONArray jsonArray, String state_flag ) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.inflater = LayoutInflater.from(context);
		this.state_flag = state_flag;
		// Parsing happens here, so the flag and the array must both be set before this call.
		homeUserInfos = getHomeUserInfos();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ViewHolder holder = null;
		Log.d("select", position + "instantiateItem");
		// A fresh layout is inflated for each page, so the holder is always new and the else
		// branch never runs.
		View view = inflater.inflate(R.layout.hometop3, null);
		if (null == holder) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		homeUserInfo = homeUserInfos.get(position);

		// Computed before initListner so that the add-record handler can test this page's own
		// date.
		holder.pageDayStatus = getCurrentDayStatu(position);
		initListner(holder);

		// Only the middle page updates the shared status. A failed parse leaves the previous value
		// in place.
		if (position == 1) {
			try{
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = simpleDateFormat.parse(homeUserInfo.getDate_normal());
				// Converts milliseconds to Unix seconds. For example, "2020-01-02" parsed in the
				// device time zone gives a value in seconds, which is the unit
				// TimeHelper.isBeforeToday takes here.
				long unixTime = date.getTime() / 1000L;
				dayStatus = TimeHelper.isBeforeToday(unixTime);
			}catch(Exception e){
				
			}
		}

		setViewData(holder,position);
		container.addView(view);
		return view;
	}

	@Override
	public int getCount() {
		// Uses the raw array length rather than the parsed list, so the two must stay the same
		// size.
		if (jsonArray != null && jsonArray.length() > 0) {
			return jsonArray.length();
		} else {
			return 0;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is removed whether or not the user is logged in.
		container.removeView((View) object);
	}



	class ViewHolder {
		private ImageView img_right;
		private TextView tips, top_abstrac, week, days, title_result, title_days, title_time, test_result, test_times;
		private TextView test_day;
		private LinearLayout home_tem;
		private ImageView imgToday;
		private ImageView ivAddData;
		/**
		 * This page's own day status from getCurrentDayStatu; -1 means the date could not be
		 * parsed.
		 */
		private int pageDayStatus = -1;

		public ViewHolder(View view) {
			img_right = (ImageView) view.findViewById(R.id.img_right);
			tips = (TextView) view.findViewById(R.id.tips);
			top_abstrac = (TextView) view.findViewById(R.id.top_abstrac);
			week = (TextView) view.findViewById(R.id.week);
			days = (TextView) view.findViewById(R.id.days);

			img_right = (ImageView) view.findViewById(R.id.img_right);
			ivAddData = (ImageView) view.findViewById(R.id.iv_add_data);

			title_days = (TextView) view.findViewById(R.id.title_days);
			title_result = (TextView) view.findViewById(R.id.title_result);
			title_time = (TextView) view.findViewById(R.id.title_time);
			test_day = (TextView) view.findViewById(R.id.test_day);
			test_result = (TextView) view.findViewById(R.id.test_result);
			test_times = (TextView) view.findViewById(R.id.test_times);

			home_tem = (LinearLayout) view.findViewById(R.id.home_tem);
			imgToday = (ImageView) view.findViewById(R.id.img_today);

		}
	}

	private void setViewData(ViewHolder holder,int position) {

		holder.top_abstrac.setText(homeUserInfo.getTip());
		holder.days.setText(homeUserInfo.getDate());

		holder.week.setText(homeUserInfo.getWeek());

		// The today icon is tied to the shared status, not to this page. It is shown enabled
		// unless that status is 0 or another value besides -1 and 1.
		if(dayStatus == -1||dayStatus==1){
			holder.imgToday.setImageResource(R.drawable.not_today);
			holder.imgToday.setEnabled(true);
		}else{
			holder.imgToday.setImageResource(R.drawable.today);
			holder.imgToday.setEnabled(false);
		}

		// When logged in, the add icon follows the shared status. When logged out, it follows this
		// page's own status, recomputed here.
		if(Token.getInstance().isHasLogin()){
			if(dayStatus == -1){
				holder.ivAddData.setVisibility(View.GONE);
				holder.test_day.setVisibility(View.VISIBLE);
			}else{
				holder.ivAddData.setVisibility(View.VISIBLE);
				holder.test_day.setVisibility(View.GONE);
			}
		}else{
			int currentDayStatu = getCurrentDayStatu(position);
			Log.d("yzh",""+currentDayStatu);
			if(currentDayStatu == -1){
				holder.ivAddData.setVisibility(View.GONE);
				holder.test_day.setVisibility(View.VISIBLE);
			}else{
				holder.ivAddData.setVisibility(View.VISIBLE);
				holder.test_day.setVisibility(View.GONE);
			}
		}

		if ("0".equals(state_flag)) {
			// The cast holds because getHomeUserInfos parsed the list as PregnancyBeforeBean under
			// the same flag.
			PregnancyBeforeBean pregnancyBeforeBean = (PregnancyBeforeBean)homeUserInfo;

			holder.title_days.setText("基础体温");
			holder.title_result.setText("距排卵期");
			holder.title_time.setText("测量时间");

			holder.tips.setText(pregnancyBeforeBean.getTitle());

			// Integer.parseInt needs a numeric string. A distance of 0 or less shows "--", and for
			// example 5 shows "5天".
			int distance = Integer.parseInt(pregnancyBeforeBean.getDistance());
			holder.test_result.setText(distance <= 0 ? "--" : distance + "天");

		// When data is present, this branch forces the temperature visible and hides the add icon,
		// overriding the choice made above. A value other than "0" or "1" leaves the layout's
		// default texts.
		if("1".equals(pregnancyBeforeBean.getHave_data())){//已经测量了体温
				holder.test_times.setText(pregnancyBeforeBean.getCtime());
				holder.test_day.setText(pregnancyBeforeBean.getTiwen()+"°C");
				holder.title_days.setTextColor(Color.WHITE);
				holder.test_day.setTextColor(Color.WHITE);
				holder.test_times.setTextColor(Color.WHITE);
				holder.test_day.setVisibility(View.VISIBLE);
				holder.ivAddData.setVisibility(View.GONE);
			}else if ("0".equals(pregnancyBeforeBean.getHave_data())) {
				holder.test_times.setText("--");
				holder.test_times.setTextColor(0xFF99d2dc);
				holder.title_days.setTextColor(0xFF99d2dc);
				holder.test_day.setTextColor(0xFF99d2dc);
				holder.test_day.setText("--");
			}
		} else if("3".equals(state_flag)){
			PregnancyAfterBean pregnancyAfterBean = (PregnancyAfterBean)homeUserInfo;
			holder.title_days.setText("妈妈的体重");
			holder.title_result.setText("宝宝的体重");
			holder.title_time.setText("宝宝的身长");
			
			holder.tips.setText(pregnancyAfterBean.getStage_name());
			holder.test_result.setText(pregnancyAfterBean.getBabyweight()+"kg");
			holder.test_times.setText(pregnancyAfterBean.getBabyheight()+"cm");
			//判断是否有体重 
			if("".equals(pregnancyAfterBean.getWeight())){
				holder.test_day.setText("--");
				holder.test_day.setTextColor(0xFF99d2dc);
				holder.title_days.setTextColor(0xFF99d2dc);
			}else{
				holder.test_day.setTextColor(Color.WHITE);
				holder.title_days.setTextColor(Color.WHITE);
				holder.test_day.setText(pregnancyAfterBean.getWeight() + "kg");
				holder.test_day.setVisibility(View.VISIBLE);
				holder.ivAddData.setVisibility(View.GONE);
			}
		}
		

	}

	/**
	 * Replaces the array and flag together, then reparses, so each page's cast matches its bean
	 * type. It does not notify the pager itself.
	 */
	public void setDataList (JSONArray jsonArray,String state_flag){
		this.jsonArray =jsonArray;
		this.state_flag = state_flag;
		homeUserInfos = getHomeUserInfos();
	}

	/**
	 * All handlers read the shared homeUserInfo and state_flag at click time; recording uses the page's own day status.
	 */
	private void initListner(final ViewHolder holder) {
		holder.img_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!Token.getInstance().isHasLogin()) {
					ShowNotifyView.getInstance().setLoginInfo(HomeTop3PagerAdapter.this.context, view);
				} else {
					if (homeUserInfo != null) {
						if ("0".equals(state_flag)) {			
							Intent intent = new Intent(context,MetaTWTable.class);
							context.startActivity(intent);
						} else if ("3".equals(state_flag)) {
							Intent intent = new Intent(context,MetaWeightTable.class);
							context.startActivity(intent);
						}
					}
				}
			}
		});

		// Acts only while the add icon is not GONE. Pages that already show a recorded value
		// therefore ignore taps.
		holder.home_tem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(holder.ivAddData.getVisibility()!=View.GONE){
					if (!Token.getInstance().isHasLogin()) {
						ShowNotifyView.getInstance().setLoginInfo(HomeTop3PagerAdapter.this.context, view);
					} else {
						if (homeUserInfo != null) {
							if ("0".equals(state_flag)) {
								// Records for the device's current date, which the page's own
								// day status check keeps in line with the page.
								if(holder.pageDayStatus == 0){//是今天
									Intent intent = new Intent(context, MetaModifyMeDates.class);
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
									intent.putExtra("title", "添加记录");
									intent.putExtra("date", sdf.format(new Date()));
									intent.putExtra("isBeforeToday", false);
									context.startActivity(intent);
								}else{
									new NotifyPopwindow(context, view , "无法记录未来的日子", "", "我知道了","回到今天", new NotifyPopwindow.NotifyCommitClicListener() {
										@Override
										public void commitClickListener() {}

										@Override
										public void rightClickListener() {
											RequestHomeInfoEvent event = new RequestHomeInfoEvent();
											// The popup's "back to today" button posts the same
											// request as the today icon.
											event.setDateTime(-1);
											EventBus.getDefault().post(event);
										}
									} );
								}

							} else if ("3".equals(state_flag)) {
								if(holder.pageDayStatus == 0) {
									Intent intent = new Intent(context, MetaAddWeight.class);
									context.startActivity(intent);
								}else{
									new NotifyPopwindow(context, view , "无法记录未来的日子", "", "我知道了","回到今天", new NotifyPopwindow.NotifyCommitClicListener() {
										@Override
										public void commitClickListener() {}

										@Override
										public void rightClickListener() {
											RequestHomeInfoEvent event = new RequestHomeInfoEvent();
											event.setDateTime(-1);
											EventBus.getDefault().post(event);
										}
									} );
								}
							}

						}
					}
				}
			}
		});

		holder.imgToday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				RequestHomeInfoEvent event = new RequestHomeInfoEvent();
				event.setDateTime(-1);
				EventBus.getDefault().post(event);

			}
		});
	}

	/**
	 * Any flag other than "0" or "3" returns an empty list, while getCount still reports the array
	 * length.
	 */
	private List<HomeUserInfo> getHomeUserInfos() {

		List<HomeUserInfo> homeUserInfos = new ArrayList<>();

		if(gson == null){
			gson = new Gson();
		}

		if("0".equals(state_flag)){
			Type type = new TypeToken<List<PregnancyBeforeBean>>(){}.getType();
			// Gson reads the JSONArray's text form. Each element maps to one bean, so list indices
			// match page positions.
			homeUserInfos =gson.fromJson(jsonArray.toString() ,type);
		}else if("3".equals(state_flag)){
			Type type = new TypeToken<List<PregnancyAfterBean>>(){}.getType();
			homeUserInfos = gson.fromJson(jsonArray.toString(),type);
		}

		return homeUserInfos;
	}

	/**
	 * Returns -1 when the date is missing or not in yyyy-MM-dd form. Otherwise it returns the
	 * value from TimeHelper.isBeforeToday for that date in seconds.
	 */
	private int getCurrentDayStatu(int position){
		HomeUserInfo currentHomeUserInfo = homeUserInfos.get(position);
		int dayStatus = -1;
		try{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Date date = simpleDateFormat.parse(currentHomeUserInfo.getDate_normal());
			long unixTime = date.getTime() / 1000L;
			dayStatus = TimeHelper.isBeforeToday(unixTime);
		}catch(Exception e){

		}
		return dayStatus;
	}
}
