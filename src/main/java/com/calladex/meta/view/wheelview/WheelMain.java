package com.calladex.meta.view.wheelview;

import android.view.View;

import com.calladex.meta.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker of three wheels (year, month, day) inside the view inflated from
 * R.layout.timepicker. Months are zero-based like Calendar.MONTH; the day wheel always holds the
 * days of the chosen month.
 */
public class WheelMain {
	private static final int START_YEAR = 1950;
	private static final int END_YEAR = 2100;

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private boolean hasListeners = false;
	/** Screen height in pixels; set before initDateTimePicker, it scales the wheels' text. */
	public int screenheight;

	public WheelMain(View view) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
	}

	/**
	 * Shows the given date; month is 0 to 11. Years outside 1950 to 2100 are moved to the
	 * nearest end of that range.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		year = Math.max(START_YEAR, Math.min(END_YEAR, year));
		month = Math.max(0, Math.min(11, month));
		int maxDay = getDaysOfMonth(year, month);
		day = Math.max(1, Math.min(maxDay, day));

		wv_year.setAdapter(new NumberAdapter(START_YEAR, END_YEAR, "%d"));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		wv_year.setCurrentItem(year - START_YEAR);

		wv_month.setAdapter(new NumberAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		wv_day.setAdapter(new NumberAdapter(1, maxDay, "%02d"));
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day - 1);

		// about 3% of the screen height, e.g. 57 px on a 1920 px tall screen
		int textSize = (screenheight / 100) * 3;
		wv_year.setTextSize(textSize);
		wv_month.setTextSize(textSize);
		wv_day.setTextSize(textSize);

		if (!hasListeners) {
			hasListeners = true;
			OnWheelChangedListener listener = new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDays();
				}
			};
			wv_year.addChangingListener(listener);
			wv_month.addChangingListener(listener);
		}
	}

	/**
	 * Refills the day wheel for the chosen year and month; a day past the month's end becomes
	 * its last day (31 March to February 2016 gives the 29th).
	 */
	private void updateDays() {
		int maxDay = getDaysOfMonth(getYear(), getMonth());
		int dayIndex = wv_day.getCurrentItem();
		wv_day.setAdapter(new NumberAdapter(1, maxDay, "%02d"));
		wv_day.setCurrentItem(Math.min(dayIndex, maxDay - 1));
	}

	private static int getDaysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The chosen date as yyyy-MM-dd, e.g. "2015-03-08". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", getYear(), getMonth() + 1, getDay());
	}

	public int getYear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	/** Zero-based month, as Calendar.set takes it. */
	public int getMonth() {
		return wv_month.getCurrentItem();
	}

	/** Day of the month, from 1. */
	public int getDay() {
		return wv_day.getCurrentItem() + 1;
	}

	/**
	 * Wheel items for the whole numbers from min to max.
	 */
	private static class NumberAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumberAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		}
	}
}
