/*
 * Lets the user pick the repeat days for a ring by toggling seven check-mark images, keeping two
 * records in step: the listDays list of day labels and the shared ClockSetting.mDaysOfWeek flags,
 * whose index i matches daysofWeeks[i]. A check mark's visibility is the selection state, so each
 * toggle reads it first and then flips it along with both records. initView must run before
 * initData, which toggles each day named in the "weeks" extra through updateView. Whatever
 * listDays holds when the screen closes is handed back to the caller as the "days" result.
 */
package com.calladex.meta.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RingSelectDaysWeek extends MetaAbstractActivity {
	private TextView title;
	private ImageView dy1, dy2, dy3, dy4, dy5, dy6, dy7;
	/**
	 * Labels for indexes 0 to 6; the same index picks the dy check mark, the
	 * ClockSetting.mDaysOfWeek flag and the string stored in listDays, and an incoming "weeks"
	 * entry must equal one of these exactly after trimming to be recognised.
	 */
	private String[] daysofWeeks={"周一","周二","周三","周四","周五","周六","周日"};
	/**
	 * Entries of the "weeks" extra after splitting on commas; only the loop in initData uses them.
	 */
	private String[] weeks;
	
	/**
	 * Labels of the selected days in the order they were selected, not in weekday order; the
	 * contains checks before each add and remove keep every label in the list at most once.
	 */
	private ArrayList<String> listDays=new ArrayList<String>();
	@Override
	public void finish() {
		Intent intent=new Intent();
		intent.putStringArrayListExtra("days", listDays);
		setResult(RESULT_OK, intent);
		
		super.finish();
	}
	@Override
	public void onClick(View v) {
		// Each day row flips only its own day: a visible mark means selected, so it is hidden, its
		// mDaysOfWeek flag is set false and its label is removed; otherwise the reverse.
		// Visibility is read once before the branch, so the order of the three updates inside a
		// branch does not affect the result.
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.r_day1:
			if(dy1.getVisibility()==View.VISIBLE){
				dy1.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(0, false);
				if(listDays.contains(daysofWeeks[0])
						){
					listDays.remove(daysofWeeks[0]);
				}
			}else{
				if(!listDays.contains(daysofWeeks[0])){
					listDays.add(daysofWeeks[0]);
				}
				dy1.setVisibility(View.VISIBLE);
				ClockSetting.mDaysOfWeek.set(0, true);
			}	
			break;
		case R.id.r_day2:
			if(dy2.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[1])){
					listDays.remove(daysofWeeks[1]);
				}
				dy2.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(1, false);
			}else{
				if(!listDays.contains(daysofWeeks[1])){
					listDays.add(daysofWeeks[1]);
				}
				ClockSetting.mDaysOfWeek.set(1, true);
				dy2.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.r_day3:
			if(dy3.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[2])){
					listDays.remove(daysofWeeks[2]);
				}
				dy3.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(2, false);
			}else{
				if(!listDays.contains(daysofWeeks[2])){
					listDays.add(daysofWeeks[2]);
				}
				ClockSetting.mDaysOfWeek.set(2, true);
				dy3.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.r_day4:
			if(dy4.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[3])){
					listDays.remove(daysofWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, false);
				dy4.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[3]))
					listDays.add(daysofWeeks[3]);
				ClockSetting.mDaysOfWeek.set(3, true);
				dy4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.r_day5:
			if(dy5.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[4])){
					listDays.remove(daysofWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, false);

				dy5.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[4]))
					listDays.add(daysofWeeks[4]);
				ClockSetting.mDaysOfWeek.set(4, true);
				dy5.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.r_day6:
			if(dy6.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[5])){
					listDays.remove(daysofWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, false);


				dy6.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[5]))
					listDays.add(daysofWeeks[5]);
				ClockSetting.mDaysOfWeek.set(5, true);
				dy6.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.r_day7:
			if(dy7.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[6])){
					listDays.remove(daysofWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, false);


				dy7.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[6]))
					listDays.add(daysofWeeks[6]);
				ClockSetting.mDaysOfWeek.set(6, true);
				dy7.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}



	@Override
	public int getLayoutId() {
		return R.layout.ringselectdaysweek;
	}

	@Override
	public void initView() {
		dy1 = (ImageView) findViewById(R.id.dy1);
		dy2 = (ImageView) findViewById(R.id.dy2);
		dy3 = (ImageView) findViewById(R.id.dy3);
		dy4 = (ImageView) findViewById(R.id.dy4);
		dy5 = (ImageView) findViewById(R.id.dy5);
		dy6 = (ImageView) findViewById(R.id.dy6);
		dy7 = (ImageView) findViewById(R.id.dy7);
		title = (TextView) findViewById(R.id.title);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("时间选择");
		// Without a "weeks" extra no day is toggled, and listDays stays empty until the user
		// clicks.
		if(getIntent().getStringExtra("weeks")!=null){
			weeks=getIntent().getStringExtra("weeks").split(",");
			// Entries are trimmed so a space after a comma still matches a label. Because
			// updateView toggles rather than sets, a label listed twice ends up unselected. For
			// example, daysofWeeks[0] followed by 每天 first turns index 0 on and then flips all
			// seven, leaving index 0 off and indexes 1 to 6 on.
			for(String week:weeks){
					updateView(week.trim());
			}
		}
	}

	/**
	 * This hook, loadData and initData() all return null; the screen builds its state only from
	 * the intent and from clicks.
	 */
	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	// Toggles the given day, or every day for "每天"
	public void updateView(String week){
		// The seven checks are separate ifs rather than else-ifs, so 每天 passes every one of them
		// and flips each day from its current state, which unselects a day that was already
		// selected. A string that matches no label and is not 每天 changes nothing.
		if(week.equals(daysofWeeks[0])||week.equals("每天")){
			if(dy1.getVisibility()==View.VISIBLE){
				dy1.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(0, false);
				if(listDays.contains(daysofWeeks[0])){
					listDays.remove(daysofWeeks[0]);
				}
			}else{
				if(!listDays.contains(daysofWeeks[0])){
					listDays.add(daysofWeeks[0]);
				}
				dy1.setVisibility(View.VISIBLE);
				ClockSetting.mDaysOfWeek.set(0, true);
			}	

		}
		if(week.equals(daysofWeeks[1])||week.equals("每天")){
			if(dy2.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[1])){
					listDays.remove(daysofWeeks[1]);
				}
				dy2.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(1, false);
			}else{
				if(!listDays.contains(daysofWeeks[1])){
					listDays.add(daysofWeeks[1]);
				}
				ClockSetting.mDaysOfWeek.set(1, true);
				dy2.setVisibility(View.VISIBLE);
			}
		}
		if(week.equals(daysofWeeks[2])||week.equals("每天")){
			if(dy3.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[2])){
					listDays.remove(daysofWeeks[2]);
				}
				dy3.setVisibility(View.GONE);
				ClockSetting.mDaysOfWeek.set(2, false);
			}else{
				if(!listDays.contains(daysofWeeks[2])){
					listDays.add(daysofWeeks[2]);
				}
				ClockSetting.mDaysOfWeek.set(2, true);
				dy3.setVisibility(View.VISIBLE);
			}
		}
		if(week.equals(daysofWeeks[3])||week.equals("每天")){
			if(dy4.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[3])){
					listDays.remove(daysofWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, false);
				dy4.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[3])){
					listDays.add(daysofWeeks[3]);
				}
				ClockSetting.mDaysOfWeek.set(3, true);
				dy4.setVisibility(View.VISIBLE);
			}
		}
		if(week.equals(daysofWeeks[4])||week.equals("每天")){
			if(dy5.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[4])){
					listDays.remove(daysofWeeks[4]);
				}
				ClockSetting.mDaysOfWeek.set(4, false);
				dy5.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[4]))
					listDays.add(daysofWeeks[4]);
				ClockSetting.mDaysOfWeek.set(4, true);
				dy5.setVisibility(View.VISIBLE);
			}
		}
		if(week.equals(daysofWeeks[5])||week.equals("每天")){
			if(dy6.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[5])){
					listDays.remove(daysofWeeks[5]);
				}
				ClockSetting.mDaysOfWeek.set(5, false);
				dy6.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[5]))
					listDays.add(daysofWeeks[5]);
				ClockSetting.mDaysOfWeek.set(5, true);
				dy6.setVisibility(View.VISIBLE);
			}
		}
		if(week.equals(daysofWeeks[6])||week.equals("每天")){
			if(dy7.getVisibility()==View.VISIBLE){
				if(listDays.contains(daysofWeeks[6])){
					listDays.remove(daysofWeeks[6]);
				}
				ClockSetting.mDaysOfWeek.set(6, false);
				dy7.setVisibility(View.GONE);
			}else{
				if(!listDays.contains(daysofWeeks[6]))
					listDays.add(daysofWeeks[6]);
				ClockSetting.mDaysOfWeek.set(6, true);
				dy7.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * This screen has no list, so the refresh and load-more callbacks do nothing.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	
}
