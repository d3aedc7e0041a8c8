/*
 * Shows the first stored alarm's repeat days and time, plus two switches whose states persist in
 * the private preference files clocktw and clockpl. Turning a switch writes its state and passes
 * the combined state of both switches to the alarm. Tapping a day row opens ClockSetting with type
 * 0 for a result. Any return calls initData again, so the alarm, time text and switch states are
 * reloaded. The other rows only show a toast.
 */
package com.calladex.meta.home.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.alarm.Alarm;
import com.calladex.meta.background.alarm.Alarms;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.CheckSwitchButton;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Alarmclock extends MetaAbstractActivity {

	private TextView mtel_day;
	private TextView mtel_time;
	private TextView mtitle;
	private Alarm alarm = null;
	private CheckSwitchButton switchButton_pl;
	private CheckSwitchButton switchButton_tw;
	private SharedPreferences sharedPreferences_tw;
	private SharedPreferences sharedPreferences_pl;
	/**
	 * Request code for ClockSetting; onActivityResult does not check it and reloads on any result.
	 */
	private final int SETTWAlarm = 1;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Alarmclock.this,
				com.calladex.meta.home.view.ClockSetting.class);
		Bundle bundle;
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.rl_day:
		case R.id.everday:
		case R.id.tel_day:
		case R.id.rl_day2:
			bundle = new Bundle();
			bundle.putInt("type", 0);
			intent.putExtras(bundle);
			startActivityForResult(intent,SETTWAlarm );
			break;
		case R.id.rl_pai:
		case R.id.pai:
		case R.id.pailuan:
		case R.id.rl_pai2:
			// Shows a toast and stays on this screen; ClockSetting is not opened for these rows.
			intent.putExtra("type", 1);
			ToastUtil.show(this, "暂时无法设置该铃声");
			break;
		}
	}

	/**
	 * 闹钟开关api
	 * 
	 * @param isChecked
	 */
	private void updateIndicatorAndAlarm(boolean isChecked) {
		// With no stored alarm, a switch change only updates its preference.
		if (alarm != null) {
			Alarms.enableAlarm(Alarmclock.this, alarm.id, isChecked);
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		mtel_day = (TextView) findViewById(R.id.tel_week);
		mtel_time = (TextView) findViewById(R.id.everday_times);
		switchButton_pl = (CheckSwitchButton) findViewById(R.id.switch_pailuan);
		switchButton_tw = (CheckSwitchButton) findViewById(R.id.switch_tiwen);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Only the first row becomes alarm, because the loop breaks after one pass, and the cursor
		// is then closed. With no rows, alarm keeps its earlier value and the labels keep their
		// text.
		Cursor cursor = Alarms.getAlarmsCursor(getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				alarm = new Alarm(cursor);
				break;
			}
			cursor.close();
		}
		if (alarm != null) {
			mtel_day.setText(alarm.daysOfWeek.toString(Alarmclock.this, true));
			// Builds HH:mm with zero padding: hour 7 and minute 5 give "07:05", while hour 14
			// stays "14".
			mtel_time.setText(new StringBuilder()
					.append(alarm.hour >= 10 ? alarm.hour + ":" : "0"
							+ alarm.hour + ":")
					.append(alarm.minutes >= 10 ? alarm.minutes : "0"
							+ alarm.minutes).toString());
		}
		mtitle.setText("闹钟提醒");

		sharedPreferences_tw = getSharedPreferences("clocktw", Context.MODE_PRIVATE);
		sharedPreferences_pl = getSharedPreferences("clockpl", Context.MODE_PRIVATE);

		// No listener is attached on the first call, so restoring the saved states there writes
		// nothing and leaves the alarm alone.
		switchButton_pl.setChecked(sharedPreferences_pl.getBoolean("clockpl", false));
		switchButton_tw.setChecked(sharedPreferences_tw.getBoolean("clocktw", false));
		switchButton_pl
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						SharedPreferences.Editor editor = sharedPreferences_pl.edit();
						editor.putBoolean("clockpl", isChecked);
						// commit writes synchronously, so the new state is stored before the alarm
						// is changed.
						editor.commit();
						updateIndicatorAndAlarm(isChecked || switchButton_tw.isChecked());

					}

				});

		switchButton_tw
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						SharedPreferences.Editor editor = sharedPreferences_tw.edit();
						editor.putBoolean("clocktw", isChecked);
						editor.commit();
						// Both switches share the same first alarm, which stays on while either
						// one is on.
						updateIndicatorAndAlarm(isChecked || switchButton_pl.isChecked());

					}

				});
	
	}

	@Override
	public int getLayoutId() {
		return R.layout.alarmclock;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,	IOException, Exception {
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
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Reloads whatever the request and result codes are, so a back press from ClockSetting
		// without changes also refreshes the screen.
		initData(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends an AlarmClock event to Umeng analytics each time the screen resumes.
		MobclickAgent.onEvent(this, "AlarmClock");
	}

}
