/*
 * Edits one alarm. initData loads the first stored alarm, or the current time when there is none,
 * and each later change is saved right away through saveAlarm. The time comes from a
 * TimePickerDialog, repeat days from RingSelectDaysWeek and the label from RingCustom, while the
 * sound is read from RingSelection's stored choice at save time. mId ties the saves to one alarm
 * row, and mHour/mMinutes plus the static mDaysOfWeek hold what is saved. On back after a change,
 * fortest runs before the screen closes.
 */
package com.calladex.meta.home.view;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.R;
import com.calladex.meta.background.alarm.Alarm;
import com.calladex.meta.background.alarm.Alarms;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ClockSetting extends MetaAbstractActivity {

	private TextView title;
	/**
	 * Static, so the chosen days outlive this screen for the whole process. They are what
	 * saveAlarm stores, and they start with no day set, or with a stored alarm's days.
	 */
	public static Alarm.DaysOfWeek mDaysOfWeek = new Alarm.DaysOfWeek(0);
	private TextView textType;
	private TimePickerDialog timePickerDialog;
	private Calendar calendar = null;
	private AlarmManager alarmManager;
	private TextView textHour;
	private TextView textMinute;
	private LinearLayout pai;
	private LinearLayout tel;
	private TextView textTeldays;
	private TextView Customtitle;
	/**
	 * 0 shows the tel layout and hides pai; any other value does the reverse.
	 */
	private int setType = 0;
	/**
	 * Filled only by a RingSelectDaysWeek result, never from the loaded alarm; fortest turns the
	 * clocktw switch on only when this list holds entries.
	 */
	private List<String> listDays = new ArrayList<String>();
	/**
	 * Monday-first labels: index i is the day passed to mDaysOfWeek.set(i, ...), and returned day
	 * strings must equal these labels exactly to be matched.
	 */
	private String[] daysofWeeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	String[] weekdays = new DateFormatSymbols().getWeekdays();
	String[] values = { weekdays[Calendar.MONDAY],
			weekdays[Calendar.TUESDAY], weekdays[Calendar.WEDNESDAY],
			weekdays[Calendar.THURSDAY], weekdays[Calendar.FRIDAY],
			weekdays[Calendar.SATURDAY], weekdays[Calendar.SUNDAY], };
	private SharedPreferences sharedPreferences_tw;
	private boolean hasChanged = false;
	public static final int SETDAYS = 1001;
	public static final int SETNOTES = 1002;
	protected static final String TAG="ClockSetting";
	/**
	 * 24-hour time that saveAlarm stores. dayHour and dayMinute below are separate display copies,
	 * because setView rewrites dayHour to 12-hour form.
	 */
	private int mHour, mMinutes;
	private int dayType;
	private int dayHour, dayMinute;
	private Alarm alarm = null;
	/**
	 * -1 until an alarm row is loaded or added; saveAlarm chooses between addAlarm and setAlarm
	 * based on it.
	 */
	private int mId = -1;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Runs only after the picker was opened or days were chosen. It writes the flag, may
			// save the alarm again, then reports RESULT_OK.
			if (hasChanged) {
				fortest(mHour, mMinutes);
				this.setResult(Activity.RESULT_OK);
			}
			finish();
			break;
		case R.id.modify_time:
			// Opening the picker counts as a change, even if it is dismissed without a time.
			if (timePickerDialog != null && !timePickerDialog.isShowing()) {
				timePickerDialog.show();
				hasChanged = true;
			}
			break;
		case R.id.Customtitle:
			startActivityForResult(new Intent(this, RingCustom.class),
					SETNOTES);
			break;
		case R.id.settingdaysofweek:
			Intent intent = new Intent(this, RingSelectDaysWeek.class);
			// The current days go along as display text only when an alarm was loaded at start.
			if(alarm!=null){
				intent.putExtra("weeks", mDaysOfWeek.toString(this, true));
			}
			startActivityForResult(intent, SETDAYS);
			break;
		case R.id.ringselect:
			startActivity(new Intent(this, RingSelection.class));
			break;
		}
	}
	
	/**
	 * 闹钟保存
	 */
	private long saveAlarm() {
		// The first save of a screen with no stored alarm adds one; later saves change that alarm.
		final Alarm alarm = new Alarm();
		alarm.id=mId;
		alarm.enabled=true;
		alarm.hour = mHour;
		alarm.minutes = mMinutes;
		alarm.vibrate = true;
		alarm.daysOfWeek = mDaysOfWeek;
		alarm.label = Customtitle.getText().toString();
		// RingSelection's choice: 1 the app's sound, 3 the default ringtone, else the default alarm.
		int ring = SharedPreferencesUtil.get("config", "SELECTED_RINGTON", 0, Integer.class);
		alarm.alert = ring == 1 ? Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ring_meta)
				: RingtoneManager.getActualDefaultRingtoneUri(this,
				ring == 3 ? RingtoneManager.TYPE_RINGTONE : RingtoneManager.TYPE_ALARM);
		// fortest passes the returned value to formatToast as the time, in epoch milliseconds, at
		// which the alarm next rings.
		long tIME;
		if (alarm.id == -1) {
			tIME = Alarms.addAlarm(this, alarm);
			mId = alarm.id;
		} else {
			tIME = Alarms.setAlarm(this, alarm);
		}
		Log.d(TAG, "tIME="+tIME+",alarm="+alarm.toString());
		return tIME;
	}
	
	/**
	 * Splits the time left into whole days, hours and minutes by integer division. It then picks a
	 * format from R.array.alarm_set with a bit mask (1 for days, 2 for hours, 4 for minutes) and
	 * passes the day, hour and minute text in that order. For 26 h 5 min ahead, days 1, hours 2
	 * and minutes 5 give index 7, while under one minute ahead gives index 0. The array needs
	 * entries for indexes 0 to 7.
	 */
	static String formatToast(Context context, long timeInMillis) {
		long delta = timeInMillis - System.currentTimeMillis();
		long hours = delta / (1000 * 60 * 60);
		long minutes = delta / (1000 * 60) % 60;
		long days = hours / 24;
		hours = hours % 24;

		String daySeq = (days == 0) ? "" : (days == 1) ? context
				.getString(R.string.day) : context.getString(R.string.days,
				Long.toString(days));

		String minSeq = (minutes == 0) ? "" : (minutes == 1) ? context
				.getString(R.string.minute) : context.getString(
				R.string.minutes, Long.toString(minutes));

		String hourSeq = (hours == 0) ? "" : (hours == 1) ? context
				.getString(R.string.hour) : context.getString(R.string.hours,
				Long.toString(hours));

		boolean dispDays = days > 0;
		boolean dispHour = hours > 0;
		boolean disPMinute = minutes > 0;

		int index = (dispDays ? 1 : 0) | (dispHour ? 2 : 0)
				| (disPMinute ? 4 : 0);

		String[] formats = context.getResources().getStringArray(
				R.array.alarm_set);
		return String.format(formats[index], daySeq, hourSeq, minSeq);
	}

	/**
	 * When days were chosen on this visit, it sets clocktw true, saves the alarm and toasts the
	 * time left, then shows the success toast. Otherwise it sets clocktw false without saving,
	 * then shows the same success toast.
	 */
	public void fortest(int hourOfDay, int minute) {
		sharedPreferences_tw = getSharedPreferences("clocktw",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences_tw.edit();
		if (listDays != null && listDays.size() > 0) {
			editor.putBoolean("clocktw", true);
			editor.commit();
			long sleepTime=saveAlarm();
			String toastText = formatToast(this,sleepTime);
			ToastUtil.show(this, toastText);
		} else {
			editor.putBoolean("clocktw", false);
			editor.commit();
		}
		ToastUtil.show(this, "闹钟设置成功");
	}

	public void setView() {

		// Converts to 12-hour display, e.g. 15 shows as 03 下午. Hour 12 stays 12 下午, and 0 shows as
		// 00.
		if (dayHour >= 12) {
			dayType = 1;
			dayHour = dayHour > 12 ? dayHour - 12 : dayHour;
		} else {
			dayType = 0;
		}
		// Zero-pads both parts, so 9:05 shows as 09 and 05.
		textHour.setText(dayHour < 10 ? "0" + dayHour : "" + dayHour);
		textMinute.setText(dayMinute < 10 ? "0" + dayMinute : "" + dayMinute);
		textType.setText(dayType == 0 ? "上午" : "下午");
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void initView() {
		pai = (LinearLayout) findViewById(R.id.line_pailuan);
		tel = (LinearLayout) findViewById(R.id.line_tel);
		title = (TextView) findViewById(R.id.title);
		textType = (TextView) findViewById(R.id.time_type);
		textHour = (TextView) findViewById(R.id.time_hour);
		textMinute = (TextView) findViewById(R.id.time_min);
		textTeldays = (TextView) findViewById(R.id.textTeldays);
		Customtitle = (TextView) findViewById(R.id.customtitle_title);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		calendar = Calendar.getInstance();
		title.setText("编辑闹钟");
		setType = getIntent().getIntExtra("type", 0);
		if (setType == 0) {
			tel.setVisibility(View.VISIBLE);
			pai.setVisibility(View.GONE);
		} else {
			tel.setVisibility(View.GONE);
			pai.setVisibility(View.VISIBLE);
		}
		
		// Same first-row read as Alarmclock: only the first stored alarm is edited.
		Cursor cursor = Alarms.getAlarmsCursor(getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				alarm = new Alarm(cursor);
				break;
			}
			cursor.close();
		}
		if (alarm != null) {
			// mHour and mMinutes are copied from a stored alarm, or from the current time without
			// one. The chosen days start from the stored alarm's days.
			mId = alarm.id;
			mDaysOfWeek = alarm.daysOfWeek;
			mHour = dayHour = alarm.hour;
			mMinutes = dayMinute = alarm.minutes;
			textTeldays.setText(alarm.daysOfWeek.toString(this, true));
			Customtitle.setText(alarm.label);
		}else{
			mHour = dayHour = calendar.get(Calendar.HOUR_OF_DAY);
			mMinutes = dayMinute = calendar.get(Calendar.MINUTE);
		}
		setView();
		// The picker opens at the current time in 12-hour mode, not at the loaded alarm's time.
		timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// A chosen time updates both the saved and the display pairs, redraws, and
						// saves at once.
						dayHour = hourOfDay;
						dayMinute = minute;

						mHour = hourOfDay;
						mMinutes = minute;

						setView();
						saveAlarm();
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.clocksetting;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance field is cleared; mDaysOfWeek is static and is not reset here.
		alarm=null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needs a returned Intent but not RESULT_OK; a result without data is ignored.
		if (requestCode == SETDAYS && data != null) {
			listDays = data.getStringArrayListExtra("days");
			hasChanged = true;
	
			// An empty list means never and clears all seven days. Exactly seven entries mean
			// every day and set all seven without checking which entries they are. Otherwise the
			// days are rebuilt in Monday-first order: ["周三","周一"] shows "周一,周三" and sets indexes 0
			// and 2, and the substring drops the trailing comma.
			if (listDays.size() == 0) {
				textTeldays.setText("从不");
				for (int i = 0; i < daysofWeeks.length; i++) {
					mDaysOfWeek.set(i,false);
				}
			} else if (listDays.size() == 7) {
				textTeldays.setText("每天");
				for (int i = 0; i < daysofWeeks.length; i++) {
					mDaysOfWeek.set(i,true);
				}
			} else {
				String days = "";
				for (int i = 0; i < daysofWeeks.length; i++) {
					if (listDays.contains(daysofWeeks[i])) {
						days = days + daysofWeeks[i] + ",";
						mDaysOfWeek.set(i,true);
					} else {
						mDaysOfWeek.set(i,false);
					}
				}
				textTeldays.setText(days.substring(0, days.length() - 1));
			}
			
			// The new days are saved right away, before the screen is left.
			saveAlarm();
		} else if (requestCode == SETNOTES && data != null) {
			// saveAlarm takes the shown note as the alarm's label.
			Customtitle.setText(data.getStringExtra("notes"));
			saveAlarm();
		}
	}
}
